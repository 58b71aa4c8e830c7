/*
 * Holds the reply to an add-product-from-URL request: the product details found and a message.
 * There are no setters here, so the fields can only be read.
 */
package com.dordavia.fragments.mall_home.add_product;

import com.dordavia.data_objects.BasicResponse;

public class ResponseAddProductFromUrl {

    private ProductDetails productDetails;

    private BasicResponse messageBean;

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public BasicResponse getMessageBean() {
        return messageBean;
    }


    /**
     * Static nested class, so it can be created without an outer response instance. Price and
     * quantity are kept as strings, and only name, image link, price and retailer name have
     * getters.
     */
    public static class ProductDetails {
        private String partNumber;
        private String imageLink;
        private String price;
        private String mallSellerId;
        private String productSourceId;
        private String quantity;
        private String retailerName;
        private String productName;

        public String getProductName() {
            return productName;
        }

        public String getImageLink() {
            return imageLink;
        }

        public String getPrice() {
            return price;
        }

        public String getRetailerName() {
            return retailerName;
        }

    }
}
