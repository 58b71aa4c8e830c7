package com.dordavia.data_objects.response;

public class ResponseRelayUser
{
    //isRelayUser -- whether user is relay user or not
    //guid -- id of the member
    //userState -- state of the relay user
    //message -- message bean

    private boolean isRelayUser;

    private String guid;

    private String userState;

    /**
     * This is the secure_checkout MessageBean, not the one in this package. It has no getter and
     * is reached only through toString.
     */
    private com.dordavia.data_objects.secure_checkout.MessageBean message;

    /**
     * Reads false when never assigned, which cannot be told apart from a non-relay user.
     */
    public boolean isRelayUser()
    {
        return isRelayUser;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getUserState()
    {
        return userState;
    }

    @Override
    public String toString()
    {
        return "ResponseRelayUser{" +
                "isRelayUser=" + isRelayUser +
                ", guid='" + guid + '\'' +
                ", userState='" + userState + '\'' +
                ", message=" + message +
                '}';
    }
}
