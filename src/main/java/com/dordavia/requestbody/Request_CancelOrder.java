/*
 * Holds an order id and the current user's id, which is sent as buyerEmail.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_CancelOrder extends Request_Basic implements Serializable {

	private String orderId;
	/**
	 * Read from LocalManager when the object is built, not when it is sent.
	 */
	private String buyerEmail = LocalManager.getInstance().getUserID();

	public Request_CancelOrder(String orderId) {
		super();
		this.orderId = orderId;
	}

}
