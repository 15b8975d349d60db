/*
 * Describes a sticker by a title string resource, a thumbnail drawable for the list and a drawable
 * placed on the photo. The base class decodes the thumbnail through getThumbnailResId. The three
 * ints are parcelled in the order title, thumbnail, sticker.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import ly.img.android.ui.panels.BindData;

/**
 * A sticker: its name, the thumbnail shown in the list and the image put on the photo.
 */
public class ImageStickerConfig extends AbstractConfig implements DataSourceInterface<BindData> {
    @DrawableRes
    private final int thumbnailRes;
    @DrawableRes
    private final int stickerRes;

    public ImageStickerConfig(@StringRes int name, @DrawableRes int thumbnailRes, @DrawableRes int stickerRes) {
        super(name);
        this.thumbnailRes = thumbnailRes;
        this.stickerRes = stickerRes;
    }

    @Override
    public int getThumbnailResId() {
        // Through this override, the base getThumbnailBitmap decodes this drawable instead of
        // resource 0.
        return thumbnailRes;
    }

    public int getStickerResId() {
        return stickerRes;
    }

    @Override
    public boolean isSelectable() {
        // Unlike FontConfig, stickers report themselves as not selectable.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order must match the reads in the parcel constructor below, after the base title.
        dest.writeInt(thumbnailRes);
        dest.writeInt(stickerRes);
    }

    protected ImageStickerConfig(Parcel in) {
        super(in);
        thumbnailRes = in.readInt();
        stickerRes = in.readInt();
    }

    public static final Creator<ImageStickerConfig> CREATOR = new Creator<ImageStickerConfig>() {
        @Override
        public ImageStickerConfig createFromParcel(Parcel source) {
            return new ImageStickerConfig(source);
        }

        @Override
        public ImageStickerConfig[] newArray(int size) {
            return new ImageStickerConfig[size];
        }
    };
}
