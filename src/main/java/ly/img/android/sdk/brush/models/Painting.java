package ly.img.android.sdk.brush.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of a brush layer, oldest first. Points go to the stroke started last until it is
 * finalized.
 */
public class Painting {
    private final List<PaintChunk> paintChunks = new ArrayList<>();
    private PaintChunk currentChunk;

    /**
     * Returns the live list, not a copy, and reading it does not take this object's lock.
     */
    public List<PaintChunk> getPaintChunks() {
        return paintChunks;
    }

    public synchronized PaintChunk startPaintChunk(Brush brush) {
        currentChunk = new PaintChunk(brush);
        paintChunks.add(currentChunk);
        return currentChunk;
    }

    /**
     * Points that come before a stroke is started, or after finalizePaintChunk, are dropped.
     */
    public synchronized void addPoint(float x, float y) {
        if (currentChunk != null) {
            currentChunk.addPoint(x, y);
        }
    }

    public synchronized void finalizePaintChunk() {
        currentChunk = null;
    }
}
