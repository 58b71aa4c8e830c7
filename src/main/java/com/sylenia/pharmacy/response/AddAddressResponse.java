/*
 * Result of adding an address; callers can read only the status block and the new address id.
 */
package com.sylenia.pharmacy.response;

public class AddAddressResponse {
    private String session;
    private String status;
    private StatusData statusData;
    /**
     * Held as a string, so callers must parse it if they need a number.
     */
    private String cisAddressId;
    private String messageBean;

    public StatusData getStatusData() {
        return statusData;
    }

    public String getCisAddressId() {
        return cisAddressId;
    }
}
