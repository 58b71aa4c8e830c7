/*
 * Holds a user id, seller id and global id taken straight from the constructor arguments.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_GetShoppingLists extends Request_Basic implements Serializable {
    private String userId;
    /**
     * The empty-string default is replaced by whatever the constructor receives, null included.
     */
    private String sellerId = "";
    private String globalId;

    public Request_GetShoppingLists(String userId, String sellerId, String globalId, String ListOwnerId) {
        this.userId = userId;
        this.sellerId = sellerId;
        this.globalId = globalId;
    }
}
