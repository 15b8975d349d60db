/*
 * Robolectric tests of the camera path. Home opens the camera screen, the shutter hands a fixed
 * JPEG to the editor, and accepting saves a result that is registered with the media provider and
 * shown. A denied camera permission finishes the camera screen with no picture taken. Results
 * between activities are passed by hand, since each activity is built on its own.
 */
package com.torreto.photoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;

import com.torreto.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

import ly.img.android.sdk.models.state.StateModelsTestAccess;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.ui.activities.CameraPreviewActivity;
import ly.img.android.ui.activities.PhotoEditorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the camera shadow below for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobTest.PictureCamera.class)
public class CameraJobTest {

    /**
     * The camera device: its picture is the JPEG the test gives it.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static so the test can set it before the camera screen creates its camera.
         */
        static byte[] picture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the JPEG callback at once, skipping shutter and raw, so the capture completes
            // within the click.
            jpeg.onPictureTaken(picture, null);
        }
    }

    private static Intent startedFrom(Activity activity, Class<?> started) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void photoIsTakenEditedAndShown() throws Exception {
        File session = new File(Environment.getExternalStorageDirectory(), "Photo Session");
        // A 60 by 40 JPEG is written and its bytes become the camera's picture.
        PictureCamera.picture = Files.readAllBytes(new File(StateModelsTestAccess.writeJpeg(
                new File(Environment.getExternalStorageDirectory(), "picture.jpg"), ExifInterface.ORIENTATION_NORMAL, 60, 40)).toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A provider is registered so the saved result's media entry can be queried below.
        TestMediaProvider.register();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgCamera).performClick();
        Intent cameraIntent = startedFrom(home, CameraPreviewActivity.class);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, cameraIntent).setup().get();
        camera.findViewById(ly.img.android.R.id.shutterButton).performClick();

        Intent editorIntent = startedFrom(camera, PhotoEditorActivity.class);
        final PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent).setup().get();
        // Waits until the show state has an image rect before reading the editor's state.
        StateModelsTestAccess.waitUntil(() -> StateHandler.findInViewContext(editor)
                .getStateModel(ly.img.android.sdk.models.state.EditorShowState.class).getImageRect() != null);
        assertEquals(61, StateHandler.findInViewContext(editor).getSettingsList().getConfig().getStickers().size());
        assertEquals(28, StateHandler.findInViewContext(editor).getSettingsList().getConfig().getFonts().size());
        String picture = StateHandler.findInViewContext(editor)
                .getStateModel(ly.img.android.sdk.models.state.EditorLoadSettings.class).getImageSourcePath();
        // The captured picture is saved in Photo Session as camera_ followed by digits.
        assertTrue(new File(picture).getName().matches("camera_\\d+\\.jpg"));
        assertEquals(session, new File(picture).getParentFile());
        editor.findViewById(ly.img.android.R.id.acceptButton).performClick();

        // The editor's result is handed to the camera screen, which is expected to finish and pass
        // its own result back to home.
        shadowOf(camera).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(camera.isFinishing());
        ShadowActivity cameraShadow = shadowOf(camera);
        shadowOf(home).receiveResult(cameraIntent, cameraShadow.getResultCode(), cameraShadow.getResultIntent());

        // Home then opens the result screen with the saved path, and the provider's last row is
        // that path as a JPEG.
        String result = startedFrom(home, ImageResultActivity.class).getStringExtra("imagepath");
        android.database.Cursor added = home.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{android.provider.MediaStore.MediaColumns.DATA, android.provider.MediaStore.MediaColumns.MIME_TYPE}, null, null, null);
        assertTrue(added.moveToLast());
        assertEquals(result, added.getString(0));
        assertEquals("image/jpeg", added.getString(1));
        // The output is result_ with digits in the same folder and exists on disk.
        assertTrue(new File(result).getName().matches("result_\\d+\\.jpg"));
        assertEquals(session, new File(result).getParentFile());
        assertTrue(new File(result).exists());
        // The picture is not protected, so RETURN_ALWAYS_ONLY_OUTPUT removes it.
        assertFalse(new File(picture).exists());
    }

    @Test
    public void deniedCameraStartsNoCamera() {
        // Camera permission is not granted here, so the camera screen asks for it during setup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgCamera).performClick();
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                startedFrom(home, CameraPreviewActivity.class)).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A denial finishes the screen with RESULT_CANCELED.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        // Earlier starts are cleared so the shutter check sees only what the click starts.
        shadowOf(camera).clearNextStartedActivities();
        camera.findViewById(ly.img.android.R.id.shutterButton).performClick();
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
