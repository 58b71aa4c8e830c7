/*
 * Request body for updating an order's fulfillment choice. The constructor fills the
 * delivery-related values, and the pickup values are added afterwards through their setters. Any
 * field that is never set stays null.
 */
package com.dordavia.fragments.cart.CartNew;

import com.dordavia.requestbody.Request_Basic;

public class RequestUpdateFulfillment extends Request_Basic {
    private String fulfillmentId;
    private String orderId;
    private String slotId;
    private String delivWindowId;
    private String deliverySlotText;
    private Request_selected_address selectedAddress;
    private String estimateId;
    private String pickupId;
    private String pickupMessage;
    private String pickupDay;
    private String pickupDate;

    /**
     * estimateId comes before delivWindowId in the parameter list, unlike the field order; callers
     * passing positional strings must follow the parameter order.
     */
    public RequestUpdateFulfillment(String fulfillmentId, String orderId, String slotId, String deliverySlotText, String estimateId, String delivWindowId, Request_selected_address selectedAddress) {
        this.fulfillmentId = fulfillmentId;
        this.orderId = orderId;
        this.slotId = slotId;
        this.deliverySlotText = deliverySlotText;
        this.estimateId = estimateId;
        this.delivWindowId = delivWindowId;
        this.selectedAddress = selectedAddress;
    }

    /**
     * The pickup fields are not set by the constructor; callers set only the ones that apply.
     */
    public void setPickupId(String pickupId) {
        this.pickupId = pickupId;
    }

    public void setPickupMessage(String pickupMessage) {
        this.pickupMessage = pickupMessage;
    }

    public void setPickupDay(String pickupDay) {
        this.pickupDay = pickupDay;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }
}
