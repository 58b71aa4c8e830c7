/*
 * Sends searchType and searchValueInput as "", with only the inherited header fields set.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_FetchSywrInformationJson extends Request_Basic implements
        Serializable {

    private String searchType = "";
    private String searchValueInput = "";

    public Request_FetchSywrInformationJson() {
    }

}
