/*
 * Holds one product from a search result: its name, part number, retailer, mall and prices. The
 * sale price is kept as text and converted to a number on request. Image data sits in a nested
 * LargeImageBean, and the image getters read through it and return defaults when it is absent.
 */
package com.dordavia.fragments.mall_home.search.search_data_object;

import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class SearchProductInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name, partNumber, productSourceId, imageUrl, retailerName, salePrice;
    private double regularPriceInDouble;
    private String retailerId, mallName;
    /**
     * isDudeImagePresent() does not return this field; that method reads the nested bean's own
     * flag instead.
     */
    private boolean isDudeImagePresent;

    public String getName() {
        return name;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public double getRegularPriceInDouble() {
        return regularPriceInDouble;
    }

    /**
     * Returns 0 both when AppUtil rejects salePrice and when parsing fails, so "12.50" gives 12.5
     * while unparseable text gives 0.
     */
    public double getSalePriceInDouble() {
        if (AppUtil.isValidString(salePrice)) {
            try {
                return Double.parseDouble(salePrice);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public String getMallName() {
        return mallName;
    }

    public String getProductSourceId() {
        return productSourceId;
    }

    public String getRetailerName() {
        return retailerName;
    }

    /**
     * Gives an empty string, not null, when there is no large image.
     */
    public String getImageUrl() {
        if (largeImageBean != null)
            return largeImageBean.getUrl();
        return "";
    }

    public boolean isDudeImagePresent() {
        if (largeImageBean != null)
            return largeImageBean.isDudeImagePresent();
        return false;
    }

    public LargeImageBean getLargeImageBean() {
        return largeImageBean;
    }

    private LargeImageBean largeImageBean;

    public class LargeImageBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String url;

        public String getUrl() {
            return url;
        }

        public boolean isDudeImagePresent() {
            return isDudeImagePresent;
        }

        private boolean isDudeImagePresent;
    }


}
