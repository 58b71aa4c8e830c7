/*
 * Reports whether a user was verified, with a message and response code, and renders all three in
 * toString.
 */
package com.dordavia.data_objects.response;

public class ResponseCISVerifyUser
{
    private boolean isVerified;

    private String message;

    private String responseCode;

    public String getResponseCode()
    {
        return responseCode;
    }

    /**
     * Returns false when the field was never assigned, because false is the boolean default.
     */
    public boolean isVerified()
    {
        return isVerified;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "ResponseCISVerifyUser{" +
                "isVerified=" + isVerified +
                ", message='" + message + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
