/*
 * Identifies an order item together with the current user's id.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_CancelOrderItem extends Request_Basic implements Serializable {

	private String orderId;
	private String orderItemId;
	private String buyerEmail;

	public Request_CancelOrderItem() {
		super();
	}

	/**
	 * buyerEmail is read from LocalManager only here, so all three fields stay null until this
	 * method is called.
	 */
	public void setOrderItem(String orderId, String orderItemId) {
		this.buyerEmail = LocalManager.getInstance().getUserID();
		this.orderId = orderId;
		this.orderItemId = orderItemId;
	}

}
