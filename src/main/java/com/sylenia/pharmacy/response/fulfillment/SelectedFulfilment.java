/*
 * The fulfilment option currently chosen, with the same label, nested Detail and type shape as
 * FulfilmentOptionsItem. It has no getters, so its fields leave the object only through toString
 * and its Parcel write.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SelectedFulfilment implements Parcelable {

    @SerializedName(value = "label")
    private String label;

    @SerializedName(value = "detail")
    private Detail detail;

    @SerializedName(value = "type")
    private String type;

    @Override
    public String toString() {
        return "SelectedFulfilment{" +
                "label = '" + label + '\'' +
                ",detail = '" + detail + '\'' +
                ",type = '" + type + '\'' +
                "}";
    }


    /**
     * Gson uses this no-argument constructor before filling the fields.
     */
    public SelectedFulfilment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SelectedFulfilment(Parcel) reads label, detail and type in this order; a null detail is
        // carried as a marker and read back as null.
        dest.writeString(this.label);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.type);
    }

    protected SelectedFulfilment(Parcel in) {
        this.label = in.readString();
        // Detail's class loader resolves the class name that writeParcelable stored.
        this.detail = in.readParcelable(Detail.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Creator<SelectedFulfilment> CREATOR = new Creator<SelectedFulfilment>() {
        @Override
        public SelectedFulfilment createFromParcel(Parcel source) {
            return new SelectedFulfilment(source);
        }

        @Override
        public SelectedFulfilment[] newArray(int size) {
            return new SelectedFulfilment[size];
        }
    };
}
