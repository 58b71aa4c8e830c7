/*
 * Carries a product search or deals result (counts, sort state, per-seller product lists, sorting
 * options, user-created products, keywords and search info) and can be passed as a Parcelable. The
 * private Parcel constructor reads values in the exact order writeToParcel writes them. The two
 * nested beans go through Java serialization, while the lists use their element types' CREATOR
 * fields. Only the lists, keywords and sortBy are exposed by getters.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.response.SortingOption;

import java.io.Serializable;
import java.util.List;

public class Deals implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public List<String> getKeywords() {
		return keywords;
	}

	private List<String> keywords;

	private String executionTimeMilSeconds;

	private String sellerProducts;

	private String productByLocations;

	private String productInformations;

	private String products;

	private int productCount;

	private String sortBy;

	public String getSortBy() {
		return sortBy;
	}

	private MessageBean messageBean;

	private List<ProductsBySellerResponse> productsBySellerResponseBeans;

	private List<ProductsBySellerResponse> productsBySellerResponseRelay;

	private List<SortingOption> sortingOptions;

	private List<UserCreatedProduct> yourProducts;

	private SearchInfo searchInfo;


	public List<ProductsBySellerResponse> getProductsBySellerResponseBeans() {
		return productsBySellerResponseBeans;
	}
	
	public List<SortingOption> getSortingOptions(){
		return sortingOptions;
	}


	public List<ProductsBySellerResponse> getProductsBySellerResponseRelay() {
		return productsBySellerResponseRelay;
	}

	public List<UserCreatedProduct> getYourProducts() {
		return yourProducts;
	}

	public int describeContents() {
		return 0;
	}

	private Deals(Parcel dest) {
		executionTimeMilSeconds = dest.readString();
		sellerProducts = dest.readString();
		productByLocations = dest.readString();
		productInformations = dest.readString();
		products = dest.readString();
		productCount = dest.readInt();
		sortBy = dest.readString();
		// Read with readSerializable, so MessageBean must stay Serializable and this slot must
		// stay in step with writeSerializable below.
		messageBean = (MessageBean)dest.readSerializable();
		// the lists are not initialised here, so they are created from the parcel
		productsBySellerResponseBeans = dest.createTypedArrayList(ProductsBySellerResponse.CREATOR);
		productsBySellerResponseRelay = dest.createTypedArrayList(ProductsBySellerResponse.CREATOR);
		sortingOptions = dest.createTypedArrayList(SortingOption.CREATOR);
		yourProducts = dest.createTypedArrayList(UserCreatedProduct.CREATOR);
		keywords = dest.createStringArrayList();
		searchInfo = (SearchInfo) dest.readSerializable();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(executionTimeMilSeconds);
		dest.writeString(sellerProducts);
		dest.writeString(productByLocations);
		dest.writeString(productInformations);
		dest.writeString(products);
		dest.writeInt(productCount);
		dest.writeString(sortBy);
		dest.writeSerializable(messageBean);
		// Null lists are written as a marker and come back as null rather than empty, so getters
		// may return null after a round trip.
		dest.writeTypedList(productsBySellerResponseBeans);
		dest.writeTypedList(productsBySellerResponseRelay);
		dest.writeTypedList(sortingOptions);
		dest.writeTypedList(yourProducts);
		dest.writeStringList(keywords);
		// Written last, so the constructor must read searchInfo last; SearchInfo must be
		// Serializable for this call.
		dest.writeSerializable(searchInfo);
	}

	/**
	 * Android uses this field to rebuild Deals objects; it is the only way to construct one, since
	 * the sole constructor is private.
	 */
	public static final Parcelable.Creator<Deals> CREATOR = new Parcelable.Creator<Deals>() {
		public Deals createFromParcel(Parcel in) {
			return new Deals(in);
		}

		public Deals[] newArray(int size) {
			return new Deals[size];
		}
	};

}
