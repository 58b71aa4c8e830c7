/*
 * A RelativeLayout that wraps an EditText and a small clear button pinned to its right end. The
 * button is invisible while the text is empty and visible otherwise, a tap on it empties the text,
 * and each text change is reported to an optional change listener. The public text, hint, filter
 * and drawable methods forward to the inner EditText, which init builds from the same attributes
 * as this layout.
 */
package com.dordavia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dordavia.malls.R;
import com.dordavia.util.AppUtil;

public class ClearableEditText extends RelativeLayout {

    private EditText editText;
    private Button clearButton;
    /**
     * Optional and null until set; it is called with no arguments, before the button's visibility
     * is updated.
     */
    private onClearableEditTextChangeListener changeListener = null;

    public ClearableEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public EditText getEdit_text() {
        return editText;
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public Editable getEditableText() {
        return editText.getEditableText();
    }

    /**
     * A String argument picks the String overload below; both set the inner text the same way.
     */
    public void setText(CharSequence pValue) {
        editText.setText(pValue);
    }

    /**
     * Called from every constructor. The EditText is added before the button, so the button is
     * drawn above the part of the full-width field it overlaps. The text watcher comes last
     * because it uses clearButton.
     */
    void init(Context pContext, AttributeSet pAttrs) {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Passing the attributes on means values declared on this layout in XML also apply to the
        // inner EditText.
        editText = new EditText(pContext, pAttrs);
        // hint text color resource
        editText.setHintTextColor(getResources().getColor(com.dordavia.malls.R.color.hint_text_color));
        editText.setTextColor(getResources().getColor(R.color.black));
        // An id lets the EditText save and restore its text with the view hierarchy state.
        editText.setId(AppUtil.generateViewId());
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setCompoundDrawablePadding(10);

        TypedArray attributes = pContext.getTheme().obtainStyledAttributes(
                pAttrs, com.dordavia.malls.R.styleable.ClearableEditText, 0, 0);

        // Index 0 of the ClearableEditText styleable, false when absent; true replaces the
        // EditText's default background with a transparent one.
        Boolean isTransparent = attributes.getBoolean(0, false);

        if (isTransparent) {
            editText.setBackgroundResource(android.R.color.transparent);
        }

        LayoutParams editTextParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        int verticalPadding = 0;


        editTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        verticalPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics()));

        int textLeftPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
                .getDisplayMetrics()));

        AppUtil.dpToPx(pContext, 7.0F);
        addView(editText, editTextParams);

        clearButton = new Button(pContext);
        clearButton.setId(AppUtil.generateViewId());
        // The button is a 25 dp square, 75 px at density 3, with a 5 dp margin on its right.
        int holoCloseDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
                .getDisplayMetrics());
        LayoutParams buttonParams = new LayoutParams(
                holoCloseDimension,
                holoCloseDimension);

        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

        buttonParams.setMargins(0, 0, margin, 0);

        clearButton.setBackgroundResource(com.sylenia.pharmacy.R.drawable.delete_icon);
        addView(clearButton, buttonParams);
        setClearButtonListener();

        // hidden until there is text to clear
        clearButton.setVisibility(View.INVISIBLE);
        addTextWatcher();
    }

    void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (changeListener != null) {
                    changeListener.onTextChange();
                }
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setClearButtonListener() {
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText(null) leaves the field empty, which fires onTextChanged, so the button
                // is hidden and the listener told.
                editText.setText(null);
            }
        });
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String sText) {
        editText.setText(sText);
    }

    /**
     * Takes a drawable resource id for the left side only; 0 for the other three sides means none.
     */
    public void setCompoundDrawables(int leftDrawable) {
        editText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
        editText.setCompoundDrawablePadding(10);
    }

    public void setTextHint(String pTextHint) {
        editText.setHint(pTextHint);
    }

    public void setClearableEditTextChangeListener(onClearableEditTextChangeListener pListener) {
        changeListener = pListener;
    }

    public static interface onClearableEditTextChangeListener {
        public void onTextChange();
    }

}
