/*
 * Describes one way a product can be fulfilled: its type, store unit, location, address, locker
 * details, pickup locations and delivery windows. It travels between Android components as a
 * Parcelable, the private Parcel constructor reading back what writeToParcel wrote in the same
 * order. toString returns only the type text.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductFulfillmentTypes implements Parcelable, Serializable 
{

	private static final long serialVersionUID = 1L;
	private ProductFulfillmentAddress fulfillmentAddress;
	private LockerLocationInfo lockerLocationInfoBean;
	private String fulfillmentType;
	private String storeUnitNumber;
	private String fulfillmentLocation;
	private String id;
	private ArrayList<PickUpLocation> locations;
	private ArrayList<DeliveryWindow> listDeliWindows;
	private String deliveryEstimateId;
	private String lockerPickupEligible;
	private OrgRegistrationDetails orgRegistrationDetails;

	public String getFulfillmentType() 
	{
		return fulfillmentType;
	}

	public String getStoreUnitNumber()
	{
		return storeUnitNumber;
	}

	public String getId()
	{
		return id;
	}

	public ArrayList<PickUpLocation> getLocations() 
	{
		return locations;
	}
	
	// Parceling Part

	@Override
	public int describeContents()
	{	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{			
		// Nested beans go through their own writeToParcel; a null reference is written as null and
		// reads back as null.
		dest.writeParcelable(this.fulfillmentAddress,0);
		dest.writeParcelable(this.lockerLocationInfoBean,0);
		dest.writeString(this.fulfillmentType);
		dest.writeString(this.storeUnitNumber);
		dest.writeString(this.fulfillmentLocation);
		dest.writeString(this.id);			
		// Lists are written element by element; the constructor reads them into new lists, so an
		// unparceled instance holds empty lists rather than null ones.
		dest.writeList(this.locations);	
		dest.writeList(this.listDeliWindows);
		dest.writeString(this.deliveryEstimateId);
		dest.writeString(this.lockerPickupEligible);
	}
		
	/**
	 * Reads in the same order and types as writeToParcel. orgRegistrationDetails is not part of
	 * the parcel, so it is null after unparceling.
	 */
	private ProductFulfillmentTypes(Parcel parcel)
	{	
		this.fulfillmentAddress = parcel.readParcelable(ProductFulfillmentAddress.class.getClassLoader());
		this.lockerLocationInfoBean = parcel.readParcelable(LockerLocationInfo.class.getClassLoader());
		this.fulfillmentType = parcel.readString();
		this.storeUnitNumber = parcel.readString();
		this.fulfillmentLocation = parcel.readString();
		this.id = parcel.readString();
		this.locations = new ArrayList<PickUpLocation>();			
		parcel.readList(this.locations,PickUpLocation.class.getClassLoader());
		this.listDeliWindows = new ArrayList<DeliveryWindow>();
		parcel.readList(this.listDeliWindows,DeliveryWindow.class.getClassLoader());
		this.deliveryEstimateId = parcel.readString();
		this.lockerPickupEligible = parcel.readString();
	}
		
	public ProductFulfillmentTypes()
	{
		
	}
	
	/**
	 * Builds an instance holding only the type text, with every other field null; for example new
	 * ProductFulfillmentTypes("x").toString() returns "x".
	 */
	public ProductFulfillmentTypes(String fulfillmentType)
	{
		super();
		this.fulfillmentType = fulfillmentType;
	}

	public static final Parcelable.Creator<ProductFulfillmentTypes> CREATOR = new Parcelable.Creator<ProductFulfillmentTypes>()
	{			
		public ProductFulfillmentTypes createFromParcel(Parcel in) 
		{
			return new ProductFulfillmentTypes(in);
		}			
		public ProductFulfillmentTypes[] newArray(int size) 
		{
			return new ProductFulfillmentTypes[size];
		}
	};
	
	/**
	 * Returns the fulfillment type text, which is null when none was set.
	 */
	@Override
	public String toString() 
	{
		return getFulfillmentType();
	}
}
