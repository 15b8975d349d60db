/*
 * Records strokes into one brush layer of the layer list. onAttached finds that layer and counts
 * its strokes, and onImageTouch creates the layer on the first touch and builds a stroke from DOWN
 * through UP or CANCEL. goBackwards and revertChanges remove strokes from the end. Each change
 * calls notifyLayerChanged on the layer list so the image is drawn again.
 */
package ly.img.android.sdk.tools;

import android.graphics.Color;
import android.view.MotionEvent;

import java.util.List;

import ly.img.android.R;
import ly.img.android.sdk.brush.models.Brush;
import ly.img.android.sdk.brush.models.PaintChunk;
import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.ui.panels.BrushToolPanel;

/**
 * Paints strokes with a finger on the image, into the brush layer.
 */
public class BrushEditorTool extends AbstractColorEditorTool {
    public enum COLOR_TYPE {
        BRUSH_COLOR
    }

    /**
     * Color, size and hardness are read only at ACTION_DOWN, when a Brush is built from them, so a
     * change applies from the next stroke on.
     */
    private int brushColor = Color.RED;
    private float brushSize = 20f;
    private float brushHardness = 1f;
    private BrushLayerSettings brushLayer;
    /**
     * Stroke count of the brush layer at attach time, which revertChanges trims back to; for
     * example, 3 when opened and 5 now removes the last 2.
     */
    private int chunksWhenOpened;

    public BrushEditorTool() {
        super(R.string.imgly_tool_name_brush, new BrushToolPanel());
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    /**
     * The stroke width in preview pixels.
     */
    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public float getBrushHardness() {
        return brushHardness;
    }

    public void setBrushHardness(float brushHardness) {
        this.brushHardness = brushHardness;
    }

    private LayerListSettings getLayerList() {
        return getStateHandler().getStateModel(LayerListSettings.class);
    }

    @Override
    protected void onAttached() {
        brushLayer = null;
        // With several brush layers in the list, the last one found wins.
        for (LayerListSettings.LayerSettings layer : getLayerList().getLayerSettingsList()) {
            if (layer instanceof BrushLayerSettings) {
                brushLayer = (BrushLayerSettings) layer;
            }
        }
        chunksWhenOpened = brushLayer == null ? 0 : brushLayer.getPainting().getPaintChunks().size();
    }

    @Override
    public boolean onImageTouch(int action, float x, float y, float scale) {
        // While the tool is not attached, the touch is not consumed.
        if (!isAttached()) {
            return false;
        }
        // On DOWN a new stroke starts; for example, brush size 20 at preview scale 2 gives a brush
        // 10 image pixels wide.
        if (action == MotionEvent.ACTION_DOWN) {
            // The layer is made on the first stroke only, so opening and closing the tool without
            // painting adds no layer.
            if (brushLayer == null) {
                brushLayer = new BrushLayerSettings();
                getLayerList().addLayer(brushLayer);
            }
            // The size is chosen in preview pixels and kept in image pixels.
            brushLayer.getPainting().startPaintChunk(new Brush(brushSize / scale, brushHardness, brushColor));
        }
        if (brushLayer != null) {
            // Every event adds its point, DOWN and UP included; UP or CANCEL then closes the
            // stroke.
            brushLayer.getPainting().addPoint(x, y);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                brushLayer.getPainting().finalizePaintChunk();
            }
            getLayerList().notifyLayerChanged();
        }
        return true;
    }

    /**
     * Takes back the last stroke.
     */
    public void goBackwards() {
        if (brushLayer != null) {
            List<PaintChunk> chunks = brushLayer.getPainting().getPaintChunks();
            if (!chunks.isEmpty()) {
                chunks.remove(chunks.size() - 1);
                getLayerList().notifyLayerChanged();
            }
        }
    }

    public void bringToFront() {
        if (brushLayer != null) {
            getLayerList().bringLayerToFront(brushLayer);
        }
    }

    /**
     * Takes back the strokes made since the tool was opened.
     */
    @Override
    public void revertChanges() {
        super.revertChanges();
        if (brushLayer != null) {
            Painting painting = brushLayer.getPainting();
            while (painting.getPaintChunks().size() > chunksWhenOpened) {
                painting.getPaintChunks().remove(painting.getPaintChunks().size() - 1);
            }
            if (chunksWhenOpened == 0) {
                brushLayer = null;
            }
            getLayerList().notifyLayerChanged();
        }
    }
}
