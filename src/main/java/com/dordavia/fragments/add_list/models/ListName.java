/*
 * Serializable value object describing one saved list: its name, item count, ids, owning user,
 * receipt images and creation date. All fields are set once in the constructor and only read
 * afterwards, so an instance does not change once built.
 */
package com.dordavia.fragments.add_list.models;

import com.dordavia.data_objects.ShoppingListBean;

import java.io.Serializable;
import java.util.List;

public class ListName implements Serializable {
    private String listName;
    private int listCount;
    private String globalId, id,userId;
    private List<ShoppingListBean.ReceiptImage> urls;
    private String createdDate;

    public List<ShoppingListBean.ReceiptImage> getUrls() {
        return urls;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Parameter order differs from the field order; receiptImageArr is stored as urls, and userId,
     * passed fifth, is assigned last, so callers must match positions carefully.
     */
    public ListName(String listName, int listCount, String globalId, String id, String userId, List<ShoppingListBean.ReceiptImage> receiptImageArr, String createdDate) {
        this.listName = listName;
        this.listCount = listCount;
        this.globalId = globalId;
        this.id = id;
        this.urls = receiptImageArr;
        this.createdDate = createdDate;
        this.userId = userId;

    }

    public String getListName() {
        return listName;
    }

    public int getListCount() {
        return listCount;
    }

    public String getGlobalId() {
        return globalId;
    }

    /**
     * Prints every field, including id and the receipt image list, whose elements are rendered by
     * their own toString.
     */
    @Override
    public String toString() {
        return "ListName{" +
                "listName='" + listName + '\'' +
                ", listCount=" + listCount +
                ", globalId='" + globalId + '\'' +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", urls=" + urls +
                ", createdDate='" + createdDate + '\'' +
                '}';
    }
}
