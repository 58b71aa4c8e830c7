/*
 * Reply to selecting a store; only the status string is readable, not the Boolean storeSelected
 * flag.
 */
package com.sylenia.pharmacy.response;

public class SelectStoreResponse {

    private String session;
    private String status;
    private Boolean storeSelected;
    private MessageBean messageBean;

    public String getStatus() {
        return status;
    }
}
