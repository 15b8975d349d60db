/*
 * Shows the stickers from the editor's settings in a sideways list on the tool menu layout and
 * hands the tapped one to the sticker tool. The panel is its own click listener, so onAttached
 * must run before any tap reaches onItemClick.
 */
package ly.img.android.ui.panels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;

/**
 * Lists the configured stickers; a tap puts one on the image.
 */
public class StickerToolPanel extends AbstractToolPanel<StickerEditorTool> implements DataSourceListAdapter.OnItemClickListener<ImageStickerConfig> {
    /**
     * Set in onAttached; onItemClick uses it to add the tapped sticker.
     */
    private StickerEditorTool tool;

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_menu;
    }

    @Override
    protected void onAttached(Context context, @NonNull View panelView, StickerEditorTool tool) {
        super.onAttached(context, panelView, tool);
        this.tool = tool;
        DataSourceListAdapter adapter = new DataSourceListAdapter(context);
        // The sticker list comes from the settings held by the StateHandler found through the view
        // context, so each attach shows the current configuration.
        adapter.setData(StateHandler.findInViewContext(context).getSettingsList().getConfig().getStickers());
        adapter.setOnItemClickListener(this);
        ((HorizontalListView) panelView.findViewById(R.id.optionList)).setAdapter(adapter);
    }

    @Override
    protected void onDetached() {
    }

    @Override
    public void onItemClick(@NonNull ImageStickerConfig entity) {
        tool.addSticker(entity);
    }
}
