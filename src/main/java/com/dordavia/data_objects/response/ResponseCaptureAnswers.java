/*
 * Returns the message, uid and response code produced once answers are captured, through read-only
 * getters.
 */
package com.dordavia.data_objects.response;

public class ResponseCaptureAnswers
{
    private String message;

    private String uid;

    private String responseCode;

    public String getMessage()
    {
        return message;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public String getUid()
    {
        return uid;
    }
}
