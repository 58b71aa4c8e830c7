/*
 * Holds one feedback answer, filled in a single call to setFeedbackDetails, which also reads the
 * member id from LocalManager.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;
import java.util.ArrayList;

public class Request_SaveFeedBack extends Request_Basic implements Serializable {

    private String questionId;
    private String memberId;
    private String rating;
    private String mallSellerId;
    private String chatId;
    private String feedback;
    private String orderId;
    private ArrayList<String> thresholdOptions;
    /**
     * Stays false until setFeedbackDetails runs.
     */
    private boolean saveToMyOrderList = false;

    public void setFeedbackDetails(String questionId, String rating, String mallSellerId, String chatId,
                                    String feedback, String orderId, ArrayList<String> thresholdOptions, boolean saveToMyOrderList){
        this.questionId = questionId;
        // The member id is read and turned into text when the setter runs, not when the object is
        // built.
        this.memberId = String.valueOf(LocalManager.getInstance().getMysqlUsersId());
        this.rating = rating;
        this.mallSellerId = mallSellerId;
        this.chatId = chatId;
        this.feedback = feedback;
        this.orderId = orderId;
        // The caller's list reference is stored, so later changes to it are seen through this
        // object.
        this.thresholdOptions = thresholdOptions;
        this.saveToMyOrderList = saveToMyOrderList;
    }

}
