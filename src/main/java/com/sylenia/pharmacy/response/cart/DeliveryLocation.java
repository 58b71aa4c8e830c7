/*
 * Pairs the list of addresses offered for delivery with the selected one, both parsed by Gson.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class DeliveryLocation {

    @SerializedName("addressList")
    private AddressList mAddressList;
    @SerializedName("selectedAddress")
    private Object mSelectedAddress;

}
