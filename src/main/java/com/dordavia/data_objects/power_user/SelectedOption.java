/*
 * A chosen Option copied into an Answer's selectedOptions, keeping the option's text and id so the
 * submitted answer carries both. It is Parcelable so it can travel inside an Answer, whose
 * writeTypedList and createTypedArrayList use this CREATOR.
 */
package com.dordavia.data_objects.power_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedOption implements Parcelable{
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("optionId")
    @Expose
    private long optionId;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "SelectedOption{" +
                "text='" + text + '\'' +
                ", optionId='" + optionId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the text before the id, unlike Option, which writes the id first; each class's
        // parcel constructor mirrors its own order.
        dest.writeString(this.text);
        dest.writeLong(this.optionId);
    }

    /**
     * Copies the text and id from the given Option; a null option throws NullPointerException at
     * the first getter call.
     */
    public SelectedOption(Option option) {
        this.text = option.getText();
        this.optionId = option.getOptionId();
    }

    protected SelectedOption(Parcel in) {
        this.text = in.readString();
        this.optionId = in.readLong();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SelectedOption> CREATOR = new Parcelable.Creator<SelectedOption>() {
        @Override
        public SelectedOption createFromParcel(Parcel in) {
            return new SelectedOption(in);
        }

        @Override
        public SelectedOption[] newArray(int size) {
            return new SelectedOption[size];
        }
    };
}
