/*
 * Identity of the signed-in user inside SignUpResponse; the session key, email, user id and names
 * are readable, and the other fields are not.
 */
package com.sylenia.pharmacy.response;

public class SignedInUserDetails {
    private String firstName;
    private String userLabel;
    private String sessionKey;
    private String oranizationName;
    /**
     * userId is a string here, while the order-history Session takes an int user id, so callers
     * must convert it.
     */
    private String userId;
    private String globalId;
    private String lastName;
    private String location;
    private String emailId;
    private String login;

    /**
     * Returns the key as received, which is null when the reply lacked it.
     */
    public String getSessionKey() {
        return sessionKey;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
