/*
 * Builds a paged order-list request from a day filter, a start index and a count, keeping all
 * three as strings.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_ViewBuyerOrders extends Request_Basic implements Serializable {
    @SuppressWarnings("unused")
    private String startIndex;
    @SuppressWarnings("unused")
    private String count;
    @SuppressWarnings("unused")
    private String filterDays;

    // populate the requestBody.
    public Request_ViewBuyerOrders(String filterDays, int startIndex, int count) {
        // Paging values arrive as ints but are stored as text, so a startIndex of 20 becomes "20".
        this.startIndex = String.valueOf(startIndex);
        this.count = String.valueOf(count);
        this.filterDays = filterDays;
    }
}
