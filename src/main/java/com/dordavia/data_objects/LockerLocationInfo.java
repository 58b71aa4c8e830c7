/*
 * Describes a locker location by id, unit number and an orgLocation string, with a list of locker
 * strings, and can be serialized or parceled. The Parcel constructor is package-private, so code
 * outside the package reaches it only through CREATOR; it reads the four fields in writeToParcel's
 * order.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class LockerLocationInfo implements Parcelable, Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private String unitNumber;
	private String orgLocation;
	private ArrayList<String>lockers;
	
	@Override
    public void writeToParcel(Parcel out , int flags){
		out.writeString(id);
		out.writeString(unitNumber);
		out.writeString(orgLocation);
		out.writeStringList(lockers);
	}
	
	LockerLocationInfo(Parcel in){
		id = in.readString();
		unitNumber = in.readString();
		orgLocation = in.readString();
		// readStringList fills an existing list, so one is created first.
		lockers = new ArrayList<String>();
		in.readStringList(lockers);
	}
	
	public LockerLocationInfo(){}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<LockerLocationInfo> CREATOR = new Parcelable.Creator<LockerLocationInfo>(){
		public LockerLocationInfo createFromParcel(Parcel source){
			return new LockerLocationInfo(source);
		}
		
		public LockerLocationInfo[] newArray(int size){
			return new LockerLocationInfo[size];
		}
	};
}
