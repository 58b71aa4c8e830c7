/*
 * Holds an order item id and a pickup time, both strings stored unchanged from the constructor.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_UpdatePickUpTime extends Request_Basic implements Serializable {

    private String orderItemId;
    private String pickuptime;

    public Request_UpdatePickUpTime(String orderItemId, String pickuptime) {
        this.orderItemId = orderItemId;
        this.pickuptime = pickuptime;
    }

}
