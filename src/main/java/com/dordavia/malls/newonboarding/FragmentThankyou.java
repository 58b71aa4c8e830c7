/*
 * Shows the closing page of the onboarding questionnaire. It fills the message with the first
 * thank-you line from the questionnaire stored on QuestionnaireActivity, and its Finish button
 * calls finishWithResult on that activity.
 */
package com.dordavia.malls.newonboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentThankyou extends BaseFragment {

    private View rootView;
    private TextView messageText;
    private FancyButton finishButton;
    private QuestionnaireActivity questionnaireActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a QuestionnaireActivity.
        questionnaireActivity = (QuestionnaireActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setScreenName("On Boarding Preferences Complete");
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout
                .fragment_thankyou, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ResponseOnBoardingQuestionnaire response = questionnaireActivity.getQuestionnaire();

        messageText = (TextView) rootView.findViewById(R.id.tv_thankyou_message);
        finishButton = (FancyButton) rootView.findViewById(R.id.btnFinish);

        // When no questionnaire is stored or its first line is empty, the layout's own text stays.
        // Once a questionnaire exists, its thank-you object must be non-null.
        if (response != null && !TextUtils.isEmpty(response.getOnBoardingQuestionnaire().getThankYouText().getText1())) {
            messageText.setText(response.getOnBoardingQuestionnaire().getThankYouText().getText1());
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish ends the questionnaire through the same activity call the skip-all path
                // uses.
                questionnaireActivity.finishWithResult();
            }
        });

    }

}
