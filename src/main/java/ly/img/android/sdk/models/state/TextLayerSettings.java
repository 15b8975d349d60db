/*
 * Places one line of text on the image as a layer. The paint is set up once from the font, colour
 * and size, with centre alignment. Drawing and tap hit-testing both measure the text with that
 * paint so it is centred on the point.
 */
package ly.img.android.sdk.models.state;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.TextEditorTool;

/**
 * A line of text in a font, centred on a point of the image.
 */
public class TextLayerSettings extends LayerListSettings.LayerSettings {
    private final String text;
    private final FontConfig font;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float centerX;
    private final float centerY;

    public TextLayerSettings(String text, FontConfig font, int color, float textSize, float centerX, float centerY) {
        this.text = text;
        this.font = font;
        this.centerX = centerX;
        this.centerY = centerY;
        paint.setTypeface(font.getTypeface());
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() {
        return text;
    }

    public FontConfig getFont() {
        return font;
    }

    /**
     * The text's bounds around the centre point; the baseline is placed so they are centred.
     */
    private Rect getBounds() {
        // getTextBounds measures relative to a baseline at y 0, so glyphs above the baseline give
        // a negative top.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Example: measured bounds centred at (2, -10) with centre point (100, 50) are shifted by
        // (98, 60). The point is cast to int first, dropping any fraction.
        bounds.offset((int) centerX - bounds.centerX(), (int) centerY - bounds.centerY());
        return bounds;
    }

    @Override
    public Class<? extends AbstractEditorTool> getLayerToolClass() {
        return TextEditorTool.class;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Align CENTER centres the text horizontally on centerX. Subtracting the bounds' vertical
        // centre places the baseline so the glyphs' middle lands on centerY; for example, a centre
        // of -10 puts the baseline at centerY + 10.
        canvas.drawText(text, centerX, centerY - bounds.centerY(), paint);
    }

    @Override
    public boolean contains(float x, float y) {
        // The coordinates are truncated to int to test against the integer Rect.
        return getBounds().contains((int) x, (int) y);
    }
}
