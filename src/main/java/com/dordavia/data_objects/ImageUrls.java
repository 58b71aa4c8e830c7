/*
 * Parcelable holder for a list of image URL strings, created only from a Parcel.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageUrls implements Parcelable {

	List<String> imageURL = new ArrayList<String>();

	public List<String> getImageURL() {
		return imageURL;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(imageURL);
	}

	public ImageUrls(Parcel dest) {
		// readList appends into the list already created by the field initialiser, so the object
		// holds just the parcelled URLs.
		dest.readList(imageURL, String.class.getClassLoader());
	}

	public static final Parcelable.Creator<ImageUrls> CREATOR = new Parcelable.Creator<ImageUrls>() {
		public ImageUrls createFromParcel(Parcel in) {
			return new ImageUrls(in);
		}

		public ImageUrls[] newArray(int size) {
			return new ImageUrls[size];
		}
	};

	
}
