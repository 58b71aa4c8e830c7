/*
 * Describes one organization location: the address, name, organization id and zip code read as
 * Long.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class OrganizationLocationDetails {

    @SerializedName("address1")
    private String mAddress1;
    @SerializedName("city")
    private String mCity;
    @SerializedName("locationName")
    private String mLocationName;
    /**
     * Numeric ids are read as Long, and Gson rejects a fractional value here.
     */
    @SerializedName("organizationId")
    private Long mOrganizationId;
    @SerializedName("state")
    private String mState;
    @SerializedName("zipCode")
    private Long mZipCode;

}
