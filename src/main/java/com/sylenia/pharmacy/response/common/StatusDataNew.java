package com.sylenia.pharmacy.response.common;

import com.google.gson.annotations.SerializedName;

public class StatusDataNew {
    @SerializedName(value = "statusMessage")
    private String mStatusMessage;

    @SerializedName(value = "statusCode")
    private Long mStatusCode;

    public String getStatusMessage() {
        return mStatusMessage;
    }

    /* A status code of 0 means success. */
    public boolean isSuccess() {
        // A response without statusCode is reported as a failure.
        return  mStatusCode != null && mStatusCode == 0;
    }
}
