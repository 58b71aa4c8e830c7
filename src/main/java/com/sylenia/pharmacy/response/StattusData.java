/*
 * Int status code and message held by LoginResponae, separate from the Long-based StatusData.
 */
package com.sylenia.pharmacy.response;

public class StattusData {
    private int statusCode;
    private String statusMessage;
}
