/*
 * Carries one address record and its list of shipping options; Gson fills it from JSON, and
 * Android passes it between components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the fields in the same order, because a Parcel stores values by position, not by
 * name. A new field has to go into both at the same place. addressNickName travels through the
 * parcel and appears in toString, but it has no getter.
 */
package com.sylenia.pharmacy.response.cartv3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HdDetail implements Parcelable {

    @SerializedName(value = "firstName")
    private String firstName;

    @SerializedName(value = "lastName")
    private String lastName;

    @SerializedName(value = "zipCode")
    private String zipCode;

    @SerializedName(value = "country")
    private String country;

    /**
     * List of shipping options; after unparcelling it is a new ArrayList, not the instance that
     * was written.
     */
    @SerializedName(value = "shipModes")
    private List<ShipModesItem> shipModes;

    @SerializedName(value = "phoneNumber")
    private String phoneNumber;

    @SerializedName(value = "address2")
    private String address2;

    @SerializedName(value = "city")
    private String city;

    @SerializedName(value = "address1")
    private String address1;

    @SerializedName(value = "addressNickName")
    private String addressNickName;

    @SerializedName(value = "state")
    private String state;

    @SerializedName(value = "addressId")
    private String addressId;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    public List<ShipModesItem> getShipModes() {
        return shipModes;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getAddress1() {
        return address1;
    }

    public String getState() {
        return state;
    }

    public String getAddressId() {
        return addressId;
    }

    @Override
    public String toString() {
        return
                "HdDetail{" +
                        "firstName = '" + firstName + '\'' +
                        ",lastName = '" + lastName + '\'' +
                        ",zipCode = '" + zipCode + '\'' +
                        ",country = '" + country + '\'' +
                        ",shipModes = '" + shipModes + '\'' +
                        ",phoneNumber = '" + phoneNumber + '\'' +
                        ",address2 = '" + address2 + '\'' +
                        ",city = '" + city + '\'' +
                        ",address1 = '" + address1 + '\'' +
                        ",addressNickName = '" + addressNickName + '\'' +
                        ",state = '" + state + '\'' +
                        ",addressId = '" + addressId + '\'' +
                        "}";
    }

    public HdDetail() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them;
     * reading one out of place shifts every later field onto the wrong value.
     */
    protected HdDetail(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        zipCode = in.readString();
        country = in.readString();
        // A fresh list is created first because readList appends into an existing list rather than
        // returning one; the class loader lets the elements be resolved as ShipModesItem.
        shipModes = new ArrayList<>();
        in.readList(shipModes, ShipModesItem.class.getClassLoader());
        phoneNumber = in.readString();
        address2 = in.readString();
        city = in.readString();
        address1 = in.readString();
        addressNickName = in.readString();
        state = in.readString();
        addressId = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it must stay public,
     * static and named exactly so.
     */
    public static final Creator<HdDetail> CREATOR = new Creator<HdDetail>() {
        @Override
        public HdDetail createFromParcel(Parcel in) {
            return new HdDetail(in);
        }

        @Override
        public HdDetail[] newArray(int size) {
            return new HdDetail[size];
        }
    };

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the parcel constructor reads them back; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeList(shipModes);
        dest.writeString(phoneNumber);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(address1);
        dest.writeString(addressNickName);
        dest.writeString(state);
        dest.writeString(addressId);
    }
}
