/*
 * Wraps a compiled RenderScript script that fills an output allocation, exposing input and output
 * allocation globals and the unsigned dimensions w and h. Each setter writes its script slot and
 * then caches the value for the matching getter. The root kernel is launched over the output
 * allocation only, after its element type is checked to be four unsigned bytes.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_translate_3d_lut extends ScriptC {
	private Element allocationElement;
	private Element u32Element;
	private Element u8x4Element;
    private Allocation rsAllocationIn;
    private Allocation rsAllocationOut;
    /**
     * The packer is created on first use and then reused by both set_w and set_h. Because those
     * setters are synchronized on this object, they cannot reset and fill it at the same time.
     */
    private FieldPacker fieldPacker;
    private long height;
    private long width;

    public ScriptC_translate_3d_lut(RenderScript rs) {
        super(rs, "translate_3d_lut", translate_3d_lutBitCode.getBitCode32(), translate_3d_lutBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        // These 512 defaults are cached only; they reach the script only if set_w or set_h is
        // called.
        width = 512L;
        u32Element = Element.U32(rs);
        height = 512L;
        u8x4Element = Element.U8_4(rs);
    }

    public synchronized void set_rsAllocationIn(Allocation v) {
        setVar(0, v);
        rsAllocationIn = v;
    }

    public Allocation get_rsAllocationIn() {
        return rsAllocationIn;
    }

    public Script.FieldID getFieldID_rsAllocationIn() {
        return createFieldID(0, null);
    }

    public synchronized void set_rsAllocationOut(Allocation v) {
        setVar(1, v);
        rsAllocationOut = v;
    }

    public Allocation get_rsAllocationOut() {
        return rsAllocationOut;
    }

    public Script.FieldID getFieldID_rsAllocationOut() {
        return createFieldID(1, null);
    }

    public synchronized void set_w(long v) {
        // The packer is cleared before reuse, so each call sends exactly one 4-byte U32.
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            fieldPacker = new FieldPacker(4);
        }
        fieldPacker.addU32(v);
        // A packer is used because an unsigned 32-bit value has no setVar overload. For example,
        // set_w(1024) packs four bytes into slot 2 and caches 1024 in width.
        setVar(2, fieldPacker);
        width = v;
    }

    public long get_w() {
        return width;
    }

    public Script.FieldID getFieldID_w() {
        return createFieldID(2, null);
    }

    public synchronized void set_h(long v) {
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            fieldPacker = new FieldPacker(4);
        }
        fieldPacker.addU32(v);
        // This uses slot 3, which getFieldID_h also refers to.
        setVar(3, fieldPacker);
        height = v;
    }

    public long get_h() {
        return height;
    }

    public Script.FieldID getFieldID_h() {
        return createFieldID(3, null);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 58, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The input is null, so the kernel runs over the cells of aout and produces each one as
        // output.
        forEach(0, (Allocation) null, aout, null, sc);
    }
}
