// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

import java.util.HashMap;
import java.util.Map;

/** Script whose globals are kept per slot in a map; invoke and forEach do nothing. */
public class Script {
    private final Map<Integer, Object> vars = new HashMap<>();

    /** Handle to a script global. */
    public static final class FieldID {
        FieldID() {
        }
    }

    /** Handle to a script kernel. */
    public static final class KernelID {
        KernelID() {
        }
    }

    /** Handle to an invokable script function. */
    public static final class InvokeID {
        InvokeID() {
        }
    }

    /** Launch options for forEach; ignored here. */
    public static final class LaunchOptions {
    }

    protected Script() {
    }

    /**
     * Returns the value last stored in {@code slot}: an Integer, an Allocation, or a copy of the
     * packed bytes for a FieldPacker; null if none. For tests.
     */
    public Object getVar(int slot) {
        return vars.get(slot);
    }

    protected void setVar(int slot, int v) {
        vars.put(slot, v);
    }

    protected void setVar(int slot, Allocation v) {
        vars.put(slot, v);
    }

    protected void setVar(int slot, FieldPacker v) {
        vars.put(slot, v.getData());
    }

    protected void bindAllocation(Allocation va, int slot) {
        vars.put(slot, va);
    }

    /**
     * Each call makes a new ID; the library returns one per slot.
     */
    protected FieldID createFieldID(int slot, Element e) {
        return new FieldID();
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        return new KernelID();
    }

    protected InvokeID createInvokeID(int slot) {
        return new InvokeID();
    }

    protected void invoke(int slot) {
    }

    protected void invoke(int slot, FieldPacker v) {
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v,
            LaunchOptions sc) {
    }
}
