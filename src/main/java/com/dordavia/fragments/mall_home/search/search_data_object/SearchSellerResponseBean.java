package com.dordavia.fragments.mall_home.search.search_data_object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SearchSellerResponseBean implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	private String retailerName;
	private String retailerId;
	private String productCount;
	private String productByLocations;
	/**
	 * Prices and categories are kept as raw strings. Nothing in this class parses them.
	 */
	private String retailerMinPrice;
	private String retailerMaxPrice;
	private String retCategories;

	public String getRetailerName() {
		return retailerName;
	}

	public String getRetailerId() {
		return retailerId;
	}

	/**
	 * The count is a string, so callers must parse it themselves.
	 */
	public String getProductCount() {
		return productCount;
	}


	public static final Parcelable.Creator<SearchSellerResponseBean> CREATOR = new Parcelable.Creator<SearchSellerResponseBean>() {
		public SearchSellerResponseBean createFromParcel(Parcel in) {
			return new SearchSellerResponseBean(in);
		}
		public SearchSellerResponseBean[] newArray(int size) {
			return new SearchSellerResponseBean[size];
		}
	};

	/**
	 * Reads seven strings in the order writeToParcel writes them. Adding a field means updating
	 * both methods together.
	 */
	private SearchSellerResponseBean(Parcel in) {
		retailerName = in.readString();
		retailerId = in.readString();
		productCount = in.readString();
		productByLocations = in.readString();
		retailerMinPrice = in.readString();
		retailerMaxPrice = in.readString();
		retCategories = in.readString();

	}

	/**
	 * Leaves every field null.
	 */
	public SearchSellerResponseBean() {
	}

	/**
	 * Describe the kinds of special objects contained in this Parcelable's
	 * marshaled representation
	 *
	 * @return a bitmask indicating the set of special object types marshaled by
	 *         this Parcelable object instance.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Flatten this object in to a Parcel.
	 *
	 * @param dest
	 *            The Parcel in which the object should be written.
	 * @param flags
	 *            Additional flags about how the object should be written. May be
	 *            0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout that the private constructor reads back.
		dest.writeString(retailerName);
		dest.writeString(retailerId);
		dest.writeString(productCount);
		dest.writeString(productByLocations);
		dest.writeString(retailerMinPrice);
		dest.writeString(retailerMaxPrice);
		dest.writeString(retCategories);
	}

}
