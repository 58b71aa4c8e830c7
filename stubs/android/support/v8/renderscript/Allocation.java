// Stand-in for the RenderScript support library (android.support.v8.renderscript), not served
// here: no rendering of its own; a blur hands its input pixels on unchanged.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** Holds a bitmap's pixels. */
public class Allocation extends BaseObj {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    private final Type type;
    private final Element element = new Element();
    Bitmap bitmap;

    private Allocation(Type type, Bitmap bitmap) {
        this.type = type;
        this.bitmap = bitmap;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        return new Allocation(new Type(b.getWidth(), b.getHeight()), b.copy(Bitmap.Config.ARGB_8888, true));
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        return createFromBitmap(rs, b, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type, Bitmap.createBitmap(type.x, type.y, Bitmap.Config.ARGB_8888));
    }

    /** Short name of createTyped the app calls. */
    public static Allocation a(RenderScript rs, Type type) {
        return createTyped(rs, type);
    }

    public Type getType() {
        return type;
    }

    /** Short name of getType() the app calls. */
    public Type b() {
        return getType();
    }

    public Element getElement() {
        return element;
    }

    public void copyTo(Bitmap b) {
        copyPixels(bitmap, b);
    }

    /** Short name of copyTo(Bitmap) the app calls. */
    public void a(Bitmap b) {
        copyTo(b);
    }

    static void copyPixels(Bitmap from, Bitmap to) {
        if (from == null || to == null || from == to) {
            return;
        }
        int w = Math.min(from.getWidth(), to.getWidth());
        int h = Math.min(from.getHeight(), to.getHeight());
        int[] pixels = new int[w * h];
        from.getPixels(pixels, 0, w, 0, 0, w, h);
        to.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
