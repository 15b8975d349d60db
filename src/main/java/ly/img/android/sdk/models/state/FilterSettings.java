package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;

import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.manager.Settings;

public class FilterSettings extends Settings<FilterSettings.Event> {
    @StateEvents
    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        FILTER,
        INTENSITY
    }


    @RevertibleField
    private AbstractConfig.ImageFilterInterface filter = new NoneImageFilter();
    @RevertibleField
    private float intensity = 1.0f;

    /**
     * This is the constructor of {@code FilterSettings}
     */
    public FilterSettings() {
        super(Event.class);
    }

    /**
     * returns the current set filter instance
     *
     * @return the current set filter instance
     */
    public AbstractConfig.ImageFilterInterface getFilter() {
        return filter;
    }

    /**
     * sets a new filter instance
     *
     * @param filter the filter instance to be set
     */
    public void setFilter(AbstractConfig.ImageFilterInterface filter) {
        this.filter = filter;
        notifyPropertyChanged(Event.FILTER);
    }

    /**
     * returns the intensity of the filter that is set
     *
     * @return the intensity of the filter that is set
     */
    public float getIntensity() {
        return intensity;
    }


    /**
     * This method set the a new filter intensity and notifies it.
     *
     * @param newIntensity the filter intensity to set
     */
    public void setIntensity(@FloatRange(from = 0, to = 1.0f) float newIntensity) {
        // Written as not greater than zero so NaN is also clamped to 0; values of 1 or more become
        // 1.
        if (!(newIntensity > 0.0f)) {
            newIntensity = 0.0f;
        } else if (newIntensity >= 1.0f) {
            newIntensity = 1.0f;
        }
        intensity = newIntensity;

        notifyPropertyChanged(Event.INTENSITY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The read order in the Parcel constructor must match: filter first, then intensity.
        dest.writeParcelable(this.filter, flags);
        dest.writeFloat(this.intensity);
    }

    protected FilterSettings(Parcel in) {
        super(in);
        this.filter = in.readParcelable(AbstractConfig.ImageFilterInterface.class.getClassLoader());
        this.intensity = in.readFloat();
    }

    public static final Parcelable.Creator<FilterSettings> CREATOR = new Parcelable.Creator<FilterSettings>() {
        @Override
        public FilterSettings createFromParcel(Parcel source) {
            return new FilterSettings(source);
        }

        @Override
        public FilterSettings[] newArray(int size) {
            return new FilterSettings[size];
        }
    };
}
