/*
 * One delivery choice parsed by Gson: the address id and ship mode are read as Long, while the fee
 * is kept as text rather than as a number.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class DeliveryOption {

    @SerializedName("orgAddressId")
    private Long mOrgAddressId;
    @SerializedName("orgDeliveryFee")
    private String mOrgDeliveryFee;
    @SerializedName("orgNickName")
    private String mOrgNickName;
    @SerializedName("orgShipMode")
    private Long mOrgShipMode;

}
