/*
 * Holds a user id, list name, global id and list owner id, and copies the seller id of
 * LocalManager's current mall once, when the object is built.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_GetProductsInShoppingList extends Request_Basic implements Serializable {
    private String userId;
    private String listName;
    /**
     * Starts as the empty string, so it stays non-null when LocalManager has no current mall and
     * the constructor skips the assignment.
     */
    private String sellerId = "";
    private String globalId;
    private String listOwnerId;

    public Request_GetProductsInShoppingList(String userId, String listName, String globalId, String listOwnerId) {
        this.userId = userId;
        this.listName = listName;
        if (LocalManager.getInstance().getMall() != null)
            sellerId = LocalManager.getInstance().getMall().getSellerId();
        this.globalId = globalId;
        this.listOwnerId = listOwnerId;
    }
}
