/*
 * Holds an order id, fulfillment id, version and a list of order item ids split from one
 * comma-separated string.
 */
package com.dordavia.requestbody;

import java.util.ArrayList;
import java.util.Arrays;

public class Request_UpdateFulfillmentForItem extends Request_Basic {

    private String orderId;
    private ArrayList<String> orderItemId = new ArrayList<>();
    private String fulfillmentId;
    private String version;

    public Request_UpdateFulfillmentForItem(String orderId, String orderItemId, String version, String fulfillmentId) {
        this.orderId = orderId;

        // "a,b,c" yields three ids and a string with no comma yields one; an empty string gives
        // one empty id, and null throws NullPointerException.
        this.orderItemId.addAll(Arrays.asList(orderItemId.split(",")));
        this.fulfillmentId = fulfillmentId;
        this.version = version;

    }
}
