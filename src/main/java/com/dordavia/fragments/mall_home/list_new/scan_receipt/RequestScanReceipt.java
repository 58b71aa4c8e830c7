/*
 * Extends the shopping-list creation request with receipt image URLs; the list name and token are
 * handed to the parent constructor.
 */
package com.dordavia.fragments.mall_home.list_new.scan_receipt;

import com.dordavia.requestbody.Request_CreateShoppingList;

import java.util.List;

public class RequestScanReceipt extends Request_CreateShoppingList {

    private List<String> receiptImageUrls;

    public RequestScanReceipt(String listName, List<String> receiptImageUrls, String token) {
        super(listName, token);
        this.receiptImageUrls = receiptImageUrls;
    }
}
