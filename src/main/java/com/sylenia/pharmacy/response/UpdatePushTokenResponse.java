/*
 * Holds push-token mapping details with status, session and message text; only the status has a
 * getter.
 */
package com.sylenia.pharmacy.response;

public class UpdatePushTokenResponse
{

    private UserPushTokenMappingDetails userPushTokenMappingDetails;

    private String status;

    private String session;

    private String messageBean;

    public String getStatus() {
        return status;
    }
}
