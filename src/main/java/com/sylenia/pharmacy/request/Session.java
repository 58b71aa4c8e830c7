/*
 * Wraps one session key string and implements Android's Parcelable, so a Session can be written to
 * a Parcel and rebuilt from it. writeToParcel and the Parcel constructor must handle fields in the
 * same order.
 */
package com.sylenia.pharmacy.request;

import android.os.Parcel;
import android.os.Parcelable;

public class Session implements Parcelable {

    private String sessionKey;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read in Session(Parcel). A field added here needs a matching
        // read there, in the same position.
        dest.writeString(this.sessionKey);
    }

    public Session() {
    }

    protected Session(Parcel in) {
        // Reads back the single string written by writeToParcel. A null key written there comes
        // back as null.
        this.sessionKey = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a Session, and newArray to size an array of them.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Prints the session key as-is.
        return "Session{" +
                "sessionKey='" + sessionKey + '\'' +
                '}';
    }
}
