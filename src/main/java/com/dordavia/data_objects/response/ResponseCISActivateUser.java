/*
 * Wraps the single id value returned when a user is activated.
 */
package com.dordavia.data_objects.response;

public class ResponseCISActivateUser
{
    private String id;

    public String getId()
    {
        return id;
    }
}
