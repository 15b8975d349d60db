package ly.img.android.ui.activities;

import android.app.Activity;

/**
 * Starts the camera, whose picture then opens in the editor, with a
 * {@link ly.img.android.sdk.models.state.manager.SettingsList}.
 */
public class CameraPreviewBuilder extends PhotoEditorBuilder {

    public CameraPreviewBuilder(Activity activity) {
        // The same settings extra as the editor; only the started activity differs.
        super(activity, CameraPreviewActivity.class);
    }
}
