// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

/** Packs script arguments as little-endian bytes into a fixed-size buffer. */
public class FieldPacker {
    private final byte[] data;
    private int pos;

    public FieldPacker(int len) {
        data = new byte[len];
    }

    public void addI32(int v) {
        if (pos + 4 > data.length) {
            throw new RSRuntimeException("FieldPacker overflow");
        }
        for (int i = 0; i < 4; i++) {
            data[pos++] = (byte) (v >>> (8 * i));
        }
    }

    /** Packs {@code v} as an unsigned 32-bit value; throws if it is out of that range. */
    public void addU32(long v) {
        if (v < 0 || v > 0xFFFFFFFFL) {
            throw new RSRuntimeException("Value out of range for U32: " + v);
        }
        addI32((int) v);
    }

    /** Rewinds to the start of the buffer. */
    public void reset() {
        pos = 0;
    }

    /** Returns a copy of the whole buffer. */
    public byte[] getData() {
        // The library returns its own array instead.
        return data.clone();
    }
}
