/*
 * Builds a shipping save request entirely from LocalManager state. The selected shipping address
 * and ship mode come from the fulfillment sellers summary, the order id comes from the
 * multiple-cart response, and the remaining fields are fixed values.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.cart.ShippingFulfillmentSellersSummary;
import com.dordavia.util.AppUtil;

public class Request_SaveShippingSection extends Request_Basic {

    private String addressId;
    private String wcsOrderId;
    private String orderId;
    private String orderItemId;
    private String shipModeId;
    private String addressType;
    private String customize;
    private String prevAddressId;
    private String itemShipModeId;

    public Request_SaveShippingSection(){
        LocalManager dataObj = LocalManager.getInstance();
        ShippingFulfillmentSellersSummary shippingFulfillmentSeller = dataObj.getShippingFulfillmentSellersSummary();
        // Assumes the summary and its address details are present; a null at either step throws
        // NullPointerException.
        this.addressId = shippingFulfillmentSeller.getShippingAddressDetails().getSelectedShippingAddressId();
        // Falls back to the empty string when there is no cart response or when its order id fails
        // AppUtil.isValidString.
        if (dataObj.getResponseViewMultipleCart() != null && AppUtil.isValidString(dataObj.getResponseViewMultipleCart().getOrderId())) {
            this.wcsOrderId = dataObj.getResponseViewMultipleCart().getOrderId();
        } else {
            this.wcsOrderId = "";
        }

        // Uses the same test and source as above, so orderId and wcsOrderId always end up equal.
        if (dataObj.getResponseViewMultipleCart() != null && AppUtil.isValidString(dataObj.getResponseViewMultipleCart().getOrderId())) {
            this.orderId = dataObj.getResponseViewMultipleCart().getOrderId();
        } else {
            this.orderId = "";
        }
        this.orderItemId = "";

        // Appending "" turns the selected ship mode into text, so a value of 12 becomes "12"; the
        // summary's ship options must be non-null.
        this.shipModeId = shippingFulfillmentSeller.getShippingOptions().getSelectedShipMode()+"";
        this.addressType = "Ship";
        this.customize = "false";
        this.prevAddressId = "";
        this.itemShipModeId = "";

    }
}
