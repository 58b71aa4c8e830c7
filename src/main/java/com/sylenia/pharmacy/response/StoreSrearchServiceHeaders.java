/*
 * Holds a client session key and numeric store and language ids.
 */
package com.sylenia.pharmacy.response;

public class StoreSrearchServiceHeaders {
    private String clientSessionKey;
    private int store;
    private int langId;
}
