/*
 * Draws a horizontal track with two circular thumbs and lets the user drag them to choose a
 * sub-range of a numeric range. The selection is stored as two fractions between 0 and 1, with the
 * min fraction never above the max. Values of type T are computed only when asked for, by scaling
 * those fractions over the absolute range, so changing the range keeps the fractions. A touch
 * picks a thumb on ACTION_DOWN, and trackTouchEvent then converts each x position to a clamped
 * fraction and notifies the listener. Drawing maps the fractions to pixels inside the padding and
 * the thumb radius.
 */
package com.dordavia.customui.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

/**
 * A bar with two thumbs that select a range (minimum and maximum) within fixed range values.
 * The listener hears every change made by dragging.
 *
 * @param <T> the number type of the values: Integer, Long, Float, Double, ...
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called on each tracked touch event, from the press through the release, with both values
     * converted to the range's number type.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * pressedThumb holds one of these while a drag is under way and null otherwise.
     */
    private enum Thumb { MIN, MAX }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * 12dp, e.g. 36 px at density 3. It is also the inset at each end of the track, so a thumb at
     * 0 or 1 is not clipped, and the base of the touch radius.
     */
    private final float thumbRadius;
    private final float lineHeight;

    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Fractions of the span; the starting pair 0 and 1 selects the whole range.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        setFocusable(true);
    }

    /** The values the bar spans; the selection is kept as the same fractions of the span. */
    public void setRangeValues(T minValue, T maxValue) {
        // The fractions are not changed, so the selected values scale with the new range: a 0.25
        // to 0.75 selection of 0..100 is 25..75, and after setting 0..200 it is 50..150.
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        invalidate();
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // A zero span (range unset, or both ends equal) snaps the thumb to its end without
        // dividing. Otherwise a value outside the range clamps to 0 or 1 and cannot pass the other
        // thumb.
        if (span() == 0) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    public void setSelectedMaxValue(T value) {
        if (span() == 0) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double span() {
        if (absoluteMinValue == null || absoluteMaxValue == null) {
            // An unset range end counts as zero span, which the setters check before converting.
            return 0;
        }
        return absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue();
    }

    private void setNormalizedMinValue(double value) {
        // Clamped to at most the max fraction and then into 0..1, e.g. 0.8 with the max at 0.6
        // gives 0.6, so the thumbs can meet but never cross.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    private double valueToNormalized(T value) {
        // Needs a set range with a non-zero span; both public setters check span() before calling
        // this.
        return (value.doubleValue() - absoluteMinValue.doubleValue()) / span();
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        if (absoluteMinValue == null) {
            return null;
        }
        // E.g. Integer range 10..20 and fraction 0.35: 10 + 0.35 * 10 = 13.5, which Math.round
        // turns into 14 below.
        double v = absoluteMinValue.doubleValue() + normalized * span();
        // the selection comes back in the type of the range values
        Number result;
        if (absoluteMinValue instanceof Double) {
            result = v;
        } else if (absoluteMinValue instanceof Float) {
            result = (float) v;
        } else if (absoluteMinValue instanceof Long) {
            result = Math.round(v);
        } else if (absoluteMinValue instanceof Integer) {
            result = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Short) {
            result = (short) Math.round(v);
        } else if (absoluteMinValue instanceof Byte) {
            result = (byte) Math.round(v);
        } else if (absoluteMinValue instanceof BigDecimal) {
            result = BigDecimal.valueOf(v);
        } else {
            throw new IllegalArgumentException("Number class '" + absoluteMinValue.getClass().getName() + "' is not supported");
        }
        return (T) result;
    }

    private float normalizedToScreen(double normalized) {
        // The track runs from left padding plus radius to width minus right padding minus radius,
        // e.g. width 300, no padding, radius 30: fraction 0.5 maps to 30 + 0.5 * 240 = 150.
        return (float) (thumbRadius + getPaddingLeft() + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
    }

    private double screenToNormalized(float screenX) {
        // This is the inverse of normalizedToScreen, clamped into 0..1. Before layout the usable
        // width is zero or negative, and the result is 0 instead of a division by it.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        if (width <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (screenX - thumbRadius - getPaddingLeft()) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given width is used unless the parent leaves it unspecified, in which case it is
        // 200dp. The height just fits a thumb plus vertical padding and is then resolved against
        // the height spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (200 * density);
        int height = (int) (2 * thumbRadius + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // The grey full track is drawn first and the orange selected part over it. The thumbs come
        // last, so they cover the ends of both bars.
        canvas.drawRect(new RectF(normalizedToScreen(0d), centerY - lineHeight / 2, normalizedToScreen(1d), centerY + lineHeight / 2), paint);
        paint.setColor(0xFFF57C00);
        canvas.drawRect(new RectF(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2), paint);

        drawThumb(canvas, minX, centerY, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? 0xFFE65100 : Color.WHITE);
        // Radius shrunk by 1dp so the 2dp outline, centred on the circle, stays within
        // thumbRadius.
        canvas.drawCircle(x, y, thumbRadius - density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFF57C00);
        canvas.drawCircle(x, y, thumbRadius - density, paint);
    }

    private Thumb evalPressedThumb(float touchX) {
        // A touch within 1.5 thumb radii of a thumb's centre picks it, e.g. 54 px either side at
        // density 3.
        boolean minTouched = Math.abs(touchX - normalizedToScreen(normalizedMinValue)) <= thumbRadius * 1.5f;
        boolean maxTouched = Math.abs(touchX - normalizedToScreen(normalizedMaxValue)) <= thumbRadius * 1.5f;
        if (minTouched && maxTouched) {
            // thumbs on top of each other: take the one that has room to move that way
            return (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minTouched) {
            return Thumb.MIN;
        } else if (maxTouched) {
            return Thumb.MAX;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the event is not consumed here.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    // A press away from both thumbs falls back to the default View handling.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the move events while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    // The release point is applied before the thumb is cleared. The redraw after
                    // that drops the pressed colour.
                    trackTouchEvent(event);
                }
                pressedThumb = null;
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouchEvent(MotionEvent event) {
        // The listener below is told on each call, even when the clamped fraction did not change.
        double value = screenToNormalized(event.getX());
        if (pressedThumb == Thumb.MIN) {
            setNormalizedMinValue(value);
        } else if (pressedThumb == Thumb.MAX) {
            setNormalizedMaxValue(value);
        }
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
