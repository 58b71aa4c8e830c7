/*
 * Basic request naming one notification by id, with an action for it; both are fixed in the
 * constructor.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

public class RequestNotificationUpdate extends Request_Basic {

    private String notificationId;
    private String action;

    public RequestNotificationUpdate(String id, String action) {
        this.notificationId = id;
        this.action = action;
    }
}
