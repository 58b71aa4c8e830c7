/*
 * Presents a sign-up form, checks its fields in a fixed order, and then takes one of two paths.
 * With the business owner box unticked it submits a registration with address and optional
 * captcha; with it ticked it passes the entered values on to a business information screen. A
 * captcha is fetched at start, on "try another", when the box is unticked and after most failed
 * attempts, and the server's reply decides whether the captcha field shows and must be filled.
 * Submitting needs a local session key: when LocalManager has none, a guest login runs first and
 * its listener stores the key and then submits. A successful registration saves the user, starts
 * tracking and chat, and requests user preferences; that reply stores the questionnaire flag and
 * shows a dialog whose dismissal finishes the host activity.
 */
package com.dordavia.fragments.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.request.RequestCaptchaLogin;
import com.dordavia.data_objects.request.RequestCaptchaRegistration;
import com.dordavia.data_objects.request.RequestGetCaptcha;
import com.dordavia.data_objects.request.RequestUserPreference;
import com.dordavia.data_objects.response.ResponseCaptchaLogin;
import com.dordavia.data_objects.response.ResponseCaptchaRegistration;
import com.dordavia.data_objects.response.ResponseGetCaptcha;
import com.dordavia.data_objects.response.ResponseMemberLocation;
import com.dordavia.data_objects.response.ResponseUserPreference;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.onboarding.FragmentProgramTerms;
import com.dordavia.malls.onboarding.FragmentTerm_New;
import com.dordavia.network.Constants;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.requestbody.Request_UserRegister;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.Crash;
import com.dordavia.util.Monitor;
import com.dordavia.util.NotificationNumberHandler;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.RelayTokenizer;
import com.dordavia.util.UiUtil;

import java.util.HashMap;

/**
 * Must be hosted by LoginActivity_New, because onCreateView casts the activity to that type and
 * onResume reads its flags; any other host makes the cast throw ClassCastException.
 */
public class RegistrationFragment_New extends BaseFragment {

    private static final String TAG = "RegistrationFragment";
    /**
     * Unlike the address fields below, these two are not bound by ButterKnife but looked up in
     * setupViews, and they have package-level access instead of private.
     */
    EditText etReferralCode;
    Button btnCreateAccount;
    /**
     * The five address fields are bound by ButterKnife in onCreateView and stay usable until
     * onDestroyView unbinds them; validateInput, submitRegistration and the business owner path
     * all read them trimmed.
     */
    @BindView(R.id.et_registration_new_address_1)
    EditText etRegistrationNewAddress1;
    @BindView(R.id.et_registration_new_address_2)
    EditText etRegistrationNewAddress2;
    @BindView(R.id.et_registration_new_city)
    EditText etRegistrationNewCity;
    @BindView(R.id.et_registration_new_state)
    EditText etRegistrationNewState;
    @BindView(R.id.et_registration_new_zipcode)
    EditText etRegistrationNewZipcode;
    /**
     * Assigned in setupViews from the inflated root view.
     */
    ScrollView svRegistration;
    boolean isScrollFirstTime = true;
    /**
     * Root view inflated in onCreateView; setupViews finds every other widget inside it, so it
     * must be set before onActivityCreated runs.
     */
    private View view;

    private EditText etFirstName;
    private EditText etLastName;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etConfPassword;

    private EditText etPhoneNo;
    private EditText etCompanyName;
    private CheckBox cbBusinessOwner;

    private TextView tvSignIn;
    private TextView tvRegistrationTnC;
    private ImageButton ibClose;

    private ImageView ivPasswordHelp;

    private TextView tvTryAnother;
    private ImageView ivCaptcha;
    private EditText etCaptcha;

    /**
     * Key from the latest successful captcha reply, sent with the typed captcha text. It is
     * replaced on every fetch, so the key always belongs to the image on screen.
     */
    private String captchaKey;

    private LinearLayout llCaptchaContainer;

    /**
     * Server string from the captcha reply; only the exact value "true" turns the captcha on. It
     * stays null until the first successful reply, and while null validateInput does not require
     * any captcha text.
     */
    private String isRegistrationCaptchaEnabled;

    /**
     * Set from the user preference reply (false when that reply is not a success) and then saved
     * to AppPrefs.
     */
    private boolean shouldTriggerQuestionnaire;

    Unbinder unbinder;
    /**
     * Same object as getActivity(), cast once in onCreateView; onResume reads its hasLinkedAccount
     * and hasSsoUser flags.
     */
    LoginActivity_New loginActivity_new;

