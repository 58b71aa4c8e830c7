/*
 * Only logs a debug line when sending the location fails. The fragment field is never read, and no
 * state changes.
 */
package com.dordavia.fragments.signup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.util.UiUtil;

class RegistrationLocationErrorListener implements Response.ErrorListener {
    RegistrationFragment_New fragment;

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "send location: n/w error has occurred");
    }
}
