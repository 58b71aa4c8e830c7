/*
 * Definition of one question as received from JSON: id, answer type string, prompt text and its
 * list of Option choices. Gson fills it through the no-argument constructor. writeToParcel and the
 * parcel constructor copy the same four values in the same order, and the options list is carried
 * by writeList and readList.
 */
package com.dordavia.data_objects.power_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Question_ implements Parcelable {
    @SerializedName("questionId")
    @Expose
    private long questionId;
    @SerializedName("answerType")
    @Expose
    private String answerType;
    @SerializedName("questionText")
    @Expose
    private String questionText;
    /**
     * Stays null when the JSON has no options key. After a parcel round trip it is always a list,
     * because the parcel constructor creates one before filling it.
     */
    @SerializedName("options")
    @Expose
    private List<Option> options = null;

    public Question_() {
    }

    protected Question_(Parcel in) {
        this.questionId = in.readLong();
        this.answerType = in.readString();
        this.questionText = in.readString();
        this.options = new ArrayList<>();
        // readList adds each Option into the given list and uses the Option class loader to
        // resolve the Parcelable entries.
        in.readList(this.options, Option.class.getClassLoader());
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getQuestionText() {
        return questionText;
    }

    public List<Option> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "Question_{" +
                "questionId=" + questionId +
                ", answerType='" + answerType + '\'' +
                ", questionText='" + questionText + '\'' +
                ", options=" + options +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.questionId);
        dest.writeString(this.answerType);
        dest.writeString(this.questionText);
        dest.writeList(this.options);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Question_> CREATOR = new Parcelable.Creator<Question_>() {
        @Override
        public Question_ createFromParcel(Parcel in) {
            return new Question_(in);
        }

        @Override
        public Question_[] newArray(int size) {
            return new Question_[size];
        }
    };
}
