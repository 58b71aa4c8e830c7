/*
 * Result of adding a prescription order; only the StatusDataNew block is readable, while the cart,
 * headers, older status type and tracking string have no accessors.
 */
package com.sylenia.pharmacy.response;

import com.sylenia.pharmacy.response.common.StatusDataNew;

public class AddRxOrderResponse {

    private Shoppingcart shoppingcart;
    private AddRxOrderServiceHeaders serviceHeaders;
    private RxOrderStatusData statusData;
    private StatusDataNew statusDataNew;
    private String apiTracking;

    public StatusDataNew getStatusDataNew() {
        return statusDataNew;
    }
}
