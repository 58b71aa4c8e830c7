/*
 * List of PhoneItem entries, mapped from the JSON key phone and parcelable so the whole list can
 * cross Android component boundaries. Each item goes through PhoneItem's own parcel code.
 */
package com.sylenia.pharmacy.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneList implements Parcelable {

    @SerializedName("phone")
    private List<PhoneItem> phone;

    public void setPhone(List<PhoneItem> phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object.
     */
    public List<PhoneItem> getPhone() {
        return phone;
    }

    /**
     * A null list prints as phone = 'null'.
     */
    @Override
    public String toString() {
        return
                "PhoneList{" +
                        "phone = '" + phone + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the size, or -1 for a null list, and then writes each item
        // through PhoneItem.writeToParcel.
        dest.writeTypedList(this.phone);
    }

    public PhoneList() {
    }

    protected PhoneList(Parcel in) {
        // createTypedArrayList reads that size back and returns null for -1, so a null list
        // survives the round trip; it needs PhoneItem.CREATOR to build each element.
        this.phone = in.createTypedArrayList(PhoneItem.CREATOR);
    }

    public static final Parcelable.Creator<PhoneList> CREATOR = new Parcelable.Creator<PhoneList>() {
        @Override
        public PhoneList createFromParcel(Parcel source) {
            return new PhoneList(source);
        }

        @Override
        public PhoneList[] newArray(int size) {
            return new PhoneList[size];
        }
    };
}
