/*
 * Holds one saved address that Gson fills by reflection, matching each JSON key to its field; any
 * key absent from the JSON leaves that field null.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class AvailableAddress {

    @SerializedName("address1")
    private String mAddress1;
    @SerializedName("address2")
    private String mAddress2;
    @SerializedName("addressId")
    private String mAddressId;
    @SerializedName("addressNickName")
    private String mAddressNickName;
    @SerializedName("city")
    private String mCity;
    /**
     * Declared Object, so Gson keeps whatever JSON arrives here: a string, a map, a list or a
     * Double.
     */
    @SerializedName("country")
    private Object mCountry;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("phoneNumber")
    private Object mPhoneNumber;
    @SerializedName("state")
    private String mState;
    /**
     * Read as a Long, so the value must be a whole number and any leading zero is lost once
     * parsed.
     */
    @SerializedName("zipCode")
    private Long mZipCode;

}
