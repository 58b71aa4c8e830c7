/*
 * Status block shared by the fulfilment responses: a message and an int code, filled by Gson and
 * copyable through a Parcel.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusData implements Parcelable {

    @SerializedName(value = "statusMessage")
    private String statusMessage;

    /**
     * This is a primitive int, so a response without statusCode leaves it at 0, the same value an
     * explicit code of 0 gives.
     */
    @SerializedName(value = "statusCode")
    private int statusCode;

    public String getStatusMessage(){
        return statusMessage;
    }

    public int getStatusCode(){
        return statusCode;
    }

    @Override
    public String toString(){
        return
                "StatusData{" +
                        "statusMessage = '" + statusMessage + '\'' +
                        ",statusCode = '" + statusCode + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the message, then the code. StatusData(Parcel) reads them back in this order, and
        // a null message survives as null.
        dest.writeString(this.statusMessage);
        dest.writeInt(this.statusCode);
    }

    public StatusData() {
    }

    protected StatusData(Parcel in) {
        this.statusMessage = in.readString();
        this.statusCode = in.readInt();
    }

    /**
     * Android reads this CREATOR field by name to rebuild StatusData from a Parcel.
     */
    public static final Creator<StatusData> CREATOR = new Creator<StatusData>() {
        @Override
        public StatusData createFromParcel(Parcel source) {
            return new StatusData(source);
        }

        @Override
        public StatusData[] newArray(int size) {
            return new StatusData[size];
        }
    };
}
