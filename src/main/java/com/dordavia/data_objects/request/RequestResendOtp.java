/*
 * Holds the guid given at construction, readable through getGuid and never changed afterwards.
 */
package com.dordavia.data_objects.request;

public class RequestResendOtp {
    private String guid;

    public RequestResendOtp(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
