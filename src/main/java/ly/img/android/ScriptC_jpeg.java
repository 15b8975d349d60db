/*
 * Wraps a compiled RenderScript JPEG script, giving Java access to its global variables, two
 * kernels and eight invokable functions. Each setter writes to a numbered script slot and then
 * caches the value in a field, so the getters return the last value set from Java, not one read
 * back from the script. The kernel launchers check the element type of the allocation before they
 * start the kernel. The invoke methods pack their arguments into a FieldPacker in the order and
 * width the script function expects.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_jpeg extends ScriptC {
	private Element allocationElement;
	private Element f32x3Element;
	private Element int32Element;
	private Element u8x4Element;
    private Allocation rsAllocationInfoStore;
    private Allocation encoderComment;
    private Allocation rsAllocationQ;
    private Allocation rsAllocationWriteBuffer;
    private Allocation rsAllocationYUV;
    private int imageHeight;
    private int imageWidth;
    private int quality;

    public ScriptC_jpeg(RenderScript rs) {
        // Both 32-bit and 64-bit bitcode are supplied so that the runtime can load whichever
        // matches the device.
        super(rs, "jpeg", jpegBitCode.getBitCode32(), jpegBitCode.getBitCode64());
        // These defaults (quality 80, width and height 0) exist only on the Java side; the
        // constructor makes no setVar call, so the script keeps its own initial values until a
        // setter runs.
        quality = 80;
        int32Element = Element.I32(rs);
        imageHeight = 0;
        imageWidth = 0;
        allocationElement = Element.ALLOCATION(rs);
        u8x4Element = Element.U8_4(rs);
        f32x3Element = Element.F32_3(rs);
    }

    public synchronized void set_quality(int v) {
        // Slot 0 must match the position of quality among the script's globals. The method is
        // synchronized, so a script write and its cached copy cannot be split by another setter
        // thread.
        setVar(0, v);
        quality = v;
    }

    public int get_quality() {
        return quality;
    }

    public Script.FieldID getFieldID_quality() {
        // The FieldID refers to the same slot 0, so it stays in step with set_quality.
        return createFieldID(0, null);
    }

    public synchronized void set_imageHeight(int v) {
        setVar(1, v);
        imageHeight = v;
    }

    public int get_imageHeight() {
        return imageHeight;
    }

    public Script.FieldID getFieldID_imageHeight() {
        return createFieldID(1, null);
    }

    public synchronized void set_imageWidth(int v) {
        setVar(2, v);
        imageWidth = v;
    }

    public int get_imageWidth() {
        return imageWidth;
    }

    public Script.FieldID getFieldID_imageWidth() {
        return createFieldID(2, null);
    }

    public synchronized void set_rsAllocationInfoStore(Allocation v) {
        setVar(3, v);
        rsAllocationInfoStore = v;
    }

    public Allocation get_rsAllocationInfoStore() {
        return rsAllocationInfoStore;
    }

    public Script.FieldID getFieldID_rsAllocationInfoStore() {
        return createFieldID(3, null);
    }

    /**
     * Slot 4 is attached with bindAllocation instead of setVar, and no FieldID getter is offered
     * for it.
     */
    public void bind_ENCODER_COMMENT(Allocation v) {
        encoderComment = v;
        // Passing null detaches any allocation from slot 4; the cached field is cleared as well.
        if (v == null) bindAllocation(null, 4);
        else bindAllocation(v, 4);
    }

    public Allocation get_ENCODER_COMMENT() {
        return encoderComment;
    }

    public synchronized void set_rsAllocationWriteBuffer(Allocation v) {
        setVar(5, v);
        rsAllocationWriteBuffer = v;
    }

    public Allocation get_rsAllocationWriteBuffer() {
        return rsAllocationWriteBuffer;
    }

    public Script.FieldID getFieldID_rsAllocationWriteBuffer() {
        return createFieldID(5, null);
    }

    public synchronized void set_rsAllocationYUV(Allocation v) {
        setVar(6, v);
        rsAllocationYUV = v;
    }

    public Allocation get_rsAllocationYUV() {
        return rsAllocationYUV;
    }

    public Script.FieldID getFieldID_rsAllocationYUV() {
        return createFieldID(6, null);
    }

    public synchronized void set_rsAllocationQ(Allocation v) {
        setVar(7, v);
        rsAllocationQ = v;
    }

    public Allocation get_rsAllocationQ() {
        return rsAllocationQ;
    }

    public Script.FieldID getFieldID_rsAllocationQ() {
        return createFieldID(7, null);
    }

    public Script.KernelID getKernelID_root() {
        // The kernel index 0 is the same one that forEach_root launches, and its signature flags
        // match the forwardDCT kernel.
        return createKernelID(0, 57, null, null);
    }

    public void forEach_root(Allocation ain) {
        forEach_root(ain, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // Each cell must be four unsigned bytes; any other element type throws before the kernel
        // is launched.
        if (!ain.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The output is null, so the kernel runs over the cells of ain and writes no returned
        // allocation.
        forEach(0, ain, null, null, sc);
    }

    public Script.KernelID getKernelID_forwardDCT() {
        return createKernelID(1, 57, null, null);
    }

    public void forEach_forwardDCT(Allocation ain) {
        forEach_forwardDCT(ain, null);
    }

    public void forEach_forwardDCT(Allocation ain, Script.LaunchOptions sc) {
        // The DCT kernel needs three 32-bit floats per cell, a different layout from the U8_4
        // input of root.
        if (!ain.getType().getElement().isCompatible(f32x3Element)) {
            throw new RSRuntimeException("Type mismatch with F32_3!");
        }
        forEach(1, ain, null, null, sc);
    }

    public Script.InvokeID getInvokeID_flushBuffer() {
        return createInvokeID(0);
    }

    public void invoke_flushBuffer() {
        // Invoke index 0 takes no arguments, so no FieldPacker is passed.
        invoke(0);
    }

    public Script.InvokeID getInvokeID_initMatrix() {
        return createInvokeID(1);
    }

    public void invoke_initMatrix(int quality) {
        // One I32 needs exactly 4 bytes. This quality argument goes to the function only and does
        // not change the cached quality field or script slot 0.
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(quality);
        invoke(1, fieldPacker);
    }

    public Script.InvokeID getInvokeID_writeHeaders() {
        return createInvokeID(2);
    }

    public void invoke_writeHeaders(long imageWidth, long imageHeight) {
        // Two U32 values take 8 bytes. Java longs carry them because an unsigned 32-bit width
        // above 2147483647 would not fit in an int.
        FieldPacker fieldPacker = new FieldPacker(8);
        fieldPacker.addU32(imageWidth);
        fieldPacker.addU32(imageHeight);
        invoke(2, fieldPacker);
    }

    public Script.InvokeID getInvokeID_initHuf() {
        return createInvokeID(3);
    }

    public void invoke_initHuf() {
        invoke(3);
    }

    public Script.InvokeID getInvokeID_bufferIt() {
        return createInvokeID(4);
    }

    public void invoke_bufferIt(int code, int codeBits) {
        // The packing order, code first and then codeBits, must match the parameter order of the
        // script function.
        FieldPacker fieldPacker = new FieldPacker(8);
        fieldPacker.addI32(code);
        fieldPacker.addI32(codeBits);
        invoke(4, fieldPacker);
    }

    public Script.InvokeID getInvokeID_writeEOI() {
        return createInvokeID(5);
    }

    public void invoke_writeEOI() {
        invoke(5);
    }

    public Script.InvokeID getInvokeID_huffmanEncode() {
        return createInvokeID(6);
    }

    public void invoke_huffmanEncode(long x, long y) {
        FieldPacker fieldPacker = new FieldPacker(8);
        fieldPacker.addU32(x);
        fieldPacker.addU32(y);
        invoke(6, fieldPacker);
    }

    public Script.InvokeID getInvokeID_setup() {
        return createInvokeID(7);
    }

    public void invoke_setup(int quality, int width, int height) {
        // Three I32 values take 12 bytes. The quality, width and height passed here do not update
        // the cached fields or their script slots.
        FieldPacker fieldPacker = new FieldPacker(12);
        fieldPacker.addI32(quality);
        fieldPacker.addI32(width);
        fieldPacker.addI32(height);
        invoke(7, fieldPacker);
    }
}
