/*
 * Runs a questionnaire as a paged carousel, with one QuestionFragment page per question read from
 * LocalManager in onCreate. Swiping is disabled, so a page advances only when a child page reports
 * completion. Child pages call back through OnQuestionAnswerListener: onAnswerChanged recounts the
 * answered questions for the progress bar and label, and onQuestionCompleted either moves to the
 * next page or, on the last page, collects every question's answer into one request and posts it
 * as JSON. While that request is pending, a spinner and a touch-swallowing overlay are shown. A
 * successful submit finishes the host activity with RESULT_OK, and the skip view finishes it with
 * RESULT_CANCELED.
 */
package com.dordavia.fragments.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.customui.CarouselViewPager;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.power_user.PowerUserFeedbackSubmitRequest;
import com.dordavia.data_objects.power_user.PowerUserQuestionnaireResponse;
import com.dordavia.data_objects.power_user.Question;
import com.dordavia.data_objects.response.MessageBean;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.List;

public class FeedbackFragment extends BaseFragment implements ViewPager.OnPageChangeListener, QuestionFragment.OnQuestionAnswerListener {

    /**
     * The same list is handed to the adapter in setupViewPager. updateProgress and the submit loop
     * in onQuestionCompleted both read answers from the Question objects held here.
     */
    List<Question> feedbackQuestionList;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs LocalManager to already hold a questionnaire response; the chain has no fallback.
        // The list is read once per fragment creation.
        feedbackQuestionList = LocalManager.getInstance().getPowerUserQuestionnaireResponse().getPowerUserQuestionnaire().getQuestions();
    }

    @BindView(R.id.viewpager)
    CarouselViewPager viewpager;
    @BindView(R.id.progress_tv)
    TextView progressTv;
    @BindView(R.id.answer_pb)
    ProgressBar answerPb;
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.pg_loading)
    ProgressBar pgLoading;
    @BindView(R.id.overlay)
    View overlay;
    Unbinder unbinder;
    PowerUserQuestionnaireResponse powerUserQuestionnaireResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Bound fields are usable from here until onDestroyView calls unbind, which nulls them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound pager, bar and label exist when the adapter and
        // the first progress text are set.
        setupViewPager();
    }

    /**
     * Spinner and overlay are toggled together, so input is blocked exactly while a submit request
     * is outstanding.
     */
    private void showLoading(boolean showLoader) {
        pgLoading.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        setOverlayVisible(showLoader);
    }

    private void setupViewPager() {
        // The child fragment manager makes each question page a child of this fragment, which is
        // how QuestionFragment reaches this listener through getParentFragment.
        viewpager.setAdapter(new FeedbackQuestionsAdapter(getChildFragmentManager(), feedbackQuestionList));
        viewpager.setAnimationEnabled(true);
        viewpager.setFadeEnabled(false);
        // With swiping off, the only way forward is the page's Next/Submit button calling
        // onQuestionCompleted, and QuestionFragment enables that button only once an answer exists
        // (or for text questions).
        viewpager.setSwipeDisable(true);
        viewpager.addOnPageChangeListener(this);
        // Draws the initial count, so questions that already carry an answer are shown as
        // completed before any page reports a change.
        updateProgress();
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
        // Nulls the bound fields, so callbacks arriving after this point must check getView()
        // before touching views, as the submit listeners do.
        unbinder.unbind();
    }


    @Override
    public void onAnswerChanged(Question question, int position) {
        updateProgress();
    }

    /**
     * Counts questions with a non-null answer. Example: 5 questions with 2 answered gives "2
     * Completed of 5", and the bar gets max 5 and progress 2. A null list gives "0 Completed of
     * 0".
     */
    private void updateProgress() {
        int total = 0;
        int completed = 0;

        if (feedbackQuestionList != null) {
            total = feedbackQuestionList.size();
            for (Question question : feedbackQuestionList) {
                if (question.getAnswer() != null)
                    completed++;
            }
        }

        String one = completed + " Completed";
        String two = "of " + total;
        String all = one + " " + two;

        answerPb.setVisibility(View.VISIBLE);
        answerPb.setMax(total);
        answerPb.setProgress(completed);

        Spannable span = new SpannableString(all);
        // For "2 Completed of 5", one.length() is 11, so characters 0–10 are black and everything
        // from the joining space onward is gray.
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, one.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.GRAY), one.length(), all.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        progressTv.setText(span);
    }

    @Override
    public void onQuestionCompleted(int position) {
        // Positions run from 0 to size-1. With 4 questions, position 3 submits and positions 0–2
        // animate to the next page.
        if (position == feedbackQuestionList.size() - 1) {
            PowerUserFeedbackSubmitRequest powerUserFeedbackSubmitRequestBean = new PowerUserFeedbackSubmitRequest();
            for (Question question : feedbackQuestionList) {
                // Adds one entry per question in list order, taking whatever getAnswer returns at
                // this moment.
                powerUserFeedbackSubmitRequestBean.getAnswers().add(question.getAnswer());
            }
            // Call submit api here
            submitFeedback(powerUserFeedbackSubmitRequestBean);
        } else {
            viewpager.setCurrentItem(position + 1, true);
        }
    }

    /**
     * Returning true from onTouch consumes every touch, so taps never reach the views under the
     * visible overlay. Hiding the overlay also removes the listener.
     */
    private void setOverlayVisible(boolean shouldShow) {
        if (shouldShow) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            overlay.setVisibility(View.GONE);
            overlay.setOnTouchListener(null);
        }
    }

    private void submitFeedback(PowerUserFeedbackSubmitRequest powerUserFeedbackSubmitRequestBean) {

        // Call submit API here
        Gson gson = new Gson();
        String json = gson.toJson(powerUserFeedbackSubmitRequestBean);

        // The request runs asynchronously; exactly one of the two listeners below reports the
        // outcome later on the callback thread.
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(),
                HelperVolley.buildApiUri("/powerUser/submitPowerUserFeedback").toString(),
                "powerUser/submitPowerUserFeedback",
                new Response.Listener<MessageBean>() {
                    @Override
                    public void onResponse(MessageBean messageBean) {
                        handleResponse(messageBean);
                    }

                    public void handleResponse(MessageBean messageBean) {
                        // The response can arrive after the view is destroyed, when the bound
                        // fields are null; returning early avoids touching them.
                        if (getView() == null) {
                            return;
                        }
                        showLoading(false);
                        // responseCode is a string compared as an int; a value that isn't a
                        // decimal integer makes parseInt throw NumberFormatException.
                        if (messageBean != null && Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                            //Success so close
                            getActivity().setResult(Activity.RESULT_OK,new Intent());
                            getActivity().finish();
                            return;
                        }

                        // Prefers the server's message when AppUtil.isValidString accepts it;
                        // otherwise shows a generic "Error" dialog with the try-later string
                        // resource.
                        if (messageBean != null && AppUtil.isValidString(messageBean.getMessage())) {
                            // Show alert with error
                            Dialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "OK");
                            dialog.show();
                        } else {
                            Dialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.stcshc_Try_Later_Msg), "OK", null);
                            dialog.show();
                        }
                    }
                }, json, MessageBean.class,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getView() == null) {
                            return;
                        }
                        showLoading(false);
                        // Error display is delegated to HelperVolley using this fragment's
                        // context.
                        HelperVolley.handleErrorInContext(error, getContext());
                    }
                });
        // Shown after the request is queued and hidden by whichever listener runs first.
        showLoading(true);
    }

    /**
     * These page-change callbacks are registered in setupViewPager but do nothing; progress
     * updates come only through onAnswerChanged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static, so it keeps no reference to the outer fragment. FragmentStatePagerAdapter may
     * destroy off-screen pages and call getItem again to rebuild them.
     */
    public static class FeedbackQuestionsAdapter extends FragmentStatePagerAdapter {
        List<Question> feedbackQuestionList;

        public FeedbackQuestionsAdapter(final FragmentManager fragmentManager, List<Question> feedbackQuestionList) {
            super(fragmentManager);
            this.feedbackQuestionList = feedbackQuestionList;
        }

        @Override
        public int getCount() {
            return feedbackQuestionList == null ? 0 : feedbackQuestionList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String textForButton;
            // Only the last page gets "Submit". With 3 questions, position 2 is "Submit" and
            // positions 0–1 are "Next".
            if (position == getCount() - 1) {
                textForButton = "Submit";
            } else {
                textForButton = "Next";
            }
            return QuestionFragment.newInstance(feedbackQuestionList.get(position), position, textForButton);
        }
    }

    @OnClick(R.id.skip)
    public void onViewClicked() {
        // Leaves without sending any answers; the caller receives RESULT_CANCELED.
        getActivity().setResult(Activity.RESULT_CANCELED,new Intent());
        getActivity().finish();
    }
}
