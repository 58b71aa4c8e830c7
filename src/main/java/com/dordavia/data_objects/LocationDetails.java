/*
 * Holds a user's location: address parts, coordinates stored as strings, a default flag, and the
 * codes, distances, unit numbers and StoreAddress objects of two sets of stores. It can be
 * serialized or parceled. The Parcel constructor and writeToParcel must keep the same field order,
 * and CREATOR rebuilds instances from a parcel.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationDetails implements Parcelable,Serializable{

	private static final long serialVersionUID = 1L;
	private String state;
	private String country;
	private String longitude;
	private String latitude;
	private String userId;
	private String address1;
	private String address2;
	private String city;
	private String zipCode;
	private String county;
	private boolean defaultLocation;
	private String locationName;
	private String goferLocationCode;
	private String  goferLocationDistance;
	private String kmartLocationCode;
	private String kmartLocationDistance;
	private String kmartUnitNumber;
	private String goferUnitNumber;
	private String address3;
	private String id;
	private StoreAddress kMartAddress;
	private StoreAddress goferAddress;
	private String phoneNumber;
	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}
	
	/**
	 * Leaves every reference field null and defaultLocation false.
	 */
	public LocationDetails(){}

	/**
	 * This constructor is public, so code besides CREATOR can also build an instance from a parcel
	 * positioned at this object's first field, the state string; each read must mirror the write
	 * order in writeToParcel.
	 */
	public LocationDetails(Parcel parcel){
		state = parcel.readString();
		country = parcel.readString();
		longitude = parcel.readString();
		latitude = parcel.readString();
		userId = parcel.readString();
		address1 = parcel.readString();
		address2 = parcel.readString();
		city = parcel.readString();
		zipCode = parcel.readString();
		county = parcel.readString();
		// The default flag crosses the parcel as a single byte, 1 for true and 0 for false, and
		// any non-zero byte reads back as true.
		defaultLocation = parcel.readByte() != 0;
		locationName = parcel.readString();
		goferLocationCode = parcel.readString();
		goferLocationDistance = parcel.readString();
		kmartLocationCode = parcel.readString();
		kmartLocationDistance = parcel.readString();
		kmartUnitNumber = parcel.readString();
		goferUnitNumber = parcel.readString();
		address3 = parcel.readString();
		id = parcel.readString();
		// Both store addresses are nested Parcelables read with the StoreAddress class loader; a
		// null written by writeParcelable comes back as null.
		kMartAddress = parcel.readParcelable(StoreAddress.class.getClassLoader());
		goferAddress = parcel.readParcelable(StoreAddress.class.getClassLoader());
		phoneNumber = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(state);
		out.writeString(country);
		out.writeString(longitude);
		out.writeString(latitude);
		out.writeString(userId);
		out.writeString(address1);
		out.writeString(address2);
		out.writeString(city);
		out.writeString(zipCode);
		out.writeString(county);
		out.writeByte((byte) (defaultLocation ? 1 : 0));
		out.writeString(locationName);
		out.writeString(goferLocationCode);
		out.writeString(goferLocationDistance);
		out.writeString(kmartLocationCode);
		out.writeString(kmartLocationDistance);
		out.writeString(kmartUnitNumber);
		out.writeString(goferUnitNumber);
		out.writeString(address3);
		out.writeString(id);
		out.writeParcelable(kMartAddress, 0);
		out.writeParcelable(goferAddress, 0);
		out.writeString(phoneNumber);
	}

	public static final Parcelable.Creator<LocationDetails> CREATOR = new Parcelable.Creator<LocationDetails>() {
		public LocationDetails createFromParcel(Parcel in) {
			return new LocationDetails(in);
		}

		public LocationDetails[] newArray(int size) {
			return new LocationDetails[size];
		}
	};
}
