/*
 * Places a sticker image on the image as a layer. The bitmap is decoded from the sticker's
 * resource the first time it is needed and then kept. One bounds rectangle, scaled so its longer
 * side equals size and centred on the point, serves both drawing and tap hit-testing.
 */
package ly.img.android.sdk.models.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import ly.img.android.ImgLySdk;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

/**
 * A sticker, centred on a point of the image, its longer side given in image pixels.
 */
public class StickerLayerSettings extends LayerListSettings.LayerSettings {
    private final ImageStickerConfig sticker;
    private final float centerX;
    private final float centerY;
    private final float size;
    private Bitmap bitmap;

    public StickerLayerSettings(ImageStickerConfig sticker, float centerX, float centerY, float size) {
        this.sticker = sticker;
        this.centerX = centerX;
        this.centerY = centerY;
        this.size = size;
    }

    public ImageStickerConfig getSticker() {
        return sticker;
    }

    /**
     * Synchronized so that concurrent draws and taps decode the resource only once.
     */
    private synchronized Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = BitmapFactoryUtils.decodeResource(ImgLySdk.getAppResource(), sticker.getStickerResId());
        }
        return bitmap;
    }

    private RectF getBounds() {
        Bitmap image = getBitmap();
        // Example: a 200x100 bitmap with size 50 gives scale 0.25, so the bounds are 50x25 around
        // the centre and the aspect ratio is kept.
        float scale = size / Math.max(image.getWidth(), image.getHeight());
        float halfWidth = image.getWidth() * scale / 2;
        float halfHeight = image.getHeight() * scale / 2;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    @Override
    public Class<? extends AbstractEditorTool> getLayerToolClass() {
        return StickerEditorTool.class;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect takes the whole bitmap, and the filter flag smooths its scaling into
        // the bounds.
        canvas.drawBitmap(getBitmap(), null, getBounds(), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public boolean contains(float x, float y) {
        // A tap may trigger the first decode, because the bounds need the bitmap's size.
        return getBounds().contains(x, y);
    }
}
