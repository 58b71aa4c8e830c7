package com.dordavia.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dordavia.malls.R;

/**
 * Asks for the email address a password reset goes to. After dismissal the result code tells
 * how it closed: RESULT_SUBMIT (2) when the user sent the address, RESULT_CANCEL (1) otherwise.
 */
public class ForgotPasswordDialog extends Dialog implements View.OnClickListener {

    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_SUBMIT = 2;

    private final EditText emailField;
    private int resultCode = RESULT_CANCEL;

    public ForgotPasswordDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgot_password_dialog);
        emailField = (EditText) findViewById(R.id.forgot_password_email);
        findViewById(R.id.forgot_password_submit).setOnClickListener(this);
        findViewById(R.id.forgot_password_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        resultCode = (v.getId() == R.id.forgot_password_submit) ? RESULT_SUBMIT : RESULT_CANCEL;
        dismiss();
    }

    public int getResultCode() {
        return resultCode;
    }

    /** Same as {@link #getResultCode()}. */
    public int getClickedButton() {
        return resultCode;
    }

    public String getEmailText() {
        return emailField.getText().toString();
    }

    /** Same as {@link #getEmailText()}. */
    public String getEmail() {
        return getEmailText();
    }
}
