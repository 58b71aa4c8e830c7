/*
 * Holds a seller id, an open and a close string for each day from Sunday to Saturday, a
 * description and an id, and moves them across a Parcel. Getters exist only for the fourteen open
 * and close values. writeToParcel writes all seventeen strings in a fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class SellerOpHours implements Parcelable {
	private String seller_ID;

	private String sun_OPEN;

	private String sun_CLOSE;

	private String mon_OPEN;

	private String mon_CLOSE;

	private String tue_OPEN;

	private String tue_CLOSE;

	private String wed_OPEN;

	private String wed_CLOSE;

	private String thu_OPEN;

	private String thu_CLOSE;

	private String fri_OPEN;

	private String fri_CLOSE;

	private String sat_OPEN;

	private String sat_CLOSE;

	private String seller_DESCRIPTION;

	private String id;

	/**
	 * Each getter returns the stored string as is, with no parsing into times and no check that
	 * opening comes before closing.
	 */
	public String getSunOpen() {
		return sun_OPEN;
	}

	public String getSunClose() {
		return sun_CLOSE;
	}

	public String getMonOpen() {
		return mon_OPEN;
	}

	public String getMonClose() {
		return mon_CLOSE;
	}

	public String getTueOpen() {
		return tue_OPEN;
	}

	public String getTueClose() {
		return tue_CLOSE;
	}

	public String getWedOpen() {
		return wed_OPEN;
	}

	public String getWedClose() {
		return wed_CLOSE;
	}

	public String getThuOpen() {
		return thu_OPEN;
	}

	public String getThuClose() {
		return thu_CLOSE;
	}

	public String getFriOpen() {
		return fri_OPEN;
	}

	public String getFriClose() {
		return fri_CLOSE;
	}

	public String getSatOpen() {
		return sat_OPEN;
	}

	public String getSatClose() {
		return sat_CLOSE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout on the Parcel: seller id first, then the open/close pair for
		// Sunday through Saturday, then description and id.
		dest.writeString(seller_ID);
		dest.writeString(sun_OPEN);
		dest.writeString(sun_CLOSE);
		dest.writeString(mon_OPEN);
		dest.writeString(mon_CLOSE);
		dest.writeString(tue_OPEN);
		dest.writeString(tue_CLOSE);
		dest.writeString(wed_OPEN);
		dest.writeString(wed_CLOSE);
		dest.writeString(thu_OPEN);
		dest.writeString(thu_CLOSE);
		dest.writeString(fri_OPEN);
		dest.writeString(fri_CLOSE);
		dest.writeString(sat_OPEN);
		dest.writeString(sat_CLOSE);
		dest.writeString(seller_DESCRIPTION);
		dest.writeString(id);

	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<SellerOpHours> CREATOR = new Parcelable.Creator<SellerOpHours>() {
		public SellerOpHours createFromParcel(Parcel in) {
			return new SellerOpHours(in);
		}

		public SellerOpHours[] newArray(int size) {
			return new SellerOpHours[size];
		}
	};

	/**
	 * Leaves every field null; writeString and readString carry null through a Parcel as null.
	 */
	public SellerOpHours() {

	}

	/**
	 * Must read the seventeen strings in writeToParcel's order. Adding a field on one side only
	 * would shift every later value by one.
	 */
	private SellerOpHours(Parcel in) {
		seller_ID = in.readString();
		sun_OPEN = in.readString();
		sun_CLOSE = in.readString();
		mon_OPEN = in.readString();
		mon_CLOSE = in.readString();
		tue_OPEN = in.readString();
		tue_CLOSE = in.readString();
		wed_OPEN = in.readString();
		wed_CLOSE = in.readString();
		thu_OPEN = in.readString();
		thu_CLOSE = in.readString();
		fri_OPEN = in.readString();
		fri_CLOSE = in.readString();
		sat_OPEN = in.readString();
		sat_CLOSE = in.readString();
		seller_DESCRIPTION = in.readString();
		id = in.readString();
	}

}
