/*
 * Basic request carrying a timestamp string; its toString returns the object's Gson JSON,
 * inherited fields included.
 */
package com.dordavia.data_objects.request;

import com.google.gson.Gson;
import com.dordavia.requestbody.Request_Basic;

public class RequestNotification extends Request_Basic {

    private String currentTimeStamp;

    public RequestNotification(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
