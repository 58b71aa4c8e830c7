/*
 * Basic request carrying a single firstTimeLogin flag, set once by the constructor, with no
 * setter.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

public class RequestUserPreference extends Request_Basic {
    private boolean firstTimeLogin;

    public RequestUserPreference(boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }
}
