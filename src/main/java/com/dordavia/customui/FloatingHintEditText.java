/*
 * Keeps the hint readable after typing: the constructor reserves an 11 sp strip above the text
 * through the top padding, and onDraw paints the hint there in the hint colour once the field
 * holds text.
 */
package com.dordavia.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * An EditText whose hint stays visible: once text is entered the hint is drawn small above it.
 */
public class FloatingHintEditText extends AppCompatEditText {

    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float hintTextSize;

    public FloatingHintEditText(Context context) {
        this(context, null);
    }

    public FloatingHintEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public FloatingHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        // room above the text for the floating hint
        setPadding(getPaddingLeft(), getPaddingTop() + (int) hintTextSize, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence hint = getHint();
        // With no text the normal hint is already visible, and with no hint there is nothing to
        // float.
        if (TextUtils.isEmpty(hint) || getText() == null || getText().length() == 0) {
            return;
        }
        hintPaint.setTextSize(hintTextSize);
        hintPaint.setColor(getCurrentHintTextColor());
        hintPaint.setTypeface(getTypeface());
        // Adding the scroll offsets keeps the hint still while long text scrolls. The baseline
        // sits a quarter of the hint size above the padded top: with a 22 px hint size at 2x
        // density and an original top padding of 8, the padding becomes 30 and the baseline 24.5.
        canvas.drawText(hint, 0, hint.length(), getCompoundPaddingLeft() + getScrollX(),
                getPaddingTop() - hintTextSize / 4 + getScrollY(), hintPaint);
    }
}
