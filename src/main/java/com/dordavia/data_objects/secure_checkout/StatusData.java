/*
 * Carries a response code and message for the checkout model. The message field is named
 * respMessage, unlike responseMessage in the nested status of the order-placed response.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class StatusData implements Serializable {

    private String responseCode;
    private String respMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getRespMessage() {
        return respMessage;
    }
}
