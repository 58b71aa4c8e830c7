/*
 * Response code, message and exp stack strings shared by several replies, none of them exposed
 * here.
 */
package com.sylenia.pharmacy.response;

public class MessageBean {

    private String expStack;
    private String responseCode;
    private String responseMessage;
}
