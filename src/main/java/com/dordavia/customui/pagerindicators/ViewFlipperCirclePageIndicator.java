package com.dordavia.customui.pagerindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A row of dots, one for each child of a ViewFlipper; the dot of the child set through
 * setCurrentDisplayedChild is filled. The flipper is not watched: callers set the child (and call
 * postInvalidate after changing the flipper's children).
 */
public class ViewFlipperCirclePageIndicator extends CirclePageIndicator {

    private ViewFlipper viewFlipper;

    public ViewFlipperCirclePageIndicator(Context context) {
        this(context, null);
    }

    public ViewFlipperCirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFlipperCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewFlipper(ViewFlipper viewFlipper) {
        this.viewFlipper = viewFlipper;
        currentPage = viewFlipper.getDisplayedChild();
        requestLayout();
        invalidate();
    }

    public void setCurrentDisplayedChild(int index) {
        currentPage = index;
        invalidate();
    }

    @Override
    int getCount() {
        return viewFlipper == null ? 0 : viewFlipper.getChildCount();
    }
}
