/*
 * Reply after choosing a location, exposing only the StatusData block; the getter returns null if
 * it is absent.
 */
package com.sylenia.pharmacy.response;

public class SelectedLocResponse {
    private String session;
    private String status;
    private StatusData statusData;
    private String messageBean;


    public StatusData getStatusData() {
        return statusData;
    }


}
