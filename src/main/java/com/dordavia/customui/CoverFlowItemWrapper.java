/*
 * Wraps one child view and can paint a flipped, fading copy of the child's lower part beneath it.
 * onMeasure adds the reflection's height and gap to the child's height, and onLayout pins the
 * child at the top-left. dispatchDraw draws the child, then a reflection bitmap that is built
 * lazily and dropped on each changed layout or invalidate call.
 */
package com.dordavia.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one cover flow item and, when enabled, draws a fading mirror image of it below the item:
 * reflectionRatio of the item's height, reflectionGap pixels under it.
 */
public class CoverFlowItemWrapper extends ViewGroup {

    private boolean reflectionEnabled;
    private float reflectionRatio;
    private int reflectionGap;
    private final Paint reflectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap reflectionBitmap;

    public CoverFlowItemWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
        reflectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Each setter requests a layout only on a real change, since the wrapper's measured height
     * depends on all three values.
     */
    public void setReflectionEnabled(boolean reflectionEnabled) {
        if (this.reflectionEnabled != reflectionEnabled) {
            this.reflectionEnabled = reflectionEnabled;
            requestLayout();
        }
    }

    public void setReflectionRatio(float reflectionRatio) {
        if (this.reflectionRatio != reflectionRatio) {
            this.reflectionRatio = reflectionRatio;
            requestLayout();
        }
    }

    public void setReflectionGap(int reflectionGap) {
        if (this.reflectionGap != reflectionGap) {
            this.reflectionGap = reflectionGap;
            requestLayout();
        }
    }

    /**
     * Extra height under the child, or 0 when disabled. Example: a 200 px child with ratio 0.25
     * and gap 4 gives 50 + 4 = 54, so the wrapper measures 254.
     */
    private int reflectionHeight(int childHeight) {
        return reflectionEnabled ? (int) (childHeight * reflectionRatio) + reflectionGap : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Only the first child counts; with none the wrapper wants 0 by 0, and resolveSize fits
        // the wanted size to the parent's spec.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight() + reflectionHeight(child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        if (changed) {
            reflectionBitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!reflectionEnabled || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int childHeight = child.getHeight();
        // Same truncation as reflectionHeight, without the gap; in the example the 50-row bitmap
        // lands at y = 204.
        int height = (int) (childHeight * reflectionRatio);
        if (child.getWidth() <= 0 || height <= 0) {
            return;
        }
        if (reflectionBitmap == null) {
            reflectionBitmap = createReflection(child, height);
        }
        canvas.drawBitmap(reflectionBitmap, 0, childHeight + reflectionGap, null);
    }

    @Override
    public void invalidate() {
        // Dropping the bitmap here makes changes in the child's content show up in the mirror on
        // the next draw.
        reflectionBitmap = null;
        super.invalidate();
    }

    private Bitmap createReflection(View child, int height) {
        Bitmap reflection = Bitmap.createBitmap(child.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas reflectionCanvas = new Canvas(reflection);
        // mirror the bottom of the item: child row y lands on reflection row (childHeight - y)
        reflectionCanvas.save();
        // After translating by the child height and flipping, child row y lands on bitmap row
        // childHeight - y, so the bitmap shows the child's bottom edge first, going upward.
        reflectionCanvas.translate(0, child.getHeight());
        reflectionCanvas.scale(1, -1);
        child.draw(reflectionCanvas);
        reflectionCanvas.restore();
        // fade it out downwards
        reflectionPaint.setShader(new LinearGradient(0, 0, 0, height, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        // With DST_IN the bitmap keeps its pixels but takes the gradient's alpha, from 0x70 at the
        // top down to 0 at the bottom.
        reflectionCanvas.drawRect(0, 0, child.getWidth(), height, reflectionPaint);
        return reflection;
    }
}
