/*
 * Holds one item's return record: refund amount, quantity, status, reason, mode, timestamps and
 * the ids that tie it to its parent order, order item and return order. Only refundAmount,
 * quantity and returnStatus can be read through getters.
 */
package com.dordavia.data_objects.Returns;

import java.io.Serializable;

public class OrderItemReturnsBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String delivId;
	private long id;

	private float refundAmount;
	private long parentOrderId;
	private long parentOrderItemId;
	private long quantity;
	private String returnStatus;
	private String returnReason;
	private long returnOrderId;
	private String returnMode;
	private long created;
	private long updated;

	/**
	 * @return the refundAmount
	 */
	public float getRefundAmount() {
		return refundAmount;
	}

	public long getQuantity() {
		return quantity;
	}

	public String getReturnStatus() {
		return returnStatus;
	}
}
