/*
 * Holds one search term, which is null until setSearchPartName is called.
 */
package com.dordavia.requestbody;

public class Request_Order_Search_Details extends Request_Basic {

    private String searchPartName;

    public void setSearchPartName(String searchPartName) {
        this.searchPartName = searchPartName;
    }
}
