package ly.img.android.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.sdk.models.state.EditorLoadSettings;

/**
 * A layout whose background is a blurred copy of the image being edited.
 */
public class RelativeBlurLayout extends RelativeLayout {

    public RelativeBlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Blurs the editor's small preview image into the background: shrunk to an eighth and
     * stretched back with filtering.
     */
    public void updateBlur() {
        Bitmap preview = EditorLoadSettings.getPreviewImage();
        // With no preview image, the background is left unchanged.
        if (preview == null) {
            return;
        }
        // Math.max(1, …) keeps each side at least 1, because createScaledBitmap rejects a zero
        // size. For example, a 5-pixel-wide preview gives 1.
        Bitmap small = Bitmap.createScaledBitmap(preview, Math.max(1, preview.getWidth() / 8), Math.max(1, preview.getHeight() / 8), true);
        // Stretching back with filtering spreads each small pixel over about 8x8, which gives the
        // blur.
        Bitmap blurred = Bitmap.createScaledBitmap(small, preview.getWidth(), preview.getHeight(), true);
        setBackground(new BitmapDrawable(getResources(), blurred));
    }
}
