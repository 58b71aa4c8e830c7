/*
 * Holds the home-delivery part of the cart: its address details, the typed pharmacy items and
 * counts, totals and campaign keys that are left untyped.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeDeliverySection {

    @SerializedName("chicagoCampaignEligibleZip")
    private Object mChicagoCampaignEligibleZip;
    @SerializedName("chicagoCampaignLmpId")
    private Object mChicagoCampaignLmpId;
    @SerializedName("chicagoCampaignNotEligibleZip")
    private Object mChicagoCampaignNotEligibleZip;
    /**
     * The count and totals are declared Object, so Gson may store them as a Double or a String,
     * depending on the JSON.
     */
    @SerializedName("homeDelItemCount")
    private Object mHomeDelItemCount;
    @SerializedName("homeDeliveryAddressDetails")
    private HomeDeliveryAddressDetails mHomeDeliveryAddressDetails;
    @SerializedName("homeDeliverySectionSavings")
    private Object mHomeDeliverySectionSavings;
    @SerializedName("homeDeliverySectionSubTotal")
    private Object mHomeDeliverySectionSubTotal;
    /**
     * A list of Object, so each entry is kept as a Gson map or primitive rather than as a typed
     * class.
     */
    @SerializedName("pharmacyInfo")
    private List<Object> mPharmacyInfo;
    /**
     * Items are parsed into the same PharmacyItem type used by the pickup and org delivery
     * sections.
     */
    @SerializedName("pharmacyItem")
    private List<PharmacyItem> mPharmacyItem;

}
