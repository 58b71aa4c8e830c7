/*
 * Pairs a MessageBean with a list of ReviewQuestion items and exposes both only through getters.
 */
package com.dordavia.fragments.review;

import com.dordavia.data_objects.MessageBean;

import java.io.Serializable;
import java.util.List;

public class ReviewQuestionResponse implements Serializable {

    private MessageBean messageBean;

    private List<ReviewQuestion> reviewQuestionList;

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public List<ReviewQuestion> getReviewQuestionList() {
        return reviewQuestionList;
    }


}
