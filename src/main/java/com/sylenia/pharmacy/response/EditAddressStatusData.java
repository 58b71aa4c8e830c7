/*
 * Session and status strings with no accessors, so the class gives callers nothing to read.
 */
package com.sylenia.pharmacy.response;

public class EditAddressStatusData {
    private String session;
    private String status;
}
