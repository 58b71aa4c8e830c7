/*
 * Identifies one item within an order, by order id and item id, for removal.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_DeleteItemFromBag extends Request_Basic implements Serializable {

	private String orderId;
	private String orderItemId;

	public Request_DeleteItemFromBag(String orderId, String orderItemId) {
		super();
		this.orderId = orderId;
		this.orderItemId = orderItemId;
	}

}
