/*
 * Holds an address id, parent order ids and a quantity for a delivery estimate.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_EstimateDeliveryReturn extends Request_Basic implements
        Serializable {

    private String addressId;
    private String[] parentOrderIds;
    private int quantity;

    public Request_EstimateDeliveryReturn(final String addressId,
            final String[] parentOrderIds, final int quantity) {
        super();
        this.addressId = addressId;
        // Stores the caller's array reference; later changes to that array show up here.
        this.parentOrderIds = parentOrderIds;
        this.quantity = quantity;
    }

}
