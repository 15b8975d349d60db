/*
 * Draws a live sample stroke for the current brush size, colour and hardness. The setters only
 * store values, so nothing changes on screen until update() rebuilds the single-chunk painting and
 * requests a redraw. A size change rebuilds the painting for the new bounds. onDraw replays
 * whatever drawer the last rebuild left behind.
 */
package ly.img.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.sdk.brush.drawer.PaintChunkDrawer;
import ly.img.android.sdk.brush.models.Brush;
import ly.img.android.sdk.brush.models.PaintChunk;
import ly.img.android.sdk.brush.models.Painting;

public class BrushToolPreviewView extends RecyclerView {

    private PaintChunkDrawer drawer;
    private float size = 10f;
    private int color = Color.TRANSPARENT;
    private float hardness = 1f;

    /**
     * Placeholder bounds until the first onSizeChanged supplies the real view size.
     */
    private int width = 1;
    private int height = 1;
    /**
     * Reused across rebuilds; it is cleared each time so only one stroke exists.
     */
    private Painting painting;


    public BrushToolPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        painting = new Painting();
        setWillNotDraw(false);
    }

    // These are the same constructors as in the superclass...
    public BrushToolPreviewView(Context context) {
        this(context, null);
    }

    public BrushToolPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Rebuilds so the zigzag spans the new bounds, using whatever size, hardness and colour
        // were last set.
        rebuildPreview(width, height);
    }


    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    /**
     * Call after the setters; they only store values and neither rebuild nor redraw.
     */
    public void update() {
        rebuildPreview(width, height);
        postInvalidate();
    }

    private void rebuildPreview(int width, int height) {
        // Insets the stroke by the brush size plus 10dp so thick strokes stay inside the view,
        // e.g. size 10 at density 2 gives ceil(10 + 20) = 30 px.
        int border = (int) Math.ceil(size + getResources().getDisplayMetrics().density * 10f);
        int left = border;
        int top = border;
        int right = width - border;
        int bottom = height - border;
        int distX = (right - left);

        Brush brush = new Brush(size, hardness, color);

        // Drops the previous stroke so only the newly built one is drawn.
        painting.getPaintChunks().clear();
        PaintChunk chunk = painting.startPaintChunk(brush);
        // Four points form a zigzag: top-left, bottom at a quarter of the width, top at half,
        // bottom-right.
        painting.addPoint(left, top);
        painting.addPoint(left + distX / 4, bottom);
        painting.addPoint(left + distX / 2, top);
        painting.addPoint(right, bottom);
        painting.finalizePaintChunk();

        drawer = new PaintChunkDrawer(chunk);
        // Software layer rendered with the drawer's layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, drawer.getLayerPaint());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawer stays null until the first rebuild, which happens on the first size change or
        // update().
        if (drawer != null) {
            drawer.drawPath(canvas, 0);
        }
    }
}
