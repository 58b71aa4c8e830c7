/*
 * Watches touches on a RecyclerView and lets rows whose holders are SwipeOpenViewHolders slide
 * their swipe view sideways. onInterceptTouchEvent records the press point and the touched row,
 * and claims the gesture once horizontal movement passes the touch slop and the row can move at
 * all. onTouchEvent then moves the swipe view within translationRange and, on release, settles it
 * fully open or closed. openPositions maps adapter positions to open translations; settle keeps it
 * up to date, and onChildViewAttachedToWindow reapplies it so recycled views match their position.
 * attachToRecyclerView must come before any touch or close call.
 */
package com.dordavia.customui.swiperecyclerview;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets list rows that are {@link SwipeOpenViewHolder}s be swiped open sideways to show the
 * buttons under them: swiping towards the start moves the swipe view by up to getOpenOffset,
 * towards the end by up to getCloseOffset. On release a row stays open when dragged past half of
 * that width, else it springs back. Opening one row closes the others.
 */
public class SwipeOpenItemTouchHelper implements RecyclerView.OnItemTouchListener,
        RecyclerView.OnChildAttachStateChangeListener {

    /** Which directions rows may be swiped (ItemTouchHelper.START / END / LEFT / RIGHT). */
    public static class SimpleCallback {
        /**
         * Bit mask of allowed directions, the same for every row unless getSwipeDirs is
         * overridden.
         */
        private final int swipeDirs;

        public SimpleCallback(int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return swipeDirs;
        }
    }

    private final SimpleCallback callback;
    private RecyclerView recyclerView;
    private boolean swipeEnabled = true;
    private boolean closeOnAction;
    /**
     * Scaled touch slop of the attached RecyclerView; horizontal movement must exceed it before a
     * swipe starts.
     */
    private int touchSlop;

    /** Open rows by adapter position, with the translation they are open at. */
    private final Map<Integer, Float> openPositions = new HashMap<>();

    /**
     * The row pressed in the current gesture, or null when the press was not on a swipeable row or
     * swiping is disabled.
     */
    private SwipeOpenViewHolder touchedHolder;
    private float downX;
    private float downY;
    /**
     * Translation of the swipe view at the press; drags add the finger's movement to it, and a
     * cancel returns to it.
     */
    private float startTranslation;
    /**
     * True once the current gesture has been claimed as a horizontal swipe.
     */
    private boolean swiping;

    public SwipeOpenItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Moves both listeners from the previous RecyclerView to the new one; passing null only
        // detaches.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnItemTouchListener(this);
            this.recyclerView.removeOnChildAttachStateChangeListener(this);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addOnItemTouchListener(this);
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /** When true, a tap on the list (e.g. on a row's button) closes the open rows. */
    public void setCloseOnAction(boolean closeOnAction) {
        this.closeOnAction = closeOnAction;
    }

    /** Closes every open row. */
    public void closeAllOpenPositions() {
        if (recyclerView != null) {
            // Visible open rows animate closed and settle drops their entries. The final clear
            // also forgets rows that are not on screen, which onChildViewAttachedToWindow then
            // shows closed.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof SwipeOpenViewHolder
                        && openPositions.containsKey(holder.getAdapterPosition())) {
                    settle((SwipeOpenViewHolder) holder, 0f);
                }
            }
        }
        openPositions.clear();
    }

    /** Same as {@link #closeAllOpenPositions()}. */
    public void closeOpenItems() {
        closeAllOpenPositions();
    }

    private boolean isRtl() {
        // Depends on the attached RecyclerView's layout direction, so attachToRecyclerView must
        // have been called.
        return ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** Translations allowed for a row: [min, max]. */
    private float[] translationRange(SwipeOpenViewHolder holder) {
        // START and END are mapped to physical left and right by layout direction. E.g. LTR with
        // only START allowed gives [-openOffset, 0]; in RTL, START is to the right and gives [0,
        // openOffset]. A side that is not allowed has bound 0.
        int dirs = callback.getSwipeDirs(recyclerView, holder.getViewHolder());
        boolean rtl = isRtl();
        boolean left = (dirs & ItemTouchHelper.LEFT) != 0
                || (dirs & (rtl ? ItemTouchHelper.END : ItemTouchHelper.START)) != 0;
        boolean right = (dirs & ItemTouchHelper.RIGHT) != 0
                || (dirs & (rtl ? ItemTouchHelper.START : ItemTouchHelper.END)) != 0;
        // towards the start shows the open side, towards the end the close side
        float leftWidth = rtl ? holder.getCloseOffset() : holder.getOpenOffset();
        float rightWidth = rtl ? holder.getOpenOffset() : holder.getCloseOffset();
        return new float[]{left ? -leftWidth : 0f, right ? rightWidth : 0f};
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new gesture. Returning false below leaves scrolling and
                // clicks to the RecyclerView until a swipe is claimed.
                swiping = false;
                touchedHolder = null;
                downX = event.getX();
                downY = event.getY();
                View child = rv.findChildViewUnder(event.getX(), event.getY());
                if (child != null && swipeEnabled) {
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    if (holder instanceof SwipeOpenViewHolder) {
                        touchedHolder = (SwipeOpenViewHolder) holder;
                        startTranslation = touchedHolder.getSwipeView().getTranslationX();
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchedHolder != null && !swiping) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // E.g. slop 24, dx 30, dy 10 claims the gesture. dx 30, dy 40 does not, so
                    // vertical scrolling wins. The range check only asks whether the row can move
                    // to either side, not in the direction of dx.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        float[] range = translationRange(touchedHolder);
                        if (range[0] < 0 || range[1] > 0) {
                            swiping = true;
                            // From now on this helper receives the gesture's events in
                            // onTouchEvent, and the RecyclerView's parent stops intercepting them.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Only a tap, and only when some row is open, schedules the close.
                if (!swiping && closeOnAction && !openPositions.isEmpty()) {
                    // let the tap reach its button first
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            closeAllOpenPositions();
                        }
                    });
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        // Events of an unclaimed gesture never reach here; this null check covers a gesture that
        // began on a row of another type.
        if (touchedHolder == null) {
            return;
        }
        float[] range = translationRange(touchedHolder);
        // E.g. an open row at -200 with range [-200, 0], finger moved +150: -200 + 150 = -50,
        // clamped into the range.
        float translation = Math.max(range[0], Math.min(range[1], startTranslation + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedHolder.getSwipeView().setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
                float target = 0f;
                // Passing half the range opens fully. E.g. range [-200, 0]: a release at -120 is
                // below -100 and opens at -200, while a release at -80 closes.
                if (translation < 0 && translation < range[0] / 2) {
                    target = range[0];
                } else if (translation > 0 && translation > range[1] / 2) {
                    target = range[1];
                }
                if (target != 0f) {
                    // Other rows are closed before this one settles, because closeOthers clears
                    // the whole map and settle then records this row again.
                    closeOthers(touchedHolder);
                }
                settle(touchedHolder, target);
                touchedHolder = null;
                swiping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns the row to where it was at the press.
                settle(touchedHolder, startTranslation);
                touchedHolder = null;
                swiping = false;
                break;
            default:
                break;
        }
    }

    private void closeOthers(SwipeOpenViewHolder keep) {
        // Only rows on screen are animated closed. The clear removes every entry, including the
        // row being kept, which its own settle call re-adds.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof SwipeOpenViewHolder && holder != keep.getViewHolder()
                    && openPositions.containsKey(holder.getAdapterPosition())) {
                settle((SwipeOpenViewHolder) holder, 0f);
            }
        }
        openPositions.clear();
    }

    private void settle(SwipeOpenViewHolder holder, float target) {
        // wasOpen is read before the map changes. onSwipeClose fires only for a row that was
        // recorded open, while onSwipeOpen fires on each opening settle, even for a row already
        // open. A row with NO_POSITION is never recorded.
        int position = holder.getViewHolder().getAdapterPosition();
        boolean wasOpen = openPositions.containsKey(position);
        // 150 ms animation of the swipe view to the target translation.
        holder.getSwipeView().animate().translationX(target).setDuration(150).start();
        if (target == 0f) {
            openPositions.remove(position);
            if (wasOpen) {
                holder.onSwipeClose();
            }
        } else {
            if (position != RecyclerView.NO_POSITION) {
                openPositions.put(position, target);
            }
            holder.onSwipeOpen();
        }
    }

    /**
     * Empty: a child's request does not change the swipe state.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // a recycled row shows the state of the position it now holds
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof SwipeOpenViewHolder) {
            Float translation = openPositions.get(holder.getAdapterPosition());
            View swipeView = ((SwipeOpenViewHolder) holder).getSwipeView();
            // Cancels a settle animation still running on the reused view, so it cannot overwrite
            // the restored translation.
            swipeView.animate().cancel();
            swipeView.setTranslationX(translation != null ? translation : 0f);
        }
    }

    /**
     * Nothing to do on detach; a row's state is kept in openPositions by adapter position.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
