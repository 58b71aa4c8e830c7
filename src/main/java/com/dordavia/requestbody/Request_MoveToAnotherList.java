/*
 * Holds a user id, source and target list names, the products to move and a seller id.
 */
package com.dordavia.requestbody;

import com.dordavia.fragments.mall_home.list_new.MoveToListProduct;

import java.util.List;

public class Request_MoveToAnotherList extends Request_Basic {
    private String userId;
    private String fromListName;
    private String toListName;
    /**
     * The empty-string default is overwritten by the constructor argument, null included.
     */
    private String sellerId = "";
    private List<MoveToListProduct> productList;

    public Request_MoveToAnotherList(String userId, String fromListName, String toListName, List<MoveToListProduct> productList, String sellerId) {
        this.userId = userId;
        this.fromListName = fromListName;
        this.toListName = toListName;
        // The caller's list reference is stored, so later changes the caller makes to that list
        // are seen through this object.
        this.productList = productList;
        this.sellerId = sellerId;
    }
}
