/*
 * Models an onboarding questionnaire split into pages. OnBoardingQuestionnaire holds a page count,
 * welcome and thank-you texts and a list of Question entries. Each Question is one page, with a
 * pageNo and its own list of Question_ items. A Question_ is a single question with an id, text,
 * input and answer types, view layout, help text, options and a multiSelect flag. Each Option has
 * an id, text and image URL. Callers go from getOnBoardingQuestionnaire to getQuestions for the
 * pages, then call getQuestions on each page for its items.
 */
package com.dordavia.data_objects.response;

import java.util.List;

public class ResponseOnBoardingQuestionnaire
{
    public OnBoardingQuestionnaire onBoardingQuestionnaire;

    public OnBoardingQuestionnaire getOnBoardingQuestionnaire() {
        return onBoardingQuestionnaire;
    }

    public static class OnBoardingQuestionnaire
    {
        public List<Question> questions;

        /**
         * The field has the same name as the lower-case type welcomeText; Java resolves the type
         * from context, so both names can coexist.
         */
        public welcomeText welcomeText;

        public thankYouText thankYouText;

        /**
         * noOfPages is stored apart from questions.size(), and nothing here keeps the two in step.
         */
        public int noOfPages;

        public List<Question> getQuestions() {
            return questions;
        }

        public int getNoOfPages() {
            return noOfPages;
        }

        public welcomeText getWelcomeText()
        {
            return welcomeText;
        }

        public thankYouText getThankYouText()
        {
            return thankYouText;
        }

        /**
         * welcomeText defines its own toString, but Question and thankYouText do not, so they
         * print in the default class-name@hash form.
         */
        @Override
        public String toString()
        {
            return "OnBoardingQuestionnaire{" +
                    "questions=" + questions +
                    ", welcomeText=" + welcomeText +
                    ", thankYouText=" + thankYouText +
                    ", noOfPages=" + noOfPages +
                    '}';
        }
    }

    public static class Question
    {
        /**
         * The page number of this group; its Question_ list holds the questions for that page.
         */
        private int pageNo;

        /**
         * Starts as null, so a page without questions reads as null rather than as an empty list.
         */
        private List<Question_> questions = null;

        public int getPageNo() {
            return pageNo;
        }

        public List<Question_> getQuestions() {
            return questions;
        }

    }

    public static class Question_
    {
        public int questionId;

        public String questionText;

        public String inputType;

        private String answerType;

        private String viewLayout;

        public String inputHelpText;

        public List<Option> options = null;

        /**
         * Has no getter; it is read as a public field and appears in toString.
         */
        public boolean multiSelect;

        public String getAnswerType() {
            return answerType;
        }

        public String getViewLayout() {
            return viewLayout;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getQuestionText() {
            return questionText;
        }

        public String getInputType() {
            return inputType;
        }

        public String getInputHelpText() {
            return inputHelpText;
        }

        public List<Option> getOptions() {
            return options;
        }

        /**
         * Includes viewLayout but leaves out answerType, so answerType never appears in this
         * output.
         */
        @Override
        public String toString()
        {
            return "Question_{" +
                    "questionId=" + questionId +
                    ", questionText='" + questionText + '\'' +
                    ", inputType='" + inputType + '\'' +
                    ", inputHelpText='" + inputHelpText + '\'' +
                    ", options=" + options +
                    ", multiSelect=" + multiSelect +
                    ", viewLayout='" + viewLayout + '\'' +
                    '}';
        }
    }

    public static class Option
    {
        /**
         * optionId is private and read through getOptionId, while text and imageUrl are also
         * public fields.
         */
        private int optionId;

        public String text;

        public String imageUrl;

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getOptionId() {
            return optionId;
        }

    }
    public static class welcomeText
    {
        public String text1;

        public String text2;

        public String getText1()
        {
            return text1;
        }

        public String getText2()
        {
            return text2;
        }

        @Override
        public String toString()
        {
            return "welcomeText{" +
                    "text1='" + text1 + '\'' +
                    ", text2='" + text2 + '\'' +
                    '}';
        }
    }
    public static class thankYouText
    {
        public String text1;

        public String text2;

        public String getText1()
        {
            return text1;
        }
    }
}
