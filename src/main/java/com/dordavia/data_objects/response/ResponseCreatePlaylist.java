/*
 * Holds the response code and message returned when a playlist is created.
 */
package com.dordavia.data_objects.response;

public class ResponseCreatePlaylist
{
    public String responseCode;

    public String message;

    public String getMessage()
    {
        return message;
    }

    public String getResponseCode()
    {
        return responseCode;
    }
}
