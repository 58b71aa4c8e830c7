/*
 * Holds a user id, notification text and attributes, device and app types, and a token.
 */
package com.sylenia.pharmacy.response;

public class UserPushTokenMappingDetails
{

    private String usersId;

    private String notificationAttributes;

    private String notificationMessage;

    private String deviceType;

    private String appType;

    private String token;
}
