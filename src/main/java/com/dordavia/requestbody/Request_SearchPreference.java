/*
 * Holds the seller id of LocalManager's current mall, read at construction; with no current mall
 * the id stays null.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_SearchPreference extends Request_Basic implements Serializable {

    private String mallId;

    public Request_SearchPreference(){
        if(LocalManager.getInstance().getMall() != null)
            this.mallId = LocalManager.getInstance().getMall().getSellerId();
    }
}
