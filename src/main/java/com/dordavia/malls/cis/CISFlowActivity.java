/*
 * Hosts a registration flow of up to three fragment steps in one container. The starting step
 * comes from the launching intent, and later steps are chosen by the fragments through
 * CISFlowStepListener callbacks: a received GUID moves to step two, and onShowStepThree moves to
 * step three. No step is put on the back stack, and back or cancel finishes the whole activity
 * rather than returning to an earlier step.
 */
package com.dordavia.malls.cis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import com.dordavia.malls.BaseActivity;
import com.dordavia.malls.R;

public class CISFlowActivity extends BaseActivity implements CISInterfaces.CISFlowStepListener {

    private ProgressBar progressBar;

    private String userState;
    private String userGuid;
    private String emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cis_flow);

        progressBar = (ProgressBar) findViewById(R.id.pb_cis);

        userState = getIntent().getStringExtra("CIS_USER_STATE");
        emailId = getIntent().getStringExtra("CIS_EMAIL_ID");

        // The CIS_USER_STATE extra must be present, because a null value throws here. "S" starts
        // at step one, and "P" (with a GUID) starts at step two. Any other value shows no
        // fragment. A recreated activity keeps the restored step, whose arguments hold the GUID.
        if (savedInstanceState == null) {
            if (userState.equals("S")) {
                showStepOne();
            } else if (userState.equals("P")) {
                userGuid = getIntent().getStringExtra("CIS_USER_GUID");
                showStepTwo();
            }
        }
    }

    /**
     * Call from outside to trigger loading of new screen
     */
    public void showFragment(Fragment fragment, boolean addToBackStack){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_left,
                R.anim.fragment_pop_enter_left, R.anim.fragment_pop_exit_right);

        // Replace removes any step already shown; the fragment's simple class name is used as its
        // tag.
        transaction.replace(R.id.cis_container, fragment, fragment.getClass().getSimpleName());

        // Every caller in this class passes false, so steps are not added to the back stack.
        if(addToBackStack){
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }

        transaction.commit();
    }

    private void showStepOne() {
        String title = FragmentCISStepOne.class.getName();

        Fragment stepOneFragment = Fragment.instantiate(this, title, null);
        Bundle args = new Bundle();
        // Step one reads the state and email from these arguments in onCreateView.
        args.putString("CIS_USER_STATE", userState);
        args.putString("CIS_EMAIL_ID", emailId);
        stepOneFragment.setArguments(args);

        showFragment(stepOneFragment, false);
    }

    private void showStepTwo() {
        String title = FragmentCISStepTwo.class.getName();

        Fragment stepTwoFragment = Fragment.instantiate(this, title, null);
        Bundle args = new Bundle();
        args.putString("CIS_USER_STATE", userState);
        args.putString("CIS_EMAIL_ID", emailId);
        // The GUID comes from the intent or from onGuidReceived, depending on how step two was
        // reached.
        args.putString("CIS_USER_GUID", userGuid);
        stepTwoFragment.setArguments(args);

        showFragment(stepTwoFragment, false);
    }

    private void showStepThree() {
        String title = FragmentCISStepThree.class.getName();
        // Step three is created with no arguments.
        Fragment stepThreeFragment = Fragment.instantiate(this, title, null);

        showFragment(stepThreeFragment, false);
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of popping, so back from any step leaves the flow.
        finish();
    }

    @Override
    public void onGuidReceived(String guid) {
        // Stored before showing step two because showStepTwo copies this field into the new
        // fragment's arguments.
        userGuid = guid;
        showStepTwo();
    }

    @Override
    public void onShowStepThree() {
        showStepThree();
    }
    @Override
    public void onCancelRequested() {
        onBackPressed();
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the bar's layout space.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
