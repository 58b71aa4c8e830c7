/*
 * Turns a UserRegistration reply into one of three outcomes, comparing the code without regard to
 * case. On "0" with a user, it stores the user and session keys and records the numeric user id.
 * It then starts chat, sends the tracking events, broadcasts the SSO key and shows the success
 * dialog. On "LP_ACCOUNT_SERVICE_PASSWORD_INVALID" it shows an OK-only alert; any other reply
 * shows the server's message under a generic error title. The fragment field must be set before a
 * response arrives.
 */
package com.dordavia.fragments.signup;

import android.util.Log;

import com.android.volley.Response;
import com.appsflyer.AppsFlyerLib;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.UserRegistration;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.R;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

class RegistrationResultListener implements Response.Listener<UserRegistration> {
    RegistrationFragment_New fragment;

    @Override
    public void onResponse(UserRegistration response) {
        handleRegistrationResponse(response);
    }

    public void handleRegistrationResponse(UserRegistration response) {
        // Progress is reset first, so every outcome below leaves the button enabled.
        fragment.resetLoadingState();

        // Same status rules as the main registration listener. Here, though, success shows the
        // completion dialog directly and sends no preference request.
        if (AppUtil.isValidString(response.getRegistrationResponseCode())
                && response.getRegistrationResponseCode().equalsIgnoreCase("0")
                && response.getUser() != null) {

            // The session keys are copied from the nested user onto the response object before the
            // user is saved to preferences.
            response.setClientSessionKey(response.getUser().getClientSessionKey());
            // get the local session key
            response.setLocalSessionKey(response.getUser().getLocalSessionKey());

            AppPrefs.getInstance(fragment.getActivity()).saveUser(response.getUser(), "");
            AppPrefs.getInstance(fragment.getActivity()).setBusinessUser(response.isBusinessUser());

            // A null or non-numeric id such as "abc" throws inside parseLong; the error is only
            // logged, and 0 is stored in LocalManager.
            long storeId = 0;
            try {
                storeId = Long.parseLong(response.getUser().getId());
            }
            catch (Exception ex) {
                Log.e("RegistrationFragment", "error! " + ex.getMessage());
            }
            LocalManager.getInstance().setMysqlUsersId(storeId);

            // Chat starts only after the user, the session keys and the id have been stored above.
            RunnerChatService.getInstance(fragment.getActivity()).startChat();

            // Report the registration event
            AppsFlyerLib.a(fragment.getActivity(), "registration", response.getUserId());

            AppTrackingWrapper.trackRegister(fragment.getActivity());

            SSO_Handler.broadcastSsoKey(fragment.getActivity(), response.getUser().getSsoKey());

            // Show dialog
            fragment.showResultDialog(fragment.getResources().getString(R.string.account_created_title), "Your Account has been successfully created. Please click on \' OK\' to continue", true);

        } else if (AppUtil.isValidString(response.getRegistrationResponseCode())
                && response.getRegistrationResponseCode().equalsIgnoreCase("LP_ACCOUNT_SERVICE_PASSWORD_INVALID")) {

            // The dialog has no dismiss listener, so no new captcha is fetched after an invalid
            // password.
            UiUtil.createTwoButtonDialog(fragment.getActivity(), "", fragment.getResources().getString(R.string.account_password_invalid), null, "OK").show();

        } else {
            // Any other code lands here, including an empty or null one, and also "0" when the
            // user object is missing. The server's registration message becomes the dialog body.
            fragment.showResultDialog(fragment.getResources().getString(R.string.some_error),
                    response.getRegistrationMessage(),
                    false);
        }
    }
}
