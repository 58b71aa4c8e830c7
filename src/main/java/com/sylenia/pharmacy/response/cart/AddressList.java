/*
 * Gson target that wraps the list of saved addresses read from the availableAddress key.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressList {

    @SerializedName("availableAddress")
    private List<AvailableAddress> mAvailableAddress;

}
