/*
 * One selectable choice for a question, with an id and display text. Gson fills it from JSON and
 * it can be carried through Parcels. SelectedOption copies both values from it when the option is
 * picked.
 */
package com.dordavia.data_objects.power_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option implements Parcelable {

    @SerializedName("optionId")
    @Expose
    private long optionId;
    @SerializedName("text")
    @Expose
    private String text;

    public long getOptionId() {
        return optionId;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Option{" +
                "optionId=" + optionId +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then the text; the parcel constructor must read them in this same
        // order.
        dest.writeLong(optionId);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    protected Option(Parcel in) {
        this.optionId = in.readLong();
        this.text = in.readString();
    }

    /**
     * This no-argument constructor lets Gson create instances before it sets the fields from JSON.
     */
    public Option() {
    }
}
