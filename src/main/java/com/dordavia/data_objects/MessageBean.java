/*
 * Carries a server message and response code, plus a reorder flow flag, and can be passed as a
 * Parcel or serialized. The Parcel constructor reads the three strings in the order writeToParcel
 * writes them, and CREATOR builds instances through it.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MessageBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private String responseCode;
    /**
     * Has no getter; it is only carried through the Parcel.
     */
    private String reorderATCFlow;

    public String getMessage() {
        return message;
    }

    public String getResponseCode() {
        return responseCode;
    }


    /**
     * Leaves all three fields null until something assigns them.
     */
    public MessageBean  () {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(responseCode);
        dest.writeString(reorderATCFlow);
    }

    /**
     * Read order must match writeToParcel: message, response code, reorder flag.
     */
    protected MessageBean(Parcel in) {
        message = in.readString();
        responseCode = in.readString();
        reorderATCFlow = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {

        public MessageBean createFromParcel(Parcel source) {
            return buildFromParcel(source);
        }

        public MessageBean[] newArray(int i) {
            return buildArray(i);
        }

        public MessageBean buildFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        public MessageBean[] buildArray(int i) {
            return new MessageBean[i];
        }


    };
}
