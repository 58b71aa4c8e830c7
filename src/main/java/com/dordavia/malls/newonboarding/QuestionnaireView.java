/*
 * Base class for one questionnaire question shown as a LinearLayout. It holds the question, the
 * SparseArray of answers that subclasses read and write, and an event listener. Subclasses build
 * their own views and implement refresh to redraw from the current question.
 */
package com.dordavia.malls.newonboarding;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.util.UiUtil;

public abstract class QuestionnaireView extends LinearLayout {
    /**
     * The grid view compares a question's answer type with singleSelectionType, ignoring case, to
     * decide whether a new pick replaces the old one.
     */
    public String multipleSelectionType = "multiple";
    public String singleSelectionType = "single";
    protected ResponseOnBoardingQuestionnaire.Question_ question;
    protected SparseArray answers;
    protected QuestionnaireActivity.AnswersEventListener listener;

    public QuestionnaireView(Context context) {
        super(context);
    }

    /**
     * setListener and setAnswersEventListener set the same field.
     */
    public void setListener(QuestionnaireActivity.AnswersEventListener listener) {
        this.listener = listener;
    }

    public ResponseOnBoardingQuestionnaire.Question_ getQuestion() {
        return question;
    }

    public void setQuestion(ResponseOnBoardingQuestionnaire.Question_ question) {
        this.question = question;
    }

    public SparseArray getAnswers() {
        return answers;
    }
    public void setAnswers(SparseArray answers) {
        this.answers = answers;
    }
    public QuestionnaireActivity.AnswersEventListener getAnswersEventListener() {
        return listener;
    }
    public void setAnswersEventListener(QuestionnaireActivity.AnswersEventListener listener) {
        this.listener = listener;
    }

    protected void logMessage(String message) {
        UiUtil.logDebug("grid_view", message);
    }

    abstract void refresh();
}
