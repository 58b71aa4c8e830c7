/*
 * Hosts the onboarding questionnaire as a series of fragments swapped into one container,
 * beginning with a welcome fragment. It keeps the state those fragments share: the preferred mall
 * read from LocalManager at creation, the questionnaire response once something stores it, and a
 * SparseArray of answers. The getters hand back these same objects, so changes made through them
 * are seen by every caller. finishWithResult ends the flow and reports, through the result code,
 * whether the launch was flagged as a store mall.
 */
package com.dordavia.malls.newonboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.malls.BaseActivity;
import com.dordavia.malls.R;
import com.dordavia.util.AppUtil;

public class QuestionnaireActivity extends BaseActivity {
    /**
     * Intent extra read in onCreate; when it is absent the flag counts as false.
     */
    public static String isStoreMallKey = "IS_STORE_MALL_KEY";
    public static String storeMallKey = "KEY_STORE_MALL";
    public static String mallKey = "KEY_MALL";

    private Mall mall;
    private SparseArray answers = new SparseArray();
    private boolean isStoreMall;
    private ResponseOnBoardingQuestionnaire questionnaire;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        isStoreMall = getIntent().getBooleanExtra(isStoreMallKey, false);
        mall = LocalManager.getInstance().getPreferredMall();

        AppUtil.loadAppVersion(this);

        // The first fragment is not put on the back stack; of the shown steps only
        // showShoppingPref adds its transaction there.
        showFragment(new FragmentWelcome(), false);
    }
    public Mall getMall() {
        return mall;
    }
    public SparseArray getAnswers() {
        return answers;
    }
    public ResponseOnBoardingQuestionnaire getQuestionnaire() {
        return questionnaire;
    }
    public void setQuestionnaire(ResponseOnBoardingQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }
    public void showFragment(Fragment fragment, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_left, R.anim.fragment_pop_enter_left, R.anim.fragment_pop_exit_right);
        // The fragment's simple class name serves as its tag and, below, as the back-stack entry
        // name.
        fragmentTransaction.replace(R.id.ll_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        fragmentTransaction.commit();
    }

    public void showShoppingPref() {
        showFragment(new FragmentShoppingPref(), true);
    }
    public void showThankyou() {
        showFragment(new FragmentThankyou(), false);
    }
    public void finishWithResult() {
        if (isStoreMall) {
            // 123 is returned only when the IS_STORE_MALL_KEY extra was true; otherwise the caller
            // gets RESULT_CANCELED.
            setResult(123, new Intent());
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }

        this.finish();
    }
    public interface AnswersEventListener {

    }

}
