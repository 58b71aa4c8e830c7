/*
 * Status pair returned by AddMemberResponse; statusCode is a primitive int, so an absent code
 * reads as 0.
 */
package com.sylenia.pharmacy.response;

public class AddressStatusData {
    private int statusCode;
    private String statusMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
