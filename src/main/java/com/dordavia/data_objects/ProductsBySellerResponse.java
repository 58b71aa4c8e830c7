/*
 * Groups the products one seller offers, with the seller's name, address, counts, distance and
 * fulfillment types. It serves as its own Comparator, ordering responses by ascending distance,
 * and moves between Android components as a Parcelable whose write and read orders match field for
 * field.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProductsBySellerResponse implements Parcelable, Serializable, Comparator
{

	private static final long		serialVersionUID	= 1L;
	private String			sellerId;
	private String			sellerName;
	private String			sellerAddress;
	private List<ProductFulfillmentTypes>			fulfillmentTypes;
	
	private List<ProductByLocations>	productByLocations;
	private int				productCount;

	private String			listFulFillmentDetail;

	private String			mallName;
	private int				productSearchCount;
	private double			distance;
	private String			groupBy;
	
	/**
	 * @return the groupBy
	 */
	public String getGroupBy()
	{
		return groupBy;
	}

	public List<ProductByLocations> getProductByLocations() {
		return productByLocations;
	}

	/**
	 * Comparator is used raw, so compare accepts any Object and casts both arguments, throwing
	 * ClassCastException for anything that is not a ProductsBySellerResponse.
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByDistance((ProductsBySellerResponse)arg0,(ProductsBySellerResponse)arg1);
	}

	public double getDistance()
	{
		return distance;
	}

	/**
	 * Compares only the two arguments' distances and ignores the instance it is called on. For
	 * example distances 1.5 and 3.0 give -1, so a sort with this comparator puts the nearer seller
	 * first; equal distances give 0.
	 */
	public int compareByDistance(ProductsBySellerResponse o1, ProductsBySellerResponse o2)
	{
		if (o1.getDistance() == o2.getDistance()) 
		{
            return 0;
        }
        else if (o1.getDistance() > o2.getDistance()) 
        {
            return 1;
        }
        else 
        {
            return -1;
        }
	}

	@Override
	public int describeContents()
	{	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.sellerId);
		dest.writeString(this.sellerName);		
		// Product entries are written through ProductByLocations.writeToParcel; the constructor
		// reads them into a new list, so the field is a list, possibly empty, after unparceling.
		dest.writeList(this.productByLocations);				
		dest.writeInt(this.productCount);	
		dest.writeDouble(this.distance);		
		dest.writeInt(this.productSearchCount);		
		dest.writeString(this.listFulFillmentDetail);
		dest.writeString(this.sellerAddress);
		dest.writeString(this.groupBy);
		dest.writeList(this.fulfillmentTypes);				
	}
	
	/**
	 * Reads in exactly the writeToParcel order; mallName is not in the parcel and comes back null.
	 */
	private ProductsBySellerResponse(Parcel parcel)
	{
		this.sellerId = parcel.readString();
		this.sellerName =parcel.readString();
		this.productByLocations =new ArrayList<ProductByLocations>();
		parcel.readList(productByLocations,ProductByLocations.class.getClassLoader());	
		this.productCount =parcel.readInt();
		this.distance =parcel.readDouble();
		this.productSearchCount =parcel.readInt();
		this.listFulFillmentDetail =parcel.readString();
		this.sellerAddress =parcel.readString();
		this.groupBy =parcel.readString();
		this.fulfillmentTypes =new ArrayList<ProductFulfillmentTypes>();
		parcel.readList(fulfillmentTypes,ProductFulfillmentTypes.class.getClassLoader());
	}
		
	public ProductsBySellerResponse()
	{
		
	}
	
	public static final Parcelable.Creator<ProductsBySellerResponse> CREATOR = new Parcelable.Creator<ProductsBySellerResponse>()
	{			
		public ProductsBySellerResponse createFromParcel(Parcel in) 
		{
			return new ProductsBySellerResponse(in);
		}			
		public ProductsBySellerResponse[] newArray(int size) 
		{
			return new ProductsBySellerResponse[size];
		}
	};
}
