package com.dordavia.wallet.data_objects;

/**
 * Response wrapper whose code and message are taken from the order review's StatusData when an
 * order review is present, and from the top-level statusData otherwise.
 */
public class WalletSinglePlaceOrderGson {

	private StatusData statusData;
	private WalletOrderReview orderReview = null;

	public String getResponseCode()
	{
		if(orderReview != null)
		{
			return orderReview.getStatusData().getResponseCode();
		}
		else
		{
			return statusData.getResponseCode();
		}
	}
	public String getResponseMessage()
	{
		if(orderReview != null)
		{
			return orderReview.getStatusData().getResponseMessage();
		}
		else 
		{
			return statusData.getResponseMessage();
		}
		
	}

	public WalletOrderReview getOrderReview()
	{
		return orderReview;
	}

}
