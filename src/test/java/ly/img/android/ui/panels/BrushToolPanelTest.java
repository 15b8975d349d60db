/*
 * Drives the brush tool panel of a real editor activity under Robolectric. Each test writes a
 * 200x100 JPEG, opens the editor with an always-output save policy, opens the brush from option 0
 * of the menu and resets its colour and size. Strokes are replayed as touches on the preview,
 * given as fractions of the image rectangle. Options are clicked in the option list, with the main
 * looper advanced after each click. Results are checked through the state models, or by decoding
 * the saved image whose path arrives in the result intent.
 */
package ly.img.android.ui.panels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import ly.img.android.R;
import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StateModelsTestAccess;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.ui.activities.PhotoEditorActivity;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.ImgLyFloatSlider;

import static ly.img.android.ui.activities.PhotoEditorTestAccess.folder;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.model;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.openEditor;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.settings;
import static ly.img.android.ui.activities.PhotoEditorTestAccess.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrushToolPanelTest {

    /**
     * Opens the editor on a 200x100 blue image and the brush tool from the menu.
     */
    private static PhotoEditorActivity openBrush(String name) throws Exception {
        String source = StateModelsTestAccess.writeJpeg(new File(folder(name), "source.jpg"), ExifInterface.ORIENTATION_NORMAL, 200, 100);
        // The save policy must produce an output file, because the tests read RESULT_IMAGE_PATH
        // from the result intent after saving.
        PhotoEditorActivity editor = openEditor(settings(source, true, EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT));
        clickOption(editor, 0);
        // The menu and its tools are shared by every editor: start from the same brush.
        BrushEditorTool tool = (BrushEditorTool) model(editor, ly.img.android.sdk.models.state.EditorMenuState.class).getCurrentTool();
        // Red and size 20 are the baseline the tests assert against; for example, the size must
        // still be 20 after the slider's setValue(90).
        tool.setBrushColor(Color.RED);
        tool.setBrushSize(20f);
        return editor;
    }

    private static RecyclerView optionList(Activity editor) {
        return (RecyclerView) editor.findViewById(R.id.optionList);
    }

    private static void clickOption(Activity editor, int position) {
        optionList(editor).getChildAt(position).performClick();
        // Advances the main looper by one second, so tasks posted by the click, including delayed
        // ones due within that time, run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Touches the image along the points given as fractions of its width and height.
     */
    private static void stroke(Activity editor, float... fractions) {
        android.graphics.Rect rect = model(editor, ly.img.android.sdk.models.state.EditorShowState.class).getImageRect();
        // Fractions come as x,y pairs, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last y. Example: with rect.left 0 and width 400, fraction 0.1 gives x = 40 in view
        // coordinates.
        float[] xy = new float[fractions.length];
        for (int i = 0; i < xy.length; i += 2) {
            xy[i] = rect.left + rect.width() * fractions[i];
            xy[i + 1] = rect.top + rect.height() * fractions[i + 1];
        }
        touch(editor.findViewById(R.id.editorPreview), xy);
    }

    /**
     * Uses thresholds instead of equality with Color.RED, since decoded pixels need not match the
     * brush colour exactly.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void strokesArePaintedAndSaved() throws Exception {
        PhotoEditorActivity editor = openBrush("stroke");
        assertTrue(model(editor, ly.img.android.sdk.models.state.EditorMenuState.class).getCurrentTool() instanceof BrushEditorTool);
        // A horizontal stroke from 10% to 90% of the width at half height; on the 200x100 image
        // that spans x 20 to 180 at y 50.
        stroke(editor, 0.1f, 0.5f, 0.5f, 0.5f, 0.9f, 0.5f);
        // The first accept closes the brush tool back to the menu, as LayerToolsTest checks; the
        // second saves and sets the result intent.
        editor.findViewById(R.id.acceptButton).performClick();
        editor.findViewById(R.id.acceptButton).performClick();

        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"));
        // (60,50) and (170,50) lie on the stroke. (100,20) is 30 px above it and (197,50) is 17 px
        // past its end, so neither should be red.
        assertTrue(isRed(saved.getPixel(60, 50)));
        assertTrue(isRed(saved.getPixel(170, 50)));
        assertFalse(isRed(saved.getPixel(100, 20)));
        assertFalse(isRed(saved.getPixel(197, 50)));
    }

    @Test
    public void undoTakesBackTheLastStroke() throws Exception {
        PhotoEditorActivity editor = openBrush("undo");
        stroke(editor, 0.1f, 0.2f, 0.9f, 0.2f);
        stroke(editor, 0.1f, 0.8f, 0.9f, 0.8f);
        // Both strokes land in the first layer, one paint chunk per touch sequence.
        BrushLayerSettings layer = (BrushLayerSettings) model(editor, LayerListSettings.class).getLayerSettingsList().get(0);
        assertEquals(2, layer.getPainting().getPaintChunks().size());

        // Option 4 undoes the last stroke. The chunk left must be the first stroke: fraction 0.2
        // of height 100 gives y = 20, so its points are kept in image pixels.
        clickOption(editor, 4);
        assertEquals(1, layer.getPainting().getPaintChunks().size());
        assertEquals(20f, layer.getPainting().getPaintChunks().get(0).getPoints().get(0)[1], 0.5f);
    }

    @Test
    public void panelOptionsFollowTheirRules() throws Exception {
        PhotoEditorActivity editor = openBrush("options");
        ImgLyFloatSlider slider = (ImgLyFloatSlider) editor.findViewById(R.id.seekBar);
        DataSourceListAdapter adapter = (DataSourceListAdapter) optionList(editor).getAdapter();
        BrushEditorTool tool = (BrushEditorTool) model(editor, ly.img.android.sdk.models.state.EditorMenuState.class).getCurrentTool();

        // Option 1 selects the size setting. The slider becomes fully opaque and starts at the
        // tool's current size.
        clickOption(editor, 1);
        assertEquals(1f, slider.getAlpha(), 0f);
        assertEquals(tool.getBrushSize(), slider.getValue(), 0.001f);
        // Only a drag by the user changes the size.
        slider.setValue(90f);
        assertEquals(20f, tool.getBrushSize(), 0f);
        ((android.widget.SeekBar) slider.getChildAt(0)).setProgress(200);
        slider.onProgressChanged((android.widget.SeekBar) slider.getChildAt(0), 200, true);
        assertEquals(120f, tool.getBrushSize(), 0f);
        // The drag shows the brush preview, which hides a second after the last change.
        View popup = editor.findViewById(R.id.brushPreviewPopup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // While the preview is shown, the blur view's background must already be a bitmap.
        assertTrue(editor.findViewById(R.id.blurView).getBackground() instanceof BitmapDrawable);
        // Two seconds is past the one-second hide delay, so the popup must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, popup.getVisibility());
        // Clicking the selected option again deselects it: the slider fades to alpha 0 and the
        // adapter reports no selection.
        clickOption(editor, 1);
        assertEquals(0f, slider.getAlpha(), 0f);
        assertNull(adapter.getSelection());

        // With hardness selected, progress 50 yields 0.5 and the size stays 120, so the slider
        // writes only the selected property.
        clickOption(editor, 2);
        slider.onProgressChanged((android.widget.SeekBar) slider.getChildAt(0), 50, true);
        assertEquals(0.5f, tool.getBrushHardness(), 0.01f);
        assertEquals(120f, tool.getBrushSize(), 0f);
        Object hardness = adapter.getSelection();
        // Options 3 and 4 act without taking the selection; the identity check proves the hardness
        // entry is still selected.
        clickOption(editor, 3);
        clickOption(editor, 4);
        assertTrue(adapter.getSelection() == hardness);

        // Option 0 opens the colour dialog. The item at position 3 sets 0xFF00C853, whose red is
        // 0x00 and green is 0xC8 = 200.
        clickOption(editor, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0xFF00C853, tool.getBrushColor());
        // The colour option's thumbnail is redrawn in the chosen colour. Its centre must show
        // green above 190 and red below 10, matching 200 and 0.
        ImageView colorThumbnail = (ImageView) ((ViewGroup) optionList(editor).getChildAt(0)).findViewById(R.id.image);
        Bitmap thumbnail = ((BitmapDrawable) colorThumbnail.getDrawable()).getBitmap();
        int center = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
        assertTrue(Color.green(center) > 190 && Color.red(center) < 10);
    }
}
