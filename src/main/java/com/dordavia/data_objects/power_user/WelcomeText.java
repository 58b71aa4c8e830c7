/*
 * Holds the questionnaire welcome message as three separate strings, text1 to text3. Gson maps
 * each from the JSON key of the same name and leaves it null when that key is missing.
 */
package com.dordavia.data_objects.power_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WelcomeText {

    @SerializedName("text1")
    @Expose
    private String text1;
    @SerializedName("text2")
    @Expose
    private String text2;
    @SerializedName("text3")
    @Expose
    private String text3;

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

}
