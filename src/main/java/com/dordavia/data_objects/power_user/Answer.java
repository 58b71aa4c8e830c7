/*
 * Holds one reply to a questionnaire question. Gson binds it from JSON, and as a Parcelable it can
 * pass between Android components. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so both must change together.
 */
package com.dordavia.data_objects.power_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Answer implements Parcelable {
    @SerializedName("skip")
    @Expose
    private boolean skip = false;
    @SerializedName("selectedOptions")
    @Expose
    private List<SelectedOption> selectedOptions = null;
    @SerializedName("questionId")
    @Expose
    private long questionId;
    @SerializedName("answerText")
    @Expose
    private String answerText;

    /**
     * Rebuilds an Answer from a parcel. A selectedOptions list written as null by writeTypedList
     * comes back as null from createTypedArrayList.
     */
    protected Answer(Parcel in) {
        // The boolean travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        this.skip = (in.readByte() != 0x00);
        this.selectedOptions = in.createTypedArrayList(SelectedOption.CREATOR);
        this.questionId = in.readLong();
        this.answerText = in.readString();
    }

    public Answer(boolean skip, List<SelectedOption> selectedOptions, long questionId, String answerText) {
        this.skip = skip;
        this.selectedOptions = selectedOptions;
        this.questionId = questionId;
        this.answerText = answerText;
    }

    public List<SelectedOption> getSelectedOptions() {
        return selectedOptions;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "skip=" + skip +
                ", selectedOptions=" + selectedOptions +
                ", questionId='" + questionId + '\'' +
                ", answerText='" + answerText + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format the parcel constructor expects: flag byte,
        // option list, question id, then text.
        dest.writeByte((byte) (skip ? 0x01 : 0x00));
        dest.writeTypedList(selectedOptions);
        dest.writeLong(questionId);
        dest.writeString(answerText);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
