/*
 * Response code and message strings for an order reply, kept beside StatusDataNew in
 * AddRxOrderResponse.
 */
package com.sylenia.pharmacy.response;

public class RxOrderStatusData {
    private String responseCode;
    private String responseMessage;
}
