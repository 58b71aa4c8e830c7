/*
 * Mutable holder for the user's fulfillment choices made during checkout: the chosen fulfillment
 * id, the chosen delivery and pickup spots, an estimate id, an address, a delivery window and a
 * pickup time slot. FragmentPickUpLocations writes the id here, through the activity, when a
 * pickup spot is tapped.
 */
package com.dordavia.fragments.cart.CartNew;

import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;

public class SelectFulfillment {
    /**
     * The only value FragmentPickUpLocations sets; its info window click stores the tapped spot's
     * id here.
     */
    private String selectFulfillmentId;
    /**
     * Delivery and pickup choices sit in separate fields, so setting one does not clear the other.
     */
    private ResponseFetchFulfillment.FulfillmentItem selectDeliveryFulfillment;
    private String estimateId;
    private Address selectedBAdr;
    private DeliveryWindow selDelWindow;
    /**
     * The pickup time slot is kept apart from selectedPickupFulfillment; nothing here checks that
     * the slot belongs to that spot.
     */
    private ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots selectedPickupTimeSlot;
    private ResponseFetchFulfillment.FulfillmentItem selectedPickupFulfillment;


    public String getSelectFulfillmentId() {
        return selectFulfillmentId;
    }

    /**
     * Setters store whatever they are given, including null, without validation.
     */
    public void setSelectFulfillmentId(String selectFulfillmentId) {
        this.selectFulfillmentId = selectFulfillmentId;
    }

    public ResponseFetchFulfillment.FulfillmentItem getSelectDeliveryFulfillment() {
        return selectDeliveryFulfillment;
    }

    public void setSelectDeliveryFulfillment(ResponseFetchFulfillment.FulfillmentItem selectDeliveryFulfillment) {
        this.selectDeliveryFulfillment = selectDeliveryFulfillment;
    }

    public String getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(String estimateId) {
        this.estimateId = estimateId;
    }

    public Address getSelectedBAdr() {
        return selectedBAdr;
    }

    public void setSelectedBAdr(Address selectedBAdr) {
        this.selectedBAdr = selectedBAdr;
    }

    public DeliveryWindow getSelDelWindow() {
        return selDelWindow;
    }

    public void setSelDelWindow(DeliveryWindow selDelWindow) {
        this.selDelWindow = selDelWindow;
    }

    public ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots getSelectedPickupTimeSlot() {
        return selectedPickupTimeSlot;
    }

    public void setSelectedPickupTimeSlot(ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots selectedPickupTimeSlot) {
        this.selectedPickupTimeSlot = selectedPickupTimeSlot;
    }

    public ResponseFetchFulfillment.FulfillmentItem getSelectedPickupFulfillment() {
        return selectedPickupFulfillment;
    }

    public void setSelectedPickupFulfillment(ResponseFetchFulfillment.FulfillmentItem selectedPickupFulfillment) {
        this.selectedPickupFulfillment = selectedPickupFulfillment;
    }
}
