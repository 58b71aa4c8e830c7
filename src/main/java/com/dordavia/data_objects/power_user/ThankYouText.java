/*
 * Holds a questionnaire's thank-you message as one string, text1, mapped from the JSON key of the
 * same name.
 */
package com.dordavia.data_objects.power_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThankYouText {
    @SerializedName("text1")
    @Expose
    private String text1;

    public String getText1() {
        return text1;
    }

    @Override
    public String toString() {
        return "ThankYouText{" +
                "text1='" + text1 + '\'' +
                '}';
    }
}
