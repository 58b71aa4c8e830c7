/*
 * Holds one preferred store's seller name, id and image link, and carries them between Android
 * components as a Parcel or through Java serialization. The Parcel constructor and writeToParcel
 * handle the three strings in one fixed order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MallSelectionPreferredStores implements Parcelable, Serializable {


				private static final long serialVersionUID = -3852951089885486709L;

				private String sellerName;
				private String sellerId;
				private String sellerImage;


				public String getSellerName() {
								return sellerName;
				}

				public String getSellerId() {
								return sellerId;
				}

				public String getSellerImage() {
								return sellerImage;
				}

				/**
				 * Reads the strings in the same order writeToParcel writes them (name, id, image);
				 * changing one order without the other moves every value into the wrong field.
				 */
				public MallSelectionPreferredStores(Parcel parcel) {
								sellerName = parcel.readString();
								sellerId = parcel.readString();
								sellerImage = parcel.readString();
				}

				@Override
				public int describeContents() {
								return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int i) {
								dest.writeString(sellerName);
								dest.writeString(sellerId);
								dest.writeString(sellerImage);
				}


				/**
				 * Parcel uses this to rebuild single objects and arrays; both methods hand off to
				 * the build helpers below.
				 */
				public static final Parcelable.Creator<MallSelectionPreferredStores> CREATOR = new Parcelable.Creator() {

								public MallSelectionPreferredStores createFromParcel(Parcel source) {
										 return buildFromParcel(source);
								}

								@Override
								public Object[] newArray(int i) {
										 return buildArray(i);
								}

								public MallSelectionPreferredStores buildFromParcel(Parcel parcel) {
												return new MallSelectionPreferredStores(parcel);
								}

								public MallSelectionPreferredStores[] buildArray(int i) {
												return new MallSelectionPreferredStores[i];
								}


				};

}
