/*
 * Basic request extended with a public listName, set once by the constructor.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

public class RequestGetSuggestedKeywords extends Request_Basic {
    public String listName;

    public RequestGetSuggestedKeywords(String listName) {
        super();
        this.listName = listName;
    }
}
