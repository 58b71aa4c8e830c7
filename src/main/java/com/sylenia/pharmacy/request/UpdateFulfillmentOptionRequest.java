/*
 * Adds a target arrival method to the current method and order items inherited from
 * FulfillmentOptionRequest.
 */
package com.sylenia.pharmacy.request;

public class UpdateFulfillmentOptionRequest extends FulfillmentOptionRequest {

    String targetArrivalMethod;

    public UpdateFulfillmentOptionRequest() {
    }

    public void setTargetArrivalMethod(String targetArrivalMethod) {
        this.targetArrivalMethod = targetArrivalMethod;
    }

    @Override
    public String toString() {
        // Prints only targetArrivalMethod, for example
        // UpdateFulfillmentOptionRequest{targetArrivalMethod='x'}.
        return "UpdateFulfillmentOptionRequest{" +
                "targetArrivalMethod='" + targetArrivalMethod + '\'' +
                '}';
    }
}
