/*
 * Asks for one mall's coupons; the constructor fixes the status to ACTIVE.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_ViewUserCoupons extends Request_Basic implements Serializable {

    private String status;
    private String mallId;

    public Request_ViewUserCoupons(String mallId) {
        this.mallId = mallId;
        status = "ACTIVE";
    }
}
