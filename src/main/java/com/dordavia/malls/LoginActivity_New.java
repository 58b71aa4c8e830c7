/*
 * Runs the sign-in screen. On creation it checks the published app version, binds the views, fills
 * in the saved email and asks the server for a captcha. When the email field loses focus it gets a
 * guest session key and then looks the user up by email, which decides whether the password row
 * appears or whether CISFlowActivity opens for user states "P" and "S". Pressing login validates
 * the fields and sends a captcha login request with a token built from sensor data; the login
 * listener then either stores the user and fires follow-up requests, or re-enables the controls
 * and shows the error. The fields captchaToken, captchaRequired and guestSessionId carry state
 * between these asynchronous Volley callbacks, so the login and the user lookup depend on earlier
 * responses having arrived.
 */
package com.dordavia.malls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.ForgotPasswordDialog;
import com.dordavia.customui.LocationFields;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.ForgotPassword;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ResponseGuestSession;
import com.dordavia.data_objects.request.RequestCaptchaLogin;
import com.dordavia.data_objects.request.RequestGetCaptcha;
import com.dordavia.data_objects.request.RequestMemberLocation;
import com.dordavia.data_objects.request.RequestMemberLocation2;
import com.dordavia.data_objects.request.RequestRelayUser;
import com.dordavia.data_objects.request.RequestUserPreference;
import com.dordavia.data_objects.response.ResponseAppVersion;
import com.dordavia.data_objects.response.ResponseCaptchaLogin;
import com.dordavia.data_objects.response.ResponseGetCaptcha;
import com.dordavia.data_objects.response.ResponseMemberLocation;
import com.dordavia.data_objects.response.ResponseRelayUser;
import com.dordavia.data_objects.response.ResponseUserPreference;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.fragments.signup.RegistrationFragment_New;
import com.dordavia.malls.changeserver.ChangeServerActivity_New;
import com.dordavia.malls.cis.CISFlowActivity;
import com.dordavia.malls.onboarding.FragmentTerm_New;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.sso.Request_SSO_Registration;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.requestbody.Request_ForgotPassword;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.Crash;
import com.dordavia.util.Monitor;
import com.dordavia.util.NotificationNumberHandler;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.RelayTokenizer;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.net.URI;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Handles login related flows
 * 1. forgot password
 * 2. register user
 * 3. login user
 * 4. guest user / limited user
 */
public class LoginActivity_New extends BaseActivity implements OnClickListener, ErrorListener {
    public boolean hasLinkedAccount;
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private TextView forgotPasswordView;
    private TextView registerView;
    private ImageButton guestButton;
    private Button changeServerButton;
    private ProgressBar progressBar;
    /**
     * Read from the "SHOW_CONTINUE_AS_GUEST" intent extra in onCreate before bindViews, which uses
     * it to hide the guest button; a successful login and the back overlay use it to decide
     * whether to open TabPagerSetupActivity.
     */
    private boolean 		showContinueAsGuest = false;
    private LinearLayout	passwordLayout;

    private EditText referralCodeField;
    private EditText captchaInputField;
    private ImageView captchaImage;
    private LinearLayout captchaLayout;
    private TextView refreshCaptchaView;

    /**
     * Captcha key from the latest successful captcha response; startLogin sends it only while
     * captchaRequired is "true".
     */
    private String captchaToken;
    /**
     * Server flag, compared to "true" ignoring case. It stays null until a captcha response
     * succeeds, and validateInput and startLogin both treat null as not required.
     */
    private String captchaRequired;

    public Request_SSO_Registration.BusinessUser businessUser;
    public boolean hasSsoUser;

    /**
     * Helper for retrieving the GPS coordinates
     */
    private LocationFields locationFields;
    /**
     * The -1 defaults are never formatted into a request: sendMemberLocation reads these only when
     * hasGPSCoordinates is true and otherwise sends empty strings.
     */
    private double latitude  = -1;
    private double longitude = -1;

    // click event for login
    private OnClickListener loginClickListener = new OnClickListener() {
        public void onClick(View v) {
            attemptLogin();
        }
    };

    // click event for forgot password
    private OnClickListener forgotPasswordClickListener = new OnClickListener() {
        public void onClick(View v) {
            showForgotPasswordDialog();
        }
    };

