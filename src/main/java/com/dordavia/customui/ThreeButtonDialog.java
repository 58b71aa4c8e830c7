/*
 * A titleless dialog built from the three_button_dialog layout, with three buttons that are always
 * shown and a fourth that stays hidden until its text is set. Any registered button press records
 * its 1-based number and dismisses the dialog. Callers read that number through getResult after
 * dismissal, where -1 means the dialog closed some other way, such as back or an outside touch.
 */
package com.dordavia.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

public class ThreeButtonDialog extends Dialog implements View.OnClickListener {
    /**
     * Shown together with button 4 by setButton4Text.
     */
    View extraView;
    private TextView titleView;
    private TextView messageView;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    /**
     * Stays -1 until one of the dialog's buttons is clicked.
     */
    private int selectedButton = -1;

    public ThreeButtonDialog(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.three_button_dialog);

        titleView = (TextView) findViewById(R.id.text_title);
        messageView = (TextView)findViewById(R.id.content);
        // Hidden until setMessage or setMessageHtml supplies text.
        messageView.setVisibility(View.GONE);

        button1 = (Button)findViewById(R.id.textg_button1);
        button2 = (Button)findViewById(R.id.textg_button2);
        button3 = (Button)findViewById(R.id.textg_button3);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);

        extraView = (View)findViewById(R.id.extra_view);
        button4 = (Button)findViewById(R.id.textg_button4);
        // Button 4 starts hidden and without a click listener, so it can produce result 4 only
        // after setButton4Text.
        button4.setVisibility(View.GONE);
    }

    public void setTitle(String title){
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message){
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts a Spanned so styled text, such as parsed HTML, keeps its formatting.
     */
    public void setMessageHtml(Spanned message){
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one; a view with any other id leaves the result unchanged but
        // still dismisses.
        switch (v.getId()){
            case R.id.textg_button1: selectedButton = 1; break;
            case R.id.textg_button2: selectedButton = 2; break;
            case R.id.textg_button3: selectedButton = 3; break;
            case R.id.textg_button4: selectedButton = 4; break;
        }

        dismiss();
    }

    public void setButton1Text(String text){
        button1.setText(text);
    }

    public void setButton1Html(Spanned text){
        button1.setText(text);
    }

    public void setButton2Text(String text){
        button2.setText(text);
    }

    public void setButton3Text(String text){
        button3.setText(text);
    }

    public void setButton3BoldText(String text, boolean isBold){
        // Applies the default bold typeface before setting the text.
        button3.setTypeface(Typeface.DEFAULT_BOLD);
        button3.setText(text);
    }

    public void setButton4Text(String text){
        button4.setText(text);
        // Reveals the extra view and button 4 and wires the button to onClick so a press yields 4.
        extraView.setVisibility(View.VISIBLE);
        button4.setVisibility(View.VISIBLE);
        button4.setOnClickListener(this);
    }

    public int getResult(){
        return selectedButton;
    }

}
