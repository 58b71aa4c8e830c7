/*
 * Holds a single order id passed to the constructor.
 */
package com.dordavia.requestbody;

public class Request_ReturnReviewDetails extends Request_Basic {

    private String orderId;

    public Request_ReturnReviewDetails(String orderId) {
        this.orderId = orderId;
    }

}
