/*
 * A title-less dialog with a transparent window background, showing a title, a message and two
 * buttons from custom_dialog_layout. It cannot be cancelled, so it closes only through a button,
 * which records the choice in clickResult before dismissing: 0 means no button yet, 1 positive, 2
 * negative. The text setters work any time after construction because initViews runs in the
 * constructor.
 */
package com.dordavia.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Button positiveButton, negativeButton;
    private TextView titleView, messageView;
    private int clickResult = 0;

    public CustomDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        // requestWindowFeature must come before setContentView, so this step runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.custom_dialog_layout);

        positiveButton = (Button)findViewById(R.id.positive_button);
        negativeButton = (Button)findViewById(R.id.negative_button);
        titleView = (TextView)findViewById(R.id.title);
        messageView = (TextView)findViewById(R.id.message);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        setCancelable(false);
    }

    public void setDialogTitle(String title){
        titleView.setText(title);
    }

    public void setDialogMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveText(String positiveText){
        positiveButton.setText(positiveText);
    }

    public void setNegativeText(String negativeButtonText){
        negativeButton.setText(negativeButtonText);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.positive_button:
                clickResult = 1;
                dismiss();
                break;
            case R.id.negative_button:
                clickResult = 2;
                dismiss();
                break;
            default:
                break;
        }
    }

    public int getClickResult() {
        return clickResult;
    }
}
