/*
 * Holds a user's logged-in flag, first and last name, profile image URL and points total, with
 * getters for the name, image and points fields.
 */
package com.dordavia.data_objects.response;

public class ResponseGetUserDetails
{
    private boolean userLoggedIn;

    private String firstName;

    private String lastName;

    private String profileImageUrl;

    /**
     * Points are kept as a String, so callers must parse the value before doing arithmetic with
     * it.
     */
    private String totalSYWPoints;

    private MessageBean messageBean;

    public String getFirstName()
    {
        return firstName;
    }


    public String getLastName()
    {
        return lastName;
    }


    public String getProfileImageUrl()
    {
        return profileImageUrl;
    }

    public String getTotalSYWPoints()
    {
        return totalSYWPoints;
    }

    public class MessageBean
    {
        private String message;

        private String responseCode;
    }
}
