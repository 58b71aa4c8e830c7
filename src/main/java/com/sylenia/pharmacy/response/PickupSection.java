/*
 * Pickup part of a cart, joining the location details and item list with subtotal, savings and
 * count strings.
 */
package com.sylenia.pharmacy.response;

public class PickupSection {

    private String pickupSectionSubTotal;
    private PickUpLocationDetails pickUpLocationDetails;
    private String pickUpItemCount;
    private String pickupSectionSavings;
    private String pickupAvailabilityMessage;
    private PickUpItemDetails pickUpItemDetails;
}
