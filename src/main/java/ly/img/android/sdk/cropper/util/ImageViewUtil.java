package ly.img.android.sdk.cropper.util;

import android.graphics.Rect;

public class ImageViewUtil {

    /**
     * The rect of a bitmap fitted into the view with its aspect ratio kept, centred.
     */
    public static Rect getBitmapRectCenterInside(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        // For example, 4000×3000 into 1080×1920 gives scale 0.27 and a 1080×810 rect at left 0,
        // top 555.
        double scale = Math.min(viewWidth / (double) bitmapWidth, viewHeight / (double) bitmapHeight);
        int width = (int) Math.round(bitmapWidth * scale);
        int height = (int) Math.round(bitmapHeight * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
