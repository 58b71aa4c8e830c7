/*
 * A Gallery that draws its children like a cover flow. initialize derives a viewport size from the
 * display size times widthRatio and heightRatio, less the status bar height, and setAdapter passes
 * that size to a CoverFlowAdapter. Because static transformations are enabled, Gallery asks
 * getChildStaticTransformation for each child's matrix. That method turns the child about the Y
 * axis and shrinks it according to its distance from the gallery centre. The reflection values are
 * only stored and returned here.
 */
package com.dordavia.customui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.dordavia.adapters.CoverFlowAdapter;

public class CoverFlow extends Gallery {

    /**
     * Graphics Camera used for transforming the matrix of ImageViews
     */
    private Camera mCamera;

    private float zoomFactor = 0.5f;
    /**
     * Integer.MAX_VALUE means no fixed distance; half of the gallery width plus the child width is
     * used instead.
     */
    private int maxDistance = Integer.MAX_VALUE;
    private float scaleDelta = 0.4f;
    private float reflectionRatio = 0.2f;
    private int reflectionGap = 0;
    private int rotationAngle = 15; // wieviel beim nebenstehenden Element maximal gedreht wird

    private double widthRatio = 0.9;
    private double heightRatio = 0.45;

    /**
     * Gallery height+width accordingly to Properties widthRatio/heightRatio
     */
    private int viewportHeight;
    private int viewportWidth;



    public CoverFlow(Context context) {
        super(context);
        this.initialize();
        // Without this, Gallery would not call getChildStaticTransformation.
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize();
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initialize() {
        mCamera = new Camera();


        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();

        // Display.getSize exists from API 13; older releases fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point screenResolution = new Point();

            display.getSize(screenResolution);
            Point vP = computeViewport(screenResolution.x, screenResolution.y);
            this.viewportWidth = vP.x;
            this.viewportHeight = vP.y;
        } else {
            Point vP = computeViewport(display.getWidth(), display.getHeight());
            this.viewportWidth = vP.x;
            this.viewportHeight = vP.y;
        }

        // Only the height is reduced, and only after the ratio: 1920 × 0.45 = 864, minus a 72 px
        // status bar, gives 792.
        viewportHeight -= getStatusBarHeight();

        this.setSpacing(0);
    }


    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Other adapters are set unchanged and get no viewport size.
        if(adapter instanceof CoverFlowAdapter) {
            CoverFlowAdapter coverFlowAdapter = (CoverFlowAdapter) adapter;
            coverFlowAdapter.setWidth(this.viewportWidth);
            coverFlowAdapter.setHeight(this.viewportHeight);
        }
        super.setAdapter(adapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see #setStaticTransformationsEnabled(boolean)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (Build.VERSION.SDK_INT >= 16) {
            child.invalidate();
        }

        final int foccussedItemX = this.getWidth() / 2;
        final int childItemX = child.getWidth();
        final int childItemY = child.getHeight();
        final int childCenterX = child.getLeft() + childItemX / 2;

        // This value yields the rotation/zoom factor which goes from -1 to 1
        int maxDistance = this.maxDistance == Integer.MAX_VALUE ? (int) ((this.getWidth() + childItemX) / 2F) : this.maxDistance;
        // With a gallery 1000 px wide and a 400 px child, maxDistance is 700; a child centred at
        // 850 gets (850 − 500) / 700 = 0.5.
        float relChildCenterX = 1F / maxDistance * (childCenterX - foccussedItemX); // relativer Abstand

        // Children farther than maxDistance from the centre are treated as if at the edge.
        relChildCenterX = Math.min(1f, Math.max(-1f, relChildCenterX));

        // now adjust the transformation of the current child
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        final Matrix m = t.getMatrix();

        // rotation first
        if (rotationAngle != 0) {
            // At 0.5 and 15 degrees this is −7.5, truncated to −7; children right of centre turn
            // one way and those left of it the other.
            int rotationDegreeY = (int) (-relChildCenterX * (float) rotationAngle);
            // save and restore keep each child's rotation from adding to the next one's.
            mCamera.save();
            mCamera.rotateY(rotationDegreeY);
            mCamera.getMatrix(m);
            mCamera.restore();
        }

        // scaling second
        if (scaleDelta != 1f) {
            float mappedRel = Math.abs(relChildCenterX);

            float scalingFactor = 1f + this.scaleDelta * mappedRel;
            float preXTranslation = 0.0f;
            // The scaling pivot sits at the child's centre for the centred child, at 10 % of its
            // width for children right of centre and at 90 % for those left of it, so a shrunk
            // child moves toward the middle.
            if (relChildCenterX == 0) {
                preXTranslation = ((float) childItemX) / 2.0F;
            } else if (relChildCenterX > 0) {
                preXTranslation = ((float) childItemX) * 0.1f;
            } else {
                preXTranslation = ((float) childItemX) * 0.9f;
            }
            float preYTranslation = ((float) childItemY) / 2.0F;
            m.preTranslate(-preXTranslation, -preYTranslation);

            // scalingFactor is 1 only when relChildCenterX is 0, so every child off centre is
            // drawn at 0.85 and the centred child at full size.
            if (scalingFactor != 1f) {
                m.postScale(0.85f, 0.85f);
            } else {
                m.postScale(scalingFactor, scalingFactor);
            }
            // Translating back after the scale makes the scale happen about the pivot chosen
            // above.
            m.postTranslate(preXTranslation, preYTranslation);

        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Calculates the viewport of the gallery, limited by the size ratios.
     */
    private Point computeViewport(int width, int height) {
        Point result = new Point();
        result.x = (int) ((double) width * this.widthRatio);
        result.y = (int) ((double) height * this.heightRatio);
        return result;
    }

    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * Recomputes the viewport and builds a new Camera; an adapter already set keeps the old size
     * until setAdapter is called again.
     */
    public void setSizeRatios(double wR, double hR) {
        this.widthRatio = wR;
        this.heightRatio = hR;

        initialize();
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when no such resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
