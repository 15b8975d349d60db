/*
 * Checks the script binding classes without a device. Setters store values in numbered variable
 * slots, which getVar and the getters read back. Each root kernel rejects allocations whose
 * element type is not U8_4. Both tests share one RenderScript created with a null context.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ScriptBindingsTest {
    private final RenderScript rs = RenderScript.create(null);

    @Test
    public void settersReachTheirSlots() {
        ScriptC_jpeg jpeg = new ScriptC_jpeg(rs);
        jpeg.set_imageWidth(640);
        Allocation yuv = Allocation.createSized(rs, Element.F32_3(rs), 4);
        jpeg.set_rsAllocationYUV(yuv);
        // getVar(2) reads the slot that set_imageWidth wrote.
        assertEquals(640, jpeg.getVar(2));
        assertEquals(640, jpeg.get_imageWidth());
        assertSame(yuv, jpeg.getVar(6));

        ScriptC_translate_3d_lut lut = new ScriptC_translate_3d_lut(rs);
        // This setter stores bytes, lowest first: 0x01020304 becomes 4, 3, 2, 1.
        lut.set_w(0x01020304L);
        // 3000000000 does not fit in an int, yet get_h returns it whole, so the value is not
        // narrowed on the way back.
        lut.set_h(3000000000L);
        assertArrayEquals(new byte[]{4, 3, 2, 1}, (byte[]) lut.getVar(2));
        assertArrayEquals(new byte[]{0x00, 0x5e, (byte) 0xd0, (byte) 0xb2}, (byte[]) lut.getVar(3));
        assertEquals(3000000000L, lut.get_h());
    }

    @Test
    public void kernelsTakeOnlyTheirElementType() {
        ScriptC_jpeg jpeg = new ScriptC_jpeg(rs);
        // The U8_4 allocation is accepted; the next call must throw before it reaches the
        // AssertionError.
        jpeg.forEach_root(Allocation.createSized(rs, Element.U8_4(rs), 1));
        try {
            jpeg.forEach_root(Allocation.createSized(rs, Element.F32_3(rs), 1));
            throw new AssertionError("no type check");
        } catch (RSRuntimeException expected) {
            assertEquals("Type mismatch with U8_4!", expected.getMessage());
        }
        try {
            // The lookup-table script also checks its input against U8_4, with the same message.
            new ScriptC_translate_3d_lut(rs).forEach_root(Allocation.createSized(rs, Element.I32(rs), 1));
            throw new AssertionError("no type check");
        } catch (RSRuntimeException expected) {
            assertEquals("Type mismatch with U8_4!", expected.getMessage());
        }
    }
}
