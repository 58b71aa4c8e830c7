/*
 * Shows a free-text question and stores what the user typed as answer text in the shared answers
 * array, keyed by the question id. The text is saved when the input field loses focus. It goes
 * either into the Answer already stored for the question or into a new one put there. refresh only
 * updates the title and subtitle from the current question and leaves the field's text alone.
 */
package com.dordavia.malls.newonboarding;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.data_objects.request.RequestCaptureAnswers.Answer;
import com.dordavia.malls.R;
import com.dordavia.util.UiUtil;

public class QuestionnaireInputView extends QuestionnaireView {
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private EditText editText;

    public QuestionnaireInputView(Context context) {
        super(context);
        setupViews(context);
    }

    @Override
    void refresh() {
        UiUtil.logDebug(getClass().getSimpleName(), "notifyDataSetChanged : input : " + question);
        if (question != null) {
            this.titleView.setText(question.getQuestionText());
            subtitleView.setText(question.getInputHelpText());
            this.titleView.setText(question.getQuestionText());
        }
    }

    private void setupViews(Context context) {

        rootView = QuestionnaireInputView.this.inflate(getContext(),
                R.layout.view_questionnaire_input,
                QuestionnaireInputView.this);
        titleView = (TextView) rootView.findViewById(R.id.tv_question_title);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_question_subtitle);
        editText = (EditText) rootView.findViewById(R.id.et_question_input);
        // Focus goes to the field at once, so the focus-lost listener below fires when focus later
        // moves elsewhere.
        editText.requestFocus();
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // store the typed text once the field loses focus
                if (!hasFocus) {
                    Answer answer = (Answer) answers.get(question.getQuestionId());
                    if (answer != null) {
                        answer.setAnswerText(editText.getText().toString());
                    } else {
                        // A new Answer gets only the typed text; the question id appears solely as
                        // the array key.
                        answer = new Answer();
                        answer.setAnswerText(editText.getText().toString());
                        answers.put(question.getQuestionId(), answer);
                    }
                }
            }
        });
        // Runs only if answers is already set, and copies the field's current text into an Answer
        // already stored for this question.
        if (answers != null) {
            Answer answer = (Answer)answers.get(this.question.getQuestionId());
            if (answer != null)
                answer.setAnswerText(editText.getText().toString());
        }
    }

}
