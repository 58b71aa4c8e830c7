/*
 * Holds the retailer, mall, keyword and seller for a suggestion lookup.
 */
package com.dordavia.requestbody;

public class Request_AutoSuggestion extends Request_Basic {

    /**
     * The result size is fixed at 10. The constructor does not change it.
     */
    private int size = 10;
    private String retailerId;
    private String mallId;
    private String keyword;
    private String sellerId;

    public Request_AutoSuggestion(String retailerIdNew, String mallIdNew, String keyword, String sellerId) {
        this.retailerId = retailerIdNew;
        this.mallId = mallIdNew;
        this.keyword = keyword;
        this.sellerId = sellerId;
    }

}
