/*
 * A titleless dialog built from two_button_dialog in which the title, message, text input and both
 * buttons start hidden, and each setter reveals its part. showInput reveals the input and its
 * clear control, attaches a watcher that hides the clear icon while the text is blank, and injects
 * a synthetic tap on the input 200 ms later. The dialog's own click handler records 1 for positive
 * and 2 for negative, also hiding the soft keyboard for negative, then dismisses. Callers read
 * getResult and getInputText afterwards. A custom positive or negative listener replaces that
 * handler for its button, so that button no longer records a result or dismisses.
 */
package com.dordavia.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {
    private ImageView clearButton;
    private TextView titleView;
    private TextView messageView;
    private AppCompatEditText inputView;
    private TextView positiveButton;
    private TextView negativeButton;
    private LinearLayout clearContainer;
    /**
     * Stays -1 until the dialog's own handler sees a button click.
     */
    private int result = -1;

    public TwoButtonDialog(Context context) {
        super(context);

        initViews();
    }

    private void initViews(){
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.two_button_dialog);

        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView) findViewById(R.id.content);
        messageView.setVisibility(View.GONE);

        inputView = (AppCompatEditText) findViewById(R.id.input);
        inputView.setVisibility(View.GONE);

        positiveButton = (TextView) findViewById(R.id.b_positive);
        negativeButton = (TextView) findViewById(R.id.b_negative);

        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The container holding the clear button, kept hidden by the layout until showInput
        // reveals it.
        clearContainer = (LinearLayout)findViewById(R.id.button_container);
        clearButton = (ImageView) findViewById(R.id.clear_button);

    }

    public void setTitle(String title){
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setPositiveListener(View.OnClickListener l){
        // Replaces this dialog as the button's listener, so onClick no longer runs for it.
        positiveButton.setOnClickListener(l);
    }

    public void setNegativeListener(View.OnClickListener l){
        negativeButton.setOnClickListener(l);
    }

    public void setMessage(String message){
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void showInput(String hint){
        inputView.setHint(hint);
        inputView.setVisibility(View.VISIBLE);
        // The watcher is bound to this input field, and it also runs when clearButton empties the
        // text.
        inputView.addTextChangedListener(new CustomTextWatcher(inputView));
        clearContainer.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides the clear icon again.
                inputView.setText("");
            }
        });
        simulateTap();
    }

    public void setPasswordMode(){
        // Combining the text class with the password variation makes the field mask its
        // characters.
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setNumberMode(){
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void simulateTap(){
        // The Handler is bound to the calling thread's Looper; after 200 ms a DOWN and an UP at
        // (0,0) in the input's coordinates are sent to the input as if the user had tapped it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText passField = (EditText)findViewById(R.id.input);
                passField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                passField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200);
    }

    private void hideKeyboard(){
        EditText editText = (EditText) findViewById(R.id.input);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY asks the input method manager to close the keyboard only when it was
        // not shown explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.b_positive: result = 1; break;
            case R.id.b_negative:
                result = 2;
                // Only the negative button hides the keyboard before dismissing.
                hideKeyboard();
                break;
        }

        dismiss();
    }

    class CustomTextWatcher implements TextWatcher {

        private EditText editText;

        public CustomTextWatcher(EditText e){
            editText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Compares the looked-up input with the watched field by reference, so the clear icon
            // reacts only to this dialog's input.
            if (((EditText) findViewById(R.id.input)) == editText) {
                // Whitespace-only text counts as blank. For example, "  " hides the icon, and
                // INVISIBLE keeps its layout space so the row does not shift.
                if (editText.getText().toString().trim().equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void setPositiveText(String text){
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeText(String text){
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public int getResult(){
        return result;
    }

    public String getInputText(){
        // Read after dismissal to get what the user typed.
        return inputView.getText().toString();
    }


    public void setInputType(int type) {
        // Changes only the raw input type, without swapping the field's key listener the way
        // setInputType does.
        inputView.setRawInputType(type);
    }
}
