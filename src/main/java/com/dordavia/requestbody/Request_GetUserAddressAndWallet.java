/*
 * Holds the current user's id, read from LocalManager at construction, and an order id that is set
 * afterwards through setOrderId.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_GetUserAddressAndWallet extends Request_Basic implements Serializable {

    private String userId;
    /**
     * Stays null unless setOrderId is called.
     */
    private String orderId;

    public Request_GetUserAddressAndWallet(){
        this.userId = LocalManager.getInstance().getUserID();
    }

    public void setOrderId(String orderId){
        this.orderId = orderId;
    }

}
