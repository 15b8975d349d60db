package ly.img.android.sdk.tools;

import android.graphics.Color;

import ly.img.android.R;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.TextLayerSettings;
import ly.img.android.ui.panels.TextToolPanel;

/**
 * Puts typed text in one of the configured fonts on the image.
 */
public class TextEditorTool extends AbstractEditorTool {

    public TextEditorTool() {
        super(R.string.imgly_tool_name_text, new TextToolPanel());
    }

    /**
     * Adds the text at the centre of the image, a tenth of its height tall, and selects it.
     */
    public void addText(String text, FontConfig font) {
        EditorLoadSettings loadSettings = getStateHandler().getStateModel(EditorLoadSettings.class);
        // The size is in image pixels. A 3000 x 2000 source gives white text 200 tall at (1500,
        // 1000); float division keeps odd sizes, e.g. 1001 / 2f = 500.5.
        int width = loadSettings.getImageSourceWidth();
        int height = loadSettings.getImageSourceHeight();
        getStateHandler().getStateModel(LayerListSettings.class).addLayer(
                new TextLayerSettings(text, font, Color.WHITE, height / 10f, width / 2f, height / 2f));
    }
}
