package ly.img.android.sdk.exif.modes;

import android.os.Parcelable;

/**
 * Says which EXIF information of the source goes into the saved image.
 */
public abstract class ExifMode implements Parcelable {
}
