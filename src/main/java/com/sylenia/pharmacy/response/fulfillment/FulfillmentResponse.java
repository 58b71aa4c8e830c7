/*
 * Gson model for a fulfilment response holding the offered options, the currently selected one and
 * the status envelope. selectedFulfilment, session, messageBean and status have no getters, so
 * outside code reaches them only through toString.
 */
package com.sylenia.pharmacy.response.fulfillment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulfillmentResponse {

    /**
     * The key is spelled fulfilmentOptions with one l. A JSON key spelled any other way is ignored
     * by Gson and leaves this list null.
     */
    @SerializedName(value = "fulfilmentOptions")
    private List<FulfilmentOptionsItem> fulfilmentOptions;

    @SerializedName(value = "session")
    private Object session;

    @SerializedName(value = "messageBean")
    private Object messageBean;

    @SerializedName(value = "selectedFulfilment")
    private SelectedFulfilment selectedFulfilment;

    @SerializedName(value = "statusData")
    private StatusData statusData;

    @SerializedName(value = "status")
    private String status;

    public List<FulfilmentOptionsItem> getFulfilmentOptions(){
        return fulfilmentOptions;
    }

    /**
     * Returns null when the response omits statusData.
     */
    public StatusData getStatusData(){
        return statusData;
    }

    @Override
    public String toString(){
        return
                "FulfillmentResponse{" +
                        "fulfilmentOptions = '" + fulfilmentOptions + '\'' +
                        ",session = '" + session + '\'' +
                        ",messageBean = '" + messageBean + '\'' +
                        ",selectedFulfilment = '" + selectedFulfilment + '\'' +
                        ",statusData = '" + statusData + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
