/*
 * Bundles a zip code, a delivering seller id and an order id into one request. Each value is set
 * only by the constructor and has no getter.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_ValidateZipCodeForDelivAddress extends Request_Basic implements Serializable {
    private String zipCode;
    private String delivSellerId;
    private String orderId;

    public Request_ValidateZipCodeForDelivAddress(String zipCode, String delivSellerId, String orderId) {
        this.zipCode = zipCode;
        this.delivSellerId = delivSellerId;
        this.orderId = orderId;
    }
}
