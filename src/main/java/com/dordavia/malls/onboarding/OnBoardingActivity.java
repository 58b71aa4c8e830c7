/*
 * Hosts the onboarding screens, starting with the terms fragment, and pushes each shown fragment
 * onto the back stack.
 */
package com.dordavia.malls.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dordavia.malls.BaseActivity;
import com.dordavia.malls.R;

public class OnBoardingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        showFragment(Fragment.instantiate(this, FragmentTerm_New.class.getName(), null));
    }

    /***
     * Function use to show the fragments
     *
     * @param f fragment to show
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace keeps one fragment in the container; the simple class name serves as both tag
        // and back-stack name.
        ft.replace(R.id.layout_main, f, f.getClass().getSimpleName());
        ft.addToBackStack(f.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The first fragment is on the back stack too, so a count of 1 means only it remains, and
        // finishing avoids popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            popFragment();
        }
    }


    /***
     * Pops the current fragment from the back stack
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }
}
