// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

/** Thrown on RenderScript errors such as an element type mismatch. */
public class RSRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RSRuntimeException(String message) {
        super(message);
    }
}
