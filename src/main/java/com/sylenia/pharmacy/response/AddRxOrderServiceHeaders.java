/*
 * Header values for an order response, with the store held as an int, unlike the string store in
 * ServiceHeaders.
 */
package com.sylenia.pharmacy.response;

public class AddRxOrderServiceHeaders {
    private int store;
    private String langId;
    private String clientSessionKey;
}
