// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

/** Allocation that records its type; no memory is reserved. */
public class Allocation {
    private final Type type;

    private Allocation(Type type) {
        this.type = type;
    }

    /** Creates an allocation of {@code count} elements of {@code e}; the count is not kept. */
    public static Allocation createSized(RenderScript rs, Element e, int count) {
        return new Allocation(new Type(e));
    }

    public Type getType() {
        return type;
    }
}
