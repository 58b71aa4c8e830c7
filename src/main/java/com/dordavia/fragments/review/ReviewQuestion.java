/*
 * Holds one review question with its scenario label, question texts, four answer options, an
 * active flag and alcohol-disclaimer data, and carries it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, with the two booleans as single
 * bytes. The framework finds CREATOR, which calls the private Parcel constructor to read the
 * fields back in that same order. The public no-arg constructor leaves every string null and both
 * flags false, and the class exposes only getters.
 */
package com.dordavia.fragments.review;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewQuestion implements Parcelable {

    private String id;

    private String reviewScenarioId;

    private String reviewScenarioLabel;

    private String questionId;

    private String questionString;

    private String thresholdLevelQuestionString;

    private String option1;

    private String option2;

    private String option3;

    private String option4;

    private boolean active;

    private String saveToMyOrderListMsg;

    private boolean isAlcoholItemPresent;

    private String alcoholDisclaimerText;



    public ReviewQuestion() {
    }

    /**
     * Reads must follow writeToParcel field by field: a field added, dropped or moved in only one
     * of the two methods shifts every later value into the wrong field.
     */
    private ReviewQuestion(Parcel parcel) {
        id = parcel.readString();
        reviewScenarioId = parcel.readString();
        reviewScenarioLabel = parcel.readString();
        questionId = parcel.readString();
        questionString = parcel.readString();
        thresholdLevelQuestionString = parcel.readString();
        option1 = parcel.readString();
        option2 = parcel.readString();
        option3 = parcel.readString();
        option4 = parcel.readString();
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        active = parcel.readByte() != 0;
        saveToMyOrderListMsg = parcel.readString();
        isAlcoholItemPresent = parcel.readByte() != 0;
        alcoholDisclaimerText = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and bytes, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(reviewScenarioId);
        dest.writeString(reviewScenarioLabel);
        dest.writeString(questionId);
        dest.writeString(questionString);
        dest.writeString(thresholdLevelQuestionString);
        dest.writeString(option1);
        dest.writeString(option2);
        dest.writeString(option3);
        dest.writeString(option4);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(saveToMyOrderListMsg);
        dest.writeByte((byte) (isAlcoholItemPresent ? 1 : 0));
        dest.writeString(alcoholDisclaimerText);
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild instances; newArray
     * gives it typed arrays of the requested size.
     */
    public static final Parcelable.Creator<ReviewQuestion> CREATOR = new Parcelable.Creator<ReviewQuestion>() {
        @Override
        public ReviewQuestion createFromParcel(Parcel source) {
            return new ReviewQuestion(source);
        }

        @Override
        public ReviewQuestion[] newArray(int size) {
            return new ReviewQuestion[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getReviewScenarioLabel() {
        return reviewScenarioLabel;
    }

    public String getQuestionString() {
        return questionString;
    }

    public String getThresholdLevelQuestionString() {
        return thresholdLevelQuestionString;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getSaveToMyOrderListMsg() {
        return saveToMyOrderListMsg;
    }

    /**
     * Backed by the byte written second to last in writeToParcel.
     */
    public boolean isAlcoholItemPresent() {
        return isAlcoholItemPresent;
    }

    public String getAlcoholDisclaimerText() {
        return alcoholDisclaimerText;
    }
}
