/*
 * Store, session key and language id as strings, nested in the sign-up and store locator replies.
 */
package com.sylenia.pharmacy.response;

public class ServiceHeaders {

    private String store;
    private String sessionKey;
    private String langId;

}
