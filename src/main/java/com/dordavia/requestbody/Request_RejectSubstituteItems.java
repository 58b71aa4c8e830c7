/*
 * Holds one buyer email address given to the constructor.
 */
package com.dordavia.requestbody;

public class Request_RejectSubstituteItems extends Request_Basic {

    private String buyerEmail;

    public Request_RejectSubstituteItems(String buyerEmail){
        this.buyerEmail = buyerEmail;
    }
}
