/*
 * Runs the OTP step of CIS registration. It reads the user's state, email and GUID from the
 * fragment arguments, then lets the user submit the code, ask for a new one, or load a new captcha
 * image. onClick passes each tap to resendOtp, verifyUser or requestCaptcha, which post through
 * DataFetcher and receive their replies in the three listener fields. A verified reply hands
 * control to the host through CISFlowStepListener.onShowStepThree. A rejected reply clears the
 * code, and response code 500.99 starts a captcha fetch. captchaRequired and captchaId are filled
 * by the captcha listener, and they decide whether onClick demands captcha text and which key
 * verifyUser sends.
 */
package com.dordavia.malls.cis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.data_objects.request.RequestCISVerifyUser;
import com.dordavia.data_objects.request.RequestGetCaptcha;
import com.dordavia.data_objects.request.RequestResendOtp;
import com.dordavia.data_objects.response.ResponseCISResendOTP;
import com.dordavia.data_objects.response.ResponseCISVerifyUser;
import com.dordavia.data_objects.response.ResponseGetCaptcha;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.DataFetcher;
import com.dordavia.util.Monitor;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.RelayTokenizer;
import com.dordavia.util.UiUtil;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentCISStepTwo extends BaseFragment implements View.OnClickListener {


    private View rootView = null;
    private FancyButton resendButton;
    private TextView messageText;
    private Button verifyButton;
    private EditText otpInput;

    /**
     * Copied from the arguments in onCreateView. userGuid goes into every resend and verify
     * request, and email is appended to the message text.
     */
    private String userGuid, userState, email;

    /**
     * Set only when the host context implements the listener, and cleared in onDetach, so the
     * verify handler checks it for null before calling it.
     */
    private CISInterfaces.CISFlowStepListener flowListener;

    private LinearLayout captchaLayout;
    private EditText captchaInput;
    private ImageView captchaImage;
    private TextView resendLink;

    /**
     * Both stay null until a captcha reply arrives. While captchaRequired is null or not "true" in
     * any case, onClick verifies without captcha fields.
     */
    private String captchaId, captchaRequired;
    /**
     * Counts verify replies that came back not verified; reset to zero in onCreate.
     */
    private int failedAttempts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check on activity implements interface.
        if(context instanceof CISInterfaces.CISFlowStepListener) {
            flowListener = (CISInterfaces.CISFlowStepListener) context;
        }
        else {
            // The exception is caught straight away and only its stack trace is printed, so
            // attaching still succeeds with flowListener left null.
            try {
                throw new Exception("Activity must implement CISFlowStepListener to use FragmentCISStepOne");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means a verify reply that arrives after detach skips
        // onShowStepThree rather than calling the old host.
        flowListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setScreenName("Register CIS OTP Verification");

        rootView = inflater.inflate(R.layout
                .fragment_cis_step_two_view, container, false);

        // Precondition: the fragment is created with an arguments Bundle holding these three keys;
        // a missing key leaves its field null.
        userState = getArguments().getString("CIS_USER_STATE");
        email = getArguments().getString("CIS_EMAIL_ID");
        userGuid = getArguments().getString("CIS_USER_GUID");

        // The views are bound after the arguments are read, because the message text needs email.
        onSlideComplete();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        failedAttempts = 0;
    }

    /********************** listeners for the network request  **********************/
    private Response.Listener<ResponseCISResendOTP> resendOtpListener = new Response.Listener<ResponseCISResendOTP>() {
        @Override
        public void onResponse(ResponseCISResendOTP response) {
            // analyze the response
            handleResendOtpResult(response);
        }

        // A null response shows no toast but still hides the progress indicator and keyboard.
        // resendOtp shows progress with setCisBusy, so it is cleared the same way rather
        // than with dismissProgress.
        public void handleResendOtpResult(ResponseCISResendOTP result) {
            if (result != null) {
                if (result.isResent()) {
                    UiUtil.showShortToast(getContext(), getString(R.string.registration_cis_otp_resend_success));
                }
                else {
                    UiUtil.showShortToast(getContext(), result.getMessage());
                }
            }
            UiUtil.setCisBusy(getActivity(), false);
            UiUtil.hideKeyboard(getActivity(), otpInput);
        }
    };

    private Response.Listener<ResponseCISVerifyUser> verifyListener = new Response.Listener<ResponseCISVerifyUser>() {
        @Override
        public void onResponse(ResponseCISVerifyUser response) {
            // analyze the response
            handleVerifyResult(response);
        }

        public void handleVerifyResult(ResponseCISVerifyUser result) {
            if (result != null) {
                if (result.isVerified()) {
                    if (flowListener != null) {
                        flowListener.onShowStepThree();
                    }
                }
                else {
                    UiUtil.showShortToast(getContext(), result.getMessage());
                    failedAttempts++;
                    // A null code is checked first so equals is never called on null. Code 500.99
                    // fetches a fresh captcha, and if that reply enables captcha, the next tap
                    // must include captcha text.
                    if(result.getResponseCode() != null && result.getResponseCode().equals("500.99")) {
                        retryCaptcha();
                    }

                    // The field is cleared so the next attempt starts from an empty code.
                    otpInput.getText().clear();
                }
            }
            // The progress dialog opened in verifyUser is dismissed on every reply, including a
            // null one.
            UiUtil.dismissProgress();
            // The fragment may be detached when the reply arrives, so the keyboard is hidden only
            // while an activity is present.
            if (getActivity() != null) {
                UiUtil.hideKeyboard(getActivity(), otpInput);
            }
        }
    };

    private Response.Listener<ResponseGetCaptcha> captchaListener = new Response.Listener<ResponseGetCaptcha>() {
        @Override
        public void onResponse(ResponseGetCaptcha response) {
            // analyze the response
            handleCaptchaResult(response);
        }

        public void handleCaptchaResult(ResponseGetCaptcha result) {
            // The captcha counts as loaded only when the response code is 0 and the message equals
            // "success" ignoring case; any other reply hides the captcha block.
            if (result != null && result.getResponseCode() == 0 && result.getMessage() != null && result.getMessage()
                    .equalsIgnoreCase("success")) {
                captchaId = result.getCaptchaKey();
                captchaRequired = result.getLoginCaptchaEnabled();
                // If the server reports captcha as disabled, captchaRequired still takes that
                // value, so onClick stops asking for captcha text, but the layout keeps whatever
                // visibility it had.
                if(captchaRequired.equalsIgnoreCase("true"))
                {
                    captchaLayout.setVisibility(View.VISIBLE);
                    String imageUrl = result.getCaptchaImg();
                    RelayImageLoader.loadImage(getContext(), imageUrl, captchaImage);
                    // Old text is cleared because it was typed for the previous image.
                    captchaInput.getText().clear();
                }
            }
            else {
                // hide the captcha view
                captchaLayout.setVisibility(View.GONE);
            }
            // requestCaptcha opened this progress dialog, so it is dismissed for both outcomes.
            UiUtil.dismissProgress();
        }
    };


    /**
     * Binds the views and their click handlers. The captcha block starts hidden and only a
     * successful captcha reply shows it.
     */
    private void onSlideComplete() {
        resendButton = (FancyButton) rootView.findViewById(R.id.btnResendOTP);
        resendButton.setOnClickListener(this);
        messageText = (TextView) rootView.findViewById(R.id.tvOTPMessage);
        messageText.setText(getString(R.string.registration_cis_otp_verfication_message) + " " + email);
        verifyButton = (Button) rootView.findViewById(R.id.btnVerifyOTP);
        verifyButton.setOnClickListener(this);
        otpInput = (EditText) rootView.findViewById(R.id.otp);

        captchaLayout = (LinearLayout) rootView.findViewById(R.id.captcha_wrapper);
        captchaLayout.setVisibility(View.GONE);

        captchaInput = (EditText) rootView.findViewById(R.id.captchaText);
        captchaImage = (ImageView) rootView.findViewById(R.id.captchaImage);
        resendLink = (TextView) rootView.findViewById(R.id.resendCaptcha);
        resendLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVerifyOTP:
                // The code is trimmed, so input of only spaces counts as empty and no request is
                // sent.
                String otp = otpInput.getText().toString().trim();
                if (otp.length() > 0) {
                    // is captcha required
                    if(captchaRequired != null && captchaRequired.equalsIgnoreCase("true")) {
                        String captchaText = captchaInput.getText().toString().trim();
                        if(captchaText.length() > 0) {
                            verifyUser(otp, userGuid, captchaId, captchaText);
                        }
                        else {
                            UiUtil.showShortToast(getActivity(), "Please enter text in the image.");
                        }
                    }
                    else {
                        verifyUser(otp, userGuid, null, null);
                    }
                }
                else {
                    UiUtil.showShortToast(getActivity(), "Please enter the verification code to verify");
                }
                break;
            case R.id.btnResendOTP:
                resendOtp();
                break;
            case R.id.resendCaptcha:
                requestCaptcha();
                break;
        }
    }

    // network request for the resend otp
    private void resendOtp() {
        // The busy indicator is set before the request, and resendOtpListener clears it when the
        // reply arrives.
        RequestResendOtp request = new RequestResendOtp(userGuid);
        UiUtil.hideKeyboard(getActivity(), otpInput);
        UiUtil.setCisBusy(getActivity(), true);
        DataFetcher.resendOtp(getActivity(), request, resendOtpListener, ResponseCISResendOTP.class);
    }

    private void verifyUser(String otp, String guid, String captchaId, String captchaText) {
        RequestCISVerifyUser request = new RequestCISVerifyUser();
        request.setGuid(guid);
        request.setOtp(otp);
        // Both captcha fields are null when onClick found no captcha requirement.
        request.setCaptchaKey(captchaId);
        request.setCaptchaText(captchaText);

        UiUtil.hideKeyboard(getActivity(), otpInput);
        // The dialog opened here is closed in handleVerifyResult.
        UiUtil.showProgress(getActivity(), "", "Verifying OTP. Please wait...");
        DataFetcher.verifyOtp(getActivity(), request, verifyListener, ResponseCISVerifyUser.class);
    }

    private void requestCaptcha() {
        UiUtil.logDebug(getClass().getSimpleName(), "request captcha !!");
        UiUtil.showProgress(getContext(), "", "Loading please wait...");
        // The app-wide relayToken serves as the device id, both in the request body and in the
        // token built for the headers.
        String deviceId = RelayApplication.relayToken;
        RequestGetCaptcha request = new RequestGetCaptcha(deviceId);

        String monitorMessage = Monitor.getMonitorInfo();
        // The headers come from a RelayTokenizer seeded with the monitor info and built for the
        // device id with argument 1. Its params map is sent as the request headers.
        RelayTokenizer tokenizer = new RelayTokenizer(monitorMessage);
        tokenizer.buildToken(deviceId, 1);
        HashMap<String, String> header = tokenizer.getParams();

        DataFetcher.getNewCaptcha(getActivity(), request, captchaListener, header, ResponseGetCaptcha.class);
    }

    /**
     * Called when verification returns code 500.99. It loads a new captcha through the same path
     * as the refresh link.
     */
    private void retryCaptcha() {
        requestCaptcha();
    }
}
