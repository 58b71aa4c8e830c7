/*
 * Two text fields for the pickup location and the selected location.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class PickUpLocations {

    @SerializedName("pickUpLocation")
    private String mPickUpLocation;
    @SerializedName("selectedLocation")
    private String mSelectedLocation;

}
