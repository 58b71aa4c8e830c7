/*
 * Top-level JSON response wrapper holding the questionnaire and a MessageBean. Only the
 * questionnaire has a getter; messageBean is read only by toString.
 */
package com.dordavia.data_objects.power_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordavia.data_objects.response.MessageBean;

public class PowerUserQuestionnaireResponse {
    @SerializedName("powerUserQuestionnaire")
    @Expose
    private PowerUserQuestionnaire powerUserQuestionnaire;
    @SerializedName("messageBean")
    @Expose
    private MessageBean messageBean;

    /**
     * Returns null when the response JSON has no powerUserQuestionnaire key, because Gson leaves
     * absent fields unset.
     */
    public PowerUserQuestionnaire getPowerUserQuestionnaire() {
        return powerUserQuestionnaire;
    }

    @Override
    public String toString() {
        return "PowerUserQuestionnaireResponse{" +
                "powerUserQuestionnaire=" + powerUserQuestionnaire +
                ", messageBean=" + messageBean +
                '}';
    }
}
