/*
 * A LinearLayout that inflates one order line into itself and exposes setters for the item's name
 * and price text. getPriceText reads back whatever price text is currently shown.
 */
package com.dordavia.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.malls.R;

public class OrderItems extends LinearLayout {

    private TextView orderNameView, orderPriceView;

    public OrderItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderItems(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.order_convo_item, this);
        orderNameView = (TextView) rootView.findViewById(R.id.order_name);
        orderPriceView = (TextView) rootView.findViewById(R.id.price);
    }

    public void setOrderName(String orderNameText) {
        orderNameView.setText(orderNameText);
    }

    public void setOrderPrice(String priceText) {
        orderPriceView.setText(priceText);
    }

    /**
     * Returns the displayed price text as is. It is an empty string if setOrderPrice was never
     * called.
     */
    public String getPriceText() {
        return this.orderPriceView.getText().toString();
    }
}
