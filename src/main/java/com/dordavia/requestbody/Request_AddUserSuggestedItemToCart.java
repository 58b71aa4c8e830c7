/*
 * Collects a user-supplied item through setters after a no-argument construction.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_AddUserSuggestedItemToCart extends Request_Basic implements Serializable {

    /**
     * Has no setter in this type, so it keeps whatever value it gets elsewhere, null by default.
     */
    private String partNumber;
    private String productName;
    /**
     * Source id "RET" and approved true are fixed defaults. No setter here changes them.
     */
    private String productSourceId = "RET";
    private String imageUrl;
    private String instructions;
    private boolean approved = true;
    private String price;
    private String retailerName;
    private String mallSellerId;

    public Request_AddUserSuggestedItemToCart() {
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMallSellerId(String mallSellerId) {
        this.mallSellerId = mallSellerId;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

}
