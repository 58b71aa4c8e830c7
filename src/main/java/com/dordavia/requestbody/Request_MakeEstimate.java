/*
 * Holds seller, address and local order ids for an estimate, with fulfillment and wcsProduct fixed
 * at construction.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_MakeEstimate extends Request_Basic implements Serializable {

    private String localOrderId;
    private String addressId;
    private String sellerId;
    private String fulfillment;
    private String wcsProduct;

    /**
     * Arguments come in as seller, address, order; fulfillment is always "D" and wcsProduct is the
     * string "false", not a boolean.
     */
    public Request_MakeEstimate(String sellerId, String addressId, String localOrderId){
        this.localOrderId = localOrderId;
        this.addressId = addressId;
        this.sellerId = sellerId;
        this.fulfillment = "D";
        this.wcsProduct = "false";
    }

}
