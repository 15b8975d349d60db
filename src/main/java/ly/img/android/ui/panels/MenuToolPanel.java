/*
 * On attach, the panel looks up the menu state through the StateHandler of its view context. It
 * fills a horizontal list with one ToolOption for each tool of the EditorToolMenu. A tap on an
 * option opens that tool through the menu state.
 */
package ly.img.android.ui.panels;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.DataSourceInterface;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;

/**
 * The panel of the tool menu: a tap on a tool opens it.
 */
public class MenuToolPanel extends AbstractToolPanel<EditorToolMenu> implements DataSourceListAdapter.OnItemClickListener<MenuToolPanel.ToolOption> {
    /**
     * Set in onAttached; onItemClick uses it, and clicks can only come from the adapter made
     * there.
     */
    private EditorMenuState menuState;

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_menu;
    }

    @Override
    protected void onAttached(Context context, @NonNull View panelView, EditorToolMenu tool) {
        super.onAttached(context, panelView, tool);
        menuState = StateHandler.findInViewContext(context).getStateModel(EditorMenuState.class);
        // A new adapter is made on each attach, so the list matches the tool list at that time.
        ArrayList<ToolOption> options = new ArrayList<>();
        for (AbstractEditorTool editorTool : tool.getTools()) {
            options.add(new ToolOption(editorTool));
        }
        DataSourceListAdapter adapter = new DataSourceListAdapter(context);
        adapter.setData(options);
        adapter.setOnItemClickListener(this);
        ((HorizontalListView) panelView.findViewById(R.id.optionList)).setAdapter(adapter);
    }

    @Override
    protected void onDetached() {
    }

    @Override
    public void onItemClick(@NonNull ToolOption entity) {
        // The tool passed on is the same instance that EditorToolMenu holds.
        menuState.openMainTool(entity.tool);
    }

    /**
     * Wraps a tool so the adapter can show it, with the tool's name as its title.
     */
    static class ToolOption extends AbstractConfig implements DataSourceInterface<BindData> {
        public static final Parcelable.Creator<ToolOption> CREATOR = null;
        private final AbstractEditorTool tool;

        ToolOption(AbstractEditorTool tool) {
            super(0);
            this.tool = tool;
        }

        @Override
        public String getTitle() {
            return tool.getName();
        }

        /**
         * Not selectable, so a tap opens the tool without leaving a highlight in the list.
         */
        @Override
        public boolean isSelectable() {
            return false;
        }
    }
}
