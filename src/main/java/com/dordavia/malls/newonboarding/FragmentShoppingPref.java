/*
 * Shows the onboarding questionnaire one question per ViewPager page and sends the answers to the
 * server. It reads the questionnaire and a SparseArray of answers from the hosting
 * QuestionnaireActivity. Each page view is given that same answers object, and submitAnswers later
 * reads it. Done appears only on the last page and submits the answers, with every unanswered or
 * empty question marked as skipped. Skip sends a skip-all request instead. When the server replies
 * with code "0", the questionnaire flag is cleared and the activity either shows the thank-you
 * page or finishes.
 */
package com.dordavia.malls.newonboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.request.RequestCaptureAnswers;
import com.dordavia.data_objects.response.ResponseCaptureAnswers;
import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentShoppingPref extends BaseFragment implements QuestionnaireActivity.AnswersEventListener {
    
    private View rootView;
    private ViewPager questionPager;
    private CircleIndicator pageIndicator;
    /**
     * Host activity. The cast in onAttach requires this fragment to be attached to a
     * QuestionnaireActivity.
     */
    private QuestionnaireActivity questionnaireActivity;
    private FancyButton doneButton;
    private FancyButton skipButton;
    /**
     * Page count taken from getNoOfPages, not from the size of questions. It is the adapter count
     * and marks the last page.
     */
    private int questionCount;
    private ProgressBar progressBar;
    /**
     * Answers store obtained from the host in onAttach and handed to every page view.
     */
    private SparseArray savedAnswers;
    private List<ResponseOnBoardingQuestionnaire.Question> questions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other type throws ClassCastException here.
        questionnaireActivity = (QuestionnaireActivity) context;
        savedAnswers = questionnaireActivity.getAnswers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setScreenName("On Boarding Preferences");
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout
                .fragment_questionnaire, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onSlideComplete reads the questionnaire stored on the activity, so it must already be
        // set. FragmentWelcome stores it before enabling its Start button.
        onSlideComplete();
    }

    private void onSlideComplete() {
        questionPager = (ViewPager) rootView.findViewById(R.id.questionPager);
        pageIndicator = (CircleIndicator) rootView.findViewById(R.id.pageIndicator);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        skipButton = (FancyButton) rootView.findViewById(R.id.btnSkipAll);
        doneButton = (FancyButton) rootView.findViewById(R.id.btnDone);
        // Done stays hidden until the pager reaches the last page.
        doneButton.setVisibility(View.GONE);

        ResponseOnBoardingQuestionnaire response = questionnaireActivity.getQuestionnaire();
        // instantiateItem indexes questions by page position, so the list must hold at least
        // questionCount entries.
        questionCount = response.getOnBoardingQuestionnaire().getNoOfPages();
        questions = response.getOnBoardingQuestionnaire().getQuestions();

        questionPager.setAdapter(new QuestionnairePagerAdapter());
        pageIndicator.setViewPager(questionPager);

        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                UiUtil.logDebug(FragmentShoppingPref.class.getSimpleName(), " view pager position : " + position +
                                " / total count " + questionCount);

                // position is the page on the left of the scroll, so with questionCount 4, Done is
                // visible only while position is 3.
                if (position == questionCount - 1) {
                    doneButton.setVisibility(View.VISIBLE);
                } else {
                    doneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                UiUtil.logDebug(FragmentShoppingPref.class.getSimpleName(), " onPageSelected : " + position +
                        " / total count " + questionCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();

                AppTrackingWrapper.trackEvent(getActivity(), "Questionaire Page", "Questionaire View", "Done");
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAllAnswers();

                AppTrackingWrapper.trackEvent(getActivity(), "Questionaire Page", "Questionaire View", "Done");
            }
        });
    }

    /********************** Listeners for the capture answers network request  **********************/
    Response.Listener<ResponseCaptureAnswers> captureAnswersListener = new Response.Listener<ResponseCaptureAnswers>() {
        @Override
        public void onResponse(ResponseCaptureAnswers response) {
            // analyse the result.
            handleSkipResult(response);
        }

        // Handles the skip-all reply. The progress bar is hidden for any reply, but only code "0"
        // clears the flag and finishes the activity; any other reply leaves the user on the
        // questionnaire.
        public void handleSkipResult(ResponseCaptureAnswers response) {
            if (response != null) {
                UiUtil.logDebug(this.getClass().getSimpleName(), response.getResponseCode() + " " + response.getMessage());
            }

            progressBar.setVisibility(View.GONE);

            // The response code is compared as the string "0", and the null check comes first so a
            // missing reply never reaches getResponseCode.
            if (response != null && response.getResponseCode().equalsIgnoreCase("0")) {
                // clear the flag
                clearOnboardingPending();

                questionnaireActivity.finishWithResult();
            }
        }
    };

    Response.Listener<ResponseCaptureAnswers> submitAnswersListener = new Response.Listener<ResponseCaptureAnswers>() {
        @Override
        public void onResponse(ResponseCaptureAnswers response) {
            // analyse the result.
            handleSubmitResult(response);
        }

        // Same checks as the skip reply. On success, Done is disabled and hidden so it cannot be
        // tapped again, and the thank-you page is shown instead of finishing.
        public void handleSubmitResult(ResponseCaptureAnswers response) {
            if (response != null) {
                UiUtil.logDebug(this.getClass().getSimpleName(), response.getResponseCode() + " " + response.getMessage());
            }

            progressBar.setVisibility(View.GONE);

            if (response != null && response.getResponseCode().equalsIgnoreCase("0")) {
                // clear the flag
                clearOnboardingPending();

                doneButton.setEnabled(false);
                doneButton.setVisibility(View.GONE);

                questionnaireActivity.showThankyou();
            }
        }
    };

    /*** ViewPager adapter starts here ***/

    class QuestionnairePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem adds the page view itself to the container and returns it, so that
            // same object is what is removed here.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // create question view here
            ResponseOnBoardingQuestionnaire.Question question = questions.get(position);
            // Each page shows only the first sub-question of its Question.
            ResponseOnBoardingQuestionnaire.Question_ details = question.getQuestions().get(0);

            // get the input type
            String type = details.getInputType();

            UiUtil.logDebug(getClass().getSimpleName(), "QuestionnairePagerAdapter : type" + type);

            QuestionnaireView questionnaireView;
            // optionText and optionWithLogo get a grid of options, text gets a free-text input,
            // and a null or unknown type falls back to the grid.
            if (type != null && (type.equalsIgnoreCase("optionText") || type.equalsIgnoreCase("optionWithLogo"))) {
                questionnaireView = new QuestionnaireGridView(getActivity());
            } else if (type != null && type.equalsIgnoreCase("text")) {
                questionnaireView = new QuestionnaireInputView(getActivity());
            } else {
                questionnaireView = new QuestionnaireGridView(getActivity());
            }

            // The fragment receives the page's answer events. The page also gets savedAnswers, the
            // same object that submitAnswers reads.
            questionnaireView.setListener(FragmentShoppingPref.this);
            questionnaireView.setQuestion(details);
            questionnaireView.setAnswers(savedAnswers);
            questionnaireView.refresh();

            container.addView(questionnaireView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return questionnaireView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as the page key.
            return view == object;
        }
    }

    /*** ViewPager adapter ends here ***/

    private void skipAllAnswers() {
        // Skip-all sends only the action, with no answers attached.
        RequestCaptureAnswers request = new RequestCaptureAnswers(RequestCaptureAnswers.ACTION_SKIP_ALL);
        // postData only feeds the debug log; DataFetcher receives the request object itself.
        String postData = new Gson().toJson(request);

        UiUtil.logDebug(getClass().getSimpleName(), "requestCaptureAnswers : " + postData);
        progressBar.setVisibility(View.VISIBLE);
        // The error listener hides the progress bar and passes the error to HelperVolley; the user
        // stays on the page.
        DataFetcher.captureAnswers(getActivity(), request, captureAnswersListener, ResponseCaptureAnswers.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);

                HelperVolley.handleError(error);
            }
        });
    }

    private void submitAnswers() {
        RequestCaptureAnswers request = new RequestCaptureAnswers(RequestCaptureAnswers.ACTION_SUBMIT);
        // The answers gathered by the pages become a list. The loop below changes these same
        // Answer objects and collects extra skip entries.
        List<RequestCaptureAnswers.Answer> answerList = AppUtil.sparseArrayToList(savedAnswers);

        request.setAnswers(answerList);

        // find the questions that are not answered and mark them as skipped
        List<RequestCaptureAnswers.Answer> skippedList = new ArrayList<>();

        for (ResponseOnBoardingQuestionnaire.Question question : questions) {
            ResponseOnBoardingQuestionnaire.Question_ details = question.getQuestions().get(0);

            // Example: for questions 1, 2 and 3, where the list holds 1 with two options and 2
            // with none, 2 is flagged skip in place and a new skip answer is made for 3.
            boolean answerFound = false;
            if (answerList != null) {
                for (RequestCaptureAnswers.Answer existingAnswer : answerList) {
                    if (existingAnswer.getQuestionId() == details.getQuestionId()) {
                        // already answered
                        if (existingAnswer.getSelectedOptions() == null || (existingAnswer.getSelectedOptions() != null && existingAnswer.getSelectedOptions().size() == 0)) {
                            existingAnswer.setSkip(true);
                        }

                        answerFound = true;
                        break;
                    }
                }
            }

            if (!answerFound) {
                // mark answer as skipped
                RequestCaptureAnswers.Answer answer = new RequestCaptureAnswers.Answer();
                answer.setQuestionId(details.getQuestionId());
                answer.setSkip(true);

                skippedList.add(answer);
            }
        }

        // The list from the sparse array may be null, so a new list is made to hold the skip
        // entries.
        if (skippedList.size() > 0) {
            if (request.getAnswers() != null) {
                request.getAnswers().addAll(skippedList);
            } else {
                List<RequestCaptureAnswers.Answer> answers = new ArrayList<>();
                answers.addAll(skippedList);
                request.setAnswers(answers);
            }
        }

        String postData = new Gson().toJson(request);

        UiUtil.logDebug(getClass().getSimpleName(), "requestCaptureAnswers : " + postData);
        progressBar.setVisibility(View.VISIBLE);
        // Unlike skip-all, this reply goes to submitAnswersListener, which leads to the thank-you
        // page.
        DataFetcher.captureAnswers(getActivity(), request, submitAnswersListener, ResponseCaptureAnswers.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);

                HelperVolley.handleError(error);
            }
        });
    }

    /**
     * Sets the shouldTriggerQuestionnaire preference to false. Both listeners call it only after a
     * "0" reply.
     */
    private void clearOnboardingPending() {
        AppPrefs.getInstance(getActivity()).setShouldTriggerQuestionnaire(false);
    }
}
