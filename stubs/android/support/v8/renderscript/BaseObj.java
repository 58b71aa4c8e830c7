// Stand-in for the RenderScript support library (android.support.v8.renderscript), not served
// here: no rendering of its own; a blur hands its input pixels on unchanged.
package android.support.v8.renderscript;

public class BaseObj {

    public void destroy() {
    }

    /** Short name of destroy() the app calls. */
    public void f() {
        destroy();
    }
}
