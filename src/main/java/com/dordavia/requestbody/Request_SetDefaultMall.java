/*
 * Holds one mall seller id passed to the constructor.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_SetDefaultMall extends Request_Basic implements Serializable {

    private String mallSellerId;

    public Request_SetDefaultMall(String mallSellerId) {
        this.mallSellerId = mallSellerId;
    }

}
