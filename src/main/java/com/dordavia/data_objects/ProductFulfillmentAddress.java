/*
 * Holds a seller's fulfillment address as seven text fields and moves it across Android parcels;
 * writeToParcel and the Parcel constructor handle the fields in the same order, and CREATOR
 * connects the two.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductFulfillmentAddress implements Parcelable 
{
	private String state;
	private String country;
	private String sellerName;
	private String address1;
	private String city;
	private String address2;
	private String zipCode;

	@Override
	public int describeContents() 
	{		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		
		dest.writeString(this.state);
		dest.writeString(this.country);
		dest.writeString(this.sellerName);
		dest.writeString(this.address1);
		dest.writeString(this.city);
		dest.writeString(this.address2);
		dest.writeString(this.zipCode);
	}
	
	/**
	 * Package-private, so only CREATOR and classes in this package rebuild from a parcel. The
	 * reads follow the write order exactly, since swapping two of them would silently exchange
	 * their values.
	 */
	ProductFulfillmentAddress(Parcel parcel)
	{
		this.state = parcel.readString();
		this.country = parcel.readString();
		this.sellerName = parcel.readString();
		this.address1 = parcel.readString();
		this.city = parcel.readString();
		this.address2 = parcel.readString();
		this.zipCode = parcel.readString();
	}
	
	public ProductFulfillmentAddress()
	{
		
	}
	
	public static final Parcelable.Creator<ProductFulfillmentAddress> CREATOR = new Parcelable.Creator<ProductFulfillmentAddress>()
	{
		public ProductFulfillmentAddress createFromParcel(Parcel in) 
		{
			return new ProductFulfillmentAddress(in);
		}

		public ProductFulfillmentAddress[] newArray(int size)
		{
			return new ProductFulfillmentAddress[size];
		}
	};
}
