/*
 * Gson wrapper for the pharmacy items in the org delivery section.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgDeliveryItemDetails {

    @SerializedName("pharmacyItem")
    private List<PharmacyItem> mPharmacyItem;

}
