package ly.img.android.sdk.models.config;

import android.support.annotation.LayoutRes;

/**
 * An item of a {@link ly.img.android.ui.adapter.DataSourceListAdapter}.
 */
public interface DataSourceInterface<T> {
    @LayoutRes
    int getLayout();

    /**
     * Stickers return false and fonts return true.
     */
    boolean isSelectable();
}
