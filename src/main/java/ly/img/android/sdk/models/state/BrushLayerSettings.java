/*
 * Holds the image's brush strokes as one layer. Each paint chunk of its painting is drawn in turn,
 * oldest first, and a tap never selects this layer.
 */
package ly.img.android.sdk.models.state;

import android.graphics.Canvas;

import ly.img.android.sdk.brush.drawer.PaintChunkDrawer;
import ly.img.android.sdk.brush.models.PaintChunk;
import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.BrushEditorTool;

/**
 * The layer of the brush strokes.
 */
public class BrushLayerSettings extends LayerListSettings.LayerSettings {
    private final Painting painting = new Painting();

    public Painting getPainting() {
        return painting;
    }

    @Override
    public Class<? extends AbstractEditorTool> getLayerToolClass() {
        return BrushEditorTool.class;
    }

    @Override
    public void draw(Canvas canvas) {
        // The chunk list is copied to an array first, so strokes added while drawing do not
        // disturb this loop.
        for (PaintChunk chunk : painting.getPaintChunks().toArray(new PaintChunk[0])) {
            PaintChunkDrawer drawer = new PaintChunkDrawer(chunk);
            // Each chunk is drawn into its own offscreen layer using the drawer's layer paint.
            // restoreToCount merges that layer into the canvas before the next chunk starts.
            int save = canvas.saveLayer(null, drawer.getLayerPaint());
            drawer.drawPath(canvas, 0);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Strokes are not picked with a tap.
     */
    @Override
    public boolean contains(float x, float y) {
        return false;
    }
}
