/*
 * Submit request whose answers list starts empty; getAnswers returns that same list, so callers
 * add Answer objects to it directly.
 */
package com.dordavia.data_objects.power_user;

import com.dordavia.requestbody.Request_Basic;

import java.util.ArrayList;
import java.util.List;

public class PowerUserFeedbackSubmitRequest extends Request_Basic {
    String action = "SUBMIT";
    List<Answer> answers = new ArrayList<>();

    public List<Answer> getAnswers() {
        return answers;
    }
}
