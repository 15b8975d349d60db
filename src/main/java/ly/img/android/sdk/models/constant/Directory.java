package ly.img.android.sdk.models.constant;

import android.os.Environment;

/**
 * The public folders of {@link Environment#getExternalStoragePublicDirectory(String)}.
 */
public enum Directory {
    DCIM(Environment.DIRECTORY_DCIM);

    /**
     * The folder name given to getExternalStoragePublicDirectory to get this folder.
     */
    public final String dir;

    Directory(String dir) {
        this.dir = dir;
    }
}
