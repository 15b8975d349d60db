package ly.img.android.sdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * Decodes images with their EXIF rotation.
 */
public class BitmapFactoryUtils {

    /**
     * The clockwise rotation in degrees that the EXIF orientation of the file asks for.
     */
    public static int getImageRotation(String path) {
        try {
            // Mirrored orientations, and files without the tag, fall to the default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read counts as unrotated.
            return 0;
        }
    }

    /**
     * Decodes the file so that its longer side is at most maxSize pixels (no limit when maxSize is
     * 0 or less), turned by its EXIF rotation when rotate is true.
     */
    @Nullable
    public static Bitmap decodeFile(String path, int maxSize, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Not a decodable image, or no such file.
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Halves only while the result stays at least maxSize, so the matrix below only ever
        // shrinks. E.g. 5000 with maxSize 1000 gives inSampleSize 4, about 1250 pixels, then
        // scaled to 1000.
        while (maxSize > 0 && longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int bitmapLongSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && bitmapLongSide > maxSize) {
            float scale = maxSize / (float) bitmapLongSide;
            matrix.postScale(scale, scale);
        }
        if (rotate) {
            matrix.postRotate(getImageRotation(path));
        }
        // With no scale or turn needed, the decoded bitmap is returned itself, without a second
        // copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        // Filtering smooths the downscale.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }
}
