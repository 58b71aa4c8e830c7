package com.dordavia.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of the main screens: a ClearableEditText whose inner EditText the screens
 * wire up themselves.
 */
public class CustomEditText extends ClearableEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditText getEditText() {
        return getEdit_text();
    }
}
