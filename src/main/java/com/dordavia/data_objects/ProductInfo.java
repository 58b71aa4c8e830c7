/*
 * Holds a product's name, part number, prices, category, variants and images, and moves them
 * across Android parcels. The two price getters normalize the stored text to two decimals with a
 * US locale and write the result back into the field, so parceled prices depend on whether a
 * getter ran first. The Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class ProductInfo implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String partNumber;
	private String regularPrice;
	private String salePrice;
	private ImageUrls imageURLs;
	private String categoryName;
	private String categoryID;
	private String id;
	private ArrayList<Variations> variants;
	private ImageSYWL largeImageBean;
	private String productSourceId;

	public String getName() {
		return name;
	}

	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * Reformats the stored price to two decimals and keeps the result; for example, "12.5" becomes
	 * "12.50". When AppUtil.isValidString or AppUtil.isNumeric rejects the value, the result is
	 * "0.00". The field is overwritten, so a later writeToParcel sends the formatted text.
	 */
	public String getRegularPrice() {
		if (AppUtil.isValidString(regularPrice) && AppUtil.isNumeric(regularPrice)) {
			float regularPrc = Float.parseFloat(regularPrice);
			// Locale.US keeps a dot as the decimal separator whatever the device locale, so the
			// stored text still parses with Float.parseFloat on the next call.
			regularPrice = String.format(Locale.US, "%.2f", regularPrc);
		} else {
			regularPrice = String.format(Locale.US, "%.2f", 0.0f);
		}
		return regularPrice;
	}

	public ImageSYWL getLargeImageBean() {
		return largeImageBean;
	}

	public String getProductSourceId() {
		return productSourceId;
	}

	/**
	 * Unlike getRegularPrice this does not call isNumeric: non-numeric text makes Float.parseFloat
	 * throw NumberFormatException, which the catch turns into "0.00". For example "7" becomes
	 * "7.00" and "abc" becomes "0.00"; the field is overwritten either way.
	 */
	public String getSalePrice() {

		try {
			if (AppUtil.isValidString(salePrice)) {
				float salePrc = Float.parseFloat(salePrice);
				salePrice = String.format(Locale.US, "%.2f", salePrc);
			} else {
				salePrice = String.format(Locale.US, "%.2f", 0.0f);
			}
		} catch (Exception e) {
			salePrice = String.format(Locale.US, "%.2f", 0.0f);
		}
		return salePrice;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.name);
		dest.writeString(this.partNumber);
		dest.writeString(this.regularPrice);
		dest.writeString(this.salePrice);
		dest.writeString(this.categoryName);
		dest.writeString(this.categoryID);
		dest.writeString(this.id);
		// The variant list goes through Java serialization as one object, which requires the list
		// and its Variations elements to be serializable.
		dest.writeSerializable(this.variants);
		dest.writeParcelable(largeImageBean, 0);
		dest.writeString(this.productSourceId);
		dest.writeParcelable(imageURLs, 0);

	}

	private ProductInfo(Parcel parcel) {

		this.name = parcel.readString();
		this.partNumber = parcel.readString();
		this.regularPrice = parcel.readString();
		this.salePrice = parcel.readString();
		this.categoryName = parcel.readString();
		this.categoryID = parcel.readString();
		this.id = parcel.readString();
		// The unchecked cast relies on the serialized object being the ArrayList of Variations
		// written by writeToParcel; a null list reads back as null.
		this.variants = (ArrayList<Variations>) parcel.readSerializable();
		this.largeImageBean = parcel
				.readParcelable(ImageSYWL.class.getClassLoader());
		this.productSourceId = parcel.readString();
		this.imageURLs = parcel.readParcelable(ImageUrls.class.getClassLoader());

	}

	public ProductInfo() {

	}

	public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
		@Override
		public ProductInfo createFromParcel(Parcel source) {

			return new ProductInfo(source);
		}

		@Override
		public ProductInfo[] newArray(int size) {

			return new ProductInfo[size];
		}
	};
}
