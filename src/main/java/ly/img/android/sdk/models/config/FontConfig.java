/*
 * Describes a text tool font by its display name and asset path. Both are parcelled after the base
 * title field, and the Typeface is loaded lazily and cached per instance.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Typeface;
import android.os.Parcel;

import ly.img.android.ImgLySdk;
import ly.img.android.ui.panels.BindData;

/**
 * A font of the text tool: its name and the path of its file in the app's assets.
 */
public class FontConfig extends AbstractConfig implements DataSourceInterface<BindData> {
    private final String name;
    private final String assetPath;
    private Typeface typeface;

    public FontConfig(String name, String assetPath) {
        // A title resource of 0 is stored because getTitle returns the name instead.
        super(0);
        this.name = name;
        this.assetPath = assetPath;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * The font, read from the assets on first use.
     */
    public synchronized Typeface getTypeface() {
        // The method is synchronized, so concurrent first calls create only one Typeface. The
        // Typeface is not parcelled, so an unparcelled copy loads the font again.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ImgLySdk.getAppContext().getAssets(), assetPath);
        }
        return typeface;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is base title int, then name, then asset path; the parcel constructor
        // reads the fields in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(assetPath);
    }

    protected FontConfig(Parcel in) {
        super(in);
        name = in.readString();
        assetPath = in.readString();
    }

    public static final Creator<FontConfig> CREATOR = new Creator<FontConfig>() {
        @Override
        public FontConfig createFromParcel(Parcel source) {
            return new FontConfig(source);
        }

        @Override
        public FontConfig[] newArray(int size) {
            return new FontConfig[size];
        }
    };
}
