// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry here serves; it keeps values for tests and never runs a kernel.
package android.support.v8.renderscript;

import android.content.Context;

/** Stand-in RenderScript context; holds no native state. */
public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }
}
