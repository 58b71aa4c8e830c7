/*
 * Holds two lists of SearsStoreLevelInfo and moves them across a Parcel as typed lists, each
 * element written through its own writeToParcel. The sole constructor is private and takes a
 * Parcel, so instances come from CREATOR. Only the first list has a getter.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearsStoreLocalAds implements Parcelable, Serializable{
	private static final long serialVersionUID = -5145218818644898351L;
	private List<SearsStoreLevelInfo>levelInfolist;
	private List<SearsStoreLevelInfo>themeInfoList;
	
	
		
	private SearsStoreLocalAds(Parcel in){
		// readTypedList fills an existing list, so the lists must exist first
		levelInfolist = new ArrayList<SearsStoreLevelInfo>();
		themeInfoList = new ArrayList<SearsStoreLevelInfo>();
		in.readTypedList(levelInfolist, SearsStoreLevelInfo.CREATOR);
		in.readTypedList(themeInfoList, SearsStoreLevelInfo.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order matters: the Parcel constructor reads levelInfolist before themeInfoList.
		dest.writeTypedList(levelInfolist);
		dest.writeTypedList(themeInfoList);
		
	}
	 @SuppressWarnings("unchecked")
	public static final Parcelable.Creator<SearsStoreLocalAds> CREATOR = new Parcelable.Creator<SearsStoreLocalAds>() {
			public SearsStoreLocalAds createFromParcel(Parcel in) {
				return new SearsStoreLocalAds(in);
			}

			public SearsStoreLocalAds[] newArray(int size) {
				return new SearsStoreLocalAds[size];
			}
		};
	public List<SearsStoreLevelInfo> getLevelInfolist() {
		return levelInfolist;
	}	
	
	
}
