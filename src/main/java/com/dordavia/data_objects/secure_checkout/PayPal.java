/*
 * Holds one message string and can pass between Android components as a Parcelable or be
 * serialized. The single string is written and read back in the same position.
 */
package com.dordavia.data_objects.secure_checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PayPal implements Parcelable, Serializable {

    private String paypalMsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(paypalMsg);

    }

    // Parcelling part
    public PayPal(Parcel in) {
        // Reads the one string written by writeToParcel, so any added field must be read and
        // written in the same order in both methods.
        paypalMsg = in.readString();
    }

    /**
     * Leaves the message null.
     */
    public PayPal() {
    }

    public static final Parcelable.Creator<PayPal> CREATOR = new Parcelable.Creator<PayPal>() {

        @Override
        public PayPal createFromParcel(Parcel source) {
            return new PayPal(source);
        }

        @Override
        public PayPal[] newArray(int size) {
            return new PayPal[size];
        }
    };
}
