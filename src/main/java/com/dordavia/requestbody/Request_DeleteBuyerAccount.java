/*
 * Holds the payment-instrument id to delete.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_DeleteBuyerAccount extends Request_Basic implements Serializable {

	private String piId = "";

	public Request_DeleteBuyerAccount(String piId) {
		super();
		this.piId = piId;
	}

}
