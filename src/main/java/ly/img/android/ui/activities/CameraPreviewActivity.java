/*
 * Opens the camera once the CAMERA permission is granted, and starts its preview when both the
 * camera and the preview surface exist, whichever comes last. The shutter takes a picture, and its
 * bytes are written to a file. The camera is then released and the file is handed to the editor as
 * its source. The editor is started for a result, which this activity passes back before it
 * finishes.
 */
package ly.img.android.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ly.img.android.R;
import ly.img.android.sdk.models.state.CameraSettings;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.ui.utilities.PermissionRequest;

/**
 * The camera: its preview and a shutter button. The picture is written to the
 * {@link CameraSettings} output and opened in the editor, whose result becomes this activity's.
 */
public class CameraPreviewActivity extends Activity implements PermissionRequest.Response, Camera.PictureCallback,
        SurfaceHolder.Callback {
    /**
     * Request code that picks out the editor's result in onActivityResult.
     */
    private static final int EDITOR_RESULT = 1;

    private SettingsList settingsList;
    private SurfaceView preview;
    private Camera camera;
    /**
     * Set and cleared by the surface callbacks, so permissionGranted knows whether the preview can
     * start at once.
     */
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsList = getIntent().getParcelableExtra(PhotoEditorActivity.SETTINGS_LIST);
        setContentView(R.layout.imgly_activity_camera);
        preview = (SurfaceView) findViewById(R.id.cameraPreview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.shutterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is null before the permission is granted and after release, so a tap
                // then does nothing.
                if (camera != null) {
                    camera.takePicture(null, null, CameraPreviewActivity.this);
                }
            }
        });
        PermissionRequest.getPermission(this, Manifest.permission.CAMERA, this);
    }

    @Override
    public void permissionGranted() {
        camera = Camera.open();
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
    }

    /**
     * The preview starts once both the camera and its surface are there.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Without the camera there is nothing to do here.
     */
    @Override
    public void permissionDenied() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionRequest before the platform's own handling.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Writes the JPEG bytes of the picture and opens it in the editor. The picture is not
     * protected, so the save policy may remove it once the edited image exists.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        String path = settingsList.getSettingsModel(CameraSettings.class).generateOutputFilePath();
        try {
            // The finally block closes the stream even when write fails, and any IOException is
            // thrown again as a RuntimeException naming the path.
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Can not write " + path, e);
        }
        // Released before the editor opens, so the camera is not held while the editor runs.
        releaseCamera();
        settingsList.getSettingsModel(EditorLoadSettings.class).setImageSourcePath(path, false);
        new PhotoEditorBuilder(this).setSettingsList(settingsList).startActivityForResult(this, EDITOR_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDITOR_RESULT) {
            // The editor's result code and data go back unchanged to whoever started the camera.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    private void releaseCamera() {
        // Setting camera to null makes a second call do nothing, as when onPictureTaken is
        // followed by onDestroy.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