    // click event for register
    private OnClickListener registerClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Opens RegistrationFragment_New through AddFragments with no arguments; the activity
            // itself stays open.
            AddFragments.startLoginNewFragment(LoginActivity_New.this, null, RegistrationFragment_New.class);
        }
    };

    // click event for guest user
    private OnClickListener guestClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The keyboard is hidden first, using the email field's window token. Both
            // LocalManager cancel flags are then set before finish, so the guest exit is recorded
            // in shared state.
            hideSoftKeyboard();
            LocalManager.getInstance().setCancelLogin(true);
            LocalManager.getInstance().setCancelLoginForReferralScreen(true);
            finish();
        }
    };

    // click event for change host url
    private OnClickListener changeServerClickListener = new OnClickListener() {
        public void onClick(View v) {
            Intent changeServerIntent = new Intent();
            changeServerIntent.setClass(LoginActivity_New.this, ChangeServerActivity_New.class);
            startActivity(changeServerIntent);
        }
    };

    /**
     * Parses the body with Gson. The update dialog appears only when the server version differs
     * from AppUtil.getAppVersion(), ignoring case, and the update is mandatory. For example, a
     * server "2.1" against app "2.0" with mandatory false shows nothing; an empty body also does
     * nothing.
     */
    Response.Listener<String> appVersionListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Timber.d("" + response);

            if (!TextUtils.isEmpty(response)) {
                ResponseAppVersion mAppVersion = new Gson().fromJson(response, ResponseAppVersion.class);
                if (mAppVersion != null) {
                    if (!mAppVersion.getVersion().equalsIgnoreCase(AppUtil.getAppVersion())) {
                        if (mAppVersion.isMandatory()) {
                            UiUtil.showUpdateDialog(LoginActivity_New.this, mAppVersion.isMandatory());
                        }
                    }
                }
            }
        }
    };

    private Response.Listener<ResponseGetCaptcha> captchaListener = new Response.Listener<ResponseGetCaptcha>() {
        public void onResponse(ResponseGetCaptcha response) {

            // Success needs response code 0 and the message "success" in any case. Any other
            // response hides the captcha row.
            if (response != null && response.getResponseCode() == 0
                    && (response.getMessage() != null && response.getMessage().equalsIgnoreCase("success"))) {
                captchaToken = response.getCaptchaKey();
                captchaRequired = response.getLoginCaptchaEnabled();

                // When the flag is "true", the new image is loaded and the old input is cleared,
                // so text typed for an earlier image is not sent with the new key. When the flag
                // is anything else, the row keeps its current visibility.
                if (captchaRequired.equalsIgnoreCase("true")) {
                    String url = response.getCaptchaImg();
                    RelayImageLoader.loadTransformed(LoginActivity_New.this, url, captchaImage);
                    captchaLayout.setVisibility(View.VISIBLE);
                    captchaInputField.getText().clear();
                }
            } else {
                captchaLayout.setVisibility(View.GONE);
            }

            // Runs on both branches, closing the progress dialog opened by requestCaptcha.
            UiUtil.dismissProgress();
        }
    };

    Response.Listener<ResponseRelayUser> relayUserListener = new Response.Listener<ResponseRelayUser> () {

        @Override
        public void onResponse(ResponseRelayUser response) {
            UiUtil.logDebug(LoginActivity_New.class.toString(), ""+ response.toString());

            // The password row is shown only for users who are not relay users; bindViews hides it
            // until this response arrives.
            if (!response.isRelayUser()) {
                passwordLayout.setVisibility(View.VISIBLE);
            } else {
                passwordLayout.setVisibility(View.GONE);
            }

            // Users in state "P" or "S" go to CISFlowActivity with their trimmed email and state.
            // Only "P" also passes the GUID. This activity is not finished, so it remains
            // underneath.
            if(response.getUserState()!=null && (response.getUserState().equals("P")
                                                 || response.getUserState().equals("S"))) {
                hideSoftKeyboard();
                Intent intentCIS = new Intent(LoginActivity_New.this, CISFlowActivity.class);
                intentCIS.putExtra("CIS_EMAIL_ID",emailField.getText().toString().trim());
                intentCIS.putExtra("CIS_USER_STATE",response.getUserState());
                if(response.getUserState().equals("P")) {
                    intentCIS.putExtra("CIS_USER_GUID",response.getGuid());
                }
                LoginActivity_New.this.startActivity(intentCIS);
            }
        }
    };

    Response.Listener<ResponseCaptchaLogin> captchaLoginListener = new Response.Listener<ResponseCaptchaLogin> () {

        @Override
        public void onResponse(ResponseCaptchaLogin loginResponse) {

            // Branches on getLoginResponseCode: 0 is success, 5 shows a plain message dialog, and
            // every other code, including a null response, takes the last branch. Both error
            // dialogs request a new captcha when OK is pressed.
            if (loginResponse != null && loginResponse.getLoginResponseCode() == 0) {
                // Empties the stored local SSO key before the new user is saved.
                clearSavedToken();
                // networkName stays "" when the response has no user location; otherwise it is the
                // location's zip code, saved together with the user.
                String networkName = "";
                if (loginResponse.getUserLocation() != null) {
                    networkName = loginResponse.getUserLocation().getZipCode();
                }
                if (loginResponse.getUser()!= null) {

                    // Save User Details
                    AppPrefs.getInstance(getApplicationContext())
                            .saveUser(loginResponse.getUser(), networkName);
                    Crash.reportCrash(loginResponse.getUserId(), emailField.getText().toString(), loginResponse.getFirstName() + " " + loginResponse.getLastName() );
                    Crash.reportClassError(LoginActivity_New.class, "user has logged in successfully");

                    SSO_Handler.broadcastSsoKey(LoginActivity_New.this, loginResponse.getUser().getSsoKey());
                    // Pairs the location uid stored earlier by memberLocationListener with the new
                    // user's id.
                    sendLocation(loginResponse.getUser().getId());
                    UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "login-getUserId : " + loginResponse.getUserId());
                    //Marketing: Push Login Success
                    if (LocalManager.getInstance().isUserTappedOnMarketingNotification()) {
                        AppTrackingWrapper.trackEvent(LoginActivity_New.this, "Login", "Marketing_LoginSuccessPush", loginResponse.getUser().getUserId());
                        LocalManager.getInstance().setUserTappedOnMarketingNotification(false);
                    }
                    AppUtil.dismissBanner(getApplicationContext(), loginResponse.getUser().getUserId());
                    LocalManager.getInstance().setAfterSuccessfulLogin(true);
                    AppPrefs.getInstance(LoginActivity_New.this).setBusinessUser(loginResponse.isBusinessUser());
                    RunnerChatService.clearInstance();
                    new RegisterGCM(LoginActivity_New.this).register(false);
                    new CartItemNumberHandler(LoginActivity_New.this).requestCartCount();
                    new NotificationNumberHandler(LoginActivity_New.this).requestNotificationCount();
                    new CartItemNumberHandler(LoginActivity_New.this).release();
                    // When opened with the continue-as-guest option, the session key, recent
                    // search and mall name are reset to "" before TabPagerSetupActivity opens with
                    // IS_FROM_LOGIN_SCREEN set.
                    if (showContinueAsGuest) {
                        // Reset session values
                        LocalManager.getInstance().setClientSessionKey("");
                        AppPrefs.getInstance(LoginActivity_New.this).setRecentSearch("");
                        AppPrefs.getInstance(LoginActivity_New.this).setMallName("");
                        // Go directly to Tab Home
                        Intent intent = new Intent(LoginActivity_New.this, TabPagerSetupActivity.class);
                        intent.putExtra("IS_FROM_LOGIN_SCREEN", true);
                        startActivity(intent);
                    }
                    // Looks the user up by global ID. loadRelayUser skips the request unless a
                    // guest session key already exists and the ID has at least 3 characters.
                    loadRelayUser(loginResponse.getUser().getGlobalID());
                    AppTrackingWrapper.trackLogin(LoginActivity_New.this);
                }

            } else if (loginResponse != null && (loginResponse.getLoginResponseCode() == 5)) {
                // Re-enables what attemptLogin disabled. The dialog appears only when the server
                // sent a valid message, but the failure is tracked either way.
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                registerView.setClickable(true);
                forgotPasswordView.setClickable(true);

                if (AppUtil.isValidString(loginResponse.getLoginMessage())) {
                    showMessageDialog(getResources().getString(R.string.error_generic_title), loginResponse.getLoginMessage());
                }
                AppTrackingWrapper.trackLoginFailure(LoginActivity_New.this, emailField.getText().toString());

            } else {
                // Same re-enabling as above. The marketing failure event and the dialog each need
                // a non-null response, while the two failure events are tracked for any response.
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                registerView.setClickable(true);
                forgotPasswordView.setClickable(true);
                if (loginResponse != null && LocalManager.getInstance().isUserTappedOnMarketingNotification()) {
                    AppTrackingWrapper.trackEvent(LoginActivity_New.this, "Login", "Marketing_LoginFailurePush", loginResponse.getUserId());
                }
                if (loginResponse != null && AppUtil.isValidString(loginResponse.getLoginMessage())) {
                    showTwoButtonDialog(
                            getResources().getString(R.string.error_generic_title),
                            loginResponse.getLoginMessage());
                }
                AppTrackingWrapper.trackLoginFailure(LoginActivity_New.this, emailField.getText().toString());
                AppTrackingWrapper.trackEvent(LoginActivity_New.this, "Login", "Failure", emailField.getText().toString());
            }
        }

    };

    Response.Listener<ResponseMemberLocation> memberLocationListener
            = new Response.Listener<ResponseMemberLocation>() {
        @Override
        public void onResponse(ResponseMemberLocation responseMemberLocation) {
            Timber.d("requestMemberLocationListener");
            if (responseMemberLocation != null) {
                // The response code is compared as text with "0", so this check does not depend on
                // the type getResponseCode returns.
                if (responseMemberLocation.getResponseCode() != null
                        && "0".equals(String.valueOf(responseMemberLocation.getResponseCode()))) {

                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + responseMemberLocation.getMessage());
                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + responseMemberLocation.getUid());

                    if (!TextUtils.isEmpty(responseMemberLocation.getMessage())) {
                        UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + responseMemberLocation.getMessage());
                    }

                    // A non-empty uid is stored in AppPrefs, and sendLocation reads it back after
                    // a later login.
                    if (!TextUtils.isEmpty(responseMemberLocation.getUid())) {
                        String uid = responseMemberLocation.getUid();
                        UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + uid);
                        if (getApplicationContext() != null) {
                            AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
                            appPrefs.setUserLocationUid(uid);

                            UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "saved uid from prefs : uid =" + appPrefs.getUserLocationUid());
                        }
                    }
                }
            }
            // Runs whether or not the response succeeded.
            UiUtil.dismissProgress();
        }
    };


    /**
     * Null until the first guest session response with a key; loadRelayUser does nothing while it
     * is null.
     */
    private String guestSessionId;
    Response.Listener<ResponseGuestSession> guestSessionListener = new Response.Listener<ResponseGuestSession>() {
        @Override public void onResponse(ResponseGuestSession response) {
            // A null response keeps any earlier key. The lookup still runs with the trimmed email
            // and relies on loadRelayUser's guard.
            if (response != null) {
                guestSessionId = response.getLocalSessionKey();
            }
            String email = emailField.getText().toString().trim();
            loadRelayUser(email);
        }
    };

    /**
     * Validates the input and starts the login
     */
    private void attemptLogin() {
        // Login is disabled, and register and forgot password made unclickable, before the request
        // goes out. The failure branches of captchaLoginListener and onErrorResponse restore them.
        if (validateInput()) {
            loginButton.setEnabled(false);
            registerView.setClickable(false);
            forgotPasswordView.setClickable(false);
            startLogin();
            hideSoftKeyboard();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mall);
        setPageName("Login");
        AppUtil.loadAppVersion(LoginActivity_New.this);
        // Runs before the intent is read because it only queues a request; its result arrives
        // asynchronously.
        checkAppVersion();

        // Get Intent Extras simply the Continue As Guest state specifically
        Intent rcvIntent = getIntent();
        if (rcvIntent != null) {
            // Must come before bindViews, which reads showContinueAsGuest to set the guest
            // button's visibility.
            showContinueAsGuest = rcvIntent.getBooleanExtra("SHOW_CONTINUE_AS_GUEST", false);
        }
        RunnerChatService.getInstance(LoginActivity_New.this).startChat();
        bindViews();
        // Needs emailField, so it follows bindViews.
        restoreSavedEmail();
        setUpListeners();
        // Shows a progress dialog that captchaListener dismisses.
        requestCaptcha();

        AppTrackingWrapper.trackScreenView(LoginActivity_New.this, "Login Screen");
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Fetches the published app version and shows the update dialog when needed
    private void checkAppVersion()
    {
        URI uri = URI.create("http://www.app-updates.example/s/dl/PharmaAndroid/prod/version_relay_android.json");

        StringRequest jsonObjectRequest = new StringRequest(uri.toString(),appVersionListener , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Timber.d("onErrorResponse");
            }
        });
        // The tag lets the request queue cancel this request by the activity's simple class name.
        // Errors are only logged, so a failed check lets login continue.
        jsonObjectRequest.setTag(LoginActivity_New.class.getSimpleName());
        ((RelayApplication) getApplicationContext())
                .getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Require captcha token
     */
    private void requestCaptcha() {
        Timber.d("request captcha !!");
        // This progress dialog blocks the screen until captchaListener dismisses it.
        UiUtil.showProgress(this, "", "Loading please wait...");
        String appToken = RelayApplication.relayToken;
        Timber.d("device id : " + appToken);
        String sensorData = Monitor.getMonitorInfo();
        Timber.d("\n"+sensorData+"\n");
        RequestGetCaptcha requestGetCaptcha = new RequestGetCaptcha(appToken);

        // The tokenizer takes the monitor's sensor data and builds a token from the app token with
        // type value 1. Its params travel with the request as a separate map.
        RelayTokenizer tokenizer = new RelayTokenizer(sensorData);
        tokenizer.buildToken(appToken, 1);

        HashMap<String, String> map = tokenizer.getParams();
        DataFetcher.getNewCaptcha(this, requestGetCaptcha, captchaListener, map, ResponseGetCaptcha.class);
    }

    /**
     * LOGIN SCREEN HERE
     */
    private void bindViews() {
        emailField     = (EditText)    findViewById(R.id.et_email_address);
        passwordField  = (EditText)    findViewById(R.id.et_password);
        captchaInputField   = (EditText)    findViewById(R.id.et_captcha_input);
        captchaImage   = (ImageView)   findViewById(R.id.iv_captcha);
        captchaLayout  = (LinearLayout)findViewById(R.id.ll_captcha);
        // The captcha row starts hidden; only a successful captcha response with the flag "true"
        // shows it.
        captchaLayout.setVisibility(View.GONE);
        refreshCaptchaView = (TextView) findViewById(R.id.tv_refresh_captcha);
        referralCodeField = (EditText) findViewById(R.id.et_referral_code);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only IME_ACTION_NEXT is consumed. A visible captcha row takes focus first; if
                // the password row is hidden, login starts; otherwise focus moves to the referral
                // field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (captchaLayout.getVisibility() != View.GONE) {
                        captchaInputField.requestFocus();
                    } else if (passwordLayout.getVisibility() == View.GONE) {
                        attemptLogin();
                    } else {
                        referralCodeField.requestFocus();
                    }
                    handled = true;
                }

                return handled;
            }
        });

        referralCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Moves to the captcha field even while the captcha row is hidden.
                    captchaInputField.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        forgotPasswordView = (TextView) findViewById(R.id.tv_forgot_password);
        registerView   = (TextView)    findViewById(R.id.tv_register);
        guestButton    = (ImageButton) findViewById(R.id.ib_continue_as_guest);
        loginButton    = (Button)      findViewById(R.id.btn_login);
        changeServerButton	= (Button) findViewById(R.id.btn_change_server);
        progressBar    = (ProgressBar) findViewById(R.id.pb_login_new_loading);

        // The Continue As Guest button is hidden when showContinueAsGuest is set
        if (showContinueAsGuest) guestButton.setVisibility(View.GONE);
            else guestButton.setVisibility(View.VISIBLE);
        // The overlay is handled by this activity's own onClick.
        findViewById(R.id.back_to_intro_screen_overlay_image).setOnClickListener(this);

        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        // Hidden until relayUserListener finds that the user is not a relay user.
        passwordLayout.setVisibility(View.GONE);
        // The change-server button is hidden, although its listener is still attached in
        // setUpListeners.
        changeServerButton.setVisibility(View.GONE);
    }

    private void setUpListeners()
    {
        new Handler(Looper.getMainLooper());

        emailField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "foucus changed "+hasFocus);
                String email = emailField.getText().toString();
                // A guest session is requested only when the field loses focus while holding text,
                // so each such blur sends a new request.
                if (!TextUtils.isEmpty(email)) {
                    if (!hasFocus) {
                        UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "email " + email);
                        fetchGuestSession();
                    }
                }
            }
        });

        refreshCaptchaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCaptcha();
            }
        });

        forgotPasswordView.setOnClickListener(forgotPasswordClickListener);
        registerView.setOnClickListener(registerClickListener);
        loginButton.setOnClickListener(loginClickListener);
        forgotPasswordView.setOnClickListener(forgotPasswordClickListener);
        changeServerButton.setOnClickListener(changeServerClickListener);
        guestButton.setOnClickListener(guestClickListener);
    }

    private void loadRelayUser(String email) {
        // The email or ID must be non-null, at least 3 characters long, and a guest session key
        // must exist. For example, "ab" or a missing key sends nothing.
        if (email != null && email.length() >= 3 && guestSessionId != null) {
            DataFetcher.findRelayUser(this, new RequestRelayUser(email, guestSessionId), relayUserListener, ResponseRelayUser.class);
        }
    }
    /**
     * Require to validate the email and the password
     *
     * @return
     */
    private boolean validateInput() {
        String errorMessage = "";
        boolean success = true;

        // FIRST CHECK ...WE DO NOT HAVE NULL VALUES
        if (emailField.getText().toString().trim().equalsIgnoreCase("")) {
            emailField.requestFocus();
            errorMessage = "Please enter E-mail ID.";
            success = false;
        } else
        // NEXT CHECK FOR IMPROPER emailField FORMAT
        if (!AppUtil.isValidEmail(emailField.getText().toString())) {
            errorMessage = "Please enter proper E-mail ID.";
            success = false;
        } else
        // CHECK FOR EMPTY PASSWORD
        if (passwordField.getText().toString().trim().equalsIgnoreCase("")) {
            passwordField.requestFocus();
            errorMessage = "Please enter Password.";
            success = false;
        }else
        // CHECK FOR EMPTY Captcha
        if (captchaRequired != null && captchaRequired.equalsIgnoreCase("true")
                && captchaInputField.getText().toString().trim().equalsIgnoreCase("")) {
            captchaInputField.requestFocus();
            errorMessage = "Please enter text in the image.";
            success = false;
        }

        // If Validation Failed... Show error to the user
        if (!success) showMissingInfoDialog(errorMessage);
        return success;
    }

    /**
     * Used by the forgot password flow. Errors appear in a dialog titled "Forgot Password" instead
     * of "Missing Information".
     */
    private boolean validateEmail(String emailID) {
        String errorMessage = "";
        boolean success = true;
        // CHECK FOR IMPROPER emailField FORMAT
        if (!AppUtil.isValidEmail(emailID)) {
            errorMessage = "Invalid Email Format. Eg: name@domain.com";
            success = false;
        }
        if (!success)
            showForgotPasswordError(errorMessage);

        return success;
    }

    /**
     * Required to Show the dialog related to Invalid Parameters for emailField and password during User Login
     *
     * @param errorMessage
     */
    private void showMissingInfoDialog(String errorMessage) {
        UiUtil.createTwoButtonDialog(this, "Missing Information", errorMessage, "OK", null).show();
    }

    /**
     * Required to Show the dialog related to Invalid Parameters for emailField and password during Forgot Password request issued
     *
     * @param errorMessage
     */
    private void showForgotPasswordError(String errorMessage) {
        UiUtil.createTwoButtonDialog(this, "Forgot Password", errorMessage, "OK", null).show();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The email field's window token identifies the whole window, so this hides the keyboard
        // whichever field has focus.
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
    }

    public void hidePasswordKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Start the user login after user has been verified
     */
    private void startLogin() {

        String openBookKey = passwordField.getText().toString();
        String email = emailField.getText().toString();
        // The referral field's text is sent as the local session key, and only when it is not
        // empty.
        String sessionKey = referralCodeField.getText().toString();

        UiUtil.logDebug(getClass().getSimpleName(), "======================= startLogin");

        String sData = Monitor.getMonitorInfo();
        // Built from the untrimmed email and password, an empty third argument, and the monitor's
        // sensor data.
        RequestCaptchaLogin loginRequest = new RequestCaptchaLogin(email, openBookKey, "", sData);
        if (!TextUtils.isEmpty(sessionKey)) {
            loginRequest.setLocalSessionKey(sessionKey);
        }

        // Captcha text and key are attached only when a captcha is required.
        if (captchaRequired != null && captchaRequired.equalsIgnoreCase("true")) {
            loginRequest.setCaptchaText(captchaInputField.getText().toString());
            loginRequest.setCaptchaKey(captchaToken);
        }
        UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "sensor data ... " + sData);
        RelayTokenizer tokenizer = new RelayTokenizer(sData);
        // The token is built from the email with TYPE_LOGIN, and its params go with the request.
        tokenizer.buildToken(email, RelayTokenizer.TYPE_LOGIN);

        HashMap<String, String> map = tokenizer.getParams();
        DataFetcher.ssoLogin(this, loginRequest, captchaLoginListener, map, ResponseCaptchaLogin.class);
        // Shown after the request is queued; the listener's failure branches and onErrorResponse
        // hide it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        loginButton.setEnabled(true);
        forgotPasswordView.setEnabled(true);
        registerView.setClickable(true);
        forgotPasswordView.setClickable(true);

        error.printStackTrace();

        UiUtil.dismissProgress();

        UiUtil.setBusy(this, false);
        if (error instanceof NoConnectionError) {
            Toast.makeText(LoginActivity_New.this, "No Connection present, Please retry after connection is up ", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LoginActivity_New.this, "error occured", Toast.LENGTH_SHORT).show();
        }
        UiUtil.dismissProgress();
    }

    /**
     *
     *  ===            LOCATION PRORITY SERVICE CALLS    ========
     *
     */
    private void sendLocation(String uuid)
    {
        Timber.d("sendLocation");
        // Reads the uid that memberLocationListener stored. Gson serializes the request, and
        // network errors are only logged.
        AppPrefs aPrefs = AppPrefs.getInstance(this.getApplicationContext());
        UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "appPrefs uid : "+aPrefs.getUserLocationUid());
        RequestMemberLocation2 memberLocation2 = new RequestMemberLocation2(aPrefs.getUserLocationUid(), uuid);

        Gson gson = new Gson();
        String requestJsonData = gson.toJson(memberLocation2);

        DataFetcher.captureMemberLocation(this, requestJsonData, memberLocationListener, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Timber.d("send location: n/w error has occurred");
            }
        }, ResponseMemberLocation.class);
    }

    private void clearSavedToken() {
        AppPrefs.getInstance(this).setLocalSsoKey("");
    }

    private void showTwoButtonDialog(String title, String errorMessage) {
        // Used for login failures and forgot-password results. Pressing OK requests a new captcha
        // before dismissing, so the next attempt uses a fresh key.
        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(this, title, errorMessage,
                getResources().getString(R.string.dialog_button_ok), null);
        dialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh Captcha
                requestCaptcha();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showMessageDialog(String title, String message) {
       // Built with createDialogWithListener instead; OK also refreshes the captcha.
       final TwoButtonDialog mMessageDialog = UiUtil.createDialogWithListener(this,
                title,
                message,
                getResources().getString(R.string.dialog_button_ok),
                null);
        mMessageDialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh Captcha
                requestCaptcha();
                mMessageDialog.dismiss();
            }
        });
        mMessageDialog.show();
    }

    /**
     * Required for Showing the forgot password dialog box and further processing
     */
    private void showForgotPasswordDialog() {
        final ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(
                this);
        // The result is read when the dialog closes, and only result code 2 acts. An empty trimmed
        // email shows a toast; an invalid one shows validateEmail's dialog.
        forgotPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ForgotPasswordDialog d = (ForgotPasswordDialog) dialog;
                if (d.getResultCode() == 2) {
                    if (!d.getEmailText().trim().equalsIgnoreCase("")) {
                        if (validateEmail(d.getEmailText().trim())) {
                            requestForgotPassword(d.getEmailText());
                        }
                    } else {
                        Toast.makeText(LoginActivity_New.this, "Please enter email address", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        forgotPasswordDialog.show();
        // Runs right after show, hiding any keyboard opened for the password field.
        hidePasswordKeyboard();
    }

    /**
     * Required for sending the forgot password related data for processing purposes
     *
     * @param email
     */
    private void requestForgotPassword(String email) {
        Request_ForgotPassword forgotPassword = new Request_ForgotPassword(email);
        Gson gson = new Gson();
        // The request object is serialized to JSON with Gson and sent through HelperVolley.
        String jsonObject = gson.toJson(forgotPassword);

        HelperVolley.requestForgotPassword(this, jsonObject, forgotPasswordListener());
    }

    /**
     * Returns a valid response to user from the backend as a result of the forgot password request
     * @return
     */
    private Response.Listener<ForgotPassword> forgotPasswordListener() {
        return new Response.Listener<ForgotPassword>() {
            @Override
            public void onResponse(ForgotPassword response) {
                // Shows the server's message in showTwoButtonDialog, so pressing OK there also
                // requests a new captcha.
                UiUtil.dismissProgress();
                showTwoButtonDialog(getResources().getString(
                        R.string.forgot_password_title), response.getMessage());
            }
        };
    }

    private void restoreSavedEmail() {
        String savedEmail = AppPrefs.getInstance(this).getUserName();
        // The email is prefilled only when the saved value is valid. setText does not change
        // focus, so no guest session is fetched until the field loses focus.
        if(AppUtil.isValidString(savedEmail)) {
            emailField.setText(savedEmail);
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_left, R.anim.fragment_pop_enter_left, R.anim.fragment_pop_exit_right);
        // The fragment's simple class name is both its tag and its back stack name.
        // commitAllowingStateLoss lets the commit run after state is saved, though the transaction
        // may then be lost on restore.
        fragmentTransaction.replace(R.id.rl_login_new_register_new_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A count of 0 finishes with the back-from-login flag set. A count of 1 or more goes to
        // getSupportFragmentManager().popBackStack() and the activity stays. A negative count does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            LocalManager.getInstance().setCancelLogin(true);
            finish();
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
            return;
        }
    }
    @Override
    public void onClick(View view)
    {
        // With the continue-as-guest option, going back opens TabPagerSetupActivity; otherwise
        // only the cancel flag is set. Both cases finish the activity.
        if (view.getId() == R.id.back_to_intro_screen_overlay_image) {
            // Take showContinueAsGuest into account to figure out where to go back
            if (showContinueAsGuest) {
                startActivity(new Intent(getApplicationContext(), TabPagerSetupActivity.class));
            } else {
                LocalManager.getInstance().setCancelLogin(true);
            }
            finish();
        }
    }
    public boolean getShowContinueAsGuest() { return showContinueAsGuest; }

    private void fetchGuestSession() {
        // guestSessionListener receives the key and then starts the user lookup.
        DataFetcher.generateGuestSessionKey(this, guestSessionListener, ResponseGuestSession.class);
    }

    private Response.Listener<ResponseUserPreference> userPreferenceListener = new Response.Listener<ResponseUserPreference>() {
        @Override public void onResponse(ResponseUserPreference response) {
            progressBar.setVisibility(View.GONE);

            boolean triggerQuestionnaire = false;
            // The questionnaire flag is true only when the message is "Success" and the server
            // asks for it; any other response stores false. The activity finishes in every case.
            if (response != null && response.getMessageBean() != null && response.getMessageBean().getMessage().equalsIgnoreCase("Success")) {
                triggerQuestionnaire = response.isShouldTriggerQuestionnaire();
            }
            AppPrefs.getInstance(LoginActivity_New.this).setShouldTriggerQuestionnaire(triggerQuestionnaire);
            finish();
        }
    };

    private void requestUserPreference(boolean shouldShow) {
        RequestUserPreference request = new RequestUserPreference(shouldShow);
        DataFetcher.updateUserPreference(this, request, userPreferenceListener, ResponseUserPreference.class);
    }

    private void sendMemberLocation(boolean hasGPSCoordinates)
    {
        Timber.d("sendLocation : " + hasGPSCoordinates);
        RequestMemberLocation memberLocation;
        String sLatitude = "";
        String sLongitude = "";

        // Coordinates become strings only with a GPS fix; for example, a latitude of 12.5 becomes
        // "12.5". Otherwise empty strings and false are sent, with null and "" for the last two
        // arguments.
        if (hasGPSCoordinates) {
            sLatitude = String.valueOf(latitude);
            sLongitude = String.valueOf(longitude);
        }
        memberLocation = new RequestMemberLocation(sLatitude, sLongitude, hasGPSCoordinates, null, "");

        Gson gson = new Gson();
        String requestJsonData = gson.toJson(memberLocation);
        DataFetcher.captureMemberLocation(this, requestJsonData, memberLocationListener, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Timber.d("send location: n/w error has occurred");
            }
        }, ResponseMemberLocation.class);
    }

    Handler  messageHandler =  new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Dispatches on arg1, not on what. Codes 2, 3 and -1 each stop location updates first;
            // 2 sends coordinates, while 3 and -1 send without them, and other values are ignored.
            int what = message.arg1;
            switch (what) {
                // retrieved the required location within the timeout
                case 2:
                    locationFields.stopLocationUpdates();
                    sendMemberLocation(true);
                    break;
                // timeout reached
                case 3:
                    locationFields.stopLocationUpdates();
                    Timber.d("msg_time_out");
                    sendDefaultLocation();
                    break;
                // send Member Location without coordinates
                case -1:
                    locationFields.stopLocationUpdates();
                    sendMemberLocation(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * send member location with default parameters
     */
    private void sendDefaultLocation() {
        // Same request as sendMemberLocation(false): empty coordinates and the GPS flag false.
        sendMemberLocation(false);
    }

}
