/*
 * Runs PhotoEditorActivity end to end. settings builds a SettingsList whose output goes into the
 * source's own folder. openEditor starts the editor through PhotoEditorBuilder, rebuilds it from
 * the recorded intent and waits for the fitted image; the tests then press accept or cancel.
 * Results come from the result intent and from the files left in the folder, so each test uses its
 * own folder.
 */
package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import ly.img.android.R;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StateModelsTestAccess;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    static SettingsList settings(String source, boolean protectedSource, EditorSaveSettings.SavePolicy policy) {
        SettingsList settingsList = new SettingsList();
        settingsList.getSettingsModel(EditorLoadSettings.class).setImageSourcePath(source, protectedSource)
                .getSettingsModel(EditorSaveSettings.class).setExportDir(new File(source).getParent()).setExportPrefix("result_")
                .setSavePolicy(policy);
        return settingsList;
    }

    /**
     * Opens the editor as the app does, through PhotoEditorBuilder, and waits for the image.
     */
    static PhotoEditorActivity openEditor(SettingsList settingsList) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettingsList(settingsList).startActivityForResult(host, 7);
        // The builder's intent is recorded on the host instead of launched, so the editor is built
        // from it here.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // Polls until the image rectangle is set, for up to the roughly five seconds waitUntil
        // allows.
        StateModelsTestAccess.waitUntil(() -> StateHandler.findInViewContext(editor).getStateModel(EditorShowState.class).getImageRect() != null);
        return editor;
    }

    static <T extends ly.img.android.sdk.models.state.manager.StateObservable> T model(Activity editor, Class<T> type) {
        return StateHandler.findInViewContext(editor).getStateModel(type);
    }

    /**
     * Takes x, y pairs: the first pair is the down point, the last pair is the up point, and any
     * pairs between are moves, each a little later in time. touch(v, 150, 200, 170, 220) gives a
     * down at (150, 200) and an up at (170, 220) with no move. At least one pair is needed.
     */
    static void touch(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // The loop stops before the last pair, so that pair is sent only as the up event.
        for (int i = 2; i < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        // Running pending main-looper messages first lets queued layout and drawing changes show
        // in the image.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The file goes to target/<name>.png relative to the working directory, which must already
        // contain target.
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @Test
    public void acceptOnTheMenuSavesTheImageAndReturnsItsPath() throws Exception {
        File session = folder("acceptOnTheMenuSavesTheImageAndReturnsItsPath");
        String source = StateModelsTestAccess.writeJpeg(new File(session, "source.jpg"), ExifInterface.ORIENTATION_ROTATE_90, 40, 20);
        PhotoEditorActivity editor = openEditor(settings(source, true, EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT));
        screenshot(editor, "editor");
        editor.findViewById(R.id.acceptButton).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        String output = result.getStringExtra("RESULT_IMAGE_PATH");
        assertEquals(source, result.getStringExtra("SOURCE_IMAGE_PATH"));
        assertTrue(output.startsWith(session.getPath() + "/result_"));
        Bitmap saved = BitmapFactory.decodeFile(output);
        // The source was 40x20 with a 90 degree tag; the saved file decodes as 20x40, so the
        // rotation is written into the pixels.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertTrue(new File(source).exists());
    }

    @Test
    public void cancelOnTheMenuClosesWithoutAFile() throws Exception {
        File session = folder("cancelOnTheMenuClosesWithoutAFile");
        String source = StateModelsTestAccess.writeJpeg(new File(session, "cancel.jpg"), ExifInterface.ORIENTATION_NORMAL, 40, 20);
        PhotoEditorActivity editor = openEditor(settings(source, true, EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT));
        editor.findViewById(R.id.cancelButton).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // The folder holds only the source, so cancelling wrote no output.
        assertEquals(1, session.list().length);
    }

    @Test
    public void savePoliciesDecideWhatIsWrittenAndKept() throws Exception {
        File session = folder("savePoliciesDecideWhatIsWrittenAndKept");
        String source = StateModelsTestAccess.writeJpeg(new File(session, "keep.jpg"), ExifInterface.ORIENTATION_NORMAL, 40, 20);
        PhotoEditorActivity editor = openEditor(settings(source, true, EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY));
        editor.findViewById(R.id.acceptButton).performClick();
        // With nothing edited, this policy returns the source path itself and writes no file,
        // leaving one entry.
        assertEquals(source, shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"));
        assertEquals(1, session.list().length);

        // A protected source stays even under a RETURN_* policy.
        editor = openEditor(settings(source, true, EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT));
        editor.findViewById(R.id.acceptButton).performClick();
        assertTrue(new File(source).exists());
        // A second entry appears: an output is written while the protected source stays in place.
        assertEquals(2, session.list().length);

        editor = openEditor(settings(source, false, EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT));
        editor.findViewById(R.id.acceptButton).performClick();
        assertTrue(new File(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH")).exists());
        // With an unprotected source, the RETURN policy writes the output and deletes the source.
        assertFalse(new File(source).exists());
    }

    @Test
    public void cancelInAToolTakesBackItsChanges() throws Exception {
        File session = folder("cancelInAToolTakesBackItsChanges");
        String source = StateModelsTestAccess.writeJpeg(new File(session, "tool.jpg"), ExifInterface.ORIENTATION_NORMAL, 40, 20);
        PhotoEditorActivity editor = openEditor(settings(source, true, EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT));
        EditorMenuState menu = model(editor, EditorMenuState.class);
        LayerListSettings layers = model(editor, LayerListSettings.class);
        View preview = editor.findViewById(R.id.editorPreview);

        menu.openMainTool(new BrushEditorTool());
        assertTrue(editor.findViewById(R.id.brushToolPreview) != null);
        // One stroke from (150, 200) to (170, 220) on the preview adds one brush layer.
        touch(preview, 150, 200, 170, 220);
        assertEquals(1, layers.getLayerSettingsList().size());
        // Cancel inside a tool acts on that tool, not the activity: it reverts the layer list,
        // goes back to the menu and removes the brush preview, while the editor stays open.
        editor.findViewById(R.id.cancelButton).performClick();
        assertTrue(menu.getCurrentTool() instanceof EditorToolMenu);
        assertTrue(layers.getLayerSettingsList().isEmpty());
        assertNull(editor.findViewById(R.id.brushToolPreview));
        assertFalse(editor.isFinishing());
    }
}
