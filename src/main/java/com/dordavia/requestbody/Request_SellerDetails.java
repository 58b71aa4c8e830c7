/*
 * Holds one seller id, stored unchanged from the constructor.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_SellerDetails extends Request_Basic implements Serializable {

    private String sellerId;

    public Request_SellerDetails(String sellerId) {
        this.sellerId = sellerId;

    }

}
