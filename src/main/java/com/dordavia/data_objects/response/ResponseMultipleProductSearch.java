/*
 * Groups product search results by searched keyword. Each Result names the keywords searched and
 * holds a product count and its products. Each product has a name, part number, prices, mall name
 * and a large image that holds a URL. Callers walk getResults, then getProducts, then
 * getLargeImageBean().getUrl().
 */
package com.dordavia.data_objects.response;

import java.io.Serializable;
import java.util.List;

public class ResponseMultipleProductSearch
{
    private List<Result> results;

    public static class Result
    {
        private String keywordsSearched;

        private int productCount;

        private List<Products> products;

        public String getKeywordsSearched()
        {
            return keywordsSearched;
        }

        public List<Products> getProducts()
        {
            return products;
        }
    }

    public static class Products
    {
        private String name;

        private String partNumber;

        /**
         * Prices are Strings, so they are shown as received and must be parsed before any
         * arithmetic.
         */
        private String salePrice;

        private String regularPrice;

        private LargeImageBean largeImageBean;

        private String mallName;

        public String getName()
        {
            return name;
        }

        public String getPartNumber()
        {
            return partNumber;
        }

        public String getSalePrice()
        {
            return salePrice;
        }

        public LargeImageBean getLargeImageBean()
        {
            return largeImageBean;
        }

        /**
         * Returns the String field widened to CharSequence, so callers that expect CharSequence
         * can take it directly.
         */
        public CharSequence getMallName()
        {
            return mallName;
        }
    }

    /**
     * A fixed serialVersionUID of 1L stops the stream identifier from being recomputed when the
     * class changes.
     */
    public static class LargeImageBean implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private boolean isDudeImagePresent;

        private String url;

        public String getUrl()
        {
            return url;
        }
    }

    public List<Result> getResults()
    {
        return results;
    }
}
