/*
 * Cart status whose code and message are both strings, unlike the numeric code in StatusData.
 */
package com.sylenia.pharmacy.response;

public class StatusDataCart {

    private String responseCode;
    private String responseMessage;
}
