/*
 * One fulfilment option from the response list: a label, a type and a nested Detail holding the
 * org, store or hd information. Gson fills it from JSON, and its Parcelable methods let it be
 * copied through an Android Parcel.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FulfilmentOptionsItem implements Parcelable {

    @SerializedName(value = "label")
    private String label;

    @SerializedName(value = "detail")
    private Detail detail;

    @SerializedName(value = "type")
    private String type;

    public String getLabel() {
        return label;
    }

    public Detail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "FulfilmentOptionsItem{" +
                "label = '" + label + '\'' +
                ",detail = '" + detail + '\'' +
                ",type = '" + type + '\'' +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String, Detail, string: FulfilmentOptionsItem(Parcel) reads in this same order, and a
        // null detail is carried as a marker that reads back as null.
        dest.writeString(this.label);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.type);
    }

    public FulfilmentOptionsItem() {
    }

    protected FulfilmentOptionsItem(Parcel in) {
        this.label = in.readString();
        // Detail's own class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.detail = in.readParcelable(Detail.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Parcelable.Creator<FulfilmentOptionsItem> CREATOR = new Parcelable.Creator<FulfilmentOptionsItem>() {
        @Override
        public FulfilmentOptionsItem createFromParcel(Parcel source) {
            return new FulfilmentOptionsItem(source);
        }

        @Override
        public FulfilmentOptionsItem[] newArray(int size) {
            return new FulfilmentOptionsItem[size];
        }
    };
}
