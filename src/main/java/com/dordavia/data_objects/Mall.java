/*
 * Describes a mall, adding to the SellerInfo it extends the mall's ids, name, contact, images,
 * amenities, operating hours, map data, preferred stores and a store message. It is both
 * Serializable and Parcelable. The Parcel constructor and writeToParcel handle the SellerInfo part
 * first, through super, and then this class's fields in a shared order; CREATOR rebuilds a Mall
 * from a parcel.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.MapBoxObjects.MallMapInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Mall extends SellerInfo implements Parcelable , Serializable{

	private static final long serialVersionUID = -3852951089885486709L;

    private String groupId;
    private String mallEmail;
    private String mallId;
    private String mallName;
    private String range;
    private String storeFrontImageURL;
    private String zipCode;

    private ArrayList<String> aminitiesList;
    private SellerOpHours mallOperatingHours;
    private String dealCategoryName;

    /**
     * The rotation interval and the multiple front images are not written to the parcel, so a Mall
     * rebuilt from a parcel has both as null.
     */
    private String timeIntervalForImageRotationInSec;
    private ArrayList<String> multipleMallFrontImages;

    private MallMapInfo mallMapInfoResponseBean;

    private ArrayList<MallSelectionPreferredStores> preferredStores;
    private String storeMessage;


	public MallMapInfo getMallMapInfo(){
		return mallMapInfoResponseBean;
	}
	
	public String getDealCategoryName(){
		return dealCategoryName;
	}
	
	public String getMallId(){
		return mallId;
	}
	
	public Mall(Parcel in){
		// The parcel starts with the SellerInfo part written by super.writeToParcel. Reading it
		// into this object moves the position so the reads below start at groupId.
		super(in);
		groupId = in.readString();
		mallEmail = in.readString();
		mallId = in.readString();
		mallName = in.readString();
		range = in.readString();
		storeFrontImageURL = in.readString();
		zipCode = in.readString();
		// The amenities list is created first because readStringList fills an existing list.
		aminitiesList = new ArrayList<String>();
		in.readStringList(aminitiesList);
		mallOperatingHours = in.readParcelable(SellerOpHours.class.getClassLoader());
		dealCategoryName = in.readString();
		mallMapInfoResponseBean = in.readParcelable(MallMapInfo.class.getClassLoader());
		// The preferred stores travel as one Java-serialized object, so this cast is unchecked;
		// whatever list writeSerializable stored comes back, null included.
		preferredStores = (ArrayList<MallSelectionPreferredStores>) in.readSerializable();
		storeMessage = in.readString();

	}

	/**
	 * @return the mallName
	 */
	public String getMallName() {
		return mallName;
	}

	/**
	 * @return the storeFrontImageURL
	 */
	public String getStoreFrontImageUrl() {
		return storeFrontImageURL;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * @return the aminitiesList
	 */
	public ArrayList<String> getAminitiesList() {
		return aminitiesList;
	}

	/**
	 * @return the mallOperatingHours
	 */
	public SellerOpHours getMallOperatingHours() {
		return mallOperatingHours;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The SellerInfo fields must be written first because the Parcel constructor reads them
		// first through super(in); any change to the order here must be repeated there.
		super.writeToParcel(out, 0);

		out.writeString(groupId);
		out.writeString(mallEmail);
		out.writeString(mallId);
		out.writeString(mallName);
		out.writeString(range);
		out.writeString(storeFrontImageURL);
		out.writeString(zipCode);
		out.writeStringList(aminitiesList);
		out.writeParcelable(mallOperatingHours, 0);
		out.writeString(dealCategoryName);
		out.writeParcelable(mallMapInfoResponseBean, 0);
		// This one field uses Java serialization, while the rest are strings, string lists or
		// Parcelables.
		out.writeSerializable(preferredStores);
		out.writeString(storeMessage);

	}

	/**
	 * Android finds CREATOR by name to rebuild parceled Malls; newArray only allocates an empty
	 * array.
	 */
	public static final Parcelable.Creator<Mall> CREATOR = new Parcelable.Creator<Mall>() {
		public Mall createFromParcel(Parcel in) {
			return new Mall(in);
		}

		public Mall[] newArray(int size) {
			return new Mall[size];
		}
	};

	public ArrayList<String> getMultipleMallFrontImages() {
		return multipleMallFrontImages;
	}

	public String getTimeIntervalForImageRotationInSec() {
		return timeIntervalForImageRotationInSec;
	}

	public ArrayList<MallSelectionPreferredStores> getPreferredStores(){
		return preferredStores;
	}

	public String getStoreMessage() {
		return storeMessage;
	}

	@Override
	public String toString() {
		// Lists only this class's own fields; nothing from SellerInfo appears in the text.
		return "Mall{" +
				"groupId='" + groupId + '\'' +
				", mallEmail='" + mallEmail + '\'' +
				", mallId='" + mallId + '\'' +
				", mallName='" + mallName + '\'' +
				", range='" + range + '\'' +
				", storeFrontImageURL='" + storeFrontImageURL + '\'' +
				", zipCode='" + zipCode + '\'' +
				", aminitiesList=" + aminitiesList +
				", mallOperatingHours=" + mallOperatingHours +
				", dealCategoryName='" + dealCategoryName + '\'' +
				", multipleMallFrontImages=" + multipleMallFrontImages +
				", timeIntervalForImageRotationInSec='" + timeIntervalForImageRotationInSec + '\'' +
				", mallMapInfoResponseBean=" + mallMapInfoResponseBean +
				", preferredStores=" + preferredStores +
				", storeMessage='" + storeMessage + '\'' +
				'}';
	}
}
