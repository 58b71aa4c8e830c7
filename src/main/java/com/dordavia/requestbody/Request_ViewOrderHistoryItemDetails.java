/*
 * Identifies one order item by part number, order item id and product source id for a request for
 * that item's details.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_ViewOrderHistoryItemDetails extends Request_Basic implements Serializable {


    private String partNumber;
    private String orderItemId;
    private String productSourceId;



    private String orderStatus;
    private String runnerId;
    private String runnerStatus;
    private String orderPlaceTimeSort;
    private String ordersForAnchorFilterBy;



    public Request_ViewOrderHistoryItemDetails(String reqPartNumber, String orderItemId, String productSourceId) {
        this.partNumber = reqPartNumber;
        this.orderItemId = orderItemId;
        this.productSourceId = productSourceId;
        // The five filter fields start as empty strings rather than null, and nothing in this
        // class changes them afterwards.
        orderStatus = "";
        runnerId = "";
        runnerStatus = "";
        orderPlaceTimeSort = "";
        ordersForAnchorFilterBy = "";
    }
}
