/*
 * Holds one entry with a name, a numeric id, a count and a current count, and moves it across a
 * Parcel. writeToParcel writes one string and then three longs. The private Parcel constructor,
 * reached only through CREATOR, reads them back in that same order.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SearsStoreLevelInfo implements Parcelable, Serializable{
	private static final long serialVersionUID = -5145218818644898351L;
	private String verticalName;
	private long verticalId;
	private long count;
	private long currentCount;

	

	public SearsStoreLevelInfo(){}
	
	/**
	 * Must read exactly in writeToParcel's order: name, id, count, current count. A swapped pair
	 * of longs would still read without error but mix up the values.
	 */
	private SearsStoreLevelInfo(Parcel in) {
		verticalName = in.readString();
		verticalId = in.readLong();
		count = in.readLong();
		currentCount = in.readLong();
	}

	public String getVerticalName() {
		return verticalName;
	}

	public long getVerticalId() {
		return verticalId;
	}

	public long getCount() {
		return count;
	}

	public long getCurrentCount() {
		return currentCount;
	}

	/**
	 * The only setter, so currentCount is the one value that can change after construction or
	 * unparceling.
	 */
	public void setCurrentCount(long currentCount) {
		this.currentCount = currentCount;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(verticalName);
		dest.writeLong(verticalId);
		dest.writeLong(count);
		dest.writeLong(currentCount);
		
	}
	
	 @SuppressWarnings("unchecked")
		public static final Parcelable.Creator<SearsStoreLevelInfo> CREATOR = new Parcelable.Creator<SearsStoreLevelInfo>() {
			public SearsStoreLevelInfo createFromParcel(Parcel in) {
				return new SearsStoreLevelInfo(in);
			}

			public SearsStoreLevelInfo[] newArray(int size) {
				return new SearsStoreLevelInfo[size];
			}
		};


}
