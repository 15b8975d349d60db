/*
 * Robolectric tests that drive the app's screens end to end against a test media provider and
 * files on external storage. They cover browsing albums and images, opening the editor and showing
 * its result, reloading on a media change, a failing query, denied storage permission, and the
 * saved-creations screen. Helpers write small JPEGs, grant storage, check which activity was
 * started next, and wait for a grid's asynchronous load to reach a given count.
 */
package com.torreto.photoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.torreto.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.StateModelsTestAccess;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.ui.activities.PhotoEditorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    private static String jpeg(String path, int width) throws Exception {
        // Writes a JPEG of the given width and height 20 under external storage and returns its
        // path.
        return StateModelsTestAccess.writeJpeg(new File(Environment.getExternalStorageDirectory(), path), ExifInterface.ORIENTATION_NORMAL, width, 20);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Intent next(Activity activity, Class<?> started) {
        // Takes the next started activity and fails the test unless it is of the expected class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static GridView loadedGrid(Activity activity, final int count) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view_image_select);
        // The grid fills asynchronously, so this waits until its adapter exists and holds exactly
        // count items.
        StateModelsTestAccess.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    private static Intent editResult(String path) {
        // Mimics the editor's result intent, with the edited and source path both set to path.
        return new Intent().putExtra("RESULT_IMAGE_PATH", path).putExtra("SOURCE_IMAGE_PATH", path);
    }

    @Test
    public void galleryOpensAnAlbumAndEditsAnImage() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        String older = jpeg("DCIM/Trips/older.jpg", 40);
        String newer = jpeg("DCIM/Trips/newer.jpg", 50);
        String pet = jpeg("Pictures/Pets/cat.jpg", 60);
        // The third argument orders entries; the screens are expected to list the highest first,
        // so Trips (300) comes before Pets (200).
        media.addImage("Trips", older, 100);
        media.addImage("Pets", pet, 200);
        media.addImage("Trips", newer, 300);
        // A row whose file was never written: Trips still shows newer as its cover and lists two
        // images, so entries with missing files are expected to be dropped.
        media.addImage("Trips", new File(Environment.getExternalStorageDirectory(), "gone.jpg").getPath(), 400);
        grantStorage();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgGallary).performClick();
        Activity albums = Robolectric.buildActivity(ImageAlbumActivity.class, next(home, ImageAlbumActivity.class)).setup().get();
        GridView albumGrid = loadedGrid(albums, 2);
        assertEquals("Trips", ((com.torreto.photoeditor.model.Image) albumGrid.getAdapter().getItem(0)).name);
        assertEquals(newer, ((com.torreto.photoeditor.model.Image) albumGrid.getAdapter().getItem(0)).path);
        // Opening the first album passes its name to the image list.
        albumGrid.performItemClick(null, 0, 0);

        Intent listIntent = next(albums, ImageListActivity.class);
        assertEquals("Trips", listIntent.getStringExtra("album"));
        Activity list = Robolectric.buildActivity(ImageListActivity.class, listIntent).setup().get();
        GridView imageGrid = loadedGrid(list, 2);
        assertEquals(newer, ((com.torreto.photoeditor.model.Image) imageGrid.getAdapter().getItem(0)).path);
        assertEquals(older, ((com.torreto.photoeditor.model.Image) imageGrid.getAdapter().getItem(1)).path);
        // Tapping the second image, the older one, opens the editor for a result with that image
        // as its source.
        imageGrid.performItemClick(null, 1, 0);

        Intent editorIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        SettingsList settings = editorIntent.getParcelableExtra(PhotoEditorActivity.SETTINGS_LIST);
        assertEquals(older, settings.getSettingsModel(EditorLoadSettings.class).getImageSourcePath());
        // The editor keeps the source and always writes a separate output, and it gets 61
        // stickers.
        assertEquals(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT, settings.getSettingsModel(EditorSaveSettings.class).getSavePolicy());
        assertEquals(61, settings.getConfig().getStickers().size());

        // An OK result from the editor sends its path on to the result screen.
        shadowOf(list).receiveResult(editorIntent, Activity.RESULT_OK, editResult("/edited.jpg"));
        assertEquals("/edited.jpg", next(list, ImageResultActivity.class).getStringExtra("imagepath"));
    }

    @Test
    public void aReloadChangesTheListWhenTheGridIsTold() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        String older = jpeg("DCIM/Trips/older.jpg", 40);
        media.addImage("Trips", older, 100);
        grantStorage();
        Activity list = Robolectric.buildActivity(ImageListActivity.class, new Intent().putExtra("album", "Trips")).setup().get();
        GridView grid = loadedGrid(list, 1);

        // A second image is added and observers of the media URI are notified.
        media.addImage("Trips", jpeg("DCIM/Trips/newer.jpg", 50), 300);
        list.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the next queued main-thread task, then sleeps in 10 ms steps, at most 500 times,
        // while the main looper stays idle, until the reload posts its result back.
        looper.runOneTask();
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        // The reload is done and the grid not yet told: a tap still opens the image it shows.
        grid.performItemClick(null, 0, 0);
        SettingsList settings = shadowOf(list).getNextStartedActivityForResult().intent.getParcelableExtra(PhotoEditorActivity.SETTINGS_LIST);
        assertEquals(older, settings.getSettingsModel(EditorLoadSettings.class).getImageSourcePath());
        // Once the grid is told, it shows both images.
        loadedGrid(list, 2);
    }

    @Test
    public void nullCursorShowsTheErrorText() throws Exception {
        // The provider is set to fail its queries; the list should then show its error text and
        // hide the progress bar.
        TestMediaProvider.register().failing = true;
        grantStorage();
        Activity list = Robolectric.buildActivity(ImageListActivity.class, new Intent().putExtra("album", "Trips")).setup().get();
        final View error = list.findViewById(R.id.text_view_error);
        StateModelsTestAccess.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progress_bar_image_select).getVisibility());

        // The album screen is expected to show the same error text.
        Activity albums = Robolectric.buildActivity(ImageAlbumActivity.class).setup().get();
        final View albumError = albums.findViewById(R.id.text_view_error);
        StateModelsTestAccess.waitUntil(() -> albumError.getVisibility() == View.VISIBLE);
    }

    @Test
    public void deniedStorageHidesTheViews() {
        // Neither screen is granted storage, so each asks for it on setup, and the request is
        // answered with two denials.
        for (Class<? extends Activity> screen : new Class[]{ImageListActivity.class, ImageAlbumActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("album", "Trips")).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.grid_view_image_select).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar_image_select).getVisibility());
            android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(R.id.layout_image_select);
            // The denial message is expected as the last child added to the root layout.
            View message = root.getChildAt(root.getChildCount() - 1);
            assertEquals(activity.getString(R.string.permission_denied), ((android.widget.TextView) message).getText().toString());
        }
    }

    @Test
    public void creationsAreDeletedEditedAndShown() throws Exception {
        String first = jpeg("Photo Session/result_1.jpg", 40);
        String second = jpeg("Photo Session/result_2.jpg", 80);
        // The modification times make result_2 newer, so the grid lists it first: position 0 is
        // second and position 1 is first.
        new File(first).setLastModified(1000000L);
        new File(second).setLastModified(2000000L);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgcreation).performClick();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class, next(home, MyCreationActivity.class)).setup().get();
        GridView grid = (GridView) creations.findViewById(R.id.grid_view_my_creation);
        assertEquals(2, grid.getAdapter().getCount());

        // Editing position 1 opens the editor on the older file.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ic_edit).performClick();
        Intent editorIntent = shadowOf(creations).getNextStartedActivityForResult().intent;
        SettingsList settings = editorIntent.getParcelableExtra(PhotoEditorActivity.SETTINGS_LIST);
        assertEquals(first, settings.getSettingsModel(EditorLoadSettings.class).getImageSourcePath());

        // Deleting position 0 removes the newer file and leaves one item.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ic_delete).performClick();
        assertFalse(new File(second).exists());
        assertEquals(1, grid.getAdapter().getCount());

        shadowOf(creations).receiveResult(editorIntent, Activity.RESULT_OK, editResult(second));
        Intent resultIntent = next(creations, ImageResultActivity.class);
        assertEquals(second, resultIntent.getStringExtra("imagepath"));

        // Rewritten at width 80 because the delete above removed it, so the result screen has a
        // file to load; the check shows it decodes at full width.
        jpeg("Photo Session/result_2.jpg", 80);
        Activity result = Robolectric.buildActivity(ImageResultActivity.class, resultIntent).setup().get();
        ImageView image = (ImageView) result.findViewById(R.id.image_view_result);
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
