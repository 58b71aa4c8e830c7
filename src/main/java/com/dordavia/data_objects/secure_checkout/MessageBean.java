/*
 * Carries a message and a response code, both read-only through getters, and toString prints both.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private String message;
    private String responseCode;

    public String getMessage() {
        return message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example message='null'.
        return "MessageBean{" +
                "message='" + message + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
