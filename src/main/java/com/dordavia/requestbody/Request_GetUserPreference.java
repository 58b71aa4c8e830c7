/*
 * Holds the name of one preference, passed to the constructor.
 */
package com.dordavia.requestbody;

public class Request_GetUserPreference extends Request_Basic {

    private String preferenceName;

    public Request_GetUserPreference(String preferenceName) {
        this.preferenceName = preferenceName;
    }

}
