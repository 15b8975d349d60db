/*
 * A mode with no state: nothing is written to a parcel, and each read builds a new instance.
 */
package ly.img.android.sdk.exif.modes;

import android.os.Parcel;

/**
 * No EXIF information of the source goes into the saved image.
 */
public class ExifModeCopyNothing extends ExifMode {

    public ExifModeCopyNothing() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ExifModeCopyNothing> CREATOR = new Creator<ExifModeCopyNothing>() {
        @Override
        public ExifModeCopyNothing createFromParcel(Parcel source) {
            // Reads nothing, matching the empty writeToParcel.
            return new ExifModeCopyNothing();
        }

        @Override
        public ExifModeCopyNothing[] newArray(int size) {
            // Each slot starts null.
            return new ExifModeCopyNothing[size];
        }
    };
}
