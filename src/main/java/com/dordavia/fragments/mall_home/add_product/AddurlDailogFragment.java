/*
 * Asks the user for a product URL in a plain Dialog built in its constructor. The outcome is left
 * in an action code and the accepted URL, which the caller reads after the dialog is dismissed.
 */
package com.dordavia.fragments.mall_home.add_product;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dordavia.R;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class AddurlDailogFragment extends Dialog implements View.OnClickListener {

    /**
     * 0 means nothing accepted yet or the last entry was invalid, 1 means a valid URL was
     * accepted, and 2 means cancelled.
     */
    private int action = 0;
    private EditText etUrlLink;
    private Button btUrlContinue;
    private String productUrl;
    private String partNumber;


    public AddurlDailogFragment(Context context) {
        super(context);
        setupWindow();

    }

    private void setupWindow() {
        // The no-title feature has to be requested before setContentView, and views can be bound
        // only after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_dailog_add_url);
        bindViews();
        // Opens the soft keyboard as soon as the dialog appears so the user can type the URL
        // straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    private void bindViews() {
        etUrlLink = (EditText) findViewById(R.id.et_url_link);
        btUrlContinue = (Button) findViewById(R.id.bt_url_continue);
        btUrlContinue.setOnClickListener(this);
        View cancel = findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_url_continue) {
            // Invalid text keeps the dialog open with a toast and resets the action to 0. Only a
            // URL that passes AppUtil.isWebUrl is stored and closes the dialog.
            if (AppUtil.isWebUrl(etUrlLink.getText().toString())) {
                productUrl = etUrlLink.getText().toString();
                action = 1;
                dismiss();
            } else {
                UiUtil.showShortToast(getContext(), "Not a valid url");
                action = 0;
            }

        }
        if (v.getId() == R.id.iv_cancel) {
            action = 2;
            dismiss();
        }
    }

    public String getProductUrl() {
        return productUrl;
    }

    public int getAction() {
        return action;
    }


}
