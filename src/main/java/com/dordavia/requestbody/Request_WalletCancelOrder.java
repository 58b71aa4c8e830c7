/*
 * Carries only the id of the order to cancel through the wallet.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_WalletCancelOrder extends Request_Basic implements Serializable {
    private String orderId;

    public Request_WalletCancelOrder(String orderId) {
        this.orderId = orderId;
    }
}
