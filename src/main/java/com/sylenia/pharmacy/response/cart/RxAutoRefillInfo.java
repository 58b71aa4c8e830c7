/*
 * Holds auto-refill address and text data for a pharmacy item. Every field is declared Object, so
 * Gson fills each one with a map, list, String, Double or null, matching whatever the JSON
 * supplies, and callers must check the runtime type before casting.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class RxAutoRefillInfo {

    @SerializedName("address1")
    private Object mAddress1;
    @SerializedName("address2")
    private Object mAddress2;
    @SerializedName("addressData")
    private Object mAddressData;
    @SerializedName("addressId")
    private Object mAddressId;
    @SerializedName("autoRefillLocation")
    private Object mAutoRefillLocation;
    @SerializedName("autoRefillText")
    private Object mAutoRefillText;
    @SerializedName("city")
    private Object mCity;
    @SerializedName("firstName")
    private Object mFirstName;
    @SerializedName("lastName")
    private Object mLastName;
    @SerializedName("nickName")
    private Object mNickName;
    @SerializedName("state")
    private Object mState;
    /**
     * Like the other fields, the zip is untyped, so a numeric value arrives as a Double.
     */
    @SerializedName("zipCode")
    private Object mZipCode;

}
