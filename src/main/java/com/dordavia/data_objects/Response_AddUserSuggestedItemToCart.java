/*
 * Holds order, buyer, price, coupon and fulfillment fields, an array of orderItems and a
 * MessageBean. Nothing in the class assigns these fields, and only the MessageBean has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class Response_AddUserSuggestedItemToCart implements Serializable{

	private boolean isWalletReload;
	private String localSessionKey;
	private String buyerId;
	private String wcsOrderId;
	private String orderId;
	private boolean delivItem;
	private boolean disclaimerReqItemsInCart;
	/**
	 * Prices and the item count are kept as strings, not numbers.
	 */
	private String totalItemPrice;
	private String couponDetails;
	private String couponDiscountedTotalPrice;
	private String substDisClaimerText;
	private String pickUpFulfillmentSellersSummary;
	private String deliveryFulfillmentSellersSummary;
	private String noOfOrderItems;
	private String fulfillmentType;
	private orderItems[] orderItems;
	private String sessionKey;
	private MessageBean messageBean;
	public MessageBean getMessageBean() {
		return messageBean;
	}
	
}
