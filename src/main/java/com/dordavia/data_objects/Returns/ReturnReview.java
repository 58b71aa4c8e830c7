/*
 * Summarizes a return for one order: the total amount and fee as strings, a MessageBean, and the
 * item pairs split into a home-pickup list and a station-drop list.
 */
package com.dordavia.data_objects.Returns;

import com.dordavia.data_objects.secure_checkout.MessageBean;

import java.util.List;

public class ReturnReview {
	private String orderId;
	private String totalReturnAmount;
	private String returnFee;
	private MessageBean messageBean;
	private List<ReturnHomePickup> returnHomePickup;
	private List<ReturnHomePickup> returnStationDrop;

	/**
	 * @return the totalReturnAmount
	 */
	public String getTotalReturnAmount() {
		return totalReturnAmount;
	}

	public List<ReturnHomePickup> getReturnHomePickup() {
		return returnHomePickup;
	}
	/**
	 * @return the returnFee
	 */
	public String getReturnFee() {
		// A missing fee reads as the string "0.0", so this getter always hands callers a non-null
		// string. A set fee such as "4.99" is returned unchanged.
		if (returnFee== null){
			return "0.0";
			}
		return returnFee;
	}

	public List<ReturnHomePickup> getReturnStationDrop() {
		return returnStationDrop;
	}

	/**
	 * @return the messageBean
	 */
	public MessageBean getMessageBean() {
		return messageBean;
	}

}
