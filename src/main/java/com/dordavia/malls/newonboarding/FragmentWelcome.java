/*
 * Opens the onboarding questionnaire. It shows the mall's name and address from
 * QuestionnaireActivity, then fetches the questionnaire from the server shortly after each resume.
 * The reply fills the welcome texts and is stored on the activity, then Start is enabled and the
 * questions are sorted by page number. The sort works in place on the list inside the stored
 * reply, so later readers of the activity's questionnaire see the sorted order. Start asks the
 * activity to show the preferences pages.
 */
package com.dordavia.malls.newonboarding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;
import com.dordavia.network.DataFetcher;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.UiUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentWelcome extends BaseFragment {

    private View rootView;
    private FancyButton startButton;
    private TextView messageText, headlineText, mallNameText, mallAddressText;
    private ProgressBar progressBar;
    private QuestionnaireActivity questionnaireActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to QuestionnaireActivity; a host of any other type throws
        // ClassCastException.
        questionnaireActivity = (QuestionnaireActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setScreenName("On Boarding Preferences Welcome");
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout
                .fragment_welcome, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        bindStartButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetch runs 600 ms after every resume, so coming back to this fragment fetches and
        // stores the questionnaire again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSlideComplete();
            }
        }, 600);
    }

    private void onSlideComplete() {
        progressBar.setVisibility(View.VISIBLE);

        DataFetcher.fetchOnBoardingQuestionnaire(getActivity(), "", questionnaireListener, ResponseOnBoardingQuestionnaire.class);
    }

    Response.Listener<ResponseOnBoardingQuestionnaire> questionnaireListener = new Response.Listener<ResponseOnBoardingQuestionnaire>() {
        @Override
        public void onResponse(ResponseOnBoardingQuestionnaire response) {
            // analyse the result.
            handleQuestionnaireResult(response);
        }

        public void handleQuestionnaireResult(ResponseOnBoardingQuestionnaire response) {
            // response must be non-null, since toString and the getters below are called on it
            // directly.
            UiUtil.logDebug(FragmentWelcome.class.getSimpleName(), "response : " + response.toString());

            progressBar.setVisibility(View.GONE);

            String userName = AppPrefs.getInstance(getActivity()).getFirstName();
            // The welcome line is text1, a space, then the first name stored in AppPrefs.
            messageText.setText(response.getOnBoardingQuestionnaire().getWelcomeText().getText1() +" "+ userName);
            headlineText.setText(response.getOnBoardingQuestionnaire().getWelcomeText().getText2());

            // save the questionnaire details in activity
            questionnaireActivity.setQuestionnaire(response);

            // Start is enabled only after the questionnaire is stored, so showShoppingPref never
            // runs before the activity holds it.
            startButton.setEnabled(true);

            // Sorting runs after setQuestionnaire but on the same list, so the stored
            // questionnaire ends up ordered by page number before any further event can be
            // handled.
            sortQuestions(response.getOnBoardingQuestionnaire().getQuestions());

            UiUtil.logDebug(FragmentWelcome.class.getSimpleName(), "check question order : "+response.getOnBoardingQuestionnaire().getQuestions());
        }
    };

    private void sortQuestions(List<ResponseOnBoardingQuestionnaire.Question> questions) {
        Collections.sort(questions, new QuestionComparator());
    }

    public class QuestionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareOrder((ResponseOnBoardingQuestionnaire.Question) o1, (ResponseOnBoardingQuestionnaire.Question) o2);
        }

        public int compareOrder(ResponseOnBoardingQuestionnaire.Question q1, ResponseOnBoardingQuestionnaire.Question q2) {
            // Ascending by page number: pages 3 and 1 give 2, which puts page 1 first.
            return q1.getPageNo() - q2.getPageNo();
        }
    }

    private void bindStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionnaireActivity.showShoppingPref();

                AppTrackingWrapper.trackEvent(getActivity(), "Questionaire Page", "Questionaire View", "Start");
            }
        });
    }

    private void bindViews() {
        startButton = (FancyButton) rootView.findViewById(R.id.btnStart);
        messageText = (TextView) rootView.findViewById(R.id.tv_message);
        headlineText = (TextView) rootView.findViewById(R.id.tv_headline);
        mallNameText = (TextView) rootView.findViewById(R.id.tvMallName);
        mallAddressText = (TextView) rootView.findViewById(R.id.tvMallAddress);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_welcome);

        // Start stays disabled until the questionnaire reply arrives.
        startButton.setEnabled(false);

        // getMall() must return a mall. An empty name or address leaves the layout's own text.
        Mall mall = questionnaireActivity.getMall();

        String mallName = mall.getMallName();
        String mallAddress = formatAddress(mall);

        if (!TextUtils.isEmpty(mallName)) {
            mallNameText.setText(mallName);
        }

        if (!TextUtils.isEmpty(mallAddress)) {
            mallAddressText.setText(mallAddress);
        }
    }

    /**
     * Joins the parts with fixed separators: address1 and address2 with nothing between them, then
     * " city", ", state" and " zip", each only if non-empty. For address1 "A1", empty address2,
     * city "C", state "S" and zip "Z", the result is "A1 C, S Z".
     */
    private String formatAddress(Mall mall) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(mall.getAccountAddress1())) {
            sb.append(mall.getAccountAddress1());
        }

        if (!TextUtils.isEmpty(mall.getAccountAddress2())) {
            sb.append(mall.getAccountAddress2());
        }

        if (!TextUtils.isEmpty(mall.getAccountCity())) {
            sb.append(" ");
            sb.append(mall.getAccountCity());
        }

        if (!TextUtils.isEmpty(mall.getAccountState())) {
            sb.append(", ");
            sb.append(mall.getAccountState());
        }

        if (!TextUtils.isEmpty(mall.getZipCode())) {
            sb.append(" ");
            sb.append(mall.getZipCode());
        }

        return sb.toString();
    }

}
