/*
 * Carries an integer order id and a list of ShippingItem entries, plus the inherited Session.
 */
package com.sylenia.pharmacy.request;

import java.util.ArrayList;

public class UpdateShippingDetailsRequest extends GenericRequestWithSessionKey {

    int orderId;
    /**
     * Starts empty, and getShippingItems returns this same list, so items added through it become
     * part of the request.
     */
    ArrayList<ShippingItem> shippingItems = new ArrayList<ShippingItem>();

    public UpdateShippingDetailsRequest() {
    }

    public ArrayList<ShippingItem> getShippingItems() {
        return shippingItems;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Each item prints through ShippingItem.toString. An unset orderId shows as orderId='0'.
        return "UpdateShippingDetailsRequest{" +
                "shippingItems=" + shippingItems +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
