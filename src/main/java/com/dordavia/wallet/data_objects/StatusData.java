/*
 * Carries a response code and message plus a status code and message through a Parcel, with
 * getters only for the response pair. writeToParcel and the private Parcel constructor must handle
 * the four strings in the same order.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusData implements Parcelable {
	String responseCode;
	String responseMessage;
	String statusCode;
	String statusMessage;

	public String getResponseCode()
	{
		return responseCode;
	}
	public String getResponseMessage()
	{
		return responseMessage;
	}

	public static final Parcelable.Creator<StatusData> CREATOR = new Parcelable.Creator<StatusData>() {
		public StatusData createFromParcel(Parcel in) {
			return new StatusData(in);
		}

		public StatusData[] newArray(int size) {
			return new StatusData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(responseCode);
		out.writeString(responseMessage);
		out.writeString(statusCode);
		out.writeString(statusMessage);
	}

	/**
	 * Reads in write order (responseCode, responseMessage, statusCode, statusMessage); a new field
	 * must go at the same position in both methods.
	 */
	private StatusData(Parcel in)
	{
		responseCode = in.readString();
		responseMessage = in.readString();
		statusCode = in.readString();
		statusMessage = in.readString();
	}

	public StatusData()
	{

	}
}
