/*
 * Pairs a text field with a sideways list of the configured fonts. Tapping a font reads the field
 * at that moment and asks the text tool to add that text in the tapped font. onAttached wires the
 * field, the list and the click listener, and must run before a tap.
 */
package ly.img.android.ui.panels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import ly.img.android.R;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.TextEditorTool;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;

/**
 * Takes a text and lists the configured fonts, each in its own typeface; a tap on a font puts the
 * text in that font on the image.
 */
public class TextToolPanel extends AbstractToolPanel<TextEditorTool> implements DataSourceListAdapter.OnItemClickListener<FontConfig> {
    private TextEditorTool tool;
    /**
     * Read anew on each font tap, so edits made after attaching are used.
     */
    private EditText textInput;

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_text;
    }

    @Override
    protected void onAttached(Context context, @NonNull View panelView, TextEditorTool tool) {
        super.onAttached(context, panelView, tool);
        this.tool = tool;
        textInput = (EditText) panelView.findViewById(R.id.textInput);
        DataSourceListAdapter adapter = new DataSourceListAdapter(context);
        adapter.setData(StateHandler.findInViewContext(context).getSettingsList().getConfig().getFonts());
        adapter.setOnItemClickListener(this);
        ((HorizontalListView) panelView.findViewById(R.id.optionList)).setAdapter(adapter);
    }

    @Override
    protected void onDetached() {
    }

    /**
     * An empty text adds nothing.
     */
    @Override
    public void onItemClick(@NonNull FontConfig entity) {
        // Whitespace at both ends is dropped, so "  hi " is added as "hi", and a field holding
        // only spaces becomes empty and adds nothing.
        String text = textInput.getText().toString().trim();
        if (!text.isEmpty()) {
            tool.addText(text, entity);
        }
    }
}
