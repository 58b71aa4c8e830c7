/*
 * Session block for order-history requests. The constructor fixes the session key and user id, and
 * the other fields keep their initial values because the class has no setters. toString lists all
 * seven fields.
 */
package com.sylenia.pharmacy.request.order_history;

import com.google.gson.annotations.SerializedName;

public class Session {

    @SerializedName("trackingKey")
    private String trackingKey = "";
    /**
     * appId, guid, emailId, userRole and trackingKey start from these initial values, and nothing
     * in this class changes them.
     */
    @SerializedName("appId")
    private String appId = "YOUR_APP_ID";
    @SerializedName("guid")
    private int guid = 0;
    @SerializedName("emailId")
    private String emailId = "";
    @SerializedName("userRole")
    private String userRole = "";
    @SerializedName("sessionKey")
    private String sessionKey;
    @SerializedName("userId")
    private int userId;


    /**
     * Only the key and the id vary per instance; a null sesKey is stored as given.
     */
    public Session(String sesKey, int id) {
        sessionKey = sesKey;
        userId = id;
    }

    @Override
    public String toString() {
        return
                "Session{" +
                        "sessionKey = '" + sessionKey + '\'' +
                        ",trackingKey = '" + trackingKey + '\'' +
                        ",appId = '" + appId + '\'' +
                        ",guid = '" + guid + '\'' +
                        ",emailId = '" + emailId + '\'' +
                        ",userRole = '" + userRole + '\'' +
                        ",userId = '" + userId + '\'' +
                        "}";
    }
}
