/*
 * Groups the home-delivery location with its proceed flags, the selected store unit number and
 * untyped selection data.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class HomeDeliveryAddressDetails {

    @SerializedName("deliveryLocation")
    private DeliveryLocation mDeliveryLocation;
    /**
     * Gson matches keys case-sensitively, so hdProceedFlag and hdproceedFlag fill separate fields,
     * depending on which spelling the JSON uses.
     */
    @SerializedName("hdProceedFlag")
    private Object mHdProceedFlag;
    @SerializedName("hdproceedFlag")
    private Object mHdproceedFlag;
    @SerializedName("selStoreUnitNumber")
    private Long mSelStoreUnitNumber;
    @SerializedName("selectedHomeDeliveryInfo")
    private Object mSelectedHomeDeliveryInfo;

}
