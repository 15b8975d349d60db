/*
 * Builds one Intent for the target activity. setSettingsList stores the list under
 * PhotoEditorActivity.SETTINGS_LIST, the key that both the editor and the camera activity read in
 * onCreate, so it must be called before startActivityForResult.
 */
package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;

import ly.img.android.sdk.models.state.manager.SettingsList;

/**
 * Starts the photo editor with a {@link SettingsList}.
 */
public class PhotoEditorBuilder {
    private final Intent intent;

    public PhotoEditorBuilder(Activity activity) {
        this(activity, PhotoEditorActivity.class);
    }

    /**
     * Lets a subclass such as CameraPreviewBuilder start another activity with the same extras.
     */
    protected PhotoEditorBuilder(Activity activity, Class<? extends Activity> activityClass) {
        intent = new Intent(activity, activityClass);
    }

    public PhotoEditorBuilder setSettingsList(SettingsList settingsList) {
        intent.putExtra(PhotoEditorActivity.SETTINGS_LIST, settingsList);
        return this;
    }

    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
