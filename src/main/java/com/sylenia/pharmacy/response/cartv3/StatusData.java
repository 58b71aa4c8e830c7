/*
 * Carries a status message and a numeric status code from a cart response.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class StatusData {

    @SerializedName(value = "statusMessage")
    private String statusMessage;

    /**
     * A primitive, so it reads 0 when the key is absent; toString prints it quoted like the string
     * fields.
     */
    @SerializedName(value = "statusCode")
    private int statusCode;

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return
                "StatusData{" +
                        "statusMessage = '" + statusMessage + '\'' +
                        ",statusCode = '" + statusCode + '\'' +
                        "}";
    }
}
