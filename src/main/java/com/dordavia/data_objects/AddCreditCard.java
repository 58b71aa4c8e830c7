/*
 * Serializable result of adding a card, holding a status object and wallet info; only the status
 * is exposed.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class AddCreditCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private JsonResponseCodes statusData;

    private WalletInfo walletinfo;



    public JsonResponseCodes getStatusData() {
        return statusData;
    }

}
