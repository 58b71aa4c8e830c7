/*
 * Adds price and retailer name, both kept as strings, to the image-based product request; the
 * parent constructor runs first and does the mall seller id lookup.
 */
package com.dordavia.requestbody;

public class Request_ProductQuickAdd extends Request_ProductFromImage {

    private String price;
    private String retailerName;

    public Request_ProductQuickAdd(String imageURL, String productName, String price, String retailerName, String listName, String productSource) {
        super(imageURL, productName, listName, productSource);
        this.price = price;
        this.retailerName = retailerName;
    }

}
