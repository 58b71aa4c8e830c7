/*
 * Turns touch events and Scroller animations into pixel deltas for a ScrollingListener. Touch
 * moves are forwarded directly; a fling or a startScrolling call starts the Scroller, and a
 * Handler message loop polls it and reports the change since the last poll. When a scroll
 * animation ends, or the finger lifts without the detector handling it, onJustify runs and a
 * justify loop follows; only when that loop finishes is onStopped sent. isScrolling keeps
 * onStarted and onStopped to once per scroll.
 */
package com.dordavia.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 *Scrolling task
 */
public class WheelScroller {
    /**
     * Scrolling listener
     */
    public interface ScrollingListener {
        /**
         * Scrolling callback called when scrolling is performed.
         * @param delta the scrolling delta
         */
        void onScrolled(int delta);
        
        /**
         * Starting callback called when scrolling is started
         */
        void onStarted();
        
        /**
         * Finishing callback called after justifying
         */
        void onStopped();
        
        /**
         * Justifying callback called to justify a view when scrolling is ended
         */
        public void onJustify();
    }
    
    // Scrolling
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;
    private boolean isScrolling;
    
    private ScrollingListener listener;
    
    private Context context;
    
    /**
     * Constructor
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) { 
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }
    
    /**
     * Set the the specified scrolling interpolator
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }
    
    /**
     * Scroll the wheel
     * @param distance the scrolling distance
     * @param time the scrolling duration
     */
    public void startScrolling(int distance, int time) {
        // 清除
        scroller.forceFinished(true);
        
        lastScrollY = 0;
        // A zero time falls back to 400 ms. Y runs from 0 to distance and the handler reports
        // lastScrollY minus currY, so the sign is flipped: startScrolling(100, 0) delivers deltas
        // that add up to -100.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        sendScrollMessage(scrollMessage);

        onScrollStart();
    }
    
    /**
     * Stops scrolling
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    public boolean handleTouch(MotionEvent event) { 
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            scroller.forceFinished(true);
            clearMessages();
            break;
            
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves down. lastTouchY advances only after a whole pixel
            // has been reported, so moves smaller than a pixel add up instead of being lost to the
            // int cast.
            int distanceY = (int)(event.getY() - lastTouchY);
            if (distanceY != 0) {
                onScrollStart();
                listener.onScrolled(distanceY);
                lastTouchY = event.getY();
            }
            break;
        }
        
        // An ACTION_UP that the detector does not consume, which includes any lift that starts no
        // fling, goes straight to justification; a fling keeps the scroll loop running instead.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScrolling();
        }
        
        return true;
    }
    
    /**
     * Set next message to queue. Clears queue before.
     * 
     * @param message
     *            the message to set
     */
    private void sendScrollMessage(int message) {
        // Keeps only one pending message, so a scroll loop and a justify loop never run side by
        // side on the same Scroller.
        clearMessages();
        handler.sendEmptyMessage(message);
    }
    
    /**
     * 清除所有消息
     */
    private void clearMessages() {
        handler.removeMessages(scrollMessage);
        handler.removeMessages(justifyMessage);
    }

    /**
     * Scrolling gesture listener
     */
    private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
            return true;
        }
        
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling starts at Y 0 with the velocity negated, so a downward fling drives currY
            // negative and the handler's delta comes out positive, the same sign as a downward
            // touch move.
            lastScrollY = 0;
            final int maxInt = 0x7FFFFFFF;
            final int minInt = -0x7FFFFFFF;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minInt, maxInt);
            sendScrollMessage(scrollMessage);

            return true;
        }
    };
    
    // 定位视图，以防它没有正切
    private void finishScrolling() {
        // If onJustify starts a new scroll, the justify message sent next replaces that scroll
        // message, so the justify loop drives the animation and ends in onScrollEnd rather than in
        // another justify.
        listener.onJustify();
        
        sendScrollMessage(justifyMessage);
    }
    
    // 滚动状态切换
    private void onScrollStart() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onStarted();
        }
    }

    void onScrollEnd() {
        if (isScrolling) {
            listener.onStopped();
            isScrolling = false;
        }
    }
    
    // 处理消息
    private final int justifyMessage = 1;
    private final int scrollMessage = 0;
    
    /**
     * Scrolling handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScrolled(delta);
            }
            
            // 扫描器完成时间
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                // Within a pixel of the final Y, the animation is treated as done and forced to
                // finish.
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // An unfinished poll reposts the same message. When the scroll loop finishes it hands
            // over to justification, and when the justify loop finishes it ends the scroll.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == scrollMessage) {
                finishScrolling();
            } else {
                onScrollEnd();
            }
        }
    };
}
