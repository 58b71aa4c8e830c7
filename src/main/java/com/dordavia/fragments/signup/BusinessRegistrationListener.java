/*
 * Handles the business registration response in three cases, chosen by its response code. With "0"
 * and a user, it saves the session and user, records the numeric id, reports the registration and
 * shows a success dialog. With "LP_ACCOUNT_SERVICE_PASSWORD_INVALID" it shows the captcha password
 * failure message, and with any other code it shows the server's own message. Every case first
 * dismisses the progress and re-enables the create-account button.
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

class BusinessRegistrationListener implements Response.Listener<UserRegistration> {
	BusinessInformationFragment fragment;

	@Override
	public void onResponse(UserRegistration r) {
		this.handleRegistrationResponse(r);
	}

	public void handleRegistrationResponse(UserRegistration registrationResponse) {
    	
    	UiUtil.dismissProgress();
    	this.fragment.btnCreateAccount.setEnabled(true);
    	
        // A code of "0" without a user counts as a failure and falls through to the last branch.
        if(AppUtil.isValidString(registrationResponse.getRegistrationResponseCode())
                && registrationResponse.getRegistrationResponseCode().equalsIgnoreCase("0")
                && registrationResponse.getUser() != null) {
            RunnerChatService.clearInstance();
            // Both session keys are copied from the nested user onto the response object itself.
            registrationResponse.setClientSessionKey(registrationResponse.getUser().getClientSessionKey());
            registrationResponse.setLocalSessionKey(registrationResponse.getUser().getLocalSessionKey());
            
            AppPrefs.getInstance(this.fragment.getActivity()).saveUser(registrationResponse.getUser(), "");
            AppPrefs.getInstance(this.fragment.getActivity()).setBusinessUser(registrationResponse.isBusinessUser());

            long mysqlUserId = 0;
            // A non-numeric or null id is logged and leaves the id at 0; for example, "abc" stores
            // 0.
            try { mysqlUserId = Long.parseLong(registrationResponse.getUser().getId()); } catch(Exception e) { Log.e("RegistrationFragment", "error! "+e.getMessage()); }
            LocalManager.getInstance().setMysqlUsersId(mysqlUserId);
            
            // Tracking gets the response's user id, while the stored id above comes from the
            // nested user.
            AppsFlyerLib.a(this.fragment.getActivity(), "registration", registrationResponse.getUserId());
            SSO_Handler.broadcastSsoKey(this.fragment.getActivity(), registrationResponse.getUser().getSsoKey());

            this.fragment.showMessageDialog(this.fragment.getResources().getString(R.string.str_dlg_title_success), "Your Account has been successfully created. Please click on ' ok' to continue", true);
            AppTrackingWrapper.trackRegister(this.fragment.getActivity());
        } else if(AppUtil.isValidString(registrationResponse.getRegistrationResponseCode()) && registrationResponse.getRegistrationResponseCode().equalsIgnoreCase("LP_ACCOUNT_SERVICE_PASSWORD_INVALID")) {
        	// Both failure branches call onSlideComplete before showing their dialog, which the
        	// success branch does not.
        	this.fragment.onSlideComplete();
        	this.fragment.showMessageDialog(this.fragment.getResources().getString(R.string.str_title_registration_failed), this.fragment.getResources().getString(R.string.str_captcha_password_failed), false);
        } else {
        	this.fragment.onSlideComplete();
        	// The failure is tracked only when the user came from a marketing notification.
        	if(LocalManager.getInstance().isUserTappedOnMarketingNotification())
                AppTrackingWrapper.trackEvent(this.fragment.getActivity(), "Register", "Marketing_RegisterFailurePush", registrationResponse.getUserId());

            this.fragment.showMessageDialog(this.fragment.getResources().getString(R.string.str_title_registration_failed), registrationResponse.getRegistrationMessage(), false);
        }
    }
}
