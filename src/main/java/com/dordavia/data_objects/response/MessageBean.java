/*
 * Carries a server message and response code, read through getters, with a toString that renders
 * both fields for logging.
 */
package com.dordavia.data_objects.response;

public class MessageBean
{
    private String message;

    private String responseCode;

    public String getMessage()
    {
        return message;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    @Override
    public String toString()
    {
        return "MessageBean{" +
                "message='" + message + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
