/*
 * Pairs a user id with a WalletUserAddressList for passing through a Parcel; only userId and
 * userAddressList are written and read, in that order, so the exception field does not cross a
 * Parcel. The class is also marked Serializable.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalletUserAddressDetails implements Parcelable, Serializable{
	
	/**
	 * A fixed serialVersionUID keeps the serialized form readable across recompiles while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String exception;

	private WalletUserAddressList userAddressList;

	public String getUserId() {
		return userId;
	}

	public WalletUserAddressList getUserAddressList() {
		return userAddressList;
	}

	public static final Parcelable.Creator<WalletUserAddressDetails> CREATOR = new Parcelable.Creator<WalletUserAddressDetails>() {

		@Override
		public WalletUserAddressDetails[] newArray(int arg0) {
			return new WalletUserAddressDetails[arg0];
		}

		@Override
		public WalletUserAddressDetails createFromParcel(Parcel data) {
			return new WalletUserAddressDetails(data);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		// The nested list is written as a Parcelable with flags 0 and read back after userId using
		// its own class loader.
		dest.writeParcelable(userAddressList, 0);
	}

	public WalletUserAddressDetails(Parcel in) {
		userId = in.readString();

		userAddressList = in
				.readParcelable(WalletUserAddressList.class.getClassLoader());
	}
}
