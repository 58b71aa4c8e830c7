/*
 * Carries one store's name, address parts, phone, unit ids, pharmacy flags, hours and service
 * list, with getters and Android Parcelable support. writeToParcel and the Parcel constructor
 * handle the same twelve fields in the same order, because a Parcel is read back sequentially.
 * CREATOR is what Android calls to rebuild an instance from that stream.
 */
package com.sylenia.pharmacy.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoreInfo implements Parcelable {
    private String storeName;
    private String address;
    private String city;
    private String state;
    private String zipCode;
    private String phone;
    private String unitNumber;
    private String unitStoreId;
    private String isPharmacyStore;
    /**
     * Boxed, so it can be null; writeValue and readValue below keep that null across a parcel
     * round trip.
     */
    private Boolean isOrganizationalStore;
    private String  pharmacyHours;
    private List<String> storeServices;

    public List<String> getStoreServices() {
        return storeServices;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the four parts with ", " without checking them, so a missing part appears as the text
     * "null". For example, "1 Main St", "Springfield", "IL" and "12345" give "1 Main St,
     * Springfield, IL, 12345".
     */
    public String getFullAddress() {
        return address + ", " + city + ", " + state + ", " + zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public String getUnitStoreId() {
        return unitStoreId;
    }

    public String getPharmacyHours() {return pharmacyHours;}



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeName);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipCode);
        dest.writeString(this.phone);
        dest.writeString(this.unitNumber);
        dest.writeString(this.unitStoreId);
        dest.writeString(this.isPharmacyStore);
        dest.writeValue(this.isOrganizationalStore);
        dest.writeString(this.pharmacyHours);
        // A null list is written as a marker that createStringArrayList turns back into null.
        dest.writeStringList(this.storeServices);
    }

    public StoreInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must go at the
     * same position in both.
     */
    protected StoreInfo(Parcel in) {
        this.storeName = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipCode = in.readString();
        this.phone = in.readString();
        this.unitNumber = in.readString();
        this.unitStoreId = in.readString();
        this.isPharmacyStore = in.readString();
        // readValue returns Object, so the cast restores the Boolean, null included.
        this.isOrganizationalStore = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pharmacyHours = in.readString();
        this.storeServices = in.createStringArrayList();
    }

    @Override
    public String toString() {
        return "StoreInfo{" +
                "storeName='" + storeName + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", phone='" + phone + '\'' +
                ", unitNumber='" + unitNumber + '\'' +
                ", unitStoreId='" + unitStoreId + '\'' +
                ", isPharmacyStore='" + isPharmacyStore + '\'' +
                ", isOrganizationalStore=" + isOrganizationalStore +
                ", pharmacyHours='" + pharmacyHours + '\'' +
                ", storeServices=" + storeServices +
                '}';
    }

    /**
     * Parcelable requires this static field; Android looks it up to create StoreInfo objects and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
        @Override
        public StoreInfo[] newArray(int size) {
            return (new StoreInfo[size]);
        }

        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return (new StoreInfo(in));
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }
}
