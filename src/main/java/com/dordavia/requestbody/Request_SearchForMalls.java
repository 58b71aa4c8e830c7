/*
 * Holds one search keyword taken from the constructor.
 */
package com.dordavia.requestbody;

public class Request_SearchForMalls extends Request_Basic {

    private String searchKeyword;

    public Request_SearchForMalls(String searchKeyword, String searchScope){
        this.searchKeyword = searchKeyword;
    }
}
