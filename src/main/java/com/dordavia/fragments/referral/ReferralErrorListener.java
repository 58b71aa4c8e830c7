package com.dordavia.fragments.referral;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for the referral screen; errors are ignored.
 */
class ReferralErrorListener implements Response.ErrorListener {
    FragmentReferralAndSave referralFragment;

    /**
     * Every error is dropped without any message to the user.
     */
    @Override
    public void onErrorResponse(VolleyError errorMessage) {
    }

}
