/*
 * Holds one user id, stored unchanged from the constructor.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_GetUserPushPreference extends Request_Basic implements Serializable {

    private String userId;

    public Request_GetUserPushPreference(String userId) {
        this.userId = userId;
    }
}
