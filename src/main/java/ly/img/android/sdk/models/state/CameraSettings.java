/*
 * Keeps the folder and file-name prefix for camera pictures and builds a fresh output path from
 * them. Both setters send OUTPUT_PATH to the state handler's listeners. Both strings travel in a
 * Parcel after the superclass's data and are read back in the same order.
 */
package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.models.state.manager.Settings;

/**
 * Where the camera writes its pictures.
 */
public class CameraSettings extends Settings<CameraSettings.Event> {
    @StateEvents
    public enum Event {
        STATE_REVERTED,
        OUTPUT_PATH
    }

    /**
     * Null until set. generateOutputFilePath builds its folder from this value.
     */
    private String exportDir = null;
    /**
     * A null prefix is treated as empty in the file name.
     */
    private String exportPrefix = null;

    public CameraSettings() {
        super(Event.class);
    }

    public CameraSettings setExportDir(String exportDir) {
        this.exportDir = exportDir;
        notifyPropertyChanged(Event.OUTPUT_PATH);
        return this;
    }

    public CameraSettings setExportPrefix(String exportPrefix) {
        this.exportPrefix = exportPrefix;
        notifyPropertyChanged(Event.OUTPUT_PATH);
        return this;
    }

    /**
     * A new file for the next picture: {@code <export dir>/<prefix><millis>.jpg}; the folder is
     * created when missing.
     */
    public String generateOutputFilePath() {
        File folder = new File(exportDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Example: dir "/sdcard/DCIM", prefix "img_" and current millis 1234 give
        // "/sdcard/DCIM/img_1234.jpg". Two calls in the same millisecond give the same path.
        return new File(folder, (exportPrefix == null ? "" : exportPrefix) + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor: superclass data, then dir, then
        // prefix.
        super.writeToParcel(dest, flags);
        dest.writeString(exportDir);
        dest.writeString(exportPrefix);
    }

    protected CameraSettings(Parcel in) {
        super(in);
        exportDir = in.readString();
        exportPrefix = in.readString();
    }

    public static final Parcelable.Creator<CameraSettings> CREATOR = new Parcelable.Creator<CameraSettings>() {
        @Override
        public CameraSettings createFromParcel(Parcel source) {
            return new CameraSettings(source);
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    };
}
