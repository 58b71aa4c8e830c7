/*
 * Renders one Question as a pager page: its question text plus, depending on the answer type, two
 * choice views, a free-text field or a radio list built from its options. Each input stores a new
 * Answer on the Question and calls the parent's onAnswerChanged, while the Next/Submit button
 * calls onQuestionCompleted. The question, page position and button label arrive as arguments from
 * newInstance. The parent fragment must implement OnQuestionAnswerListener, because it is cast to
 * that type in onActivityCreated. Next stays disabled until an answer exists, except for text
 * questions.
 */
package com.dordavia.fragments.feedback;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dordavia.data_objects.power_user.Answer;
import com.dordavia.data_objects.power_user.Option;
import com.dordavia.data_objects.power_user.Question;
import com.dordavia.data_objects.power_user.SelectedOption;
import com.dordavia.fragments.BaseFragment;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use these same constants.
     */
    private static final String FeedbackQuestion = "feedbackQuestion";
    private static final String Position = "position";
    private static final String NextSubmitButtonText = "nextSubmitButtonText;";

    @BindView(R.id.answer_label)
    TextView answerLabel;
    @BindView(R.id.question_tv)
    TextView questionTv;
    @BindView(R.id.yes_tv)
    TextView yesTv;
    @BindView(R.id.no_tv)
    TextView noTv;
    @BindView(R.id.answer_et)
    EditText answerET;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.next_submit)
    Button nextSubmit;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    private String nextSubmitButtonText;
    private Question feedbackQuestion;
    private int position;

    private OnQuestionAnswerListener onQuestionAnswerListener;

    public QuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel in the arguments Bundle so the framework can rebuild the page with them after
     * recreation; this is why the question is stored as a Parcelable.
     */
    public static QuestionFragment newInstance(Question question, int position, String nextButtonText) {
        QuestionFragment feedbackQuestionFragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FeedbackQuestion, question);
        bundle.putInt(Position, position);
        bundle.putString(NextSubmitButtonText, nextButtonText);
        feedbackQuestionFragment.setArguments(bundle);
        return feedbackQuestionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation, so the fields are refilled from the
        // arguments each time.
        if (getArguments() != null) {
            feedbackQuestion = getArguments().getParcelable(FeedbackQuestion);
            position = getArguments().getInt(Position);
            nextSubmitButtonText = getArguments().getString(NextSubmitButtonText);
        }
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run while attached to a parent fragment; the cast throws ClassCastException if the
        // parent doesn't implement the interface.
        onQuestionAnswerListener = (OnQuestionAnswerListener) getParentFragment();
        bindQuestionType();
    }

    private void bindQuestionType() {
        // A String switch throws NullPointerException on a null type. An unrecognised type matches
        // no case, so the inputs keep the layout's default visibility.
        String questionType = feedbackQuestion.getQuestion().getAnswerType();
        switch (questionType) {
            case "radioChoice":
                showRadioChoices();
                break;
            case "text":
                showTextInput();
                break;
            case "binaryChoice":
                showBinaryChoice();
                break;
        }
        // Runs after the input setup, so the button state reflects any answer already stored on
        // the question.
        updateNextButton();
        questionTv.setTextColor(Color.rgb(74, 74, 74));
        questionTv.setText(feedbackQuestion.getQuestion().getQuestionText());
    }

    private void updateNextButton() {
        nextSubmit.setText(nextSubmitButtonText);

        // Text questions may proceed with an empty field; on press, Next then records the trimmed
        // text, which can be empty.
        if (feedbackQuestion.getAnswer() != null || feedbackQuestion.getQuestion().getAnswerType().equalsIgnoreCase("text")) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.next_submit, R.id.yes_tv, R.id.no_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next_submit:
                // The text is captured again at click time, so an answer is stored even if the
                // field was never edited and the watcher never fired.
                if (feedbackQuestion.getQuestion().getAnswerType().equalsIgnoreCase("text")) {
                    feedbackQuestion.setAnswer(new Answer(false, new ArrayList<>(), feedbackQuestion.getQuestion().getQuestionId(), answerET.getText().toString().trim()));
                    onQuestionAnswerListener.onAnswerChanged(feedbackQuestion, position);
                }
                // Called after any answer update above, so the parent sees the final answer before
                // it advances or submits.
                onQuestionAnswerListener.onQuestionCompleted(position);
                break;
            case R.id.yes_tv:
                yesTv.setBackgroundResource(R.drawable.round_corners_button_orange);
                noTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
                yesTv.setTextColor(Color.WHITE);
                noTv.setTextColor(Color.BLACK);
                // The first view maps to option index 0 and the second to index 1, so a binary
                // question needs at least two options. The stored answer holds a single selected
                // option and null text.
                SelectedOption selectedOption = new SelectedOption(feedbackQuestion.getQuestion().getOptions().get(0));
                List<SelectedOption> selectedOptions = new ArrayList<>();
                selectedOptions.add(selectedOption);
                feedbackQuestion.setAnswer(new Answer(false, selectedOptions, feedbackQuestion.getQuestion().getQuestionId(), null));

                setNextEnabled(true);
                onQuestionAnswerListener.onAnswerChanged(feedbackQuestion, position);
                break;
            case R.id.no_tv:
                yesTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
                noTv.setBackgroundResource(R.drawable.round_corners_button_orange);
                yesTv.setTextColor(Color.BLACK);
                noTv.setTextColor(Color.WHITE);

                SelectedOption selectedOption1 = new SelectedOption(feedbackQuestion.getQuestion().getOptions().get(1));
                List<SelectedOption> selectedOptions1 = new ArrayList<>();
                selectedOptions1.add(selectedOption1);
                feedbackQuestion.setAnswer(new Answer(false, selectedOptions1, feedbackQuestion.getQuestion().getQuestionId(), null));

                setNextEnabled(true);
                onQuestionAnswerListener.onAnswerChanged(feedbackQuestion, position);
                break;
        }
    }

    /**
     * Restores highlighting from an existing answer by comparing the first selected option's text,
     * ignoring case, with options 0 and 1. For example, a saved "YES" against option "Yes"
     * highlights the first view; any other text leaves both views plain.
     */
    void showBinaryChoice() {
        if (feedbackQuestion.getAnswer() == null) {
            yesTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
            noTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
            yesTv.setTextColor(Color.BLACK);
            noTv.setTextColor(Color.BLACK);
        } else if (feedbackQuestion.getAnswer().getSelectedOptions().get(0).getText().equalsIgnoreCase(feedbackQuestion.getQuestion().getOptions().get(0).getText())) {
            yesTv.setBackgroundResource(R.drawable.round_corners_button_orange);
            noTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
            yesTv.setTextColor(Color.WHITE);
            noTv.setTextColor(Color.BLACK);
        } else if (feedbackQuestion.getAnswer().getSelectedOptions().get(0).getText().equalsIgnoreCase(feedbackQuestion.getQuestion().getOptions().get(1).getText())) {
            yesTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
            noTv.setBackgroundResource(R.drawable.round_corners_button_orange);
            yesTv.setTextColor(Color.BLACK);
            noTv.setTextColor(Color.WHITE);
        } else {
            yesTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
            noTv.setBackgroundResource(R.drawable.round_corners_button_white_orange_border);
            yesTv.setTextColor(Color.BLACK);
            noTv.setTextColor(Color.BLACK);
        }

        yesTv.setText(feedbackQuestion.getQuestion().getOptions().get(0).getText());
        noTv.setText(feedbackQuestion.getQuestion().getOptions().get(1).getText());
        yesTv.setVisibility(View.VISIBLE);
        noTv.setVisibility(View.VISIBLE);
        answerET.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
    }

    /**
     * Enabled state and text colour change together: orange_primary when enabled, grey_divider
     * when disabled.
     */
    private void setNextEnabled(boolean shouldEnable) {
        nextSubmit.setEnabled(shouldEnable);

        if (shouldEnable) {
            nextSubmit.setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange_primary, null));
        } else {
            nextSubmit.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grey_divider, null));
        }
    }

    void showTextInput() {
        yesTv.setVisibility(View.GONE);
        noTv.setVisibility(View.GONE);
        answerET.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.GONE);

        // Each edit replaces the answer with the trimmed text and notifies the parent. Typing and
        // then deleting everything leaves an Answer with empty text, which updateProgress still
        // counts as completed.
        answerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                feedbackQuestion.setAnswer(new Answer(false, new ArrayList<>(), feedbackQuestion.getQuestion().getQuestionId(), answerET.getText().toString().trim()));
                onQuestionAnswerListener.onAnswerChanged(feedbackQuestion, position);
            }
        });
    }

    void showRadioChoices() {
        yesTv.setVisibility(View.GONE);
        noTv.setVisibility(View.GONE);
        answerET.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);

        // Buttons are built only when options exist, but the change listener below is attached in
        // every case.
        if (feedbackQuestion != null && feedbackQuestion.getQuestion().getOptions() != null && feedbackQuestion.getQuestion().getOptions().size() > 0) {
            // The first state entry, negated state_checked, matches unchecked buttons (grey); the
            // second matches checked buttons (orange).
            ColorStateList colorStateList = new ColorStateList(

                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                            ResourcesCompat.getColor(getResources(), R.color.grey_divider, null),
                            ResourcesCompat.getColor(getResources(), R.color.orange_primary, null)
                    }
            );

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );

            // Buttons are added in option order with id 1000+i, for example id 1000 for the first
            // option and 1002 for the third.
            for (int i = 0; i < feedbackQuestion.getQuestion().getOptions().size(); i++) {
                AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(getContext());
                appCompatRadioButton.setSupportButtonTintList(colorStateList);
                String text = feedbackQuestion.getQuestion().getOptions().get(i).getText();
                appCompatRadioButton.setText(text);
                appCompatRadioButton.setTextColor(Color.rgb(74, 74, 74));
                // Offset ids so they can be mapped back to option indices
                appCompatRadioButton.setId(i+1000);
                radioGroup.addView(appCompatRadioButton, layoutParams);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reverses the id offset: a checked id of 1002 selects option index 2.
                Option selectedQuestionOption = feedbackQuestion.getQuestion().getOptions().get(i-1000);
                SelectedOption selectedOption = new SelectedOption(selectedQuestionOption);
                List<SelectedOption> selectedOptions = new ArrayList<>();
                selectedOptions.add(selectedOption);
                Answer answer = new Answer(false, selectedOptions, feedbackQuestion.getQuestion().getQuestionId(), null);
                feedbackQuestion.setAnswer(answer);

                setNextEnabled(true);
                onQuestionAnswerListener.onAnswerChanged(feedbackQuestion, position);
            }
        });
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Implemented by the parent fragment. onAnswerChanged fires on every answer update, and
     * onQuestionCompleted fires when the page's button is pressed.
     */
    public interface OnQuestionAnswerListener {
        void onQuestionCompleted(int position);

        void onAnswerChanged(Question question, int position);
    }
}
