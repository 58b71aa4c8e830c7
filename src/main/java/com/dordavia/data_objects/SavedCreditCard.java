/*
 * Extends CreditCard with six saved-wallet strings and makes the whole card Parcelable and
 * Serializable. writeToParcel writes the parent's data first and then the six strings. The Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SavedCreditCard extends CreditCard implements Parcelable, Serializable  {

	private static final long serialVersionUID = 1L;
	
	private String profileOrderId;
	private String walletNickName;
	private String savedCardDisplay;
	private String savedPaymentType;
	private String skipCVVValue;
	private String agreeTerms;

	public String getProfileOrderId() {
		return profileOrderId;
	}

	public void setProfileOrderId(String profileOrderId) {
		this.profileOrderId = profileOrderId;
	}
	
	public void setAgreeTerms(String agreeTerms) {
		this.agreeTerms = agreeTerms;
	}

		
	 public  SavedCreditCard(){
		 super();
		 
	 }
	 
	 @Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The parent's part goes first because SavedCreditCard(Parcel) calls super(in) before
			// reading its own strings.
			super.writeToParcel(dest, flags);
			dest.writeString(profileOrderId);
			dest.writeString(walletNickName);
			dest.writeString(savedCardDisplay);
			dest.writeString(savedPaymentType);
			dest.writeString(skipCVVValue);
			dest.writeString(agreeTerms);
		}
		
		/**
		 * CREATOR rebuilds instances from a Parcel through the Parcel constructor and sizes arrays
		 * for bulk reads.
		 */
		public static final Parcelable.Creator<SavedCreditCard> CREATOR = new Parcelable.Creator<SavedCreditCard>() {
			public SavedCreditCard createFromParcel(Parcel in) {
				return new SavedCreditCard(in);
			}

			public SavedCreditCard[] newArray(int size) {
				return new SavedCreditCard[size];
			}
		};
		
	/**
	 * Reads the parent's part through super(in), then the six strings in writeToParcel's order.
	 * One mismatch would shift every later field.
	 */
	public SavedCreditCard(Parcel in) {
		super(in);
        profileOrderId = in.readString();
        walletNickName = in.readString();
        savedCardDisplay = in.readString();
        savedPaymentType = in.readString();
        skipCVVValue = in.readString();
        agreeTerms = in.readString();
	}
	
}
