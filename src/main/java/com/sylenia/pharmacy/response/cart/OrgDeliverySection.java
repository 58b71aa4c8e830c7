/*
 * Holds the org delivery part of the cart: the fee note, delivery options, pickup hours, location
 * details, the items and their totals. Counts and money amounts are kept as strings exactly as the
 * JSON gives them, while address ids are read as Long.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class OrgDeliverySection {

    @SerializedName("delivFeeNote")
    private String mDelivFeeNote;
    @SerializedName("deliveryOptions")
    private DeliveryOptions mDeliveryOptions;
    @SerializedName("locationPickUpHours")
    private LocationPickUpHours mLocationPickUpHours;
    @SerializedName("mgStoreType")
    private String mMgStoreType;
    /**
     * The count, savings and subtotal are strings, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName("orgDeliveryItemCount")
    private String mOrgDeliveryItemCount;
    @SerializedName("orgDeliveryItemDetails")
    private OrgDeliveryItemDetails mOrgDeliveryItemDetails;
    @SerializedName("orgDeliverySectionSavings")
    private String mOrgDeliverySectionSavings;
    @SerializedName("orgDeliverySectionSubTotal")
    private String mOrgDeliverySectionSubTotal;
    @SerializedName("organizationLocationDetails")
    private OrganizationLocationDetails mOrganizationLocationDetails;
    /**
     * Read as Long, so the JSON value must be a whole number; if the key is absent the field is
     * null.
     */
    @SerializedName("pickUpLaterAddress")
    private Long mPickUpLaterAddress;
    @SerializedName("selectedDeliveryLocAddressId")
    private Long mSelectedDeliveryLocAddressId;
    /**
     * Declared Object, so the charge may be stored as a Double, a String or a map.
     */
    @SerializedName("selectedDeliveryLocCharge")
    private Object mSelectedDeliveryLocCharge;

}
