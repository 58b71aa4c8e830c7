/*
 * Store or seller address of seven string fields that travels as a Parcel and as a Java-serialized
 * object. The Parcel constructor and writeToParcel use one fixed field order: state, country,
 * seller name, address1, city, address2, zip code. Both must change together when fields are
 * added.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StoreAddress implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 1L;
	private String state;
	private String country;
	private String sellerName;
	private String address1;
	private String city;
	private String address2;
	private String zipCode;
	

	/**
	 * Leaves every field null.
	 */
	public  StoreAddress() {
        }
	
	public StoreAddress(Parcel in) {
		state = in.readString();
		country = in.readString();
		sellerName = in.readString();
		address1 = in.readString();
		city = in.readString();
		address2 = in.readString();
		zipCode = in.readString();
	}

	public static final Creator<StoreAddress> CREATOR = new Creator<StoreAddress>() {
		@Override
		public StoreAddress createFromParcel(Parcel in) {
			return new StoreAddress(in);
		}

		@Override
		public StoreAddress[] newArray(int size) {
			return new StoreAddress[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString returns it as null, so unset fields survive the
		// round trip unchanged.
		dest.writeString(state);
		dest.writeString(country);
		dest.writeString(sellerName);
		dest.writeString(address1);
		dest.writeString(city);
		dest.writeString(address2);
		dest.writeString(zipCode);
	}
}
