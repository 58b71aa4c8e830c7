/*
 * Carries an add-to-cart message and response code across Android Parcel boundaries; CREATOR
 * rebuilds instances through the private Parcel constructor, which is the only constructor
 * declared.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is used for holding the add to cart message
 */
public class AddToCartMessage implements Parcelable {
	private String message;

	private String responseCode;

	public String getMessage() {
		return message;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(message);
		out.writeString(responseCode);
	}

	public static final Parcelable.Creator<AddToCartMessage> CREATOR = new Parcelable.Creator<AddToCartMessage>() {
		public AddToCartMessage createFromParcel(Parcel parcel) {
			return createMessage(parcel);
		}

		public AddToCartMessage[] newArray(int size) {
			return createMessageArray(size);
		}

		public AddToCartMessage createMessage(Parcel parcel) {
			return new AddToCartMessage(parcel);
		}

		public AddToCartMessage[] createMessageArray(int size) {
			return new AddToCartMessage[size];
		}
	};
	/**
	 * Reads message first and then responseCode, the order writeToParcel writes them; changing the
	 * order on only one side would swap the two values.
	 */
	private AddToCartMessage(Parcel in) {
		message = in.readString();
		responseCode = in.readString();
	}

	public int describeContents() {
		return 0;
	}
}
