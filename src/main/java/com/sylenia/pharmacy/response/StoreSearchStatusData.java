/*
 * Holds a numeric response code and message text, with no accessors.
 */
package com.sylenia.pharmacy.response;

public class StoreSearchStatusData {
    private int responseCode;
    private String respMessage;
}
