/*
 * Opening and closing times of a store, held as sixteen strings: an open and a close time for each
 * of the seven days plus a weekday pair. Gson fills them by their serialized names, and the
 * Parcelable methods copy them through a Parcel in declaration order, which is not calendar order.
 * No getters exist, so the times leave the object only through toString and parceling, for example
 * as part of StoreDetail.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreHours implements Parcelable {

    /**
     * Times are kept as raw strings from the JSON. Nothing here parses or checks their format, and
     * a missing key leaves null.
     */
    @SerializedName(value = "mondayCloseTime")
    private String mondayCloseTime;

    @SerializedName(value = "saturdayCloseTime")
    private String saturdayCloseTime;

    @SerializedName(value = "wednesdayOpenTime")
    private String wednesdayOpenTime;

    @SerializedName(value = "fridayCloseTime")
    private String fridayCloseTime;

    /**
     * weekdayOpenTime and weekdayCloseTime sit beside the per-day fields, and this class does not
     * relate the weekday pair to the Monday-to-Friday values.
     */
    @SerializedName(value = "weekdayOpenTime")
    private String weekdayOpenTime;

    @SerializedName(value = "sundayOpenTime")
    private String sundayOpenTime;

    @SerializedName(value = "wednesdayCloseTime")
    private String wednesdayCloseTime;

    @SerializedName(value = "fridayOpenTime")
    private String fridayOpenTime;

    @SerializedName(value = "weekdayCloseTime")
    private String weekdayCloseTime;

    @SerializedName(value = "tuesdayOpenTime")
    private String tuesdayOpenTime;

    @SerializedName(value = "thursdayOpenTime")
    private String thursdayOpenTime;

    @SerializedName(value = "tuesdayCloseTime")
    private String tuesdayCloseTime;

    @SerializedName(value = "sundayCloseTime")
    private String sundayCloseTime;

    @SerializedName(value = "mondayOpenTime")
    private String mondayOpenTime;

    @SerializedName(value = "thursdayCloseTime")
    private String thursdayCloseTime;

    @SerializedName(value = "saturdayOpenTime")
    private String saturdayOpenTime;

    @Override
    public String toString() {
        // Fields print in declaration order, each one quoted, so an absent time shows as 'null'.
        return
                "StoreHours{" +
                        "mondayCloseTime = '" + mondayCloseTime + '\'' +
                        ",saturdayCloseTime = '" + saturdayCloseTime + '\'' +
                        ",wednesdayOpenTime = '" + wednesdayOpenTime + '\'' +
                        ",fridayCloseTime = '" + fridayCloseTime + '\'' +
                        ",weekdayOpenTime = '" + weekdayOpenTime + '\'' +
                        ",sundayOpenTime = '" + sundayOpenTime + '\'' +
                        ",wednesdayCloseTime = '" + wednesdayCloseTime + '\'' +
                        ",fridayOpenTime = '" + fridayOpenTime + '\'' +
                        ",weekdayCloseTime = '" + weekdayCloseTime + '\'' +
                        ",tuesdayOpenTime = '" + tuesdayOpenTime + '\'' +
                        ",thursdayOpenTime = '" + thursdayOpenTime + '\'' +
                        ",tuesdayCloseTime = '" + tuesdayCloseTime + '\'' +
                        ",sundayCloseTime = '" + sundayCloseTime + '\'' +
                        ",mondayOpenTime = '" + mondayOpenTime + '\'' +
                        ",thursdayCloseTime = '" + thursdayCloseTime + '\'' +
                        ",saturdayOpenTime = '" + saturdayOpenTime + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen writeString calls in declaration order, which StoreHours(Parcel) must read in
        // the same sequence. Every value is a string, so a mismatch throws nothing and silently
        // moves times between days. For example, swapping the first two reads would put Saturday's
        // close time into mondayCloseTime.
        dest.writeString(this.mondayCloseTime);
        dest.writeString(this.saturdayCloseTime);
        dest.writeString(this.wednesdayOpenTime);
        dest.writeString(this.fridayCloseTime);
        dest.writeString(this.weekdayOpenTime);
        dest.writeString(this.sundayOpenTime);
        dest.writeString(this.wednesdayCloseTime);
        dest.writeString(this.fridayOpenTime);
        dest.writeString(this.weekdayCloseTime);
        dest.writeString(this.tuesdayOpenTime);
        dest.writeString(this.thursdayOpenTime);
        dest.writeString(this.tuesdayCloseTime);
        dest.writeString(this.sundayCloseTime);
        dest.writeString(this.mondayOpenTime);
        dest.writeString(this.thursdayCloseTime);
        dest.writeString(this.saturdayOpenTime);
    }

    /**
     * Gson uses this no-argument constructor before it sets the fields.
     */
    public StoreHours() {
    }

    protected StoreHours(Parcel in) {
        // Each readString returns null where null was written, so absent times stay absent after
        // the round trip.
        this.mondayCloseTime = in.readString();
        this.saturdayCloseTime = in.readString();
        this.wednesdayOpenTime = in.readString();
        this.fridayCloseTime = in.readString();
        this.weekdayOpenTime = in.readString();
        this.sundayOpenTime = in.readString();
        this.wednesdayCloseTime = in.readString();
        this.fridayOpenTime = in.readString();
        this.weekdayCloseTime = in.readString();
        this.tuesdayOpenTime = in.readString();
        this.thursdayOpenTime = in.readString();
        this.tuesdayCloseTime = in.readString();
        this.sundayCloseTime = in.readString();
        this.mondayOpenTime = in.readString();
        this.thursdayCloseTime = in.readString();
        this.saturdayOpenTime = in.readString();
    }

    /**
     * Android finds this CREATOR by name when StoreDetail's constructor reads its nested
     * storeHours.
     */
    public static final Creator<StoreHours> CREATOR = new Creator<StoreHours>() {
        @Override
        public StoreHours createFromParcel(Parcel source) {
            return new StoreHours(source);
        }

        @Override
        public StoreHours[] newArray(int size) {
            return new StoreHours[size];
        }
    };
}
