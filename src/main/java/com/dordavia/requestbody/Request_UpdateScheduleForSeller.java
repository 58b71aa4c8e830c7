/*
 * Holds seller, address, local order and estimate ids, and copies the id, slot text and slot id
 * out of a DeliveryWindow.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.DeliveryWindow;

import java.io.Serializable;

public class Request_UpdateScheduleForSeller extends Request_Basic implements Serializable {

    private String localOrderId;
    private String sellerId;
    private String addressId;
    private String estimateId;
    private String delivWindowId;
    private String deliverySlotText;
    private String slotId;

    public Request_UpdateScheduleForSeller(String sellerId, String addressId, String localOrderId, String estimateId,
                                           DeliveryWindow objDeliveryWindow){
        this.localOrderId = localOrderId;
        this.sellerId = sellerId;
        this.addressId = addressId;
        this.estimateId = estimateId;
        // Only these three values are read from the window, at construction; a null window throws
        // NullPointerException.
        this.delivWindowId = objDeliveryWindow.getId();
        this.deliverySlotText = objDeliveryWindow.getDeliverySlotText();
        this.slotId = objDeliveryWindow.getSlotId();
    }

}
