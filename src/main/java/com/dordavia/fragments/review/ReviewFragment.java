/*
 * Collects a review made of a star rating, reasons chosen from four server-supplied options, an
 * optional comment and a save-to-list flag. onCreate reads the scenario, order id, any pre-fetched
 * question response and a chat id from the arguments. onCreateView binds the views, then either
 * fetches questions from /reviews/getReviewQuestions or shows the pre-fetched ones; only the first
 * question in the response is used. Submitting posts to /reviews/saveFeedback, and that listener
 * either opens SaveToMyListFragment with the returned list id or pops the back stack.
 */
package com.dordavia.fragments.review;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ResponseSaveFeedback;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetReviewQuestions;
import com.dordavia.requestbody.Request_SaveFeedBack;
import com.dordavia.util.AppUtil;
import com.dordavia.util.Crash;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class ReviewFragment extends BaseFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private View viewMainContainer = null;
    private View viewFeedbackImproveContainer = null;

    private RatingBar ratingBar = null;
    private TextView tvHeading = null;
    private TextView tvQuestion = null;
    private TextView tvThresholdLevelQuestion = null;
    private EditText etComment = null;

    private Button btCancel = null;
    private Button btSubmit = null;

    private LinearLayout llImproveButtonContainer = null;
    /**
     * Scenario "1" is sent when the arguments carry no REVIEW_SCENARIO.
     */
    private String reviewScenario = "1";
    /**
     * Set from the arguments or after a successful fetch; submitFeedback reads the id of its first
     * question.
     */
    private ReviewQuestionResponse questionResponse = null;
    private String orderId = null;
    private CheckBox cbSaveToMyList;
    private String questionString = null;
    private LinearLayout llAlertMessageContainer;
    private TextView tvAlertMessage;
    private String mallSellerId = "";
    private String chatID = "";
    /**
     * Starts true, is turned off when a chat id is passed, and afterwards follows the checkbox.
     */
    private boolean saveToMyList = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("REVIEW_SCENARIO")) {
            reviewScenario = bundle.getString("REVIEW_SCENARIO");
        }
        if (bundle != null && bundle.containsKey("ORDER_ID")) {
            orderId = bundle.getString("ORDER_ID");
        }
        if (bundle != null && bundle.containsKey("ALREADY_FETCHED_QUESTION_RESPONSE")) {
            questionResponse = (ReviewQuestionResponse) bundle.getSerializable("ALREADY_FETCHED_QUESTION_RESPONSE");
        }
        if (bundle != null && bundle.containsKey("CHAT_ID")) {
            chatID = bundle.getString("CHAT_ID");
            // A review opened with a chat id defaults to not saving to the list.
            saveToMyList = false;
        }
        // Any exception while reading the mall's seller id is logged, and mallSellerId stays "".
        try {
            mallSellerId = LocalManager.getInstance().getMall().getSellerId();
        } catch (Exception e) {
            Log.e("ReviewFragment", "error! " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Review");
        View rootView = inflater.inflate(R.layout.fragment_review, container, false);
        Crash.reportClassError(ReviewFragment.class, "review questions screen");
        bindViews(rootView);
        // A response passed in the arguments avoids the network call.
        if (questionResponse == null) {
            onSlideComplete();
        } else {
            showQuestions();
        }
        return rootView;
    }

    private void bindViews(View rootview) {
        viewMainContainer = rootview.findViewById(R.id.llReviewContainer);
        viewFeedbackImproveContainer = rootview.findViewById(R.id.llRatingContainer);
        // The main container stays invisible but keeps its space until showQuestions fills it; the
        // feedback container stays GONE until a low rating.
        viewMainContainer.setVisibility(View.INVISIBLE);
        viewFeedbackImproveContainer.setVisibility(View.GONE);
        llImproveButtonContainer = (LinearLayout) rootview.findViewById(R.id.llImproveButtonContainer);

        ratingBar = (RatingBar) rootview.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);

        tvHeading = (TextView) rootview.findViewById(R.id.tvHeading);
        tvQuestion = (TextView) rootview.findViewById(R.id.tvQuestion);
        tvThresholdLevelQuestion = (TextView) rootview.findViewById(R.id.tvThresholdQuestion);
        etComment = (EditText) rootview.findViewById(R.id.etComments);

        btCancel = (Button) rootview.findViewById(R.id.btCancel);
        btSubmit = (Button) rootview.findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        cbSaveToMyList = (CheckBox) rootview.findViewById(R.id.cbSaveToMyList);
        tvAlertMessage = (TextView) rootview.findViewById(R.id.tvAlertMessage);
        llAlertMessageContainer = (LinearLayout) rootview.findViewById(R.id.llAlertMessageContainer);
        btSubmit.setEnabled(true);
        cbSaveToMyList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The field follows the checkbox only after the user toggles it; until then it
                // keeps the value set in onCreate, even while the checkbox is hidden.
                saveToMyList = b;
            }
        });
    }

    private void onSlideComplete() {
        Request_GetReviewQuestions requestReviewQuestions = new Request_GetReviewQuestions(
                reviewScenario, orderId);
        final String request = new Gson().toJson(requestReviewQuestions);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(
                "/reviews/getReviewQuestions").toString(),
                "reviews/getReviewQuestions",
                createQuestionsListener(), request,
                ReviewQuestionResponse.class);

        // Keeps the progress dialog from being cancelled until the questions listener dismisses
        // it.
        UiUtil.setDialogCancelable(getActivity(), false);
        UiUtil.showProgress(getActivity(), null, "Please wait ...");
    }

    private Response.Listener<ReviewQuestionResponse> createQuestionsListener() {
        return new Response.Listener<ReviewQuestionResponse>() {
            @Override
            public void onResponse(ReviewQuestionResponse object) {
                handleQuestionResponse(object);
            }

            public void handleQuestionResponse(ReviewQuestionResponse resp) {
                UiUtil.dismissProgress();
                UiUtil.setDialogCancelable(getActivity(), false);
                // Success needs a non-null response whose message contains "SUCCESS"; anything
                // else shows the technical-issue dialog and leaves the main container invisible.
                if (!(resp == null || resp.getMessageBean() == null || !AppUtil.isValidString(resp
                        .getMessageBean().getMessage()) || !resp.getMessageBean().getMessage()
                        .contains("SUCCESS"))) {
                    questionResponse = resp;
                    showQuestions();
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error",
                            getActivity().getResources().getString(
                                    R.string.technical_issue_error_msg),
                            "OK", null).show();
                }
            }
        };
    }

    private void showQuestions() {
        if (questionResponse != null && questionResponse.getReviewQuestionList().size() > 0) {
            ReviewQuestion question = questionResponse.getReviewQuestionList().get(0);
            if (question != null) {
                viewMainContainer.setVisibility(View.VISIBLE);
                setHeading(question.getReviewScenarioLabel());
                // The alcohol disclaimer appears only when the question flags an alcohol item.
                if (question.isAlcoholItemPresent()) {
                    llAlertMessageContainer.setVisibility(View.VISIBLE);
                    tvAlertMessage.setText(question.getAlcoholDisclaimerText());
                }
                // The save-to-list checkbox is shown only when the server sends a label for it.
                if (AppUtil.isValidString(question.getSaveToMyOrderListMsg())) {
                    cbSaveToMyList.setText(question.getSaveToMyOrderListMsg());
                    cbSaveToMyList.setVisibility(View.VISIBLE);
                }
                questionString = question.getQuestionString();
                setQuestionText(questionString);
                setThresholdText(question.getThresholdLevelQuestionString());
                // All four option strings are passed in order, even null ones; addOptionRows lays
                // them out two per row.
                ArrayList<String> options = new ArrayList();
                options.add(question.getOption1());
                options.add(question.getOption2());
                options.add(question.getOption3());
                options.add(question.getOption4());
                addOptionRows(options);
            }
        }
    }

    private void addOptionRows(ArrayList<String> reasons) {
        // Clears earlier rows so showing the questions again does not duplicate options.
        llImproveButtonContainer.removeAllViewsInLayout();
        LinearLayout childToAdd = null;
        for (int index = 0; index < reasons.size(); index++) {
            // A new row starts at each even index: with four options, indexes 0 and 1 share the
            // first row and 2 and 3 the second.
            if (index % 2 == 0) {
                childToAdd = createOptionRow();
                llImproveButtonContainer.addView(childToAdd);
            }
            addOptionCheckBox(childToAdd, reasons.get(index));
        }
    }

    private void setHeading(String strHeading) {
        tvHeading.setText(strHeading);
    }

    private void setQuestionText(String question) {
        tvQuestion.setText(question);
    }

    private void setThresholdText(String strNote) {
        tvThresholdLevelQuestion.setText(strNote);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSubmit:
                // Submitting needs either a rating or the save flag; with a rating of 0 and saving
                // off it stops here.
                if (ratingBar.getRating() == 0.0f && !saveToMyList) {
                    Toast.makeText(getActivity(), "Please select Ratings or check \"Save to My List\"", Toast.LENGTH_LONG).show();
                    return;
                }
                String strComment = null;
                // A comment is sent only when the comment field is visible; otherwise null is
                // sent.
                if (etComment.getVisibility() == View.VISIBLE) {
                    strComment = getCommentText();
                }

                // hasSelectedReason decides whether reasons are complete; if not, a toast asks for
                // one and nothing is sent.
                if (hasSelectedReason()) {
                    submitFeedback(strComment);
                } else {
                    Toast.makeText(getActivity(), "Please, select a reason before submitting the feedback. Thanks", Toast.LENGTH_LONG).show();
                    return;
                }

                break;

            case R.id.btCancel:
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 3 or lower, including 0, shows the feedback container; 3.5 or higher hides
        // it.
        if (rating <= 3.0f) {
            viewFeedbackImproveContainer.setVisibility(View.VISIBLE);
        } else {
            viewFeedbackImproveContainer.setVisibility(View.GONE);
        }
    }

    private LinearLayout createOptionRow() {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        linearLayout.setPadding(0, 15, 0, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Rows fill the container's width, and the checkboxes inside share that width.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    private void addOptionCheckBox(LinearLayout linearLayout, String reason) {
        CheckBox cbOption = (CheckBox) LayoutInflater.from(linearLayout.getContext())
                .inflate(R.layout.row_option_button, linearLayout, false);
        cbOption.setText(reason);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = 25;
        params.rightMargin = 25;
        // The tag stores the option text, which getSelectedReasons reads back.
        cbOption.setTag(reason);
        cbOption.setLayoutParams(params);
        linearLayout.addView(cbOption);
    }

    private String getCommentText() {
        String strComment = etComment.getText().toString();
        return strComment;
    }

    private void submitFeedback(String comment) {
        Request_SaveFeedBack requestSaveFeedBack = new Request_SaveFeedBack();
        // The rating is cut to an int, so 3.5 is sent as "3"; the question id comes from the first
        // question.
        requestSaveFeedBack.setFeedbackDetails(questionResponse.getReviewQuestionList()
                .get(0).getId(), String.valueOf((int) ratingBar
                .getRating()), mallSellerId, chatID, comment,
                orderId, getSelectedReasons(), saveToMyList);
        final String request = new Gson().toJson(requestSaveFeedBack);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(
                "/reviews/saveFeedback").toString(),
                "reviews/saveFeedback",
                createFeedbackListener(), request,
                ResponseSaveFeedback.class);

        // Blocks the screen until the feedback listener dismisses the progress dialog.
        UiUtil.setDialogCancelable(getActivity(), false);
        UiUtil.showProgress(getActivity(), null, "Sending ...");
    }

    private Response.Listener<ResponseSaveFeedback> createFeedbackListener() {
        return new Response.Listener<ResponseSaveFeedback>() {
            @Override
            public void onResponse(ResponseSaveFeedback object) {
                handleFeedbackResponse(object);
            }

            public void handleFeedbackResponse(ResponseSaveFeedback resp) {

                UiUtil.dismissProgress();
                UiUtil.setDialogCancelable(getActivity(), false);
                // A missing message or one without "SUCCESS" shows an error toast and leaves the
                // screen.
                if (resp.getMessageBean() == null || !AppUtil.isValidString(resp.getMessageBean().getMessage())
                        || !resp.getMessageBean().getMessage()
                        .contains("SUCCESS")) {
                    Toast.makeText(getActivity(),
                            "Error, while sending your feedback",
                            Toast.LENGTH_LONG).show();
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                } else if (resp.getListDetails() != null) {
                    if (AppUtil.isValidString(resp.getListDetails().getListId())) {
                        // Marks the shopping list for refresh before the list screen opens.
                        LocalManager.getInstance().setRefreshShoppingList(true);
                        openSaveToMyList(resp.getListDetails().getListId());
                    } else {
                        Toast.makeText(getActivity(), "Thank you for your feedback",
                                Toast.LENGTH_LONG).show();
                        Crash.reportClassError(ReviewFragment.class, "Thank you for your feedback");
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        };
    }

    private void openSaveToMyList(String transientId) {
        SaveToMyListFragment fragment = new SaveToMyListFragment();
        Bundle args = new Bundle();
        args.putString("myOrderListCreated", transientId);
        fragment.setArguments(args);

        // Only a NoDrawerActivity can swap in the list fragment; any other host stays on this
        // screen.
        if (getActivity() instanceof NoDrawerActivity)
            ((NoDrawerActivity) getActivity()).replaceFragment(fragment);
    }

    private ArrayList<String> getSelectedReasons() {
        ArrayList<String> selectedOptions = new ArrayList<String>();
        LinearLayout row;
        CheckBox checkBox;
        // Reasons are collected only for ratings below 4, so a rating of 4 or 5 sends an empty
        // list even if options were ticked earlier.
        if (ratingBar.getRating() < 4) {
            for (int i = 0; i < this.llImproveButtonContainer.getChildCount(); i++) {
                row = (LinearLayout) this.llImproveButtonContainer.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    View childAt = row.getChildAt(j);
                    // Rows built by addOptionRows contain only the inflated option checkboxes,
                    // which is why this cast is made.
                    checkBox = (CheckBox) childAt;
                    if (checkBox.isChecked()) {
                        selectedOptions.add((String) checkBox.getTag());
                    }
                }
            }
        }
        return selectedOptions;
    }

    private boolean hasSelectedReason() {
        // A rating above 3 needs no reason; 3.5 passes here, while getSelectedReasons still
        // collects its ticked options.
        if (ratingBar.getRating() > 3f) {
            return true;
        }
        LinearLayout row;
        CheckBox checkBox;
        for (int i = 0; i < llImproveButtonContainer.getChildCount(); i++) {
            row = (LinearLayout) llImproveButtonContainer.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View childAt = row.getChildAt(j);
                checkBox = (CheckBox) childAt;
                if (checkBox.isChecked()) {
                    return true;
                }
            }
        }
        // With no rating and no ticked option, submission still passes when saving to the list is
        // on; a rating of 1 to 3 with nothing ticked returns false.
        if (ratingBar.getRating() == 0f && this.saveToMyList) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the normal title layout of a NoDrawerActivity host when this screen is
        // destroyed.
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).showTitleLayout();
        }
    }
}
