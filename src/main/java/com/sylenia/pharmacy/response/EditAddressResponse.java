/*
 * Edit-address reply that exposes only the generic StatusData; the edited address block has no
 * accessor.
 */
package com.sylenia.pharmacy.response;

public class EditAddressResponse {
    private EditedAddress editedAddress;
    private StatusData statusData;

    public StatusData getStatusData() {
        return statusData;
    }
}
