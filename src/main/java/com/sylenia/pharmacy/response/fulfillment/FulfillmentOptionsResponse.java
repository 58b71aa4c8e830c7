/*
 * Gson model for the list of available fulfilment methods plus the usual envelope, where
 * StatusData is the same-package fulfillment type. session and messageBean are typed Object, so
 * Gson fills them with generic maps, lists, strings, numbers or booleans.
 */
package com.sylenia.pharmacy.response.fulfillment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulfillmentOptionsResponse {

    @SerializedName(value = "availableMethods")
    private List<AvailableMethodsItem> availableMethods;

    @SerializedName(value = "session")
    private Object session;

    @SerializedName(value = "messageBean")
    private Object messageBean;

    @SerializedName(value = "statusData")
    private StatusData statusData;

    @SerializedName(value = "status")
    private String status;

    /**
     * Returns null, not an empty list, when the JSON has no availableMethods key.
     */
    public List<AvailableMethodsItem> getAvailableMethods(){
        return availableMethods;
    }

    public StatusData getStatusData(){
        return statusData;
    }

    @Override
    public String toString(){
        return
                "FulfillmentOptionsResponse{" +
                        "availableMethods = '" + availableMethods + '\'' +
                        ",session = '" + session + '\'' +
                        ",messageBean = '" + messageBean + '\'' +
                        ",statusData = '" + statusData + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
