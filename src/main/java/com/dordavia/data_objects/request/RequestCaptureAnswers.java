/*
 * Builds a questionnaire answer submission. It holds an action string, a list of Answer entries
 * and device details; each Answer has a question id, free text, selected options and a skip flag.
 * Client version, device id, source app, source device and API version are fixed when the object
 * is created. The constructor also copies the current local session key from LocalManager. These
 * values are therefore snapshots and do not follow later changes. The toString methods give
 * readable dumps of the nested answers and options.
 */
package com.dordavia.data_objects.request;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.Constants;
import com.dordavia.util.AppUtil;

import java.util.List;

public class RequestCaptureAnswers {
    /**
     * The two action strings used for the action field.
     */
    public static String ACTION_SKIP_ALL = "skipAll";
    public static String ACTION_SUBMIT = "submit";

    public String uid;
    public List<Answer> answers = null;
    /**
     * Field initializers run before the constructor body, so the app version, relay token and mall
     * channel are read once per instance, at creation.
     */
    public String clientVersion = AppUtil.getAppVersion();
    public String sourceDevice = "ANDROID";
    public String apiVersion  = "V2";
    public String deviceId = RelayApplication.relayToken;
    public String sourceApp = Constants.mallChannel;
    public String action ;
    private String localSessionKey;

    public RequestCaptureAnswers(String action) {
        super();
        this.action = action;
        localSessionKey = LocalManager.getInstance().getLocalSessionKey();
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public List<Answer> getAnswers() {
        return this.answers;
    }

    public static class Answer {
        public int questionId;
        private String answerText;
        public List<SelectedOption> selectedOptions = null;
        /**
         * Primitive boolean, so it stays false unless setSkip(true) is called.
         */
        private boolean skip;

        public void setSkip(boolean skip) {
            this.skip = skip;
        }

        public int getQuestionId() {
            return questionId;
        }

        public List<SelectedOption> getSelectedOptions() {
            return selectedOptions;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setSelectedOptions(List<SelectedOption> selectedOptions) {
            this.selectedOptions = selectedOptions;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        /**
         * The answer text is printed inside single quotes, so a null text shows as
         * answerText='null'.
         */
        @Override
        public String toString() {
            return "Answer{" +
                    "questionId=" + questionId +
                    ", answerText='" + answerText + '\'' +
                    ", selectedOptions=" + selectedOptions +
                    ", skip=" + skip +
                    '}';
        }
    }

    public static class SelectedOption {
        public int optionId;
        public String text;

        public int getOptionId() {
            return optionId;
        }

        public String getText() {
            return text;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "SelectedOption{" +
                    "optionId=" + optionId +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * Leaves out action, sourceApp and localSessionKey, so the session key never appears in this
     * text.
     */
    @Override
    public String toString() {
        return "RequestCaptureAnswers{" +
                "answers=" + answers +
                ", uid='" + uid + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", sourceDevice='" + sourceDevice + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
