/*
 * Wraps an ArrayList of BillingAddress for parcelling: writeToParcel writes it with writeList, and
 * the private constructor reads it into a new list using BillingAddress's class loader.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.BillingAddress;

import java.util.ArrayList;

public class WalletUserAddressList implements Parcelable {

	private ArrayList<BillingAddress> userAddressList;

	public ArrayList<BillingAddress> getUserAddressList() {
		return userAddressList;
	}

	public static final Parcelable.Creator<WalletUserAddressList> CREATOR = new Parcelable.Creator<WalletUserAddressList>() {
		public WalletUserAddressList createFromParcel(Parcel in) {
			return new WalletUserAddressList(in);
		}

		public WalletUserAddressList[] newArray(int size) {
			return new WalletUserAddressList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(userAddressList);

	}

	/**
	 * Leaves the list null, so getUserAddressList returns null until something fills the field.
	 */
	public WalletUserAddressList() {

	}

	private WalletUserAddressList(Parcel in) {

		// readList fills the list it is given, so an empty one is created before reading.
		userAddressList = new ArrayList<BillingAddress>();

		in.readList(userAddressList, BillingAddress.class.getClassLoader());
	}

}
