/*
 * Describes the chosen pickup store: its address parts, phone, store type, the nested locations
 * and hours, and a zip code read as Long.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class PickUpLocationDetails {

    /**
     * Declared Object, so availability is stored as whatever JSON type the response uses.
     */
    @SerializedName("availability")
    private Object mAvailability;
    @SerializedName("city")
    private String mCity;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("pickUpLocations")
    private PickUpLocations mPickUpLocations;
    @SerializedName("state")
    private String mState;
    @SerializedName("storeAddress")
    private String mStoreAddress;
    /**
     * Store hours with an open and a close time for each day.
     */
    @SerializedName("storeHours")
    private StoreHours mStoreHours;
    @SerializedName("storeType")
    private String mStoreType;
    @SerializedName("zipCode")
    private Long mZipCode;

}
