/*
 * Request body for adding products to a named list, where each ProductList entry pairs a part
 * number with a keyword. The constructor fixes productSourceId to "RET". The other fields stay
 * null until a setter or a direct write fills them, since all of them are public.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

import java.util.List;

public class RequestAddProductTolist extends Request_Basic {
    public String productSourceId;
    /**
     * Stays null until setProductList, which keeps the given list by reference.
     */
    public List<ProductList> productList = null;
    public String listName;
    /**
     * listOwnerId and globalId have no setters and are filled only by writing the public fields.
     */
    public String listOwnerId;
    public String sellerId;
    public String userId;
    public String globalId;

    public RequestAddProductTolist() {
        this.productSourceId = "RET";
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setProductList(List<ProductList> productList) {
        this.productList = productList;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class ProductList {
        public String partNumber;
        public String keyword;


        public ProductList(String partNumber, String keyword) {
            this.partNumber = partNumber;
            this.keyword = keyword;
        }
    }
}
