/*
 * Holds a username and password, stored after Request_Basic's constructor has run.
 */
package com.dordavia.requestbody;

public class Request_Login extends Request_Basic {
    private String username;
    private String password;
    private String referralCode;

    public Request_Login(String username, String password) {
        super();
        this.username = username;
        this.password = password;
    }
}
