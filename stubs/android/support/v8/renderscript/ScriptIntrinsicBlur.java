// Stand-in for the RenderScript support library (android.support.v8.renderscript), not served
// here: no rendering of its own; a blur hands its input pixels on unchanged.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur extends BaseObj {
    private Allocation input;
    private float radius = 5f;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** Short name of create the app calls. */
    public static ScriptIntrinsicBlur a(RenderScript rs, Element e) {
        return create(rs, e);
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    /** Short name of setRadius the app calls. */
    public void a(float radius) {
        setRadius(radius);
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Short name of setInput the app calls. */
    public void a(Allocation input) {
        setInput(input);
    }

    /** Writes the input's pixels to the output unchanged. */
    public void forEach(Allocation output) {
        if (input != null && output != null) {
            Allocation.copyPixels(input.bitmap, output.bitmap);
        }
    }

    /** Short name of forEach the app calls. */
    public void b(Allocation output) {
        forEach(output);
    }
}
