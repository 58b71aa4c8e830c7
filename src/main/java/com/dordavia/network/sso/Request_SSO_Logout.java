/*
 * Request that adds only an SSO key to the fields of Request_Basic.
 */
package com.dordavia.network.sso;

import com.dordavia.requestbody.Request_Basic;

public class Request_SSO_Logout extends Request_Basic {
    private String ssoKey;

    public Request_SSO_Logout(String ssoKey) {
        this.ssoKey = ssoKey;
    }
}
