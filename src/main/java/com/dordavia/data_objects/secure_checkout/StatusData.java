package com.dordavia.data_objects.secure_checkout;

/**
 * Differs from OrderPlacedResponse.StatusData; this one exposes respMessage, not responseMessage.
 */
public class StatusData {

    private String responseCode;
    private String respMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getRespMessage() {
        return respMessage;
    }
}
