/*
 * Questionnaire as received in JSON: page count, welcome and thank-you texts, and the questions,
 * each Question carrying its own page number. This class is a plain Gson model with getters and is
 * not Parcelable, unlike Question.
 */
package com.dordavia.data_objects.power_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PowerUserQuestionnaire {
    /**
     * noOfPages has no getter and is read only by toString.
     */
    @SerializedName("noOfPages")
    @Expose
    private long noOfPages;
    @SerializedName("thankYouText")
    @Expose
    private ThankYouText thankYouText;
    @SerializedName("welcomeText")
    @Expose
    private WelcomeText welcomeText;
    @SerializedName("questions")
    @Expose
    private List<Question> questions;

    public ThankYouText getThankYouText() {
        return thankYouText;
    }

    public WelcomeText getWelcomeText() {
        return welcomeText;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    @Override
    public String toString() {
        return "PowerUserQuestionnaire{" +
                "noOfPages=" + noOfPages +
                ", thankYouText=" + thankYouText +
                ", welcomeText=" + welcomeText +
                ", questions=" + questions +
                '}';
    }
}
