/*
 * Carries a current arrival method and a list of integer order item ids, on top of the Session
 * from GenericRequestWithSessionKey.
 */
package com.sylenia.pharmacy.request;

import java.util.ArrayList;

public class FulfillmentOptionRequest extends GenericRequestWithSessionKey{

    String currentArrivalMethod;
    /**
     * Starts empty rather than null, so callers can add ids at once.
     */
    ArrayList<Integer> orderItems = new ArrayList<>();

    public FulfillmentOptionRequest() {
    }

    /**
     * Returns the same list the object holds, not a copy, so adding ids to the result fills the
     * request.
     */
    public ArrayList<Integer> getOrderItems() {
        return orderItems;
    }

    public void setCurrentArrivalMethod(String currentArrivalMethod) {
        this.currentArrivalMethod = currentArrivalMethod;
    }

    @Override
    public String toString() {
        // The list prints in ArrayList form, so items 3 and 7 show as orderItems=[3, 7].
        return "FulfillmentOptionRequest{" +
                "currentArrivalMethod='" + currentArrivalMethod + '\'' +
                ", orderItems=" + orderItems +
                '}';
    }
}
