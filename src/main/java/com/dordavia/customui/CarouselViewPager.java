/*
 * Acts as its own page transformer. The pager gets padding of pageMargin on every side with
 * clipping turned off, so neighbouring pages show in that padding. transformPage then scales, and
 * optionally fades, each page by its offset from the centred position. Swiping can be switched off
 * entirely.
 */
package com.dordavia.customui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * View pager to show carousels. It can scale and fade elements in the
 * ViewPager
 */
public class CarouselViewPager extends ViewPager implements ViewPager.PageTransformer {

    /**
     * Zero until transformPage first sees a position strictly between 0 and 1. That position is
     * then kept for good, both as the offset treated as centred and as the extra scale of the
     * centred page: with 0.2, the centred page is drawn at 1.2.
     */
    private float scaleBase = 0;
    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;
    private boolean swipeDisabled = false;
    private int pageMargin;

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);

        setOverScrollMode(OVER_SCROLL_NEVER);

        setPageTransformer(false, this);

        // Keeps three pages on each side attached so they can be drawn and transformed.
        setOffscreenPageLimit(3);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        pageMargin = dpToPx(context.getResources(), 30);
        setPadding(pageMargin, pageMargin, pageMargin, pageMargin);

    }

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    /**
     * Truncates instead of rounding: 30 dp at density 2.625 is 78.75 px, returned as 78.
     */
    public static int dpToPx(Resources resources, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
        return (int) px;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    /**
     * Does not call the ViewPager version, so no gap is added between pages. The value only
     * becomes the pager's padding and, in transformPage, a third of it becomes each page's
     * padding.
     */
    @Override
    public void setPageMargin(int marginPixels) {
        this.pageMargin = marginPixels;
        setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
    }

    public void setSwipeDisable(boolean b) {
        swipeDisabled = b;
    }

    @Override
    public void transformPage(View v, float position) {
        if (pageMargin > 0 && animationEnabled == true) {
            v.setPadding(pageMargin / 3, pageMargin / 3, pageMargin / 3, pageMargin / 3);

            if (scaleBase == 0) {
                if (position > 0 && position < 1) {
                    scaleBase = position;
                }
            }

            // Offset from the centred position. With scaleBase 0.2, a page at 0.7 gives 0.5, is
            // scaled to 1 + 0.2 × 0.5 = 1.1 and, with fading on, gets alpha max(fadeFactor, 0.5).
            float percentage = position - scaleBase;
            float absPercentage = Math.abs(percentage);

            // Now it's time for applying the transformations

            if (percentage <= -1 || percentage >= 1) {
                // Page is not visible, this is the case only for pages more
                // then one page left or right from the current one

                if (fadeEnabled)
                    v.setAlpha(fadeFactor);
            } else if (percentage == 0) {
                // Page is selected,
                v.setScaleX(1 + scaleBase);
                v.setScaleY(1 + scaleBase);
                v.setAlpha(1);
            } else {
                // Page is only partly visible (at left or right)
                v.setScaleX(1 + scaleBase * (1 - absPercentage));
                v.setScaleY(1 + scaleBase * (1 - absPercentage));

                if (fadeEnabled)
                    v.setAlpha(Math.max(fadeFactor, (1 - absPercentage)));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While swiping is disabled the pager neither scrolls nor consumes touches, and false from
        // onInterceptTouchEvent leaves them to the children.
        return !swipeDisabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !swipeDisabled && super.onInterceptTouchEvent(ev);
    }

}
