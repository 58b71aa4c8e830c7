/*
 * Gson wrapper around the list under the deliveryOption key; it is null when that key is absent.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryOptions {

    @SerializedName("deliveryOption")
    private List<DeliveryOption> mDeliveryOption;

}
