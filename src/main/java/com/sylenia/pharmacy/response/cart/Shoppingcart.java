/*
 * Root of the cart tree, linking the home delivery, org delivery and pickup sections with the
 * summary. Order and catalog ids are read as Long, and the shipping section and consolidation type
 * are left untyped.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class Shoppingcart {

    @SerializedName("catalogId")
    private Long mCatalogId;
    @SerializedName("consolidationType")
    private Object mConsolidationType;
    @SerializedName("homeDeliverySection")
    private HomeDeliverySection mHomeDeliverySection;
    /**
     * These flags are strings rather than booleans, so their text must be compared.
     */
    @SerializedName("isOrgUser")
    private String mIsOrgUser;
    @SerializedName("orderId")
    private Long mOrderId;
    @SerializedName("orgDeliverySection")
    private OrgDeliverySection mOrgDeliverySection;
    @SerializedName("pickupSection")
    private PickupSection mPickupSection;
    @SerializedName("selectedStoreConsolidationEligible")
    private String mSelectedStoreConsolidationEligible;
    /**
     * Declared Object, so the shipping section is stored as a Gson map or null instead of a typed
     * class.
     */
    @SerializedName("shippingSection")
    private Object mShippingSection;
    @SerializedName("shoppingCartSummary")
    private ShoppingCartSummary mShoppingCartSummary;
    @SerializedName("userType")
    private String mUserType;

}
