/*
 * An ImageView that draws its image through a Matrix so one finger pans it and two fingers
 * pinch-zoom it. onMeasure fits the drawable into the view, centres it and records the fitted
 * content size. The touch listener feeds every event to a ScaleGestureDetector, whose listener
 * scales the matrix between minZoom and maxZoom, and pans the image in DRAG mode. After each
 * change, fixTrans shifts the matrix back into the allowed range, and the parent may take over the
 * gesture when the image is unzoomed or touches a side edge.
 */
package com.dordavia.customui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * TouchImageView extends android.widget.ImageView to include pinch zooming and panning.
 */
public class TouchImageView extends ImageView {

    /**
     * DRAG is set on press, ZOOM once a pinch begins and NONE on release. Only DRAG pans, so after
     * a pinch, panning does not resume until the next press.
     */
    int touchMode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Reused by getDragDelta callers on every move to avoid allocating a rect each time.
     */
    private final RectF drawableRect = new RectF();

    Matrix matrix;

    PointF lastTouch = new PointF();
    PointF startPoint = new PointF();

    /**
     * Scratch array that fixTrans fills to read the current translation.
     */
    float[] matrixValues;

    float minZoom = 1;
    float maxZoom = 3;

    /**
     * Zoom relative to the fitted scale, so 1 means the image is exactly fitted.
     */
    float currentZoom = 1;


    /**
     * Fitted image size in view pixels at zoom 1; callers multiply it by currentZoom to get the
     * current size.
     */
    protected float contentWidth;
    protected float contentHeight;

    int viewWidth, viewHeight, prevViewWidth, prevViewHeight;

    Context context;

    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        super.setClickable(true);
        this.context = context;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type makes the ImageView draw with the supplied matrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                PointF touchPoint;

                // Every event reaches the scale detector first, so onScale may already have
                // changed the matrix before the switch runs.
                scaleDetector.onTouchEvent(event);

                touchPoint = new PointF(event.getX(), event.getY());

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    //when one finger comes down
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(touchPoint);
                        startPoint.set(lastTouch);
                        touchMode = DRAG;
                        // On press, scrolling parents are told not to intercept so the pan gets
                        // the following moves.
                        disallowParentIntercept();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //let the parent take over the gesture when the image sits at an edge
                        //or is not zoomed

                        if (isAtEdge() || currentZoom == 1){
                            allowParentIntercept();
                        }

                        if (touchMode == DRAG) {
                            //when one finger is moving in drag mode, move the image
                            float deltaX = touchPoint.x - lastTouch.x;
                            float deltaY = touchPoint.y - lastTouch.y;
                            // Example: in a 1000 px wide view, content 800 px wide at zoom 1 gives
                            // no horizontal pan, while at zoom 2 it is 1600 px and pans by the
                            // full finger delta.
                            float fixTransX = getDragDelta(deltaX, viewWidth, contentWidth * currentZoom);
                            float fixTransY = getDragDelta(deltaY, viewHeight, contentHeight * currentZoom);

                            matrix.postTranslate(fixTransX, fixTransY);

                            // Clamps the translation so the drag cannot push the content past its
                            // edges.
                            fixTrans();

                            lastTouch.set(touchPoint.x, touchPoint.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;

                        //a release close to where the finger came down counts as a click
                        int dx = (int) Math.abs(touchPoint.x - startPoint.x);
                        int dy = (int) Math.abs(touchPoint.y - startPoint.y);
                        if (dx < 3 && dy < 3) {
                            // A release under 3 px from the press point on both axes counts as a
                            // click.
                            performClick();
                        }
                        break;
                }

                // The matrix is reapplied and redrawn after every event, whichever branch ran.
                setImageMatrix(matrix);

                //perform a redraw with the newly transformed matrix
                invalidate();

                //indicate event was handled
                return true;
            }
        });
    }

    /**
     * max zoom (scale factor)
     */
    public void setMaxZoom(float maxZoom) {
        // Does not clamp the current zoom; the new limit applies from the next pinch step.
        this.maxZoom = maxZoom;
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float deltaScale = detector.getScaleFactor();

            float originalScale = currentZoom;
            // Example: currentZoom 2.5 and factor 1.4 give 3.5, which is above 3, so zoom becomes
            // 3 and the applied factor becomes 3 / 2.5 = 1.2, landing the matrix exactly at the
            // limit.
            currentZoom *= deltaScale;

            //clamp the zoom and adjust the applied scale factor accordingly
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                deltaScale = maxZoom / originalScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                deltaScale = minZoom / originalScale;
            }

            //Scale image
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                // While the content fits in either dimension, scaling pivots on the view centre to
                // keep it centred; otherwise it pivots on the fingers' focus point.
                matrix.postScale(deltaScale, deltaScale, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(deltaScale, deltaScale, detector.getFocusX(), detector.getFocusY());
            }

            fixTrans();
            return true;
        }
    }

    void fixTrans() {
        // Reads the current translation and moves it by the smallest amount that brings it back
        // into the range getFixDelta allows.
        matrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixDelta(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getFixDelta(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come from the measure specs rather than the measured dimensions.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (
                (prevViewHeight == viewWidth && prevViewHeight == viewHeight) ||
                (viewWidth == 0 || viewHeight == 0)){
            // Skips the refit when either dimension is 0, since no scale can be derived.
            return;
        }

        prevViewHeight = viewHeight;
        prevViewWidth = viewWidth;

        // Refitting only while unzoomed keeps a relayout from discarding the user's zoom.
        if (currentZoom == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }

            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

            // Example: a 1080x1920 view and a 2000x1000 bitmap give scaleX 0.54 and scaleY 1.92.
            // The smaller value, 0.54, yields a 1080x540 image with 690 px of spare space above
            // and below and none at the sides.
            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;

            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);

            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);
            // Subtracting both margins leaves the scaled bitmap size, for example 1080x540.
            contentWidth = viewWidth - 2 * redundantXSpace;
            contentHeight = viewHeight - 2 * redundantYSpace;

            setImageMatrix(matrix);
        }
        fixTrans();

    }

    private void disallowParentIntercept(){
        if (getParent() != null){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void allowParentIntercept(){
        if (getParent() != null){
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Only the left and right sides are checked; the int casts truncate toward zero, so a left
     * edge less than 1 px from 0 also counts.
     */
    private boolean isAtEdge() {
        RectF rect = getDrawableRect(matrix);
        if (rect == null) {
            return false;
        }

        // We check whether the left or right side of the drawable
        // lies on the corresponding edge of the view.

        return (int) rect.left == 0 ||
                (int) rect.right == viewWidth;
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into the shared rect, so each call
     * returns the same object; it returns null when there is no drawable.
     */
    private RectF getDrawableRect(Matrix m) {
        Drawable d = getDrawable();
        if (d != null) {
            drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(drawableRect);
            return drawableRect;
        }
        return null;
    }

    /**
     * Evaluates transition offset
     */
    float getFixDelta(float trans, float viewSize, float contentSize) {
        // The allowed range for trans is [0, view - content] when content fits and [view -
        // content, 0] when it is larger. Example: view 1000 and content 1600 allow [-600, 0], so
        // trans 50 returns -50 and trans -700 returns 100.
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * Evaluates drag left-right coordinates
     */
    float getDragDelta(float delta, float viewSize, float contentSize) {
        // Returns 0 on an axis where the content fits, so that axis cannot be dragged.
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

}
