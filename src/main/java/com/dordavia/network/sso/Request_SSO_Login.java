package com.dordavia.network.sso;

import com.dordavia.requestbody.Request_Login;

/**
 * Login request that carries an SSO key
 */
public class Request_SSO_Login extends Request_Login {

    private String      ssoKey;

    public Request_SSO_Login(String id, String password, String ssoKey){
        super(id, password);
        this.ssoKey = ssoKey;
    }
}
