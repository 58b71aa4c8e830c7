/*
 * Holds an order id and an order item id, both stored as given strings.
 */
package com.dordavia.requestbody;

public class Request_DeleteMultipleCartItems extends Request_Basic {

	private String orderId;
	private String orderItemId;

	public Request_DeleteMultipleCartItems(String orderId, String orderItemId) {
		super();
		this.orderId = orderId;
		this.orderItemId = orderItemId;
	}

}
