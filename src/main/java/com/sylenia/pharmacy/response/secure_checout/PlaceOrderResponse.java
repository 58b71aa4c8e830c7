/*
 * Holds the status block of an order-placement reply, read through getStatusData.
 */
package com.sylenia.pharmacy.response.secure_checout;

public class PlaceOrderResponse {
    StatusData statusData;

    public StatusData getStatusData() {
        return statusData;
    }
}
