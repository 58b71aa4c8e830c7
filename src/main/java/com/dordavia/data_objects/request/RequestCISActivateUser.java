/*
 * Pairs an email with a password. Both are set once in the constructor and can only be read back.
 */
package com.dordavia.data_objects.request;

public class RequestCISActivateUser {
    private String email;
    private String password;

    public RequestCISActivateUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}
