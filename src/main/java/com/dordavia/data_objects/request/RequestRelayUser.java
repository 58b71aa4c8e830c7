/*
 * Basic request carrying a login email; the constructor also passes the session key to the
 * inherited setLocalSessionKey.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

public class RequestRelayUser extends Request_Basic {
    private String loginEmail;

    public RequestRelayUser(String loginEmail, String localsessionKey) {
        this.loginEmail = loginEmail;
        setLocalSessionKey(localsessionKey);
    }
}
