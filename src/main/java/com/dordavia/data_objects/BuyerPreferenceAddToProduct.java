/*
 * Serializable record of a buyer's action on a product: part and session identifiers, image,
 * prices, seller and mall names, source app and a list of user actions. Every field has a setter
 * and none has a getter, so nothing in the class reads the values back.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class BuyerPreferenceAddToProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String partNumber;
    private String localSessionKey;
    private String productImageUrl;
    private String userId;
    private String partName;
    /**
     * Prices are kept as text, so no parsing, rounding or format check happens here.
     */
    private String salePrice;
    private String regularPrice;
    private String retSellerName;
    private String  mallName;
    private String sourceApp;
    private List<BuyerPreferenceUserAction> userActions;

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setLocalSessionKey(String localSessionKey) {
        this.localSessionKey = localSessionKey;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public void setRetSellerName(String retSellerName) {
        this.retSellerName = retSellerName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this object.
     */
    public void setUserActions(List<BuyerPreferenceUserAction> userActions) {
        this.userActions = userActions;
    }


}
