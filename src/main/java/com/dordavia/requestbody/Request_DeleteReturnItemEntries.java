/*
 * Holds the parent order id whose return entries are targeted.
 */
package com.dordavia.requestbody;

public class Request_DeleteReturnItemEntries extends Request_Basic {

    private String parentOrderId;

    public Request_DeleteReturnItemEntries(final String parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

}
