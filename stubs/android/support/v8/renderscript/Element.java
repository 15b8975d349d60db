// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

/** Element of an allocation: a data type and a vector size. */
public class Element {
    private enum Kind { SIGNED_32, UNSIGNED_32, UNSIGNED_8, FLOAT_32, ALLOCATION }

    private final Kind kind;
    private final int vectorSize;

    private Element(Kind kind, int vectorSize) {
        this.kind = kind;
        this.vectorSize = vectorSize;
    }

    /**
     * Each call makes a new Element; the library caches one per context.
     */
    public static Element I32(RenderScript rs) {
        return new Element(Kind.SIGNED_32, 1);
    }

    public static Element U32(RenderScript rs) {
        return new Element(Kind.UNSIGNED_32, 1);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(Kind.UNSIGNED_8, 4);
    }

    public static Element F32_3(RenderScript rs) {
        return new Element(Kind.FLOAT_32, 3);
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element(Kind.ALLOCATION, 1);
    }

    /** True when both elements have the same data type and vector size. */
    public boolean isCompatible(Element e) {
        return e != null && kind == e.kind && vectorSize == e.vectorSize;
    }
}
