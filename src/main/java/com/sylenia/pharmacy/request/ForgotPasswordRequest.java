/*
 * Holds only a logon id, set through its single setter.
 */
package com.sylenia.pharmacy.request;

public class ForgotPasswordRequest {
    private String logonId;

    public ForgotPasswordRequest() {
    }

    public void setLogonId(String logonId) {
        this.logonId = logonId;
    }
}
