/*
 * Gson wrapper for the pharmacy items in the pickup section.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickUpItemDetails {

    @SerializedName("pharmacyItem")
    private List<PharmacyItem> mPharmacyItem;

}
