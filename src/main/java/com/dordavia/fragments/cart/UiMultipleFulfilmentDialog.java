/*
 * Lets the user move an order item to a different fulfillment type and choose whether the change
 * covers all items or only this one. Callers set the current fulfillment id before
 * setFulfillmentLists, which builds one radio button for every other option; the title and
 * multiple-items flag are set as well. Checking a button stores that option as the selection and
 * rewrites the title. After the dialog is dismissed, the caller reads getSelectedFulfillment and
 * getResultTag. With no list, only the all-or-this-item choice is offered.
 */
package com.dordavia.fragments.cart;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class UiMultipleFulfilmentDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Null means there are no fulfillment options, and OK then decides only the scope of the
     * change.
     */
    private ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentLists = null;
    private OrderItemsBean.AddressInfoBean.FulfillmentList selectedFulfillment = null;
    private String currentFulfillmentId = null;
    private String currentFulfillmentTitle = null;
    private RadioGroup radioGroup = null;
    private String orderId = null;
    /**
     * Result scope: null means all order items, orderId means only this item; it is also null
     * after cancel.
     */
    private String tag = null;
    private TextView tvTitle = null;
    private View viewFulfillmentContainer = null;
    private View viewRadioButtonContainer = null;
    private boolean isMultipleOrderItems = false;
    private RadioButton rbAllItem = null;

    public UiMultipleFulfilmentDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_change_fulfilment);
        // The dialog can't be dismissed by the back key or by touching outside it, so it closes
        // only through its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View btCancel = findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this);
        View btOk = findViewById(R.id.bt_ok);
        btOk.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_radio_group_list);
        radioGroup.setOnCheckedChangeListener(this);
        rbAllItem = (RadioButton) findViewById(R.id.rb_all_item);
        tvTitle = (TextView) findViewById(R.id.tv_change_fullfilment_title);
        viewFulfillmentContainer = findViewById(R.id.view_fulfillments_container);
        viewRadioButtonContainer = findViewById(R.id.view_radio_buttons_container);
        viewFulfillmentContainer.setVisibility(View.GONE);
        viewRadioButtonContainer.setVisibility(View.GONE);
    }

    private void populateRadioButtons() {
        viewFulfillmentContainer.setVisibility(View.VISIBLE);
        // Clearing the old buttons first means repeated calls don't add duplicates.
        radioGroup.removeAllViewsInLayout();
        // currentFulfillmentId must be set before this runs, since equalsIgnoreCase is called on
        // it for each option.
        if (fulfillmentLists != null) {
            for (OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment : fulfillmentLists) {
                if (!currentFulfillmentId.equalsIgnoreCase(fulfillment.getFulfillmentId())) { // if fulfillment is not current item's fulfillment method
                    RadioButton rb = createRadioButton(fulfillment);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    radioGroup.addView(rb, layoutParams);
                }
            }
        }
    }

    private RadioButton createRadioButton(OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment) {
        RadioButton rb = new RadioButton(getContext());
        // The option object is stored as the button's tag so onCheckedChanged can get it back from
        // the checked id.
        rb.setTag(fulfillment);
        rb.setText(fulfillment.getItemFulfillment());
        // Removing the radio circle leaves the background drawable and the text color state list
        // to show which option is checked.
        rb.setButtonDrawable(null);
        rb.setBackgroundResource(R.drawable.multiple_fulfilment_radio_background);
        rb.setTextColor(getContext().getResources().getColorStateList(R.color.multiple_fulfilment_text_color));
        rb.setPadding(10, 20, 10, 20);
        return rb;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                selectedFulfillment = null;
                tag = null;
                dismiss();
                break;
            case R.id.bt_ok:
                if (fulfillmentLists != null) { // isMultipleFulfillment
                    // In list mode OK needs a selection; without one, a toast is shown and break
                    // leaves the dialog open.
                    if (selectedFulfillment != null) {
                        // User has selected an option.
                        if (rbAllItem.isChecked()) {
                            tag = null; // tag = null for all orderitemIds
                        } else {
                            tag = orderId;
                        }
                        dismiss();
                    } else {
                        UiUtil.showShortToast(getContext(), "Please select a fulfillment type before proceeding");
                        break;
                    }
                } else { // isMultiple order items
                    // With no fulfillment list, the scope comes from rbAllItem alone and
                    // selectedFulfillment is left as it is.
                    if (rbAllItem.isChecked()) {
                        tag = null;
                    } else {
                        tag = orderId;
                    }
                    dismiss();
                }
                break;
            default:
                // Any other view wired to this listener acts like cancel.
                selectedFulfillment = null;
                tag = null;
                dismiss();
                break;
        }
    }

    /**
     * Rebuilds the buttons at once, so setCurrentFulfillmentId must be called first.
     */
    public void setFulfillmentLists(ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentLists) {
        this.fulfillmentLists = fulfillmentLists;
        populateRadioButtons();
    }

    public OrderItemsBean.AddressInfoBean.FulfillmentList getSelectedFulfillment() {
        return selectedFulfillment;
    }

    public void setSelectedFulfillment(OrderItemsBean.AddressInfoBean.FulfillmentList selectedFulfillment) {
        this.selectedFulfillment = selectedFulfillment;
    }

    public void setCurrentFulfillmentId(String currentFulfillmentId) {
        this.currentFulfillmentId = currentFulfillmentId;
    }

    public String getCurrentFulfillmentId() {
        return this.currentFulfillmentId;
    }

    public String getResultTag() {
        return tag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        // The tag set in createRadioButton gives back the option for the checked button.
        selectedFulfillment = (OrderItemsBean.AddressInfoBean.FulfillmentList) radioButton.getTag();
        updateTitleText(currentFulfillmentTitle, selectedFulfillment.getItemFulfillment());
        // The all-or-this-item choice appears only when the order has several items.
        if (isMultipleOrderItems) {
            viewRadioButtonContainer.setVisibility(View.VISIBLE);
        } else {
            viewRadioButtonContainer.setVisibility(View.GONE);
        }
    }

    public void updateTitleText(String from, String to) {
        // For example "Pickup" and "Delivery" give "Change from Pickup to Delivery"; an unset
        // current title is written as "null".
        tvTitle.setText("Change from " + from + " to " + to);
    }

    public void setMultipleOrderItems(boolean multipleOrderItems) {
        isMultipleOrderItems = multipleOrderItems;
        // With no list, the scope choice is shown at once and the list container is hidden. When a
        // list exists, the scope choice waits until an option is checked. If called before
        // setFulfillmentLists, that later call shows the list container again.
        if (isMultipleOrderItems && fulfillmentLists == null) {
            viewFulfillmentContainer.setVisibility(View.GONE);
            viewRadioButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setCurrentFulfillmentTitle(String currentFulfillmentTitle) {
        this.currentFulfillmentTitle = currentFulfillmentTitle;
    }
}
