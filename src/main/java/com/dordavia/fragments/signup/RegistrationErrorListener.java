/*
 * On a registration error, it re-enables the create-account button so the user can retry, then
 * hands the error to the fragment's static dispatcher.
 */
package com.dordavia.fragments.signup;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegistrationErrorListener implements Response.ErrorListener {
    RegistrationFragment_New fragment;
    Context context;

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.btnCreateAccount.setEnabled(true);
        RegistrationFragment_New.dispatchVolleyError(fragment, context, error);
    }
}
