package ly.img.android.sdk.brush.drawer;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import ly.img.android.sdk.brush.models.Brush;
import ly.img.android.sdk.brush.models.PaintChunk;

/**
 * Draws a stroke through its points at the brush size and colour. The colour is drawn opaque and
 * its alpha is applied once through the layer paint, so overlapping parts do not get darker.
 */
public class PaintChunkDrawer {
    private final PaintChunk chunk;
    private final Paint paint;
    private final Paint layerPaint;

    public PaintChunkDrawer(PaintChunk chunk) {
        this.chunk = chunk;
        Brush brush = chunk.getBrush();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brush.getSize());
        // Alpha is forced to full here; the colour's own alpha goes to layerPaint instead.
        paint.setColor(brush.getColor() | 0xFF000000);
        // Lower hardness blurs the edge over the outer part of the stroke width.
        float softEdge = brush.getSize() * (1f - brush.getHardness()) / 2f;
        if (softEdge > 0) {
            paint.setMaskFilter(new BlurMaskFilter(softEdge, BlurMaskFilter.Blur.NORMAL));
        }

        layerPaint = new Paint();
        layerPaint.setAlpha(Color.alpha(brush.getColor()));
    }

    public Paint getLayerPaint() {
        return layerPaint;
    }

    /**
     * Draws the stroke from the point at startIndex on.
     */
    public void drawPath(Canvas canvas, int startIndex) {
        // This is a copy, so points added during the draw do not change it.
        List<float[]> points = chunk.getPoints();
        // Nothing to draw when startIndex is at or past the number of points.
        if (points.size() <= startIndex) {
            return;
        }
        Path path = new Path();
        float[] first = points.get(startIndex);
        path.moveTo(first[0], first[1]);
        for (int i = startIndex + 1; i < points.size(); i++) {
            path.lineTo(points.get(i)[0], points.get(i)[1]);
        }
        if (points.size() - startIndex == 1) {
            // A single touch paints a dot.
            path.lineTo(first[0] + 0.1f, first[1]);
        }
        canvas.drawPath(path, paint);
    }
}
