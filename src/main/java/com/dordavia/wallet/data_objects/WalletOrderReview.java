/*
 * Holds an order review: many string fields plus nested OrderSummary, BillingSection and
 * StatusData objects. There are no setters, and getters exist only for the order id, user id,
 * profile order id, wallet balance and the three nested objects.
 */
package com.dordavia.wallet.data_objects;

import com.dordavia.data_objects.secure_checkout.BillingSection;
import com.dordavia.data_objects.secure_checkout.OrderSummary;

public class WalletOrderReview
{
	private String cantentryIds;
	private String userId;
	private String orderId;
	private String profileOrderId;
	private String walletBalance;
	private String deliverCharge;
	private String noOfOrderItems;
	private String emailId;
	private String deliverDetails;
	private String validateCardMessage;
	private String isRnPEligibleOrder;
	private String orgDeliveryInformation;
	private String hasAddress;
	private String storeUnitNo;
	private String spuAddrId;
	private String reviewMessage;
	private String pickUpinformation;
	private String shippingInformation;
	private String pickupNowMessageBean;
	private String sellerFlow;
	private String availableCounty;
	private String payinstore;
	private OrderSummary orderSummary;
	private BillingSection billingSection;
	/**
	 * WalletSinglePlaceOrderGson reads the response code and message from this object whenever an
	 * order review is present.
	 */
	private StatusData statusData;

	public String getOrderId()
	{
		return orderId;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getProfileOrderId()
	{
		return profileOrderId;
	}

	public String getWalletBalance()
	{
		return walletBalance;
	}

	public OrderSummary getOrderSummary()
	{
		return orderSummary;
	}
	
	public BillingSection getBillingSection()
	{
		return billingSection;
	}

	public StatusData getStatusData()
	{
		return statusData;
	}
}
