/*
 * Holds an address id, fulfillment type and store number on top of the inherited Session.
 */
package com.sylenia.pharmacy.request;

public class UpdateFulfillmentRequest extends GenericRequestWithSessionKey{

    /**
     * These package-private fields have no setters here, so only code in this package can assign
     * them.
     */
    String addressId;
    String fulfillmentType;
    String storeNumber;

    public UpdateFulfillmentRequest() {
    }

    @Override
    public String toString() {
        return "UpdateFulfillmentRequest{" +
                "addressId='" + addressId + '\'' +
                ", fulfillmentType='" + fulfillmentType + '\'' +
                ", storeNumber='" + storeNumber + '\'' +
                '}';
    }
}
