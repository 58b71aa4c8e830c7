/*
 * Draws a filled, anti-aliased red triangle pointing down, centred horizontally, with its base
 * along the top edge and its tip at the bottom edge.
 */
package com.dordavia.fragments.cart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class UiInvalidPromoCodeTipView extends View {
    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    public UiInvalidPromoCodeTipView(Context context) {
        super(context);
        initPaint();
    }

    public UiInvalidPromoCodeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UiInvalidPromoCodeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        // ARGB value: fully opaque red.
        mPaint.setColor (0xFFFF0000);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int templateSize = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        // Start from an empty path so triangles from earlier draws don't pile up
        mPath.reset();
        // The half-base equals the view height, so the base is twice the height; for example width
        // 100 and height 10 give the points (40,0), (60,0) and (50,10).
        mPath.moveTo(viewWidth/2 - templateSize, 0);
        mPath.lineTo(viewWidth/2 + templateSize, 0);
        mPath.lineTo(viewWidth/2, templateSize);
        mPath.lineTo(viewWidth/2- templateSize, 0);
        canvas.drawPath(mPath, mPaint);
    }



}
