// Stand-in for the RenderScript support library (android.support.v8.renderscript), not served
// here: no rendering of its own; a blur hands its input pixels on unchanged.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }

    /** Short name of destroy() the app calls. */
    public void d() {
        destroy();
    }
}
