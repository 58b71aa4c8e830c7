/*
 * Holds a review scenario and an order id, both stored unchanged from the constructor; there are
 * no setters.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_GetReviewQuestions extends Request_Basic implements Serializable {

    private String reviewScenario;
    private String orderId;

    public Request_GetReviewQuestions(String reviewScenario, String orderId){
        this.reviewScenario = reviewScenario;
        this.orderId = orderId;
    }

}
