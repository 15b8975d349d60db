package ly.img.android.sdk.brush.models;

/**
 * The size (stroke width in pixels), hardness (0..1, lower is softer at the edge) and colour of a
 * stroke.
 */
public class Brush {
    private final float size;
    private final float hardness;
    private final int color;

    /**
     * All fields are final, so a change of size, hardness or colour needs a new Brush.
     */
    public Brush(float size, float hardness, int color) {
        this.size = size;
        this.hardness = hardness;
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public float getHardness() {
        return hardness;
    }

    public int getColor() {
        return color;
    }
}
