/*
 * Holds one stroke's brush and its growing point list. Point access locks on the chunk.
 */
package ly.img.android.sdk.brush.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke: its brush and its points.
 */
public class PaintChunk {
    private final Brush brush;
    private final List<float[]> points = new ArrayList<>();

    public PaintChunk(Brush brush) {
        this.brush = brush;
    }

    public Brush getBrush() {
        return brush;
    }

    public synchronized void addPoint(float x, float y) {
        points.add(new float[]{x, y});
    }

    /**
     * Returns a copy, so a drawer walks a snapshot that later addPoint calls do not change.
     */
    public synchronized List<float[]> getPoints() {
        return new ArrayList<>(points);
    }
}
