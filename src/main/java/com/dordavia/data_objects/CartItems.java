/*
 * Holds a cart or order response as plain strings plus a nested AddToCartMessage bean, and moves
 * it between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order, since Parcel values carry no names. The CREATOR
 * field is what the platform calls to rebuild an instance. Outside parceling, only the alcohol
 * disclaimer text and two bean-backed strings are readable.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class CartItems implements Parcelable {

	private String firstName;
	private String lastName;
	private String localSessionKey;
	private String orderStatus;
	private String message;
	private String responseCode;
	private String wcsOrderId;
	private String totalItemPrice;
	private String buyerId;
	private String fulfillmentType;
	private String orderCreationTime;
	private String tax;
	private String totalOrderPrice;
	private String orderId;
	private String noOfOrderItems;
	private String sessionKey;
	private String discount;
	private String orderPickupTime;
	private String deliveryFee;
	private String deliveryOption;
	private String currentOrderItemId;
	private String alcoholDisclaimerText;

	/**
	 * Nested result bean that may be null, in which case both bean getters fall back to an empty
	 * string.
	 */
	private AddToCartMessage messageBean;


	public String getAlcoholDisclaimerText() {
		return alcoholDisclaimerText;
	}

	/**
	 * Returns "" when messageBean is null; otherwise it passes through whatever the bean returns,
	 * null included.
	 */
	public String getBeanMessageText(){
		String text = "";
		if(messageBean != null) text = messageBean.getResponseCode();
		return text;
	}
	public String getBeanResponseCode(){
		String text = "";
		if(messageBean != null) text = messageBean.getMessage();
		return text;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(localSessionKey);
		dest.writeString(orderStatus);
		dest.writeString(message);
		dest.writeString(responseCode);
		dest.writeString(wcsOrderId);
		dest.writeString(totalItemPrice);
		dest.writeString(buyerId);
		dest.writeString(fulfillmentType);
		dest.writeString(orderCreationTime);
		dest.writeString(tax);
		dest.writeString(totalOrderPrice);
		dest.writeString(orderId);
		dest.writeString(noOfOrderItems);
		dest.writeString(sessionKey);
		dest.writeString(discount);
		dest.writeString(orderPickupTime);
		dest.writeString(deliveryFee);
		dest.writeString(deliveryOption);
		dest.writeString(currentOrderItemId);
		dest.writeString(alcoholDisclaimerText);
		// Written last so the constructor reads it last; a null bean is written as a null marker
		// and read back as null.
		dest.writeParcelable(messageBean, 0);
	}

	private CartItems(Parcel dest) {
		firstName = dest.readString();
		lastName = dest.readString();
		localSessionKey = dest.readString();
		orderStatus = dest.readString();
		message = dest.readString();
		responseCode = dest.readString();
		wcsOrderId = dest.readString();
		totalItemPrice = dest.readString();
		buyerId = dest.readString();
		fulfillmentType = dest.readString();
		orderCreationTime = dest.readString();
		tax = dest.readString();
		totalOrderPrice = dest.readString();
		orderId = dest.readString();
		noOfOrderItems = dest.readString();
		sessionKey = dest.readString();
		discount = dest.readString();
		orderPickupTime = dest.readString();
		deliveryFee = dest.readString();
		deliveryOption = dest.readString();
		currentOrderItemId = dest.readString();
		alcoholDisclaimerText = dest.readString();
		// Uses AddToCartMessage's class loader so the parcel can find that class when
		// unmarshalling the nested object.
		messageBean = dest.readParcelable(AddToCartMessage.class.getClassLoader());
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this exact static field name to recreate CartItems from a Parcel; newArray
	 * only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<CartItems> CREATOR = new Parcelable.Creator<CartItems>() {
		public CartItems createFromParcel(Parcel in) {
			return new CartItems(in);
		}

		public CartItems[] newArray(int size) {
			return new CartItems[size];
		}
	};

}
