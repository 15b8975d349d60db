/*
 * Exposes the static helpers of PhotoEditorTest to tests in other packages. Each public method
 * passes its arguments unchanged to the PhotoEditorTest method of the same name and returns its
 * result, with no state or checks of its own.
 */
package ly.img.android.ui.activities;

import android.app.Activity;
import android.view.View;

import java.io.File;

import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.sdk.models.state.manager.StateObservable;

/**
 * The test helpers of PhotoEditorTest, for the tests of other packages.
 */
public class PhotoEditorTestAccess {
    public static SettingsList settings(String source, boolean protectedSource, EditorSaveSettings.SavePolicy policy) {
        return PhotoEditorTest.settings(source, protectedSource, policy);
    }

    public static PhotoEditorActivity openEditor(SettingsList settingsList) throws Exception {
        return PhotoEditorTest.openEditor(settingsList);
    }

    /**
     * Fetches the state model of the given type from a running editor. The panel tests use it to
     * reach menu, layer and show state.
     */
    public static <T extends StateObservable> T model(Activity editor, Class<T> type) {
        return PhotoEditorTest.model(editor, type);
    }

    public static void touch(View view, float... xy) {
        PhotoEditorTest.touch(view, xy);
    }

    public static File folder(String name) {
        return PhotoEditorTest.folder(name);
    }
}
