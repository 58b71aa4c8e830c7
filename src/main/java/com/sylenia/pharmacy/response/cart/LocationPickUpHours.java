/*
 * Pickup hours stored as three text fields: Saturday, Sunday and week days.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class LocationPickUpHours {

    @SerializedName("saturday")
    private String mSaturday;
    @SerializedName("sunday")
    private String mSunday;
    @SerializedName("weekDays")
    private String mWeekDays;

}
