/*
 * Serializable product variation: color, size, external id, SKU, regular and sale price, image
 * URL, part number and id, all strings. Six of them have getters. Prices stay strings, so callers
 * must parse them, and no serialVersionUID is declared.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class Variations implements Serializable {
    private String color;
    private String size;
    private String externalproductid;
    private String sku;
    private String regularPrice;
    private String salePrice;
    private String productImageUrl;
    private String partNumber;
    private String id;


    public String getPartNumber() {
        return partNumber;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

}
