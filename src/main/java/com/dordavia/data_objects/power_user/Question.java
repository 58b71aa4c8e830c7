/*
 * Pairs a question definition (Question_) from JSON with its page number and the user's Answer, so
 * one object carries both the prompt and the reply through Parcels. The answer field has no JSON
 * annotations and is set through setAnswer.
 */
package com.dordavia.data_objects.power_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question implements Parcelable {

    @SerializedName("question")
    @Expose
    private Question_ question;
    @SerializedName("pageNo")
    @Expose
    private long pageNo;
    /**
     * Stays null until setAnswer is called; writeParcelable and readParcelable keep a null answer
     * null across a parcel round trip.
     */
    Answer answer;

    public Question_ getQuestion() {
        return question;
    }

    public long getPageNo() {
        return pageNo;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "Question{" +
                "question=" + question +
                ", pageNo=" + pageNo +
                ", answer=" + answer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go through writeParcelable, which records their class so readParcelable
        // can rebuild them. The read order must stay question, page, answer.
        dest.writeParcelable(this.question, flags);
        dest.writeLong(this.pageNo);
        dest.writeParcelable(this.answer, flags);
    }

    public Question() {
    }

    protected Question(Parcel in) {
        this.question = in.readParcelable(Question_.class.getClassLoader());
        this.pageNo = in.readLong();
        this.answer = in.readParcelable(Answer.class.getClassLoader());
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
