/*
 * Describes one cart line, parsed by Gson and shared by the home delivery, org delivery and pickup
 * lists. Identifiers and ship mode are read as Long, while prices, totals and quantity stay as
 * text, so parsing and formatting are left to whoever reads them.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class PharmacyItem {

    @SerializedName("availableArrivalMethod")
    private String mAvailableArrivalMethod;
    /**
     * These fields are declared Object, so Gson keeps them as whatever JSON type arrives.
     */
    @SerializedName("defaultArrivalMethod")
    private Object mDefaultArrivalMethod;
    @SerializedName("fromSection")
    private Object mFromSection;
    @SerializedName("imageURL")
    private String mImageURL;
    @SerializedName("itemAddressId")
    private Long mItemAddressId;
    /**
     * Price, total and quantity are strings, so any arithmetic needs an explicit parse first.
     */
    @SerializedName("itemPrice")
    private String mItemPrice;
    @SerializedName("itemTotal")
    private String mItemTotal;
    @SerializedName("orderItemId")
    private Long mOrderItemId;
    @SerializedName("orderType")
    private String mOrderType;
    @SerializedName("pharmacyOrderItemId")
    private Long mPharmacyOrderItemId;
    @SerializedName("productCatentryId")
    private Long mProductCatentryId;
    @SerializedName("quantity")
    private String mQuantity;
    /**
     * Nested auto-refill data whose fields are all untyped.
     */
    @SerializedName("rxAutoRefillInfo")
    private RxAutoRefillInfo mRxAutoRefillInfo;
    @SerializedName("rxDrugInfo")
    private Object mRxDrugInfo;
    @SerializedName("rxDrugName")
    private String mRxDrugName;
    /**
     * The prescription number is declared Object, so a numeric value becomes a Double.
     */
    @SerializedName("rxNumber")
    private Object mRxNumber;
    @SerializedName("selectedFFMCenter")
    private String mSelectedFFMCenter;
    @SerializedName("selectedShipMode")
    private Long mSelectedShipMode;
    @SerializedName("supplierData")
    private String mSupplierData;

}
