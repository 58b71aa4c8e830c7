/*
 * Three string entries read from the HD, OD and PICKUP keys, which Gson matches case-sensitively.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class DeliveryTypeMap {

    @SerializedName("HD")
    private String mHD;
    @SerializedName("OD")
    private String mOD;
    @SerializedName("PICKUP")
    private String mPICKUP;

}
