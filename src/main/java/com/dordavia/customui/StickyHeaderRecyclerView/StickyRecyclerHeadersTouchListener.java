/*
 * Lets a RecyclerView report taps on its drawn sticky headers. Motion events pass through a
 * GestureDetector whose single-tap callback asks the decoration which header lies under the
 * finger, reports that header's position and group id, and plays a click. Nothing is intercepted
 * until a header click listener is set.
 */
package com.dordavia.customui.StickyHeaderRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.dordavia.adapters.SuperAdapter;

/**
 * Turns taps on the sticky headers a StickyRecyclerHeadersDecoration draws into header clicks.
 * Taps elsewhere go to the list as usual.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    private final GestureDetector tapDetector;
    private final RecyclerView recyclerView;
    private final StickyRecyclerHeadersDecoration decoration;
    private OnHeaderClickListener onHeaderClickListener;

    /**
     * The decoration must be a StickyRecyclerHeadersDecoration and the list's adapter a
     * SuperAdapter, or the casts here and in the tap callback throw.
     */
    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView,
                                              final RecyclerView.ItemDecoration decoration) {
        this.tapDetector = new GestureDetector(recyclerView.getContext(), new SingleTapDetector());
        this.recyclerView = recyclerView;
        this.decoration = (StickyRecyclerHeadersDecoration) decoration;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        if (onHeaderClickListener != null) {
            boolean tapDetectorResponse = tapDetector.onTouchEvent(e);
            if (tapDetectorResponse) {
                // the tap hit a header: the list does not get it
                return true;
            }
            // Claiming the gesture on a down that lands on a header routes the rest of it to
            // onTouchEvent, where the detector still sees the matching up.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                return decoration.findHeaderPositionAt((int) e.getX(), (int) e.getY()) != -1;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        // Once the gesture is intercepted, every event keeps feeding the detector.
        tapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int position = decoration.findHeaderPositionAt((int) e.getX(), (int) e.getY());
            if (position != -1) {
                // The header view is handed to the listener and also gets the up event, so it can
                // show its own touch response after the click.
                View headerView = decoration.getHeaderView(recyclerView, position);
                long headerId = ((SuperAdapter) recyclerView.getAdapter()).getExpandableItemId(position);
                onHeaderClickListener.onHeaderClick(headerView, position, headerId);
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                headerView.onTouchEvent(e);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true makes the detector report a double tap as handled, so
            // onInterceptTouchEvent claims that gesture.
            return true;
        }
    }
}
