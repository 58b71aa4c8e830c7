/*
 * Holds the result of an address listing: status, session and message text plus a list of
 * ViewAddressResponse entries. It has getters for the status and the list, and a toString that
 * prints every field.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class ViewAddressResponseDetails {
    private String status;

    public String getStatus() {
        return status;
    }

    private String session;
    private String messageBean;
    private List<ViewAddressResponse> userAddresses;

    public List<ViewAddressResponse> getUserAddresses() {
        return userAddresses;
    }

    @Override
    public String toString() {
        return "ViewAddressResponseDetails{" +
                "status='" + status + '\'' +
                ", session='" + session + '\'' +
                ", messageBean='" + messageBean + '\'' +
                ", userAddresses=" + userAddresses +
                '}';
    }
}
