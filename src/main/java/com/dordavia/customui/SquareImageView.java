/*
 * An ImageView that always measures itself as a square whose side is 15% of the display height,
 * ignoring the size its parent offers. The side is computed once in each constructor. Example: a
 * display 1920 px high gives 1920 × 0.15 = 288 px.
 */
package com.dordavia.customui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    private int squareSize = 50;
    private float ratio =0.15f;

    public SquareImageView(Context context) {
        super(context);
        computeSize(null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeSize(attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        computeSize(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void computeSize(AttributeSet attrs) {
        WindowManager window = (WindowManager)   getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        // Display.getSize is used from API 13 onward. Older releases read the display height
        // directly. Both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            squareSize = scaleDimension(point.y, ratio);
        } else {
            squareSize = scaleDimension(display.getHeight(), ratio);
        }
    }

    private int scaleDimension(int dimension, float ratio) {
        // The cast truncates toward zero, so 1000 × 0.15 gives 150.
        return (int) (dimension * ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the base class result, so match_parent and fixed sizes in layouts have no
        // effect.
        setMeasuredDimension(squareSize, squareSize);
    }

}
