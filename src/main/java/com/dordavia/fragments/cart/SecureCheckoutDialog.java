/*
 * Shows the secure checkout message in a modal dialog that cannot be cancelled. The email address
 * at the end of the text is a tappable link that opens an email chooser addressed to that address.
 * The constructor sets up the window and layout, and then ButterKnife.bind fills the view and
 * string fields. linkEmailMessage reads those fields, so binding must come before it. Both buttons
 * only dismiss the dialog.
 */
package com.dordavia.fragments.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dordavia.R;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SecureCheckoutDialog extends Dialog {

    @BindView(R.id.tv_secure_checkout_message_part2)
    TextView tvSecureCheckoutMessagePart2;
    @BindString(R.string.secure_checkout_message_part2)
    String message_part2;
    @BindString(R.string.secure_checkout_message_part2_email)
    String message_part2_email;

    public SecureCheckoutDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_secure_checkout_message);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The back key and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);
        ButterKnife.bind(this);
        linkEmailMessage();
    }

    private void linkEmailMessage() {
        SpannableString spannableString = new SpannableString(message_part2 + " " + message_part2_email);
        // The link covers only the email: with a 20-character message, start is 21 (past the
        // joining space) and end is 21 plus the email length.
        int start = message_part2.length() + 1;
        int end = start + message_part2_email.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sendEmail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link colouring but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSecureCheckoutMessagePart2.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press flash.
        tvSecureCheckoutMessagePart2.setMovementMethod(LinkMovementMethod.getInstance());
        tvSecureCheckoutMessagePart2.setHighlightColor(Color.TRANSPARENT);
    }

    private void sendEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipient addresses, here the single address shown in the
        // message.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{message_part2_email});
        getContext().startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    @OnClick({R.id.btn_cancel, R.id.btn_continue})
    public void onViewClicked(View view) {
        // Both buttons only dismiss the dialog.
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_continue:
                dismiss();
                break;
        }
    }
}
