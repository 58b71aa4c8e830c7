/*
 * Top-level Gson target for the cart response, holding the shoppingcart tree together with status
 * data, delivery-type data and several untyped blocks. Only statusDataNew has a getter; the other
 * fields are set by reflection and have no accessor in this class.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.common.StatusData;
import com.sylenia.pharmacy.response.common.StatusDataNew;

public class GetCartResponseNew {

    /**
     * The untyped blocks below are declared Object, so Gson stores them as maps, lists, strings or
     * numbers, whichever the JSON holds.
     */
    @SerializedName("apiTracking")
    private Object mApiTracking;
    @SerializedName("defaultDeliveryType")
    private String mDefaultDeliveryType;
    @SerializedName("deliveryTypeMap")
    private DeliveryTypeMap mDeliveryTypeMap;
    @SerializedName("messageBean")
    private Object mMessageBean;
    @SerializedName("serviceHeaders")
    private Object mServiceHeaders;
    @SerializedName("session")
    private Object mSession;
    @SerializedName("shoppingcart")
    private Shoppingcart mShoppingcart;
    @SerializedName("status")
    private String mStatus;
    /**
     * statusData and statusDataNew come from separate keys and are parsed independently, so either
     * one may be null.
     */
    @SerializedName("statusData")
    private StatusData mStatusData;
    @SerializedName("statusDataNew")
    private StatusDataNew mStatusDataNew;

    /**
     * Returns null when the response had no statusDataNew key or its value was JSON null.
     */
    public StatusDataNew getStatusDataNew() {
        return mStatusDataNew;
    }
}
