/*
 * Shows a non-cancelable welcome prompt whose three text lines come from the questionnaire
 * response passed to the constructor. Pressing either button stores which one was pressed in
 * action and dismisses the dialog. Callers read getAction after dismissal; it stays -1 if the
 * dialog closed without a button press.
 */
package com.dordavia.fragments.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.data_objects.power_user.PowerUserQuestionnaireResponse;
import com.dordavia.malls.RelayApplication;
import com.sylenia.pharmacy.R;

public class FeedbackWelcomeDialog extends Dialog {

    public static final int ACTION_I_WILL_DO_IT_LATER = 1;
    public static final int ACTION_CONTINUE = 2;
    @BindView(R.id.congratulation)
    TextView congratulation;
    @BindView(R.id.message_top)
    TextView messageTop;
    @BindView(R.id.message_bottom)
    TextView messageBottom;
    @BindView(R.id.doItLaterBtn)
    Button doItLaterBtn;
    @BindView(R.id.continueBtn)
    Button continueBtn;
    /**
     * -1 means no button has been pressed; onViewClicked sets it to one of the ACTION constants
     * before dismissing.
     */
    private int action = -1;
    PowerUserQuestionnaireResponse powerUserQuestionnaireResponse;

    public FeedbackWelcomeDialog(final Context context, PowerUserQuestionnaireResponse powerUserQuestionnaireResponse) {
        super(context);
        this.powerUserQuestionnaireResponse = powerUserQuestionnaireResponse;
        this.requestWindowFeature(1);
        this.getWindow().setBackgroundDrawableResource(17170445);
        this.setContentView(R.layout.dailog_feedback_get_started);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside touches don't close the dialog, so it is normally dismissed
        // through onViewClicked.
        this.setCancelable(false);
        // Must follow setContentView, because the views are looked up in the dialog's content.
        ButterKnife.bind((Dialog) this);
        bindTexts();
    }

    private void bindTexts() {
        doItLaterBtn.setTypeface(RelayApplication.robotoMedium);
        continueBtn.setTypeface(RelayApplication.robotoMedium);
        congratulation.setTypeface(RelayApplication.robotoMedium);
        messageBottom.setTypeface(RelayApplication.robotoMedium);
        messageTop.setTypeface(RelayApplication.robotoMedium);
        continueBtn.setTypeface(RelayApplication.robotoMedium);

        // Requires the questionnaire and its welcome text to be present; text1 to text3 fill the
        // three labels in order.
        congratulation.setText(powerUserQuestionnaireResponse.getPowerUserQuestionnaire().getWelcomeText().getText1());
        messageTop.setText(powerUserQuestionnaireResponse.getPowerUserQuestionnaire().getWelcomeText().getText2());
        messageBottom.setText(powerUserQuestionnaireResponse.getPowerUserQuestionnaire().getWelcomeText().getText3());
    }

    @OnClick({R.id.doItLaterBtn, R.id.continueBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.doItLaterBtn:
                action = ACTION_I_WILL_DO_IT_LATER;
                break;
            case R.id.continueBtn:
                action = ACTION_CONTINUE;
                break;
        }
        // action is set before dismiss, so anything reacting to the dismissal already sees the
        // choice.
        this.dismiss();
    }

    public int getAction() {
        return this.action;
    }
}
