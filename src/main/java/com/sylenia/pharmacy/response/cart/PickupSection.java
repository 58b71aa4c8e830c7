/*
 * Holds the pickup part of the cart: the item count, the items, the location details, a message
 * and totals, with the counts and amounts kept as strings.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class PickupSection {

    /**
     * Kept as a string, so it must be parsed before any numeric comparison.
     */
    @SerializedName("pickUpItemCount")
    private String mPickUpItemCount;
    @SerializedName("pickUpItemDetails")
    private PickUpItemDetails mPickUpItemDetails;
    @SerializedName("pickUpLocationDetails")
    private PickUpLocationDetails mPickUpLocationDetails;
    @SerializedName("pickupAvailabilityMessage")
    private String mPickupAvailabilityMessage;
    @SerializedName("pickupSectionSavings")
    private String mPickupSectionSavings;
    @SerializedName("pickupSectionSubTotal")
    private String mPickupSectionSubTotal;

}