    // Listener for handling onCheckChangeEvent of the CheckBox
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Ticking hides the captcha and relabels the button "Continue", which sends the next
            // click to the business information path. Unticking fetches a fresh captcha and
            // restores "Create Account". onCreateAccListener compares the exact label text, so
            // these strings must stay identical to the one it checks.
            if (b) {
                llCaptchaContainer.setVisibility(View.GONE);
                btnCreateAccount.setText("Continue");
            } else {
                onSlideComplete();
                btnCreateAccount.setText("Create Account");
            }
        }
    };

    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pops this fragment off the back stack and returns to the entry below it; no form
            // data is kept.
            getFragmentManager().popBackStack();
        }
    };

    private View.OnClickListener onCreateAccListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // validateInput shows its own error dialog when it fails, so nothing more is needed
            // here in that case.
            if (validateInput()) {

                // The button label set by checkChangeListener picks the path. "Create Account"
                // registers directly; any other label hands the form to
                // BusinessInformationFragment.
                if (btnCreateAccount.getText().toString().equals("Create Account")) {
                    // If LocalManager already holds a valid local session key, registration is
                    // sent at once. Otherwise requestGuestSessionKey logs in as a guest first, and
                    // its listener calls submitRegistration once the key is stored.
                    if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {

                        submitRegistration();

                    } else {
                        requestGuestSessionKey();
                    }
                    UiUtil.hideKeyboard(getActivity(), etFirstName);
                } else {
                    // Names, email, password, phone and referral code are read untrimmed while the
                    // address fields are trimmed, the same way submitRegistration reads them. The
                    // confirm password and captcha text are not passed on; validateInput accepts a
                    // blank captcha whenever the box is ticked.
                    String userFirstName = etFirstName.getText().toString();
                    String userLastName = etLastName.getText().toString();
                    String userEmail = etEmail.getText().toString();
                    String userPassword = etPassword.getText().toString();
                    String userPhoneNo = etPhoneNo.getText().toString();
                    String userReferralCode = etReferralCode.getText().toString();

                    String userAddress1 = etRegistrationNewAddress1.getText().toString().trim();
                    String userAddress2 = etRegistrationNewAddress2.getText().toString().trim();
                    String userCity = etRegistrationNewCity.getText().toString().trim();
                    String userState = etRegistrationNewState.getText().toString().trim();
                    String userZipcode = etRegistrationNewZipcode.getText().toString().trim();

                    // The key strings are the only link to the next screen's arguments, so they
                    // must match the names the receiving fragment reads.
                    Bundle bundle = new Bundle();
                    bundle.putString("firstName", userFirstName);
                    bundle.putString("lastName", userLastName);
                    bundle.putString("email", userEmail);
                    bundle.putString("password", userPassword);
                    bundle.putString("phoneNumber", userPhoneNo);
                    bundle.putString("referralCode", userReferralCode);
                    bundle.putString("address1", userAddress1);
                    bundle.putString("address2", userAddress2);
                    bundle.putString("city", userCity);
                    bundle.putString("state", userState);
                    bundle.putString("postalCode", userZipcode);
                    AddFragments.startLoginNewFragment(getActivity(), bundle, BusinessInformationFragment.class);
                    // Hides the keyboard through the first name field on both paths, after the
                    // next screen has been requested.
                    UiUtil.hideKeyboard(getActivity(), etFirstName);
                }

            }
        }
    };


        private View.OnClickListener onSignInClickListener =
                // Redirects to sign in screen
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Behaves the same as the close button: popping back returns to the screen
                        // that opened this one.
                        getFragmentManager().popBackStack();
                    }
                };

    private View.OnClickListener onPwdHelpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both title and body come from string resources; the dialog has a single OK button
            // and does nothing when closed.
            showInfoDialog(getString(R.string.password_tooltip_header),
                    getString(R.string.password_tooltip_body));

        }
    };

    // Lets the error listeners of this package reach the private error handler
    static void dispatchVolleyError(RegistrationFragment_New fragment, Context context, VolleyError error) {
        // handleVolleyError also dismisses the progress dialog and clears the busy state, so
        // callers don't need to do either.
        fragment.handleVolleyError(context, error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the screen name and sends a screen-view event on every view creation, including
        // when the fragment is recreated.
        setScreenName("Register");

        // Cast here so onResume can read the host's flags without casting again.
        loginActivity_new = (LoginActivity_New) getActivity();

        AppTrackingWrapper.trackScreenView(getActivity(), "Register Screen");

        // Inflates without attaching (false), because the fragment manager adds the returned view
        // to the container itself.
        view = inflater.inflate(R.layout.fragment_relay_registration, container, false);

        // Binding must follow inflation and come before setupViews, which uses the bound address
        // fields; the Unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);

        // Scrolls to the referral code once the keyboard opens after the phone field was filled.
        RegistrationKeyboardListener keyboardListener = new RegistrationKeyboardListener();
        // The listener gets the fragment and root view through fields, both set before it is
        // registered, so the first layout callback already sees them.
        keyboardListener.fragment = this;
        keyboardListener.activityRootView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // If both flags are true the password request runs last, so focus ends on the password
        // field.
        if (loginActivity_new.hasLinkedAccount) {
            etEmail.requestFocus();
        }
        if (loginActivity_new.hasSsoUser) {
            etPassword.requestFocus();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Order matters: setupViews finds the widgets that setupListeners attaches to.
        // onSlideComplete then fetches the first captcha, whose reply also sets
        // isRegistrationCaptchaEnabled.
        setupViews();
        setupListeners();

        onSlideComplete();
    }

    /**
     * Fetches a new captcha. It shows a progress dialog that handleCaptchaResponse dismisses, and
     * every retry path in this fragment calls it again so each attempt gets a fresh key.
     */
    private void onSlideComplete() {
        UiUtil.showProgress(getActivity(), "", "Loading please wait...");

        // The same device token goes into both the request body and the token headers built below.
        String strDeviceId = RelayApplication.relayToken;

        RequestGetCaptcha request = new RequestGetCaptcha(strDeviceId);

        String sensorData = Monitor.getMonitorInfo();

        RelayTokenizer tokenizer = new RelayTokenizer(sensorData);
        // Builds the header token from the device id and the current sensor data, using 1 as the
        // second argument; requestGuestSession builds its token the same way but with 2.
        tokenizer.buildToken(strDeviceId, 1);
        HashMap<String, String> tokenHeaders = tokenizer.getParams();

        // The reply arrives on responseGetCaptchaListener, which stores the key and flag, shows or
        // hides the captcha, and dismisses the progress shown above.
        DataFetcher.getNewCaptcha(
                getActivity(),
                request,
                responseGetCaptchaListener,
                tokenHeaders,
                ResponseGetCaptcha.class);
    }

    // Code to setup views in this screen
    private void setupViews() {

        // The state field opens a single-choice list from R.array.states instead of being typed
        // into, with selectedStateIndex preselected; -1 preselects nothing.
        etRegistrationNewState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getContext())
                        .title("Select State")
                        .items(getResources().getStringArray(R.array.states))
                        .itemsCallbackSingleChoice(selectedStateIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The text is rewritten only when a different row is picked.
                                // Returning true lets the dialog accept the choice, so the radio
                                // button moves to it.
                                if (which != selectedStateIndex) {
                                    selectedStateIndex = which;
                                    etRegistrationNewState.setText(text.toString());
                                }
                                return true;
                            }
                        })
                        .positiveText(R.string.ok)
                        .show();
            }
        });

        this.svRegistration = (ScrollView) view.findViewById(R.id.svRegistration);

        this.etFirstName = (EditText) view.findViewById(R.id.etFirstName);
        // Focus starts on the first name; onResume may move it later to email or password.
        etFirstName.requestFocus();

        this.tvTryAnother =  (TextView) view.findViewById(R.id.tvTryAnother);

        this.ivCaptcha = (ImageView) view.findViewById(R.id.ivCaptcha);

        this.etCaptcha = (EditText) view.findViewById(R.id.etCaptcha);

        this.llCaptchaContainer = (LinearLayout) view.findViewById(R.id.llCaptchaContainer);
        // Hidden until a captcha reply enables it, so the captcha is never required before the
        // server has answered.
        llCaptchaContainer.setVisibility(View.GONE);

        this.etLastName = (EditText) view.findViewById(R.id.etLastName);

        this.etEmail = (EditText) view.findViewById(R.id.etEmail);

        this.etPassword = (EditText) view.findViewById(R.id.etPassword);

        this.etConfPassword = (EditText) view.findViewById(R.id.etConfPassword);

        this.etPhoneNo = (EditText) view.findViewById(R.id.etPhoneNo);

        this.etPhoneNo.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // scrollToEnd is cleared whenever the phone field gains focus and set only
                        // when focus leaves with text in it. Leaving the field empty therefore
                        // leaves it false.
                        if(hasFocus)
                            scrollToEnd=false;
                        else if (AppUtil.isValidString(etPhoneNo.getText().toString())) {
                            scrollToEnd=true;
                        }
                    }
                }
        );
        this.etReferralCode = (EditText) view.findViewById(R.id.etReferralCode);

        this.etCompanyName = (EditText) view.findViewById(R.id.etCompanyName);
        this.cbBusinessOwner = (CheckBox) view.findViewById(R.id.cbBusinessOwner);

        this.btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccount);
        this.ibClose = (ImageButton) view.findViewById(R.id.ibClose);
        this.tvSignIn = (TextView) view.findViewById(R.id.tvSignIn);

        this.ivPasswordHelp = (ImageView) view.findViewById(R.id.ivPasswordHelp);
        this.tvRegistrationTnC = (TextView) view.findViewById(R.id.tvRegistrationTnC);
        // The terms text is built from HTML with two links whose href values only choose which
        // page opens: replaceUrlSpan looks for "termslink" and sends any other link to the privacy
        // policy.
        this.tvRegistrationTnC.setLinksClickable(true);
        String tncString = "<sup><small>*</small></sup>Your phone number will only be used if we have questions with your order. By creating an account, you agree to the Demo Courier\u2122 "
                + "<a href='http://termslink.example'>Terms of Use </a> "
                + "& <a href='http://privacylink.example'>Privacy Policy</a>.";

        // Html.fromHtml turns each anchor into a URLSpan; copying the result into a
        // SpannableStringBuilder makes it mutable so those spans can be swapped.
        Spanned textSpanned = Html.fromHtml(tncString);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textSpanned);
        // getSpans returns an array snapshot, so replacing spans inside the loop does not change
        // what it iterates over.
        URLSpan[] urlSpans = spannableString.getSpans(0, textSpanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            replaceUrlSpan(spannableString, urlSpan);
        }
        tvRegistrationTnC.setText(spannableString);
        // Without LinkMovementMethod the TextView would ignore taps on the ClickableSpans.
        tvRegistrationTnC.setMovementMethod(LinkMovementMethod.getInstance());

        UiUtil.showKeyboard(getActivity(), etFirstName);
    }

    /**
     * Replaces a browser link with an in-app action. The ClickableSpan reuses the URLSpan's start,
     * end and flags, so it covers exactly the same link text, and removing the URLSpan keeps the
     * tap from also opening the raw href.
     */
    protected void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle retParams = new Bundle();
                // the URL to use is in span.getURL()
                if (span.getURL().contains("termslink")) {
                    retParams.putString("URL", Constants.termsUrl);

                    AppTrackingWrapper.trackEvent(getActivity(), "Terms and Conditions Page", "Terms and Conditions View", "View");
                } else {
                    retParams.putString("URL", Constants.privacyPolicyUrl);

                    AppTrackingWrapper.trackEvent(getActivity(), "Privacy Policy Page", "Privacy Policy View", "View");
                }
                // The chosen address travels in the "URL" bundle key to FragmentProgramTerms,
                // which is opened on top of this screen.
                AddFragments.startLoginNewFragmentAlt(getActivity(), retParams, FragmentProgramTerms.class);
            }
        };

        // The new span must be added before the old one is removed, since start, end and flags
        // were read from the old span.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);

    }

    /**
     * Row of the last state picked in the state dialog; -1 means none yet. It persists across
     * openings, so the dialog reopens with the previous pick selected.
     */
    private int selectedStateIndex = -1;

    // Code to setup event listeners in this screen
    private void setupListeners() {

        // User clicks the Create account button
        btnCreateAccount.setOnClickListener(onCreateAccListener);

        // "Try another" just refetches, which replaces captchaKey and clears the typed captcha
        // text when the captcha is enabled.
        tvTryAnother.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSlideComplete();
            }
        });

        // User clicks the Close button
        ibClose.setOnClickListener(onCloseClickListener);

        // User click here to sign-in
        tvSignIn.setOnClickListener(onSignInClickListener);

        // User clicks on help icon
        ivPasswordHelp.setOnClickListener(onPwdHelpClickListener);

        // User clicks on the Business Owner checkbox
        cbBusinessOwner.setOnCheckedChangeListener(checkChangeListener);

    }

    // Code to validate the inputs received from user
    private boolean validateInput() {
        // Checks fields top to bottom and stops at the first one that fails: that field gets focus
        // and sets the message, and the title too where one is given. A blank field keeps the
        // default title "Missing Information". For example, first name "Ann" with an empty last
        // name focuses the last name and shows "Missing Information" with "Please enter your last
        // name."
        boolean isValid = false;
        String toastMessage = "";
        String dialogTitle = "Missing Information";

        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        String email = etEmail.getText().toString();
        String pass = etPassword.getText().toString();
        String confPass = etConfPassword.getText().toString();
        String phone = etPhoneNo.getText().toString();

        String userAddress1 = etRegistrationNewAddress1.getText().toString().trim();
        String userAddress2 = etRegistrationNewAddress2.getText().toString().trim();
        String userCity = etRegistrationNewCity.getText().toString().trim();
        String userState = etRegistrationNewState.getText().toString().trim();
        String userZipcode = etRegistrationNewZipcode.getText().toString().trim();

        // Each required text must be non-empty both raw and trimmed, so a field holding only
        // spaces counts as missing. The format checks that follow still get the untrimmed text.
        if (!TextUtils.isEmpty(firstName) && firstName.trim().length() > 0) {
            if (AppUtil.isAlphabeticWithSpaces(firstName)) {
                if (!TextUtils.isEmpty(lastName)
                        && lastName.trim().length() > 0) {
                    if (AppUtil.isAlphabeticWithSpaces(lastName)) {
                        if (!TextUtils.isEmpty(email)
                                && email.trim().length() > 0) {
                            if (AppUtil.isValidEmail(email)) {
                                if (!TextUtils.isEmpty(pass)
                                        && pass.trim().length() > 0) {
                                    if (AppUtil.isValidPassword(pass)) {
                                        if (!TextUtils.isEmpty(confPass)
                                                && confPass.trim().length() > 0) {
                                            if (pass.equals(confPass)) {
                                                if (!TextUtils.isEmpty(phone)
                                                        && phone.trim().length() > 0) {
                                                    // Only a minimum length of raw characters is
                                                    // checked, spaces and dashes included: "555 123 45"
                                                    // has 10 characters and passes, while "555123456"
                                                    // has 9 and fails.
                                                    if (phone.length() >= 10) {
                                                        // The address values are already trimmed, so the
                                                        // length test adds nothing to isEmpty here. Address
                                                        // 2 is never checked and may stay blank.
                                                        if (!TextUtils.isEmpty(userAddress1) && userAddress1.length() > 0) {
                                                            if (!TextUtils.isEmpty(userCity) && userCity.length() > 0) {
                                                                if (!TextUtils.isEmpty(userState) && userState.length() > 0) {
                                                                    // The zip code must be exactly 5 characters after
                                                                    // trimming; only the length is checked, so "12345"
                                                                    // passes and "12345-6789" fails.
                                                                    if (!TextUtils.isEmpty(userZipcode) && userZipcode.length() == 5) {
                                                                        // The captcha check passes if the business box is
                                                                        // ticked, the captcha text is non-blank, or the flag
                                                                        // is null or anything but "true". It fails only with
                                                                        // the box unticked, the flag "true" and the captcha
                                                                        // blank.
                                                                        if (cbBusinessOwner.isChecked()
                                                                                || !etCaptcha
                                                                                .getText()
                                                                                .toString()
                                                                                .trim()
                                                                                .equalsIgnoreCase("")
                                                                                || isRegistrationCaptchaEnabled == null
                                                                                || !isRegistrationCaptchaEnabled
                                                                                .equals("true")) {
                                                                            isValid = true;
                                                                        } else {
                                                                            // Reaching this branch already means the captcha
                                                                            // text is blank, so focus and the message are always
                                                                            // set here.
                                                                            if (etCaptcha
                                                                                    .getText()
                                                                                    .toString()
                                                                                    .trim()
                                                                                    .equalsIgnoreCase("")) {
                                                                                etCaptcha.requestFocus();
                                                                                toastMessage = "Please enter text in the image.";
                                                                            }

                                                                        }
                                                                    } else {
                                                                        etRegistrationNewZipcode.requestFocus();
                                                                        dialogTitle = "Invalid Zip Code";
                                                                        toastMessage = "Please enter a valid zip code";
                                                                    }
                                                                } else {
                                                                    etRegistrationNewState.requestFocus();
                                                                    dialogTitle = "Invalid State Name";
                                                                    toastMessage = "Please enter state name";
                                                                }
                                                            } else {
                                                                etRegistrationNewCity.requestFocus();
                                                                dialogTitle = "Invalid City Name";
                                                                toastMessage = "Please enter city name";
                                                            }
                                                        } else {
                                                            etRegistrationNewAddress1.requestFocus();
                                                            dialogTitle = "Invalid Address";
                                                            toastMessage = "Please enter address1";
                                                        }

                                                    } else {
                                                        etPhoneNo.requestFocus();
                                                        dialogTitle = "Invalid mobile number";
                                                        toastMessage = "Please enter a valid mobile number.";
                                                    }
                                                } else {
                                                    etPhoneNo.requestFocus();
                                                    toastMessage = "Please enter the phone number.";
                                                }
                                            } else {
                                                etConfPassword.requestFocus();
                                                dialogTitle = "Invalid Password";
                                                toastMessage =
                                                        "The password entered do not match, please enter the password again.";
                                            }
                                        } else {
                                            etConfPassword.requestFocus();
                                            toastMessage = "Please confirm password.";
                                        }
                                    } else {
                                        etPassword.requestFocus();
                                        dialogTitle = "Invalid Password";
                                        toastMessage = getResources().getString(R.string.invalid_password);
                                    }
                                } else {
                                    etPassword.requestFocus();
                                    toastMessage = "Please enter password.";
                                }
                            } else {
                                etEmail.requestFocus();
                                dialogTitle = "Invalid Email";
                                toastMessage = "Invalid Email Format. Eg: name@domain.com";
                            }
                        } else {
                            etEmail.requestFocus();
                            toastMessage = "Please enter email.";
                        }
                    } else {
                        etLastName.requestFocus();
                        dialogTitle = "Invalid Last Name";
                        toastMessage =
                                "Invalid Last Name. Please enter Alphabets only!";
                    }
                } else {
                    etLastName.requestFocus();
                    toastMessage = "Please enter your last name.";
                }
            } else {
                etFirstName.requestFocus();
                dialogTitle = "Invalid First Name";
                toastMessage =
                        "Invalid First Name. Please enter Alphabets only!";
            }
        } else {
            etFirstName.requestFocus();
            toastMessage = "Please enter your first name.";
        }

        // Every failure shows a dialog with isFinish false, and its dismissal calls
        // onSlideComplete, so each rejected form also fetches a new captcha.
        if (!isValid) {
            showResultDialog(dialogTitle,
                    toastMessage,
                    false);
        }

        return isValid;
    }

    // Code for dialog
     final void showResultDialog(String title, String message, final boolean isFinish) {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveText("OK");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                if (isFinish) {

                    new RegisterGCM(getActivity()).register(true);
                    new CartItemNumberHandler(getActivity()).requestCartCount();
                    new NotificationNumberHandler(getActivity()).requestNotificationCount();

                    new CartItemNumberHandler(getActivity()).release();
                    // finish() only schedules the close, so getActivity() still returns the host
                    // for the calls that follow in this callback.
                    getActivity().finish();

                    if (((LoginActivity_New) getActivity()).getShowContinueAsGuest()) {

                        // Before opening home with IS_FROM_LOGIN_SCREEN, the current API, global
                        // id and list name are cleared so the home screen starts without them.
                        LocalManager.getInstance().setCurrentApi("");
                        AppPrefs.getInstance(getActivity()).setGlobalId("");
                        AppPrefs.getInstance(getActivity()).setListName("");

                        Intent homeIntent =
                                new Intent(getActivity(), TabPagerSetupActivity.class);

                        homeIntent.putExtra("IS_FROM_LOGIN_SCREEN", true);
                        startActivity(homeIntent);
                    } else {
                        // Without the guest option the activity simply closes, leaving
                        // setAfterSuccessfulLogin(true) in LocalManager for code that runs
                        // afterwards.
                        LocalManager.getInstance().setAfterSuccessfulLogin(true);
                    }

                } else {
                    onSlideComplete();
                }
            }
        });
        dialog.show();
    }

    // Code to submit the registration
    private void submitRegistration() {
        // The button stays disabled until resetLoadingState runs; every failure branch of
        // registrationListener and the preference reply call it, so a double tap cannot send two
        // registrations.
        btnCreateAccount.setEnabled(false);
        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        String email = etEmail.getText().toString();
        String pass = etPassword.getText().toString();
        String phone = etPhoneNo.getText().toString();
        String referralCode = etReferralCode.getText().toString();
        String displayCaptchaText = etCaptcha.getText().toString();

        String userAddress1 = etRegistrationNewAddress1.getText().toString().trim();
        String userAddress2 = etRegistrationNewAddress2.getText().toString().trim();
        String userCity = etRegistrationNewCity.getText().toString().trim();
        String userState = etRegistrationNewState.getText().toString().trim();
        String userZipcode = etRegistrationNewZipcode.getText().toString().trim();

        // The confirm password is not sent; validateInput has already required it to equal the
        // password.
        RequestCaptchaRegistration request =
                new RequestCaptchaRegistration(
                        firstName, lastName, email, pass, phone, referralCode);

        // Captcha text and key are attached only when the flag is exactly "true"; otherwise any
        // typed text is left out.
        if (isRegistrationCaptchaEnabled != null && isRegistrationCaptchaEnabled.equals("true")) {

            request.setCaptchaText(displayCaptchaText);
            request.setCaptchaKey(captchaKey);
        }

        Request_UserRegister.UserAddress userAdress = new Request_UserRegister.UserAddress();
        userAdress.setAddress1(userAddress1);
        userAdress.setAddress2(userAddress2);
        userAdress.setCity(userCity);
        userAdress.setState(userState);
        // The country is always "USA", which fits the 5-character zip rule in validateInput.
        userAdress.setCountry("USA");
        userAdress.setPostalCode(userZipcode);

        request.setAddress(userAdress);

        // The reply is handled by registrationListener; the progress dialog opened next is closed
        // by resetLoadingState or by the preference reply.
        DataFetcher.ssoRegister(
                getActivity(), request, registrationListener, ResponseCaptchaRegistration.class);

        UiUtil.showProgress(getActivity(), "", "Creating account please wait...");
    }

    // Re enables the button and closes progress
     final void resetLoadingState() {
        // Pairs with submitRegistration: it closes the progress dialog and re-enables the button
        // that was disabled there.
        UiUtil.dismissProgress();
        btnCreateAccount.setEnabled(true);
    }

    // Code to handle response from server for getting captcha
    private Response.Listener<ResponseGetCaptcha> responseGetCaptchaListener =
            new Response.Listener<ResponseGetCaptcha>() {

                @Override
                public void onResponse(ResponseGetCaptcha response) {

                    handleCaptchaResponse(response);
                }

                public void handleCaptchaResponse(ResponseGetCaptcha response) {

                    // The reply counts as success only when it is non-null, has response code 0
                    // and a message equal to "success" ignoring case.
                    if(response != null && response.getResponseCode() == 0 && (response.getMessage() != null && response.getMessage().equalsIgnoreCase("success"))) {

                        captchaKey = response.getCaptchaKey();

                        isRegistrationCaptchaEnabled = response.getRegistrationCaptchaEnabled();
                        // An exact "true" loads the new image, shows the container and clears any
                        // old answer, so text typed for an earlier image is never sent with the
                        // new key.
                        if (isRegistrationCaptchaEnabled != null && isRegistrationCaptchaEnabled.equals("true")) {

                            String imageUrl = response.getCaptchaImg();
                            RelayImageLoader.loadImage(getActivity(), imageUrl, ivCaptcha);

                            llCaptchaContainer.setVisibility(View.VISIBLE);
                            etCaptcha.getText().clear();
                        }
                        // A ticked business owner box hides the captcha even when the server
                        // enabled it, matching checkChangeListener and the validation bypass.
                        if(cbBusinessOwner.isChecked()){
                            llCaptchaContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // On a failed fetch only the container is hidden; captchaKey and the flag
                        // keep whatever the last successful reply set.
                        llCaptchaContainer.setVisibility(View.GONE);
                    }
                    // Dismissed on both branches, closing the progress dialog opened in
                    // onSlideComplete.
                    UiUtil.dismissProgress();
                }
            };

    // Code for registration
    Response.Listener<ResponseCaptchaRegistration> registrationListener =
            new Response.Listener<ResponseCaptchaRegistration>() {

                @Override
                public void onResponse(ResponseCaptchaRegistration response) {

                    handleRegistrationResponse(response);
                }

                public void handleRegistrationResponse(ResponseCaptchaRegistration response) {

                    // Success needs the code "0" and a non-null user; the session keys carried
                    // inside the user are copied onto the response object.
                    if (AppUtil.isValidString(response.getRegistrationResponseCode())
                            && response.getRegistrationResponseCode().equalsIgnoreCase("0")
                            && response.getUser() != null) {

                        response.setClientSessionKey(response.getUser().getClientSessionKey());
                        // get the local session key
                        response.setLocalSessionKey(response.getUser().getLocalSessionKey());

                        // The user and business flag are saved before any other step, so the later
                        // preference request and dialog run with the new account stored.
                        AppPrefs.getInstance(getActivity()).saveUser(response.getUser(), "");
                        AppPrefs.getInstance(getActivity()).setBusinessUser(response.isBusinessUser());
                        Crash.reportCrash(response.getUserId(), etEmail.getText().toString(), response.getUser().getFirstName() + " " +  response.getUser().getLastName());
                        Crash.reportClassError(RegistrationFragment_New.class, "user has registered successfully");

                        // The marketing flag is cleared after the success event is sent, so a
                        // later registration is not attributed to the same notification.
                        if (LocalManager.getInstance().isUserTappedOnMarketingNotification()) {
                            AppTrackingWrapper.trackEvent(getActivity(), "Register", "Marketing_RegisterSuccessPush", response.getUser().getUserId());
                            LocalManager.getInstance().setUserTappedOnMarketingNotification(false);
                        }

                        // storeId stays 0 when the id is null or not numeric, because
                        // Long.parseLong throws and the catch only logs; for example "abc" stores
                        // 0.
                        long storeId = 0;
                        try {
                            storeId = Long.parseLong(response.getUser().getId());
                        }
                        catch (Exception ex) {
                            Log.e(TAG, "error! " + ex.getMessage());
                        }
                        LocalManager.getInstance().setMysqlUsersId(storeId);

                        // Chat starts right after the account is saved, before the preference
                        // reply arrives.
                        RunnerChatService.getInstance(getActivity()).startChat();

                        // Report the registration event
                        AppsFlyerLib.a(getActivity(), "registration", response.getUserId());

                        AppTrackingWrapper.trackRegister(getActivity());

                        SSO_Handler.broadcastSsoKey(getActivity(), response.getUser().getSsoKey());

                        // The new account's isNewUser value becomes the preference request's only
                        // argument; the success dialog appears only after that reply.
                        requestUserPreference(response.getUser().isNewUser());

                    } else if (AppUtil.isValidString(response.getRegistrationResponseCode())
                            && response.getRegistrationResponseCode().equalsIgnoreCase("LP_ACCOUNT_SERVICE_PASSWORD_INVALID")) {

                        // Bad password reply: the form is restored and a dialog explains the
                        // error; dismissing it fetches a new captcha.
                        resetLoadingState();

                        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "", getResources().getString(R.string.account_password_invalid), null, "OK");
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onSlideComplete();
                            }
                        });
                        dialog.show();

                    } else if (AppUtil.isValidString(response.getRegistrationResponseCode())
                            && response.getRegistrationResponseCode().equalsIgnoreCase("5")) {

                        // For code "5" a dialog appears only when the server sent a message; with
                        // an empty message nothing is shown and no new captcha is fetched.
                        resetLoadingState();
                        if (AppUtil.isValidString(response.getRegistrationMessage())) {
                            showHelpDialog(getResources().getString(R.string.some_error), response.getRegistrationMessage());
                        }
                    } else {

                        // Any other code lands here. The failure event is tracked while the
                        // marketing flag stays set, and the server's message is shown; dismissing
                        // that dialog fetches a new captcha.
                        resetLoadingState();

                        if (LocalManager.getInstance().isUserTappedOnMarketingNotification()) {
                            AppTrackingWrapper.trackEvent(getActivity(), "Register", "Marketing_RegisterFailurePush", response.getUserId());
                        }

                        showResultDialog(getResources().getString(R.string.some_error),
                                response.getRegistrationMessage(),
                                false);
                    }
                }
            };

    private void showHelpDialog(String title, String message) {
        // Only a positive OK button is given; tapping it refreshes the captcha and then closes the
        // dialog.
        final TwoButtonDialog helpDialog =
                UiUtil.createTwoButtonDialog(getActivity(), title, message, getResources().getString(R.string.ok), null);
        helpDialog.setPositiveListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onSlideComplete();
                        helpDialog.dismiss();
                    }
                });

        helpDialog.show();
    }

    // Code for password help
    private void showInfoDialog(String title, String message) {
        // A single OK button, and an empty dismiss listener, so closing the dialog changes nothing
        // on the form.
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeText("OK");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
        dialog.show();
    }

    // Code to handle responses received from web services
    private void handleVolleyError(Context context, VolleyError error) {
        // For a NoConnectionError it either launches login, when the message is exactly the
        // authentication-challenge text, or shows a toast, and then returns at once. For other
        // errors with an HTTP response, a 401 launches login, while 404, 408 and 500 only fall
        // through to the dismiss at the end.
        error.printStackTrace();
        UiUtil.dismissProgress();
        UiUtil.setBusy(context, false);
        if (error instanceof NoConnectionError) {
            // The comparison ignores case but needs the whole message to match, so any other
            // connection message gets the toast.
            if (AppUtil.isValidString(error.getMessage()) && error.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found")) {
                AddFragments.launchLogin(context, error.getMessage());
            } else {
                Toast.makeText(context, "No Connection present, Please retry after connection is up ", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 401: {
                    AddFragments.launchLogin(context, error.getMessage());
                    AppUtil.isValidString(error.getMessage());
                    break;
                }
                case 404:
                case 408:
                case 500: {
                    break;
                }
            }
        }
        // Reached by every error that is not a NoConnectionError.
        UiUtil.dismissProgress();
    }

    private void requestGuestSessionKey() {
        UiUtil.logDebug(getClass().getSimpleName(), "======================= getGuestSessionKey");
        // Reads the key from AppPrefs rather than LocalManager; the onCreateAccListener check only
        // looked at LocalManager.
        String localSessionKey = AppPrefs.getInstance(getActivity()).getLocalSessionKey();
        requestGuestSession(localSessionKey);
    }

    private void requestGuestSession(String strLocalSessionkey) {

        String sensorData = Monitor.getMonitorInfo();
        // The same sensor string feeds both the login request and the tokenizer, and 2 is passed
        // as the token's second argument here where onSlideComplete passes 1.
        RequestCaptchaLogin request = new RequestCaptchaLogin("", "", strLocalSessionkey,
                sensorData);

        String strDeviceId = RelayApplication.relayToken;

        UiUtil.logDebug(getClass().getSimpleName(), "device id : " + strDeviceId);
        RelayTokenizer tokenizer = new RelayTokenizer(sensorData);
        tokenizer.buildToken(strDeviceId, 2);
        HashMap<String, String> tokenHeaders = tokenizer.getParams();

        // A new listener is made for each guest login; its reply handler calls submitRegistration.
        DataFetcher.ssoLogin(getActivity(), request, createGuestLoginListener(), tokenHeaders, ResponseCaptchaLogin.class);
    }

    private Response.Listener<ResponseCaptchaLogin> createGuestLoginListener() {
        return new Response.Listener<ResponseCaptchaLogin>() {

            @Override
            public void onResponse(ResponseCaptchaLogin response) {

                handleGuestLoginResponse(response);
            }
            public void handleGuestLoginResponse(ResponseCaptchaLogin response) {

                // With no user in the reply it returns without submitting. The button was never
                // disabled on this path, so the user can tap again.
                if (response == null || response.getUser() == null) {
                    return;
                }
                AppPrefs.getInstance(getActivity()).saveUser(response.getUser(), "");
                AppPrefs.getInstance(getActivity()).setBusinessUser(response.isBusinessUser());
                UiUtil.logDebug("============= guest local session key ====== ", "received");
                // The key is stored in both AppPrefs and LocalManager; the LocalManager copy lets
                // the next tap skip the guest login.
                AppPrefs.getInstance(getActivity()).setLocalSessionKey(response.getUser().getLocalSessionKey());
                LocalManager.getInstance().setLocalSessionKey(response.getUser().getLocalSessionKey());
                // Registration starts only after the key is stored, so the request goes out with
                // the guest session.
                submitRegistration();
            }
        };
    }

    /**
     * Called only from a successful registration; the parameter name is kept as written and passed
     * straight to the request.
     */
    private void requestUserPreference(boolean isCountryOtherThanUSA) {
        // Request user preferences here
        RequestUserPreference request = new RequestUserPreference(isCountryOtherThanUSA);

        DataFetcher.updateUserPreference(getActivity(), request, responseUserPreferenceListener,
                ResponseUserPreference.class);
    }


    private Response.Listener<ResponseUserPreference> responseUserPreferenceListener =
            new Response.Listener<ResponseUserPreference>() {

                @Override
                public void onResponse(ResponseUserPreference response) {

                    handleUserPreferenceResponse(response);
                }

                public void handleUserPreferenceResponse(ResponseUserPreference response) {
                    // reset UI
                    resetLoadingState();

                    // Success needs a non-null message bean whose message equals "Success"
                    // ignoring case; any other reply stores false.
                    if (response != null
                            && response.getMessageBean() != null
                            && response.getMessageBean().getMessage().equalsIgnoreCase("Success")) {

                        shouldTriggerQuestionnaire = response.isShouldTriggerQuestionnaire();

                    } else {
                        shouldTriggerQuestionnaire = false;
                    }

                    AppPrefs.getInstance(getActivity()).setShouldTriggerQuestionnaire(shouldTriggerQuestionnaire);
                    // isFinish is true here, so dismissing this dialog finishes the activity and
                    // continues as described in showResultDialog.
                    showResultDialog(getResources().getString(R.string.account_created_title), "Your Account has been successfully created. Please click on ' OK' to continue", true);

                }
            };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbinding, the ButterKnife-bound address fields must not be used, so late network
        // callbacks that read them can no longer rely on them.
        unbinder.unbind();
    }

    // Handles the member location response and stores the returned uid
    Response.Listener<ResponseMemberLocation> requestMemberLocationListener = new Response.Listener<ResponseMemberLocation>() {

        @Override
        public void onResponse(ResponseMemberLocation response) {
            handleMemberLocationResponse(response);
        }

        // Logs the message and uid, then saves a non-empty uid to AppPrefs; log lines use
        // FragmentTerm_New's simple name as their tag.
        public void handleMemberLocationResponse(ResponseMemberLocation response) {

            UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener");
            // Only a response code of exactly "0" is processed. Otherwise the uid is not
            // stored.
            if(response == null || response.getResponseCode() == null || !response.getResponseCode().equals("0")) return;

            UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + response.getMessage());
            UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + response.getUid());
            if (!TextUtils.isEmpty(response.getMessage())) {
                UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + response.getMessage());
            }
            // A null or empty uid leaves any previously saved uid as it was.
            if (!TextUtils.isEmpty(response.getUid())) {
                String uid = response.getUid();
                UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + uid);
                // The prefs are opened with the application context, and the saved value is read
                // back only for the log line.
                if (getActivity().getApplicationContext() != null) {
                    AppPrefs appPref = AppPrefs.getInstance(getActivity().getApplicationContext());
                    appPref.setUserLocationUid(uid);
                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "saved uid from prefs : uid =" + appPref.getUserLocationUid());
                }
            }
        }
    };

    /**
     * Set by the phone field's focus listener. It has package-level access, so code in this
     * package, such as the keyboard listener given this fragment, can read it.
     */
    boolean scrollToEnd=false;
}
