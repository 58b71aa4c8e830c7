/*
 * Org pickup location data from the fulfilment JSON: address parts, ids, a delivery fee, a ship
 * mode and per-day hour strings. Gson fills the fields by their serialized names, and the
 * Parcelable half copies all fourteen values through a Parcel with a matching write and read
 * sequence. orgSaturday, orgSunday, orgWeekDays, orgShipMode, orgDeliveryFee, organizationId and
 * orgNickName have no getters.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Organization pickup details. orgPickupHours is parceled but not printed by toString.
 */
public class OrgDetail implements Parcelable {

    @SerializedName(value = "orgPickupHours")
    private List<String> orgPickupHours;

    /**
     * Stored as an int, so no leading zeros are kept: a zip of 2134 prints and parcels as 2134,
     * not 02134.
     */
    @SerializedName(value = "zipCode")
    private int zipCode;

    @SerializedName(value = "orgSaturday")
    private String orgSaturday;

    @SerializedName(value = "locationName")
    private String locationName;

    @SerializedName(value = "city")
    private String city;

    @SerializedName(value = "address1")
    private String address1;

    /**
     * orgShipMode and organizationId, like zipCode, stay 0 when their key is missing from the
     * JSON, so a 0 cannot be told apart from an absent value.
     */
    @SerializedName(value = "orgShipMode")
    private int orgShipMode;

    /**
     * The fee is kept as the raw string from the JSON, and nothing here parses it into a number.
     */
    @SerializedName(value = "orgDeliveryFee")
    private String orgDeliveryFee;

    @SerializedName(value = "orgSunday")
    private String orgSunday;

    @SerializedName(value = "addressId")
    private String addressId;

    @SerializedName(value = "organizationId")
    private int organizationId;

    @SerializedName(value = "orgWeekDays")
    private String orgWeekDays;

    @SerializedName(value = "state")
    private String state;

    @SerializedName(value = "orgNickName")
    private String orgNickName;

    /**
     * Returns the stored list itself, so a caller that edits it changes this object; the result
     * may be null.
     */
    public List<String> getOrgPickupHours() {
        return orgPickupHours;
    }

    public int getZipCode() {
        return zipCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddressId() { return addressId; }

    public String getState() { return state; }

    @Override
    public String toString() {
        return
                "OrgDetail{" +
                        "zipCode = '" + zipCode + '\'' +
                        ",orgSaturday = '" + orgSaturday + '\'' +
                        ",locationName = '" + locationName + '\'' +
                        ",city = '" + city + '\'' +
                        ",address1 = '" + address1 + '\'' +
                        ",orgShipMode = '" + orgShipMode + '\'' +
                        ",orgDeliveryFee = '" + orgDeliveryFee + '\'' +
                        ",orgSunday = '" + orgSunday + '\'' +
                        ",addressId = '" + addressId + '\'' +
                        ",organizationId = '" + organizationId + '\'' +
                        ",orgWeekDays = '" + orgWeekDays + '\'' +
                        ",state = '" + state + '\'' +
                        ",orgNickName = '" + orgNickName + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen values, in declaration order. OrgDetail(Parcel) must read
        // the same sequence; ints and strings read out of step misread every later field.
        dest.writeStringList(this.orgPickupHours);
        dest.writeInt(this.zipCode);
        dest.writeString(this.orgSaturday);
        dest.writeString(this.locationName);
        dest.writeString(this.city);
        dest.writeString(this.address1);
        dest.writeInt(this.orgShipMode);
        dest.writeString(this.orgDeliveryFee);
        dest.writeString(this.orgSunday);
        dest.writeString(this.addressId);
        dest.writeInt(this.organizationId);
        dest.writeString(this.orgWeekDays);
        dest.writeString(this.state);
        dest.writeString(this.orgNickName);
    }

    /**
     * Gson uses this no-argument constructor to create instances before it sets the fields.
     */
    public OrgDetail() {
    }

    protected OrgDetail(Parcel in) {
        // writeStringList stores a null list as length -1, and createStringArrayList turns that
        // back into null, so a missing pickup hours list round-trips as null rather than as an
        // empty list.
        this.orgPickupHours = in.createStringArrayList();
        this.zipCode = in.readInt();
        this.orgSaturday = in.readString();
        this.locationName = in.readString();
        this.city = in.readString();
        this.address1 = in.readString();
        this.orgShipMode = in.readInt();
        this.orgDeliveryFee = in.readString();
        this.orgSunday = in.readString();
        this.addressId = in.readString();
        this.organizationId = in.readInt();
        this.orgWeekDays = in.readString();
        this.state = in.readString();
        this.orgNickName = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when a Parcel holding an
     * OrgDetail is read, as Detail does for orgDetail.
     */
    public static final Creator<OrgDetail> CREATOR = new Creator<OrgDetail>() {
        @Override
        public OrgDetail createFromParcel(Parcel source) {
            return new OrgDetail(source);
        }

        @Override
        public OrgDetail[] newArray(int size) {
            return new OrgDetail[size];
        }
    };
}
