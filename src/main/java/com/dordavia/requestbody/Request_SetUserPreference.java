/*
 * Holds a preference name and its value, both strings stored from the constructor.
 */
package com.dordavia.requestbody;

public class Request_SetUserPreference extends Request_Basic {

    private String preferenceName;
    private String value;

    public Request_SetUserPreference(String preferenceName, String value) {
        this.preferenceName = preferenceName;
        this.value = value;
    }

}
