/*
 * Reports whether an OTP was resent, together with a message, and prints both in toString.
 */
package com.dordavia.data_objects.response;

public class ResponseCISResendOTP
{
    private boolean isResent;

    private String message;

    public boolean isResent()
    {
        return isResent;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "ResponseCISResendOTP{" +
                "isResent=" + isResent +
                ", message='" + message + '\'' +
                '}';
    }
}
