/*
 * Holds a response code and message for a notification update in private fields.
 */
package com.dordavia.data_objects.response;

public class ResponseNotificationUpdate
{
    private String responseCode;

    private String message;
}
