/*
 * Holds a pickup location's seller, address, delivery flag and location id and name, and passes
 * them between Android components as a Parcel. All ten strings start empty, and the Parcel
 * constructor reads them in the exact order writeToParcel writes them.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class PickUpLocation implements Parcelable {

    /**
     * Starting values of "" mean a location built with the no-argument constructor returns empty
     * strings, not null, from every getter.
     */
    private String sellerName = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String zipCode = "";
    private String deliveryFlag = "";
    private String locationId = "";
    private String locationName = "";

    public PickUpLocation() {
    }

    /**
     * The ten reads must follow writeToParcel's order exactly; a null written by writeToParcel
     * comes back as null, replacing the empty default.
     */
    public PickUpLocation(Parcel parcel) {
        sellerName = parcel.readString();
        address1 = parcel.readString();
        address2 = parcel.readString();
        city = parcel.readString();
        state = parcel.readString();
        country = parcel.readString();
        zipCode = parcel.readString();
        deliveryFlag = parcel.readString();
        locationId = parcel.readString();
        locationName = parcel.readString();
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * The only setter, so locationName is the only field that can change after construction.
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sellerName);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zipCode);
        dest.writeString(deliveryFlag);
        dest.writeString(locationId);
        dest.writeString(locationName);
    }

    /**
     * Typed to PickUpLocation, so newArray returns a PickUpLocation array directly.
     */
    public static final Creator<PickUpLocation> CREATOR = new Creator<PickUpLocation>() {

        public PickUpLocation createFromParcel(Parcel source) {
            return buildFromParcel(source);
        }

        @Override
        public PickUpLocation[] newArray(int i) {
            return buildArray(i);
        }

        public PickUpLocation buildFromParcel(Parcel source) {
            return new PickUpLocation(source);
        }

        public PickUpLocation[] buildArray(int i) {
            return new PickUpLocation[i];
        }


    };
}
