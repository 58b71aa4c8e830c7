/*
 * Lets the user drag an ImageView sideways by rewriting its left margin on each move. When the
 * image's right edge passes the screen's right edge, it reports the slide as complete. The image
 * must sit inside a RelativeLayout, because every event installs new RelativeLayout params, which
 * also drop any layout rules set before. On release the margin returns to zero. onSlideComplete
 * fires at most once per touch-down, guarded by the dragging flag.
 */
package com.dordavia.customui;

import android.app.Activity;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SlidingAnim {

    private ImageView imageView;
    private Activity activity;
    private float lastX = 0;
    private float marginLeft = 0;
    /**
     * Reset to 0 at each check and then filled with the measured width inside the posted runnable.
     */
    int viewWidth;
    private SlidingAnimListener listener;

    private boolean dragging = false;

    public SlidingAnim(Activity activity, ImageView slidingImage) {
        imageView = slidingImage;
        this.activity = activity;
        setupTouch();
    }

    private void setupTouch() {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN sets the dragging flag and restarts the margin at 0 from the
                // finger's raw screen x. Example: down at 100, then moves to 130 and 150, give
                // margins 30 and 50.
                int action = MotionEventCompat.getActionMasked(motionEvent);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        float x = motionEvent.getRawX();
                        lastX = x;
                        dragging = true;
                        marginLeft = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp0.setMargins(0, 0, 0, 0);
                        imageView.setLayoutParams(lp0);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x2 = motionEvent.getRawX();
                        float deltaX = x2 - lastX;

                        marginLeft = marginLeft + deltaX;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins((int) marginLeft, 0, 0, 0);
                        imageView.setLayoutParams(lp);
                        lastX = x2;

                        checkSlideOut();


                        break;
                }

                // Consuming every event keeps the following move and up events coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * The check is posted so it runs after the new margin has been laid out. Example: on a 1080 px
     * screen, a 200 px wide image at x 901 gives 901 + 200 − 20 = 1081, which is more than 1080,
     * so the slide completes. Clearing dragging stops repeat calls until the next touch-down.
     */
    private void checkSlideOut() {
        viewWidth = 0;
        imageView.post(new Runnable() {

            @Override
            public void run() {
                viewWidth = imageView.getWidth();
                int[] intArray = new int[2];
                imageView.getLocationOnScreen(intArray);

                int fingerLeft = intArray[0];

                if (fingerLeft + viewWidth - 20 > getScreenWidth()) {
                    if (dragging) {
                        dragging = false;
                        if (listener != null){
                            listener.onSlideComplete();
                        }
                    }
                }
            }
        });
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return (width);
    }

    public void setListener(SlidingAnimListener listener){
        this.listener = listener;
    }
}
