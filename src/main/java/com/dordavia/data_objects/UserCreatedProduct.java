/*
 * Product entered by a user: part number, source id, mall seller id, name, price, sort key,
 * retailer name, a userCreatedProduct string and an image URL, all strings. It is passed as a
 * Parcel and can be Java-serialized. The only constructor is the private Parcel one, so code
 * outside this class gets instances from CREATOR, Java deserialization or reflection.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCreatedProduct implements Parcelable,Serializable {

	public String getSortKey() {
		return sortKey;
	}

	private static final long serialVersionUID = 1L;

	private String partNumber;
	private String productSourceId;
	private String mallSellerId;
	private String productName;
	private String price;
	private String sortKey;
	private String retailerName;
	private String userCreatedProduct;
	private String imageUrl;

	/**
	 * Reads the nine strings in exactly the order writeToParcel writes them. Adding a field means
	 * changing both methods at the same position, or every later string lands in the wrong field.
	 */
	private UserCreatedProduct(Parcel in) {
		partNumber = in.readString();
		productSourceId = in.readString();
		mallSellerId = in.readString();
		productName = in.readString();
		price = in.readString();
		sortKey = in.readString();
		retailerName = in.readString();
		userCreatedProduct = in.readString();
		imageUrl = in.readString();

	}

	public static final Creator<UserCreatedProduct> CREATOR = new Creator<UserCreatedProduct>() {
		@Override
		public UserCreatedProduct createFromParcel(Parcel in) {
			return new UserCreatedProduct(in);
		}

		@Override
		public UserCreatedProduct[] newArray(int size) {
			return new UserCreatedProduct[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(partNumber);
		dest.writeString(productSourceId);
		dest.writeString(mallSellerId);
		dest.writeString(productName);
		dest.writeString(price);
		dest.writeString(sortKey);
		dest.writeString(retailerName);
		dest.writeString(userCreatedProduct);
		dest.writeString(imageUrl);
	}

	public String getPartNumber() {
		return partNumber;
	}

	public String getProductSourceId() {
		return productSourceId;
	}

	public String getMallSellerId() {
		return mallSellerId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getRetailerName() {
		return retailerName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
