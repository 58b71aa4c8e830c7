/*
 * A RelativeLayout that needs at least two direct child ViewGroups. Child 0 is a hidden view
 * underneath, and child 1 is a top view that is moved left by translation to uncover it. Each
 * touch event first goes to a GestureDetector, which turns a confirmed single tap into a click on
 * the top view. onTouchEvent then tracks the drag from the raw press position and, on release,
 * either snaps the top view open by child 0's width, snaps it shut, or reports a click. deltaX is
 * shared by the touch code and the programmatic slide methods, and every path also toggles whether
 * the hidden child's views take touches.
 */
package com.dordavia.customui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SwipeLayout extends RelativeLayout {

    private static int DOWN_STATE = 0;

    private static int MOVE_STATE = 1;

    /**
     * Reset to DOWN_STATE on each press and set to MOVE_STATE once a move is recorded; the release
     * branch reads it to choose between opening and closing.
     */
    private int state = DOWN_STATE;

    /**
     * The top child (index 1) that slideTo animates; several methods fill it lazily because it
     * stays null until a press or a slide call.
     */
    private ViewGroup downView;

    private int downX;
    /**
     * Horizontal offset of the top view, where 0 means closed. Touch and slide paths store it as a
     * negative width, while toggle stores a positive one.
     */
    private int deltaX;

    private int downY;
    private int deltaY;

    /**
     * Wall-clock press time, compared on release to tell a quick tap from a held press.
     */
    private long lastTouchDown;

    /**
     * maxXValue is replaced by child 0's width on every press, while minXValue stays -30, so a
     * release after dragging more than 30 px left opens the view.
     */
    private int maxXValue = -30;
    private int minXValue = -30;

    private GestureDetector gestureDetector = null;
    /**
     * Off by default. While false, move events skip the drag logic and a release can only end in a
     * click.
     */
    private boolean isSwipeEnabled = false;

    /**
     * Set on release when the finger travelled more than 30 px on either axis or was held over 150
     * ms; while true, the click callback is suppressed.
     */
    private boolean isMoved = false;

    private HiddenViewListener hiddenViewListener;
    private ClickListener clickListener;

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeLayout(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        // Created here because onTouchEvent hands every event to it before anything else.
        gestureDetector = new GestureDetector(context, new SingleTapConfirm());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The check runs on every measure pass, and the casts below also require both children to
        // be ViewGroups.
        if (getChildCount() < 2) {
            throw new RuntimeException("Swipe layout should have 2 direct child layouts");
        }

        // by default, we are making view groups non clickable
        // so they don't intercept any click touch events
        if (getChildCount() == 2) {
            ViewGroup hiddenView = (ViewGroup) getChildAt(0);
            if (hiddenView != null) {
                setClickableToChildViews(false);
            }

            ViewGroup onTopView = (ViewGroup) getChildAt(1);
            if (onTopView != null) {
                onTopView.setClickable(false);
            }
        }

    }

    public void setHiddenViewListener(HiddenViewListener hiddenViewListener) {
        this.hiddenViewListener = hiddenViewListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When the detector reports the event handled, the layout returns false and skips its own
        // swipe tracking for that event.
        if (gestureDetector.onTouchEvent(event)) {
            return false;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

            isMoved = false;

            // Together with downX/downY this is the reference point for the 30 px / 150 ms tap
            // test on release.
            lastTouchDown = System.currentTimeMillis();

            state = DOWN_STATE;
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
            downView = (ViewGroup) getChildAt(1);

            // Refreshed on each press so the open distance follows the hidden view's current
            // width.
            maxXValue = this.getChildAt(0).getWidth();

            setClickableToChildViews(false);

            // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this layout.
            return true;

        } else if (isSwipeEnabled() && event.getActionMasked() == MotionEvent.ACTION_MOVE) {

            // The test uses the offset from the previous move. For example, with a 200 px hidden
            // view, deltaX -150 keeps following the finger, but once it reaches -200 later moves
            // only make the hidden views clickable. This branch only records the offset; the top
            // view is not moved until release.
            if (Math.abs(deltaX) < maxXValue) {
                state = MOVE_STATE;

                deltaX = (int) (event.getRawX() - (downX));

                // Positive values mean a rightward drag, which is flattened to 0 so the view never
                // moves right of closed.
                if (deltaX > 0) {
                    // don't swipe right
                    deltaX = 0;
                }

                System.out.println("================== "+Math.abs(deltaX)+" max value "+maxXValue+" deltaX "+deltaX+" min value "+minXValue);

                setClickableToChildViews(false);

                return false;
            } else {
                // View has been hidden, don't block events anymore for them
                setClickableToChildViews(true);
                return true;
            }

        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {

            // if we ignore swipe action, still report state of click if user perceives as clicked
            long eventTime = System.currentTimeMillis();

            // Example: releasing 40 px from the press point, or 200 ms after it, marks the gesture
            // as moved even if no swipe happened.
            if (Math.abs((int)(event.getRawX() - (downX))) > 30 || Math.abs((int)(event.getRawY() - downY)) > 30 || (eventTime-lastTouchDown) > 150){
                isMoved = true;
            }

            // With swipe enabled, a drag to -50 opens the view because -50 < -30. A press with no
            // move closes it, so no click is reported. A drag ending at -20 falls through to the
            // click check below.
            if (state == MOVE_STATE && deltaX < minXValue && isSwipeEnabled()) {
                // slide to reveal the hidden view
                deltaX = -maxXValue;
                slideTo(deltaX);
                setClickableToChildViews(true);

            } else if (state == DOWN_STATE && isSwipeEnabled()) {
                // slide back to cover the hidden view
                deltaX = 0;
                slideTo(0);
                setClickableToChildViews(false);


            } else if (clickListener != null && deltaX >= minXValue && !isMoved) {
                // Reached only when no open or close branch ran, for example with swipe disabled
                // or after a short drag that stayed within 30 px of the start.
                clickListener.onClicked(this);
            }

            return true;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called from such a
     * thread, usually the UI thread; the slide runs 500 ms later.
     */
    public void slideDelayed(final boolean up){

        Handler handler = new Handler();
        handler.postDelayed(createSlideRunnable(up), 500);
    }

    /**
     * Duration 0 makes the top view jump. Unlike slideTo, this does not notify hiddenViewListener.
     */
    public void slideInstant(boolean up){

        if (up){
            if (downView == null) {
                downView = (ViewGroup) getChildAt(1);
            }

            downView.animate()
                    .translationX(-this.getChildAt(0).getWidth())
                    .setDuration(0);

            deltaX = -this.getChildAt(0).getWidth();

            setClickableToChildViews(true);
        } else {

            if (downView == null) {
                downView = (ViewGroup) getChildAt(1);
            }

            downView.animate()
                    .translationX(0)
                    .setDuration(0);

            deltaX = 0;

            setClickableToChildViews(false);
        }

    }

    /**
     * Same as slideInstant but over 200 ms, and likewise it does not notify hiddenViewListener.
     */
    public void slideAnimated(boolean up){

        if (up){
            if (downView == null) {
                downView = (ViewGroup) getChildAt(1);
            }

            downView.animate()
                    .translationX(-this.getChildAt(0).getWidth())
                    .setDuration(200);

            deltaX = -this.getChildAt(0).getWidth();

            setClickableToChildViews(true);
        } else {

            if (downView == null) {
                downView = (ViewGroup) getChildAt(1);
            }

            downView.animate()
                    .translationX(0)
                    .setDuration(200);

            deltaX = 0;

            setClickableToChildViews(false);
        }

    }

    private Runnable createSlideRunnable(final boolean up){
        return new Runnable() {
            @Override
            public void run() {
                if (up){
                    // downView is set before opening or closing so that close(), which does
                    // nothing while downView is null, always acts here.
                    downView = (ViewGroup) getChildAt(1);
                    deltaX = -SwipeLayout.this.getChildAt(0).getWidth();
                    slideTo(deltaX);
                    setClickableToChildViews(true);
                } else {
                    downView = (ViewGroup) getChildAt(1);
                    close();
                }
            }
        };
    }

    private void slideTo(int pX) {
        if (downView == null) {
            downView = (ViewGroup) getChildAt(1);
        }

        downView.animate()
                .translationX(pX)
                .setDuration(200);

        // Any nonzero target counts as open, both for clickability and for the listener's isHidden
        // flag.
        setClickableToChildViews(pX != 0);

        // report the position of the downView after action has been performed
        if (hiddenViewListener != null){
            hiddenViewListener.onViewHidden(downView, pX != 0);
        }
    }

    public void close() {
        // Does nothing until a press or slide call has set downView.
        if (downView != null) {
            deltaX = 0;
            setClickableToChildViews(false);
            slideTo(0);
        }
    }

    public void toggle() {
        downView = (ViewGroup) getChildAt(1);

        // Example with a 200 px hidden view: closed gives deltaX 200 and slideTo(-200), and the
        // next call resets deltaX to 0 and slides back. After a touch open, deltaX is -200, which
        // is nonzero, so toggle closes.
        if (deltaX == 0) {
            deltaX = this.getChildAt(0).getWidth();
            setClickableToChildViews(true);
        } else {
            deltaX = 0;
            setClickableToChildViews(false);
        }

        slideTo(-deltaX);
    }

    @SuppressWarnings("unused")
    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    @SuppressWarnings("unused")
    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    public void setClickableToChildViews(boolean isClickable) {

        // Only child 0 and, when it has more than one child, each of those children are changed; a
        // lone grandchild keeps its clickability. Child 0 must be a ViewGroup.
        ViewGroup childView = (ViewGroup) getChildAt(0);

        childView.setClickable(isClickable);

        if (childView.getChildCount() > 1) {
            for (int i = 0; i < childView.getChildCount(); i++) {
                childView.getChildAt(i).setClickable(isClickable);
            }


        }
    }

    class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Forwards a confirmed single tap to the top child's performClick only when the layout
            // has exactly two children.
            if (SwipeLayout.this.getChildCount() == 2 && SwipeLayout.this.getChildAt(1) != null) {

                SwipeLayout.this.getChildAt(1).performClick();

            }
            return true;
        }
    }

    public interface HiddenViewListener {
        /**
         * Receives the top view and whether its target offset is nonzero.
         */
        void onViewHidden(View view, boolean isHidden);
    }

    public interface ClickListener {
        /**
         * Receives this layout itself, not a child.
         */
        void onClicked(View view);
    }

}
