/*
 * Checks the sticker and text tools and tap selection of layers in a real editor under
 * Robolectric. Each test writes a 200x100 JPEG, configures two image stickers and two fonts, and
 * opens the editor. Options are clicked in the option list, with the main looper idled after each
 * click. Added layers are read back from LayerListSettings, and the saved image is decoded from
 * the result intent path after two accept clicks.
 */
package ly.img.android.ui.panels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ly.img.android.R;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StateModelsTestAccess;
import ly.img.android.sdk.models.state.StickerLayerSettings;
import ly.img.android.sdk.models.state.TextLayerSettings;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.ui.activities.PhotoEditorActivity;

import static ly.img.android.ui.activities.PhotoEditorTestAccess.folder;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.model;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.openEditor;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.settings;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LayerToolsTest {
    /**
     * This is the colour the tests expect where no layer covers the image; saved pixels there are
     * compared to it with near(). Its red channel 0x33 = 51 stays below the text test's threshold
     * of 200.
     */
    private static final int BLUE = 0xFF336699;

    private static PhotoEditorActivity openEditorWithConfig(String name) throws Exception {
        String source = StateModelsTestAccess.writeJpeg(new File(folder(name), "source.jpg"), ExifInterface.ORIENTATION_NORMAL, 200, 100);
        SettingsList settingsList = settings(source, true, EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT);
        // Order matters: sticker index 1 is z40 and font index 1 is Kingthings, the entries the
        // tests pick.
        settingsList.getConfig().setStickers(
                new ImageStickerConfig(com.torreto.photoeditor.R.string.sticker_name_glasses_normal, com.torreto.photoeditor.R.drawable.z13, com.torreto.photoeditor.R.drawable.z13),
                new ImageStickerConfig(com.torreto.photoeditor.R.string.sticker_name_glasses_normal, com.torreto.photoeditor.R.drawable.z40, com.torreto.photoeditor.R.drawable.z40)
        ).setFonts(new FontConfig("Angelina", "fonts/angelina.ttf"), new FontConfig("Kingthings", "fonts/Kingthings Widow.ttf"));
        return openEditor(settingsList);
    }

    private static RecyclerView optionList(Activity editor) {
        return (RecyclerView) editor.findViewById(R.id.optionList);
    }

    private static void clickOption(Activity editor, int position) {
        optionList(editor).getChildAt(position).performClick();
        // Runs only the tasks due now, without advancing the clock as BrushToolPanelTest does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap save(Activity editor) {
        // The first accept leaves the open tool for the menu; the second saves and sets the result
        // intent.
        editor.findViewById(R.id.acceptButton).performClick();
        editor.findViewById(R.id.acceptButton).performClick();
        return BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"));
    }

    /**
     * Each channel must differ by at most 39, enough to absorb small colour shifts in the decoded
     * image.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40 && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void chosenStickerIsSavedAtTheCentre() throws Exception {
        PhotoEditorActivity editor = openEditorWithConfig("sticker");
        // Option 1 opens the sticker list, which holds the two configured stickers. The second
        // click at position 1 adds z40.
        clickOption(editor, 1);
        assertEquals(2, optionList(editor).getAdapter().getItemCount());
        clickOption(editor, 1);

        StickerLayerSettings layer = (StickerLayerSettings) model(editor, LayerListSettings.class).getSelected();
        assertEquals(com.torreto.photoeditor.R.drawable.z40, layer.getSticker().getStickerResId());
        // Pixel (32,32) of the sticker drawable is the reference colour. The sticker is expected
        // at the image centre, (100,50) on 200x100.
        int stickerColor = BitmapFactory.decodeResource(editor.getResources(), com.torreto.photoeditor.R.drawable.z40).getPixel(32, 32);
        Bitmap saved = save(editor);
        assertTrue(near(stickerColor, saved.getPixel(100, 50)));
        // The corner and the top edge above the sticker must keep the background colour.
        assertTrue(near(BLUE, saved.getPixel(10, 10)));
        assertTrue(near(BLUE, saved.getPixel(100, 5)));
    }

    @Test
    public void typedTextIsSavedInTheChosenFont() throws Exception {
        PhotoEditorActivity editor = openEditorWithConfig("text");
        // Option 2 opens the text tool, whose option list shows the fonts. Row 1 must be labelled
        // Kingthings and drawn in its own typeface.
        clickOption(editor, 2);
        TextView fontLabel = (TextView) optionList(editor).getChildAt(1).findViewById(R.id.label);
        assertEquals("Kingthings", fontLabel.getText().toString());
        assertNotEquals(Typeface.DEFAULT, fontLabel.getTypeface());
        ((EditText) editor.findViewById(R.id.textInput)).setText("Hello");
        // Clicking font row 1 with text typed creates a text layer in that font.
        clickOption(editor, 1);

        TextLayerSettings layer = (TextLayerSettings) model(editor, LayerListSettings.class).getSelected();
        assertEquals("Hello", layer.getText());
        assertEquals("fonts/Kingthings Widow.ttf", layer.getFont().getAssetPath());
        Bitmap saved = save(editor);
        // Counts pixels with red above 200 in the 100x20 box around the centre (x 50 to 149, y 40
        // to 59, 2000 pixels). More than 5 means text was drawn, since the background's red is
        // only 51.
        int white = 0;
        for (int x = 50; x < 150; x++) {
            for (int y = 40; y < 60; y++) {
                white += Color.red(saved.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(white > 5);
        // (100,20) lies above the counted band and must keep the background colour.
        assertTrue(near(BLUE, saved.getPixel(100, 20)));
    }

    @Test
    public void tapSelectsTheLayerUnderItAndOpensItsTool() throws Exception {
        PhotoEditorActivity editor = openEditorWithConfig("select");
        EditorMenuState menu = model(editor, EditorMenuState.class);
        LayerListSettings layers = model(editor, LayerListSettings.class);
        // Adds sticker z13 through option 1 and then position 0. Accept returns to the menu and
        // clears the selection without removing the layer.
        clickOption(editor, 1);
        clickOption(editor, 0);
        assertTrue(menu.getCurrentTool() instanceof StickerEditorTool);
        editor.findViewById(R.id.acceptButton).performClick();
        assertTrue(menu.getCurrentTool() instanceof EditorToolMenu);
        assertNull(layers.getSelected());

        Rect image = model(editor, EditorShowState.class).getImageRect();
        // Tapping the image centre, in view coordinates, hits the sticker. It becomes selected and
        // its tool reopens with the two-sticker list.
        touch(editor.findViewById(R.id.editorPreview), image.centerX(), image.centerY());
        assertSame(layers.getLayerSettingsList().get(0), layers.getSelected());
        assertTrue(menu.getCurrentTool() instanceof StickerEditorTool);
        assertTrue(optionList(editor).getAdapter().getItemCount() == 2);

        // A tap 2 px inside the top-left corner hits no layer. It clears the selection and returns
        // to the menu, while the one layer stays.
        touch(editor.findViewById(R.id.editorPreview), image.left + 2, image.top + 2);
        assertNull(layers.getSelected());
        assertTrue(menu.getCurrentTool() instanceof EditorToolMenu);
        assertEquals(1, layers.getLayerSettingsList().size());
    }
}
