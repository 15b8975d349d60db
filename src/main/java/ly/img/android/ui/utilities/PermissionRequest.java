/*
 * Calls the response at once when the permission is already granted. Otherwise it stores the
 * response statically, asks the system, and answers when the activity forwards the result.
 */
package ly.img.android.ui.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for a runtime permission and answers through a {@link Response}. The activity forwards its
 * onRequestPermissionsResult here.
 */
public class PermissionRequest {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x1a5;
    private static Response pendingResponse;

    public interface Response {
        void permissionGranted();

        void permissionDenied();
    }

    public static void getPermission(Activity activity, String permission, Response response) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            response.permissionGranted();
        } else {
            // Only one response is held; a second request before the answer replaces this one.
            pendingResponse = response;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingResponse == null) {
            return;
        }
        Response response = pendingResponse;
        // Cleared before calling, so a repeated result is ignored and the response may start a new
        // request.
        pendingResponse = null;
        // An empty result array counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            response.permissionGranted();
        } else {
            response.permissionDenied();
        }
    }
}
