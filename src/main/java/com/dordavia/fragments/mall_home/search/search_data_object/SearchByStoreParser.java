package com.dordavia.fragments.mall_home.search.search_data_object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchByStoreParser implements Parcelable,Serializable {
	private static final long serialVersionUID = 1L;
	private String executionTimeMilSeconds;
	private ArrayList<SearchSellerResponseBean> productsBySellerResponseBeans;
	/**
	 * Returns the live field, not a copy, so changes to it are written on the next parcelling.
	 */
	public ArrayList<SearchSellerResponseBean> getProductsBySellerResponseBeans() {
		return productsBySellerResponseBeans;
	}

	public static final Parcelable.Creator<SearchByStoreParser> CREATOR = new Parcelable.Creator<SearchByStoreParser>() {
		public SearchByStoreParser createFromParcel(Parcel in) {
			return new SearchByStoreParser(in);
		}
		public SearchByStoreParser[] newArray(int size) {
			return new SearchByStoreParser[size];
		}
	};

	// *** PRIVATE CONSTRUCTOR FOR CREATOR ***//
	private SearchByStoreParser(Parcel in) {
		// Read order must match writeToParcel: the string first, then the typed list. Swapping
		// either side misreads the parcel.
		executionTimeMilSeconds = in.readString();
		// The list is created before reading, so it is non-null after unparceling even when it
		// holds no items.
		productsBySellerResponseBeans = new ArrayList<>();
		in.readTypedList(productsBySellerResponseBeans, SearchSellerResponseBean.CREATOR);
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
		dest.writeString(executionTimeMilSeconds);
		// Each bean is written with its own writeToParcel and read back through
		// SearchSellerResponseBean.CREATOR.
		dest.writeTypedList(productsBySellerResponseBeans);
	}
}
