/*
 * Product listing that moves between Android components as a Parcel and can also be
 * Java-serialized: a product count, product infos, a local-ads object, a next start index, and
 * category and retailer totals. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order and types (int, typed list, parcelable, long, int, int), because a
 * Parcel is read sequentially and any mismatch shifts every later value. CREATOR is the entry
 * point Android uses to rebuild an instance.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopsMenu implements Parcelable,Serializable{
	
	private int productCount;
	private List<ProductInfo> productInformations;
	private SearsStoreLocalAds localAdsVerticalList; 
	private long nextStartIndex;
	private int totalProdForCategory;
	private int totalProdForRetailer;
	


	public ShopsMenu() {
	}


	private ShopsMenu(Parcel in) {
		productCount = in.readInt();
		// readTypedList fills an existing list, so it must not be null
		productInformations = new ArrayList<>();
		in.readTypedList(productInformations, ProductInfo.CREATOR);
		// The class loader of SearsStoreLocalAds lets the nested parcelable be instantiated. A
		// null written by writeParcelable is read back as null.
		localAdsVerticalList = in.readParcelable(SearsStoreLocalAds.class.getClassLoader());
		nextStartIndex = in.readLong();
		totalProdForCategory = in.readInt();
		totalProdForRetailer = in.readInt();
	}

	public SearsStoreLocalAds getLocalAdsVerticalList() {
		return localAdsVerticalList;
	}

	public List<ProductInfo> getProductInformations() {
		return productInformations;
	}

	public static final Creator<ShopsMenu> CREATOR = new Creator<ShopsMenu>() {
		@Override
		public ShopsMenu createFromParcel(Parcel in) {
			return new ShopsMenu(in);
		}

		@Override
		public ShopsMenu[] newArray(int size) {
			return new ShopsMenu[size];
		}
	};

	public int getTotalProdForCategory() {
		return totalProdForCategory;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productCount);
		// A null list is written with a count of -1. The reading side then leaves the empty list
		// it created, so a null list comes back empty, not null.
		dest.writeTypedList(productInformations);
		dest.writeParcelable(localAdsVerticalList, 0);
		dest.writeLong(nextStartIndex);
		dest.writeInt(totalProdForCategory);
		dest.writeInt(totalProdForRetailer);


	}
}
