/*
 * Models a saved payment card that can travel as a Parcelable or through Java serialization.
 * Several values have two backing fields (pIId/piId, expiryMonth/cardExpireMonth,
 * expiryYear/cardExpireYear). For each pair, the getters return the first field when
 * AppUtil.isValidString accepts it and the second otherwise, so callers should read through the
 * getters. isSameCard builds on those getters to decide whether two cards match, and the Parcel
 * constructor mirrors writeToParcel field for field.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class CreditCard implements Parcelable, Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized cards fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String cardType;
	private String cardNameDisplay;
	private String accountNumber;
	private String expiryMonth;
	private String expiryYear;
	private String isPrime;
	private String pIId;
	private String policyId;
	private String cardStatus;
	private String userId;
	private boolean payGoStatus;
    private String cardExpireMonth;
    private String cardExpireYear;
    private String piId;

	private String nameOnCard;

	/**
	 * Matches by payment-instrument id when both cards have a valid one, ignoring case. Otherwise
	 * it compares card details field by field, where two nulls count as equal and null against
	 * non-null does not. A non-CreditCard argument throws ClassCastException.
	 */
	public boolean isSameCard(Object obj) {

		if (this == obj)
			return true;

		if (obj == null)
			return false;

		CreditCard other = (CreditCard) obj;
		if (!AppUtil.isValidString(this.getPIId()) || !AppUtil.isValidString(other.getPIId())) {
			if (accountNumber == null) {
				if (other.accountNumber != null)
					return false;
			} else if (!accountNumber.equals(other.accountNumber))
				return false;
			// Months are compared as integers, so "03" and "3" match; a non-numeric month throws
			// NumberFormatException.
			if (getExpiryMonth() == null) {
				if (other.getExpiryMonth() != null)
					return false;
			} else if (other.getExpiryMonth() == null || Integer.parseInt(getExpiryMonth()) != Integer.parseInt(other.getExpiryMonth()))
				return false;
			// Unlike the month, the year must match as exact text, so "07" and "7" differ.
			if (getExpiryYear() == null) {
				if (other.getExpiryYear() != null)
					return false;
			} else if (!getExpiryYear().equals(other.getExpiryYear()))
				return false;
			// Any "%20" is turned into a space on both sides before comparing, so "My%20Card"
			// equals "My Card".
			if (cardNameDisplay == null) {
				if (other.cardNameDisplay != null)
					return false;
			} else if (other.cardNameDisplay == null || !cardNameDisplay.replaceAll("%20", " ").equals(other.cardNameDisplay.replaceAll("%20", " ")))
				return false;

			if (cardType == null) {
				if (other.cardType != null)
					return false;
			} else if (!cardType.equals(other.cardType))
				return false;
			if (nameOnCard == null) {
				if (other.nameOnCard != null)
					return false;
			} else if (other.nameOnCard == null || !nameOnCard.replaceAll("%20", " ")
					.equals(other.nameOnCard.replaceAll("%20", " ")))
				return false;
			return true;

		} else {
			// Both ids passed the validity check above, so the match rests on the id alone and the
			// other details are ignored.
			return getPIId().equalsIgnoreCase(other.getPIId());
		}

	}

	public String getCardType() {
		return cardType;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getExpiryYear() {
		return AppUtil.isValidString(expiryYear)?expiryYear:cardExpireYear;
	}

	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}

	public String getExpiryMonth() {
		return AppUtil.isValidString(expiryMonth)?expiryMonth:cardExpireMonth;
	}

	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPIId() {		
		AppUtil.isValidString(pIId);
		return AppUtil.isValidString(pIId)?pIId:piId;
	}

	public void setPIId(String pIId) {
		this.pIId = pIId;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getIsPrime() {
		return isPrime;
	}

	public void setIsPrime(String isPrime) {
		this.isPrime = isPrime;
	}

	public String getCardNameDisplay() {
		// Html.fromHtml decodes entities, so "A&amp;B" is displayed as "A&B". Falls back to
		// nameOnCard when cardNameDisplay is not valid.
		return Html.fromHtml(AppUtil.isValidString(cardNameDisplay)? cardNameDisplay:nameOnCard).toString();
	}

	public void setCardNameDisplay(String cardNameDisplay) {
		this.cardNameDisplay = cardNameDisplay;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isPayGoStatus() {
		return payGoStatus;
	}

	public void setPayGoStatus(boolean payGoStatus) {
		this.payGoStatus = payGoStatus;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(cardType);
		dest.writeString(cardNameDisplay);
		dest.writeString(accountNumber);
		dest.writeString(expiryMonth);
		dest.writeString(expiryYear);
		dest.writeString(isPrime);
		dest.writeString(pIId);
		dest.writeString(policyId);
		dest.writeString(cardStatus);
		dest.writeString(userId);
		// payGoStatus travels as the string "true" or "false" and is restored with
		// Boolean.parseBoolean, which turns anything else, null included, into false.
		dest.writeString(String.valueOf(payGoStatus));

        // The fallback fields follow the primary ones, and the constructor must read them in
        // exactly this order: nameOnCard, piId, cardExpireYear, cardExpireMonth.
        dest.writeString(nameOnCard);
        dest.writeString(piId);
        dest.writeString(cardExpireYear);
        dest.writeString(cardExpireMonth);
	}

	public CreditCard(Parcel dest) {
		id = dest.readString();
		cardType = dest.readString();
		cardNameDisplay = dest.readString();
		accountNumber = dest.readString();
		expiryMonth = dest.readString();
		expiryYear = dest.readString();
		isPrime = dest.readString();
		pIId = dest.readString();
		policyId = dest.readString();
		cardStatus = dest.readString();
		userId = dest.readString();
		payGoStatus = Boolean.parseBoolean(dest.readString());

		nameOnCard = dest.readString();
		piId = dest.readString();
		// read in the same order as writeToParcel writes them
		cardExpireYear = dest.readString();
		cardExpireMonth = dest.readString();
	}

	/**
	 * Android uses this field to rebuild cards from a Parcel; newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in);
		}

		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	/**
	 * No-argument constructor for code that fills the card through setters; all fields start null
	 * and payGoStatus starts false.
	 */
	public CreditCard() {
		super();
	}
}
