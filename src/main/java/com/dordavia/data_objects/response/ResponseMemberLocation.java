/*
 * Reports the result of a member location request: response code, message and uid, plus public
 * flags for relay availability and whether the location is shared.
 */
package com.dordavia.data_objects.response;

public class ResponseMemberLocation
{
    private String responseCode;

    private String message;

    private String uid;

    public boolean relayAvailable;

    public boolean locationShared;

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

    /**
     * Leaves out relayAvailable and locationShared, so logged output shows neither flag.
     */
    @Override
    public String toString()
    {
        return "ResponseMemberLocation{" +
                "message='" + message + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

}
