/*
 * Gson fills responseCode and responseMessage into private fields, and the class declares no
 * accessors.
 */
package com.sylenia.pharmacy.response.common;

import com.google.gson.annotations.SerializedName;

public class StatusData {
    @SerializedName(value = "responseCode")
    private String mResponseCode;

    @SerializedName(value = "responseMessage")
    private String mResponseMessage;
}
