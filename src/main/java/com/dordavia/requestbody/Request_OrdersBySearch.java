/*
 * Adds a search term to Request_ViewBuyerOrders, passing the user id and paging values on to its
 * constructor.
 */
package com.dordavia.requestbody;

public class Request_OrdersBySearch extends Request_ViewBuyerOrders {
    String searchPartName;

    public Request_OrdersBySearch(String userId, int startpage, int pageSize, String searchPartName) {
        super(userId, startpage, pageSize);
        this.searchPartName = searchPartName;
    }

}
