/*
 * Carries a notification count for a user, plus a message bean and a user id; getCount is the only
 * getter.
 */
package com.dordavia.data_objects.response;

public class ResponseNotificationCount
{
    private MessageBean messageBean;

    private String userId;

    private int count;

    public int getCount() {
        return count;
    }

    public class MessageBean
    {
        private String message;

        private String responseCode;
    }
}
