/*
 * Basic request with one added order id, set only by the constructor.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

public class RequestCartReferralBonus extends Request_Basic {

    private String orderId;

    public RequestCartReferralBonus(String orderId) {
        this.orderId = orderId;
    }

}
