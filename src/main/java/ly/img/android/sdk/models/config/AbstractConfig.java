package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import ly.img.android.ImgLySdk;
import ly.img.android.R;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

/**
 * An entry the editor lists: a title and a thumbnail.
 */
public abstract class AbstractConfig implements Parcelable {

    /**
     * A filter that FilterSettings can hold.
     */
    public interface ImageFilterInterface extends Parcelable {
    }

    @StringRes
    private final int titleRes;

    public AbstractConfig(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    protected AbstractConfig(Parcel in) {
        // titleRes comes first; subclasses read their own fields after it, in the order
        // writeToParcel writes them.
        this.titleRes = in.readInt();
    }

    public String getTitle() {
        // Looks the string up on each call, so ImgLySdk.init must have run first.
        return ImgLySdk.getAppResource().getString(titleRes);
    }

    /**
     * The drawable of the thumbnail, or 0 for none.
     */
    public int getThumbnailResId() {
        // Zero means no thumbnail; subclasses that have one override this.
        return 0;
    }

    public boolean hasStaticThumbnail() {
        return true;
    }

    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(0);
    }

    public Bitmap getThumbnailBitmap(int maxSize) {
        return BitmapFactoryUtils.decodeResource(ImgLySdk.getAppResource(), getThumbnailResId());
    }

    /**
     * The list item layout, for the subclasses that are list items.
     */
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleRes);
    }
}
