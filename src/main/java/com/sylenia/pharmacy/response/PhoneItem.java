/*
 * Phone number with extension that Gson maps by its pinned keys and Android can pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.sylenia.pharmacy.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhoneItem implements Parcelable {

    @SerializedName("number")
    private String number;

    @SerializedName("ext")
    private String ext;

    /**
     * Only number has a setter, so ext stays null unless it is filled by Gson or from a parcel.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return
                "PhoneItem{" +
                        "ext = '" + ext + '\'' +
                        ",number = '" + number + '\'' +
                        "}";
    }

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ext before number, and the Parcel constructor reads them back in that exact order;
     * changing the order on only one side would load the extension into number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ext);
        dest.writeString(this.number);
    }

    public PhoneItem() {
    }

    /**
     * Rebuilds an item from a parcel written by writeToParcel, reading fields in the same order.
     */
    protected PhoneItem(Parcel in) {
        this.ext = in.readString();
        this.number = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to unparcel items, and PhoneList passes it to
     * createTypedArrayList.
     */
    public static final Parcelable.Creator<PhoneItem> CREATOR = new Parcelable.Creator<PhoneItem>() {
        @Override
        public PhoneItem createFromParcel(Parcel source) {
            return new PhoneItem(source);
        }

        @Override
        public PhoneItem[] newArray(int size) {
            return new PhoneItem[size];
        }
    };
}
