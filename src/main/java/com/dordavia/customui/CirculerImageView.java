package com.dordavia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dordavia.malls.R;

/**
 * ImageView that draws its drawable cropped to a circle, inside an optional ring painted with
 * borderPaint.
 */
public class CirculerImageView extends ImageView {

    private int viewSize;

    // paint
    private Paint bitmapPaint = new Paint();
    private Paint borderPaint;

    // bitmap
    private Bitmap bitmap;

    // Border
    private int borderWidth;

    public CirculerImageView(Context context) {
        this(context, null);
    }

    public CirculerImageView(Context context, AttributeSet attrs) {
        // default style attribute
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CirculerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CircularImageView, defStyle, 0);
        // Styleable indexes: 0 turns the border on (default on), 1 is the border colour, 2 the
        // border width, 3 the shadow.
        if (attributes.getBoolean(0, true)) {
            // The default border is 4dp rounded to the nearest pixel, e.g. 4 * 2.0 + 0.5 gives 8
            // px.
            int defaultBorderSize = (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            setBorderWidth(attributes.getDimensionPixelOffset(2, defaultBorderSize));
            setBorderColor(attributes.getColor(1, Color.WHITE));
        }
        if (attributes.getBoolean(3, false)) {
            enableShadow();
        }
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.requestLayout();
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        this.invalidate();
    }

    public void enableShadow() {
        // A shadow layer on shapes is drawn only when the view uses a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drawable is converted, and a new scaled bitmap and shader are built, on every draw.
        bitmap = drawableToBitmap(this.getDrawable());

        if (bitmap != null) {
            // The smaller canvas side is used so the circle fits. measure also falls back to this
            // value.
            viewSize = canvas.getWidth();
            if (canvas.getHeight() < viewSize) {
                viewSize = canvas.getHeight();
            }

            Bitmap roundBitmap = Bitmap.createScaledBitmap(bitmap,
                    viewSize,
                    viewSize,
                    false);


            BitmapShader shader = new BitmapShader(roundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);

            // Example: viewSize 100 and border 8 give 42, so the centre is 50, the ring radius 46
            // and the image radius 38. Both circles are inset by 4 px.
            int vierwSize2 = (viewSize - borderWidth * 2) / 2;

            // The ring is drawn first. The image circle on top leaves a band borderWidth wide
            // visible.
            canvas.drawCircle(vierwSize2 + borderWidth,
                    vierwSize2 + borderWidth,
                    vierwSize2 + borderWidth - 4.0f,
                    borderPaint);

            canvas.drawCircle(vierwSize2 + borderWidth,
                    vierwSize2 + borderWidth,
                    vierwSize2 - 4.0f,
                    bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Method to calculate the width Modes: - AT_MOST: When the size of the
     * control is set to "wrap_content", the value is AT_MOST. - EXACTLY: When
     * you hard code a value or "match_parent" is set, the value is EXACTLY. -
     * UNSPECIFIED: This is for some special scenarios and you can ignore this
     * one.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // With UNSPECIFIED the last drawn size is used, which is 0 before the first draw.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            // Fall back to the last drawn size
            result = viewSize;
        }

        return result;
    }

    /**
     * Calculates the height.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            // Fall back to the last drawn size
            result = viewSize;
        }
        // The height is always 2 px more than the width rule would give.
        return result + 2;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered into a new bitmap at their intrinsic size. A drawable with
        // no intrinsic size (-1) is rendered at the view size instead, at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth()),
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
