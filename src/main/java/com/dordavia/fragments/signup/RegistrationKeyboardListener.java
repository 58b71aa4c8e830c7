/*
 * On each layout pass, a root view more than 100 pixels taller than the activity's root is taken
 * as an open keyboard, and the form then scrolls to the end and focuses the referral code.
 */
package com.dordavia.fragments.signup;

import android.view.View;
import android.view.ViewTreeObserver;

class RegistrationKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    RegistrationFragment_New fragment;
    View activityRootView;

    @Override
    public void onGlobalLayout() {
        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
        if (heightDiff > 100) {
            if (fragment.scrollToEnd) {
                if (fragment.isScrollFirstTime) {
                    fragment.svRegistration.fullScroll(View.FOCUS_DOWN);
                    fragment.etReferralCode.requestFocus();
                    // Both flags go false, so later layouts do nothing until the fragment sets
                    // them again.
                    fragment.scrollToEnd = false;
                    fragment.isScrollFirstTime = false;
                }
            }
        }
    }
}
