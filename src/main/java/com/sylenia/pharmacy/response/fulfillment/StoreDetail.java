/*
 * Store pickup data from the fulfilment JSON: store number and type, address lines, city, state,
 * zip, country, phone, pickup location and a nested StoreHours. Gson fills the fields by their
 * serialized names. The Parcelable methods copy all eleven through a Parcel, with StoreHours
 * parceled as a nested object. storeType and storeHours have no getters and are reached only
 * through toString and parceling.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreDetail implements Parcelable {

    /**
     * zipCode and storeNumber are ints, so a missing key leaves 0, and a zip of 2134 never gets
     * back a leading zero.
     */
    @SerializedName(value = "zipCode")
    private int zipCode;

    @SerializedName(value = "storeNumber")
    private int storeNumber;

    @SerializedName(value = "storeType")
    private String storeType;

    /**
     * This nested object is null when the JSON has no storeHours key.
     */
    @SerializedName(value = "storeHours")
    private StoreHours storeHours;

    @SerializedName(value = "phoneNumber")
    private String phoneNumber;

    @SerializedName(value = "storeAddress")
    private String storeAddress;

    @SerializedName(value = "city")
    private String city;

    @SerializedName(value = "state")
    private String state;

    @SerializedName(value = "pickUpLocation")
    private String pickUpLocation;

    @SerializedName(value = "address2")
    private String address2;

    @SerializedName(value = "country")
    private String country;

    public int getZipCode() {
        return zipCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPickUpLocation() {
        return pickUpLocation;
    }

    public int getStoreNumber() {
        return storeNumber;
    }

    /**
     * The store's address lines are storeAddress and this one.
     */
    public String getAddress2() {
        return address2;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        // Ints print bare and strings print in single quotes, so a null string prints as 'null'
        // and a nested StoreHours prints through its own toString.
        return "StoreDetail{" +
                "zipCode=" + zipCode +
                ", storeNumber=" + storeNumber +
                ", storeType='" + storeType + '\'' +
                ", storeHours=" + storeHours +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", pickUpLocation='" + pickUpLocation + '\'' +
                ", address2='" + address2 + '\'' +
                ", country='" + country + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints, a string, the nested StoreHours, then seven strings. StoreDetail(Parcel) must
        // read exactly this sequence, and a null storeHours is carried as a marker.
        dest.writeInt(this.zipCode);
        dest.writeInt(this.storeNumber);
        dest.writeString(this.storeType);
        dest.writeParcelable(this.storeHours, flags);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.storeAddress);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.pickUpLocation);
        dest.writeString(this.address2);
        dest.writeString(this.country);
    }

    /**
     * Gson uses this no-argument constructor before it sets the fields.
     */
    public StoreDetail() {
    }

    protected StoreDetail(Parcel in) {
        this.zipCode = in.readInt();
        this.storeNumber = in.readInt();
        this.storeType = in.readString();
        // StoreHours' class loader lets readParcelable resolve the class name written before the
        // hours, or return null when the null marker was written.
        this.storeHours = in.readParcelable(StoreHours.class.getClassLoader());
        // After storeHours, the remaining seven strings follow in write order, with phoneNumber
        // first. Any other order makes each address field take its neighbour's value.
        this.phoneNumber = in.readString();
        this.storeAddress = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.pickUpLocation = in.readString();
        this.address2 = in.readString();
        this.country = in.readString();
    }

    /**
     * Android looks up this CREATOR by name, including when StoreDetail is read as the nested
     * storeDetail of a Detail.
     */
    public static final Creator<StoreDetail> CREATOR = new Creator<StoreDetail>() {
        @Override
        public StoreDetail createFromParcel(Parcel source) {
            return new StoreDetail(source);
        }

        @Override
        public StoreDetail[] newArray(int size) {
            return new StoreDetail[size];
        }
    };
}
