// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

/** Script built from compiled bitcode; the bitcode is not loaded. */
public class ScriptC extends Script {
    protected ScriptC(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
    }
}
