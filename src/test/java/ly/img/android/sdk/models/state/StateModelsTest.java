/*
 * Tests the editor's state models directly. A StateHandler built on a bare Activity holds one
 * instance of each model, forwards model events to listener methods marked with OnStateEvent, and
 * can save and revert state. Further tests parcel a whole SettingsList, generate output paths, fit
 * save policies to a protected source, clamp filter intensity, load a rotated JPEG and walk the
 * menu's tool stack. waitUntil covers work that models finish on other threads and post back to
 * the main looper.
 */
package ly.img.android.sdk.models.state;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.tools.StickerEditorTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateModelsTest {
    /**
     * The activity is only created, never set up; it is the context a StateHandler belongs to, and
     * findInViewContext later finds the handler through it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /**
     * Writes a JPEG of that size, all one blue, with the given EXIF orientation.
     */
    static String writeJpeg(File file, int orientation, int width, int height) throws Exception {
        // Parent folders are made first because FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The orientation tag is written after compression, so the pixels keep their first layout
        // and only the tag says how to turn them: a 40x20 file tagged ROTATE_90 still decodes as
        // 40x20.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getAbsolutePath();
    }

    static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds of main-looper messages, each followed by a 10 ms sleep, for about
        // five seconds. The condition is checked before each round and once more at the end, where
        // false fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    public static class Listener {
        final List<String> calls = new ArrayList<>();

        /**
         * Bound to events 1 and 2 of EditorSaveSettings. The handler fills both parameters with
         * its models, so loadSettings arrives non-null even though only the save model fired.
         */
        @OnStateEvent(event = {1, 2}, model = EditorSaveSettings.class)
        void onSave(EditorSaveSettings saveSettings, EditorLoadSettings loadSettings) {
            calls.add("save " + saveSettings.getJpegQuality() + " " + (loadSettings != null));
        }

        /**
         * One method can listen to several models: event 3 of FilterSettings and event 0 of
         * EditorSaveSettings both land here.
         */
        @OnMultipleStateEvents({
                @OnStateEvent(event = 3, model = FilterSettings.class),
                @OnStateEvent(event = 0, model = EditorSaveSettings.class)
        })
        void onEither() {
            calls.add("either");
        }
    }

    @Test
    public void eventsReachTheMethodsOfTheirModelAndOrdinal() {
        SettingsList settingsList = new SettingsList();
        // Before a handler exists, events are dropped.
        settingsList.getSettingsModel(EditorSaveSettings.class).setJpegQuality(50);
        StateHandler handler = new StateHandler(activity, settingsList);
        Listener listener = new Listener();
        handler.registerSettingsEventListener(listener);

        handler.getStateModel(EditorSaveSettings.class).setJpegQuality(70);
        handler.getStateModel(EditorSaveSettings.class).setExportDir("/x");
        handler.getStateModel(FilterSettings.class).setIntensity(0.5f);
        handler.getStateModel(FilterSettings.class).setFilter(new NoneImageFilter());
        // The four setters yield exactly these three calls, in the order the setters ran.
        assertEquals("[save 70 true, either, either]", listener.calls.toString());

        handler.unregisterSettingsEventListener(listener);
        handler.getStateModel(EditorSaveSettings.class).setJpegQuality(60);
        // After unregistering, the quality change to 60 adds no call.
        assertEquals(3, listener.calls.size());
        // The handler is also found through a wrapper around the activity, so views with themed
        // contexts reach the same handler.
        assertSame(handler, StateHandler.findInViewContext(new android.view.ContextThemeWrapper(activity, 0)));
    }

    @Test
    public void revertPutsBackTheRevertibleFields() {
        StateHandler handler = new StateHandler(activity, new SettingsList());
        FilterSettings filter = handler.getStateModel(FilterSettings.class);
        LayerListSettings layers = handler.getStateModel(LayerListSettings.class);
        BrushLayerSettings kept = new BrushLayerSettings();
        layers.addLayer(kept);
        // The snapshot holds the default intensity and the one layer.
        handler.saveState();

        filter.setIntensity(0.25f);
        layers.addLayer(new BrushLayerSettings());
        // Reverting restores both fields, and the selection returns to the same kept object, not a
        // copy.
        handler.revertState();
        assertEquals(1f, filter.getIntensity(), 0f);
        assertEquals(1, layers.getLayerSettingsList().size());
        assertSame(kept, layers.getSelected());
    }

    @Test
    public void settingsListSurvivesAParcel() {
        SettingsList settingsList = new SettingsList();
        settingsList.getSettingsModel(EditorLoadSettings.class).setImageSourcePath("/a.jpg", false)
                .getSettingsModel(EditorSaveSettings.class).setExportDir("/out").setExportPrefix("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        settingsList.getSettingsModel(CameraSettings.class).setExportDir("/cam").setExportPrefix("camera_");
        settingsList.getSettingsModel(FilterSettings.class).setIntensity(0.5f);
        settingsList.getSettingsModel(EditorShowState.class);
        settingsList.getConfig().setStickers(new ImageStickerConfig(1, 2, 3))
                .setFonts(new FontConfig("Angelina", "fonts/angelina.ttf"));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(settingsList, 0);
        // Reading must start from the beginning; without resetting the position, it would start
        // past the written data.
        parcel.setDataPosition(0);
        SettingsList copy = parcel.readParcelable(SettingsList.class.getClassLoader());

        assertEquals("/a.jpg", copy.getSettingsModel(EditorLoadSettings.class).getImageSourcePath());
        assertFalse(copy.getSettingsModel(EditorLoadSettings.class).isDeleteProtectedSource());
        assertEquals(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT, copy.getSettingsModel(EditorSaveSettings.class).getSavePolicy());
        assertTrue(copy.getSettingsModel(EditorSaveSettings.class).generateOutputFilePath().startsWith("/out/result_"));
        assertTrue(copy.getSettingsModel(CameraSettings.class).generateOutputFilePath().startsWith("/cam/camera_"));
        assertEquals(0.5f, copy.getSettingsModel(FilterSettings.class).getIntensity(), 0f);
        // The filter was never set, and the default NoneImageFilter comes back from the parcel.
        assertTrue(copy.getSettingsModel(FilterSettings.class).getFilter() instanceof NoneImageFilter);
        // getStickerResId returns the third constructor argument of ImageStickerConfig.
        assertEquals(3, copy.getConfig().getStickers().get(0).getStickerResId());
        assertEquals("fonts/angelina.ttf", copy.getConfig().getFonts().get(0).getAssetPath());
    }

    @Test
    public void saveSettingsMakeTheOutputPath() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "out/deeper");
        EditorSaveSettings save = new EditorSaveSettings().setExportDir(dir.getPath()).setExportPrefix("result_");
        long before = System.currentTimeMillis();
        String path = save.generateOutputFilePath();
        // Cuts the name down to the number between the prefix and .jpg: "result_123.jpg" gives
        // "123". Any other name keeps its letters, and parseLong throws.
        long millis = Long.parseLong(new File(path).getName().replaceAll("result_(\\d+)\\.jpg", "$1"));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        // Generating the path also creates every missing folder of the export directory.
        assertTrue(dir.isDirectory());
        // A second call gives the same path, so the name is fixed when it is first generated.
        assertEquals(path, save.generateOutputFilePath());

        String dcim = new EditorSaveSettings().generateOutputFilePath();
        // With no export directory, the path falls into the public DCIM folder with the img_
        // prefix.
        assertTrue(dcim, dcim.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/img_"));

        File explicit = new File(Environment.getExternalStorageDirectory(), "a/b/c.jpg");
        // An explicit output path wins over the export directory, and its parent folders are still
        // created.
        assertEquals(explicit.getPath(), new EditorSaveSettings().setExportDir("/x").setOutputFilePath(explicit.getPath()).generateOutputFilePath());
        assertTrue(explicit.getParentFile().isDirectory());
    }

    @Test
    public void protectedSourceTurnsReturnPoliciesIntoKeepPolicies() {
        SettingsList settingsList = new SettingsList();
        EditorSaveSettings save = settingsList.getSettingsModel(EditorSaveSettings.class);
        settingsList.getSettingsModel(EditorLoadSettings.class).setImageSourcePath("/a.jpg", false);
        // With an unprotected source, a RETURN_* policy reads back as set.
        save.setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY);
        assertEquals(EditorSaveSettings.SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY, save.getSavePolicy());

        settingsList.getSettingsModel(EditorLoadSettings.class).setImageSourcePath("/a.jpg", true);
        // Marking the source protected changes how the policy already set reads, to its
        // KEEP_SOURCE counterpart.
        assertEquals(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY, save.getSavePolicy());
        save.setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        // A RETURN_* policy set while the source is protected reads back as the matching
        // KEEP_SOURCE policy.
        assertEquals(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT, save.getSavePolicy());
        // A model on its own has a protected default source.
        assertEquals(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT,
                new EditorSaveSettings().setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT).getSavePolicy());
    }

    @Test
    public void filterIntensityIsClampedAndParcelled() {
        FilterSettings filter = new FilterSettings();
        filter.setIntensity(Float.NaN);
        // The range is 0 to 1: NaN and negative values give 0, and 7 gives 1.
        assertEquals(0f, filter.getIntensity(), 0f);
        filter.setIntensity(-1f);
        assertEquals(0f, filter.getIntensity(), 0f);
        filter.setIntensity(7f);
        assertEquals(1f, filter.getIntensity(), 0f);
        filter.setIntensity(0.3f);

        Parcel parcel = Parcel.obtain();
        filter.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The model is read back through CREATOR directly, matching the bare writeToParcel above.
        FilterSettings copy = FilterSettings.CREATOR.createFromParcel(parcel);
        assertEquals(0.3f, copy.getIntensity(), 0f);
        assertTrue(copy.getFilter() instanceof NoneImageFilter);
    }

    @Test
    public void loadedImageInfoIsRotatedAndFitsThePreview() throws Exception {
        String path = writeJpeg(new File(Environment.getExternalStorageDirectory(), "rotated.jpg"), ExifInterface.ORIENTATION_ROTATE_90, 40, 20);
        StateHandler handler = new StateHandler(activity, new SettingsList());
        final EditorLoadSettings load = handler.getStateModel(EditorLoadSettings.class);
        EditorShowState show = handler.getStateModel(EditorShowState.class);
        // Only the path is recorded here; the size stays unknown until callReady starts the load.
        load.setImageSourcePath(path);
        show.setPreviewSize(100, 100);
        assertFalse(load.hasSize());
        show.callReady();

        // Decoding runs off the main thread, so the test polls until both the size and the fitted
        // rectangle are set.
        waitUntil(() -> load.hasSize() && show.getImageRect() != null);
        assertEquals(90, load.getImageSourceAngle());
        // Size is reported after rotation: the 40x20 file turned by 90 degrees reads as 20x40.
        assertEquals(20, load.getImageSourceWidth());
        assertEquals(40, load.getImageSourceHeight());
        // Fitting 20x40 into 100x100 uses the smaller of 100/20 = 5 and 100/40 = 2.5, which gives
        // 50x100. Centred, that runs from (100 - 50) / 2 = 25 to 75.
        assertEquals(new Rect(25, 0, 75, 100), show.getImageRect());
        waitUntil(() -> EditorLoadSettings.getPreviewImage() != null);
        // The static preview image is filled later; being taller than wide shows that the rotation
        // reached its pixels.
        assertTrue(EditorLoadSettings.getPreviewImage().getHeight() > EditorLoadSettings.getPreviewImage().getWidth());
    }

    @Test
    public void menuStateMovesThroughTheToolStack() {
        StateHandler handler = new StateHandler(activity, new SettingsList());
        final List<Integer> events = new ArrayList<>();
        EditorMenuState menu = handler.getStateModel(EditorMenuState.class);
        handler.registerSettingsEventListener(new Object() {
            @OnStateEvent(event = {0, 1, 2, 3, 4, 5}, model = EditorMenuState.class)
            void onMenu() {
                events.add(events.size());
            }
        });
        // A new menu state starts on the main menu tool.
        assertTrue(menu.getCurrentTool() instanceof EditorToolMenu);

        menu.openMainTool(new BrushEditorTool());
        menu.openMainTool(new BrushEditorTool());
        menu.openSubTool(new StickerEditorTool());
        // Two main tools and one sub tool leave three stack entries and fire four of the events 0
        // to 5.
        assertEquals(3, menu.getToolStack().size());
        assertEquals(4, events.size());
        // Going back without the flag drops the sub tool and brings back the brush tool.
        menu.goBackwards(false);
        assertTrue(menu.getCurrentTool() instanceof BrushEditorTool);
        menu.openMainMenu();
        assertEquals(1, menu.getToolStack().size());
        // openMainMenu cuts the stack down to one entry, and going back from there keeps that
        // single entry.
        menu.goBackwards(true);
        assertEquals(1, menu.getToolStack().size());
        assertEquals(9, events.size());

        LayerListSettings layers = handler.getStateModel(LayerListSettings.class);
        StickerLayerSettings sticker = new StickerLayerSettings(new ImageStickerConfig(0, 0, 0), 0, 0, 1);
        // Adding a sticker layer makes the sticker tool current.
        layers.addLayer(sticker);
        assertTrue(menu.getCurrentTool() instanceof StickerEditorTool);
        // Clearing the selection returns to the main menu but keeps the layer in the list.
        layers.setSelected(null);
        assertTrue(menu.getCurrentTool() instanceof EditorToolMenu);
        assertNotNull(layers.getLayerSettingsList().get(0));
    }
}
