// Stand-in for the RenderScript support library (android.support.v8.renderscript), not served
// here: no rendering of its own; a blur hands its input pixels on unchanged.
package android.support.v8.renderscript;

public class Element extends BaseObj {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }

    /** Short name of U8_4 the app calls. */
    public static Element g(RenderScript rs) {
        return U8_4(rs);
    }
}
