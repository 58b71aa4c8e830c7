/*
 * Holds a new push token, the current user id from LocalManager and an app type fixed to
 * "MEM_PROD".
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_UpdatePushToken extends Request_Basic implements Serializable {

    private String userId;
    private String newPushToken;
    private String appType = "MEM_PROD";

    public Request_UpdatePushToken(String newPushToken) {
        this.newPushToken = newPushToken;
        // Appending "" turns the id into text at construction time, so later changes in
        // LocalManager do not reach this object.
        this.userId = LocalManager.getInstance().getMysqlUsersId()+"";
    }
}
