package com.dordavia.data_objects.cart;

import java.io.Serializable;
import java.util.List;

/**
 * One seller's group of cart items. isExpanded starts false and is the only field this class lets
 * callers set.
 */
public class CartSummaryOrders implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Has no getter. getSellerAddress returns sellerAddress, not this field.
	 */
	private String sellerAddress2;
	private String sellerId;

	/**
	 * @return the sellerId
	 */
	public String getSellerId() {
		return sellerId;
	}

	/**
	 * @return the sellerAddress
	 */
	public String getSellerAddress() {
		return sellerAddress;
	}

	/**
	 * @return the orderCount
	 */
	public int getOrderCount() {
		// Stored apart from orderItemsBeans and not checked against its size. Reads 0 when absent.
		return orderCount;
	}

	/**
	 * @return the orderItemsBeans
	 */
	public List<OrderItemsBean> getOrderItemsBeans() {
		// Null when no items were set.
		return orderItemsBeans;
	}

	private String sellerName;
	private String sellerAddress;
	private int orderCount;
	private List<OrderItemsBean> orderItemsBeans;
	private String xyMessaging;	
	private boolean isExpanded = false;
	
	/**
	 * @return the isExpanded
	 */
	public boolean isExpanded() {
		return isExpanded;
	}
	/**
	 * @param isExpanded the isExpanded to set
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}	
}
