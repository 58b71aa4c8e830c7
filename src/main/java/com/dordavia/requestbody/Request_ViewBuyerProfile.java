/*
 * Requests the buyer profile for whichever user LocalManager reports when the object is created.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_ViewBuyerProfile extends Request_Basic implements Serializable {
    private String userId;

    public Request_ViewBuyerProfile() {
        this.userId = LocalManager.getInstance().getUserID();
    }
}
