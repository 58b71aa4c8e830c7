/*
 * Gson target for a response envelope with session, messageBean, statusData and status. Only
 * statusData has a getter, and toString prints all four fields.
 */
package com.sylenia.pharmacy.response.common;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.MessageBean;

public class GenericResponse {

    @SerializedName(value = "session")
    private Object session;

    @SerializedName(value = "messageBean")
    private MessageBean messageBean;

    @SerializedName(value = "statusData")
    private com.sylenia.pharmacy.response.fulfillment.StatusData statusData;

    @SerializedName(value = "status")
    private Object status;

    public com.sylenia.pharmacy.response.fulfillment.StatusData getStatusData(){
        return statusData;
    }

    @Override
    public String toString(){
        return
                "GenericResponse{" +
                        "session = '" + session + '\'' +
                        ",messageBean = '" + messageBean + '\'' +
                        ",statusData = '" + statusData + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
