/*
 * Turns horizontal flings over a ViewFlipper into swipe-listener calls and keeps a circle page
 * indicator matched to the shown child. The listener does the actual flipping. This class only
 * refuses swipes past either end and then copies the resulting index to the indicator.
 */
package com.dordavia.fragments.cart;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.dordavia.customui.pagerindicators.ViewFlipperCirclePageIndicator;

public class ViewFlipperSwipeGesture extends GestureDetector.SimpleOnGestureListener {

    private ViewFlipper viewFlipper = null;
    private ViewFlipperSwipeListener swipeListener = null;
    private ViewFlipperCirclePageIndicator pageIndicator = null;

    public ViewFlipperSwipeGesture(ViewFlipper viewFlipper, ViewFlipperCirclePageIndicator viewFlipperCirclePageIndicator, ViewFlipperSwipeListener swipeListener) {
        this.viewFlipper = viewFlipper;
        this.swipeListener = swipeListener;
        this.pageIndicator = viewFlipperCirclePageIndicator;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        final int currentIndex = viewFlipper.getDisplayedChild();
        final int totalCount = viewFlipper.getChildCount();

        // Only the horizontal distance counts, with a 50 px threshold and velocity ignored. For
        // example, x going from 300 to 200 is a left swipe, but not when the last child is already
        // shown.
        if (e1.getX() - e2.getX() > 50) {
            if(currentIndex == totalCount - 1) return false;
            if(swipeListener != null) {
                swipeListener.onSwipeLeft(viewFlipper);
            }
            // The indicator gets the index shown after the listener ran.
            pageIndicator.setCurrentDisplayedChild(viewFlipper.getDisplayedChild());

        } else if (e2.getX() - e1.getX() > 50) {
            if(currentIndex <= 0) return false;
            if(swipeListener != null) {
                swipeListener.onSwipeRight(viewFlipper);
            }
            pageIndicator.setCurrentDisplayedChild(viewFlipper.getDisplayedChild());
        }
        // Also returns true when neither distance passes 50 px, for example on a mostly vertical
        // fling.
        return true;
    }

    /**
     * Returning true claims the down event so the detector goes on to deliver onFling for the same
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public interface ViewFlipperSwipeListener{
        void onSwipeLeft(ViewFlipper viewFlipper);
        void onSwipeRight(ViewFlipper viewFlipper);
    }
}
