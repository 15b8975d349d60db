package ly.img.android.sdk.tools;

import ly.img.android.R;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StickerLayerSettings;
import ly.img.android.ui.panels.StickerToolPanel;

/**
 * Puts the configured stickers on the image.
 */
public class StickerEditorTool extends AbstractEditorTool {

    public StickerEditorTool() {
        super(R.string.imgly_tool_name_sticker, new StickerToolPanel());
    }

    /**
     * Adds the sticker at the centre of the image, a third of its shorter side in size, and
     * selects it.
     */
    public void addSticker(ImageStickerConfig sticker) {
        EditorLoadSettings loadSettings = getStateHandler().getStateModel(EditorLoadSettings.class);
        // The size is in image pixels. A 3000 x 2000 source puts the sticker at (1500, 1000) with
        // size 2000 / 3 = 666.67.
        int width = loadSettings.getImageSourceWidth();
        int height = loadSettings.getImageSourceHeight();
        getStateHandler().getStateModel(LayerListSettings.class).addLayer(
                new StickerLayerSettings(sticker, width / 2f, height / 2f, Math.min(width, height) / 3f));
    }
}
