/*
 * Gson model for an add-card reply, where @SerializedName maps each JSON key to the field of the
 * same name.
 */
package com.sylenia.pharmacy.response.card;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.MessageBean;

import java.util.List;

public class AddCardResponse
{

	/**
	 * failure and session are typed Object, so Gson fills them with whatever JSON shape arrives.
	 */
	@SerializedName("failure")
	private Object failure;

	@SerializedName("payment")
	private List<PaymentItem> payment;

	@SerializedName("messageBean")
	private MessageBean messageBean;

	@SerializedName("status")
	private String status;

	/**
	 * This is the StatusData from the cartv3 package, not the one beside this class.
	 */
	@SerializedName("statusData")
    private com.sylenia.pharmacy.response.cartv3.StatusData statusData;

	@SerializedName("session")
	private Object session;

    public com.sylenia.pharmacy.response.cartv3.StatusData getStatusData() {
        return statusData;
    }

    /**
     * Lists every field except statusData.
     */
    @Override
 	public String toString(){
		return 
			"AddCardResponse{" +
			"session = '" + session + '\'' + 
			",failure = '" + failure + '\'' + 
			",messageBean = '" + messageBean + '\'' + 
			",payment = '" + payment + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
