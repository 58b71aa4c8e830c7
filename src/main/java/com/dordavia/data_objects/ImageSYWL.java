/*
 * Parcelable image description with id, title, type, dimensions, URL and a text flag telling
 * whether a dude image exists; only the URL and the flag are read back through methods.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.util.AppUtil;

/**
 * This class is responsible storing images information
 */
public class ImageSYWL implements Parcelable {

	private String id;
	private String title;
	private String imgName;
	private String type;
	private int order;
	private int height;
	private int width;
	private String url;

	/**
	 * Defaults to "false", so a new instance reports no dude image until the field is changed.
	 */
	private String isDudeImagePresent = "false";

	public ImageSYWL() {
	}

	private ImageSYWL(Parcel in) {
		id = in.readString();
		title = in.readString();
		imgName = in.readString();
		type = in.readString();
		order = in.readInt();
		height = in.readInt();
		width = in.readInt();
		url = in.readString();
		isDudeImagePresent = in.readString();
	}

	/**
	 * Returns true unless the dude image flag is a valid string equal to "false".
	 */
	public boolean hasDudeImage() {
		// For a value that passes AppUtil.isValidString, " FALSE " trims to a match and yields
		// false, while "no" yields true.
		if (!AppUtil.isValidString(isDudeImagePresent) || !isDudeImagePresent.trim().equalsIgnoreCase("false"))
			return true;
		else
			return false;
	}

	public String getUrl() {
		return url;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(imgName);
		dest.writeString(type);
		dest.writeInt(order);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeString(url);
		// Parcel order must match the private constructor, which reads the flag last.
		dest.writeString(isDudeImagePresent);

	}

	public static final Parcelable.Creator<ImageSYWL> CREATOR = new Parcelable.Creator<ImageSYWL>() {
		public ImageSYWL createFromParcel(Parcel in) {
			return new ImageSYWL(in);
		}

		public ImageSYWL[] newArray(int size) {
			return new ImageSYWL[size];
		}
	};
}
