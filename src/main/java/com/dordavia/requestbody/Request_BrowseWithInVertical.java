/*
 * Holds a vertical id and a start index, kept as a string, for paging within it.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_BrowseWithInVertical extends Request_Basic implements Serializable {


    private String verticalId;
    private String startIndex;

    public Request_BrowseWithInVertical(String verticalId, String startIndex) {
        this.verticalId = verticalId;
        this.startIndex = startIndex;
    }

}
