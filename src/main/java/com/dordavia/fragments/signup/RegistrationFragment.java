/*
 * Runs the registration screen inside LoginActivity, so every cast of the host activity to
 * LoginActivity assumes that host. initViews wires the six input fields, the submit button and the
 * info icon. A submit click runs validateInputs, and only if that passes does submitRegistration
 * send a JSON request through HelperVolley. The response goes to handleRegistrationResponse, which
 * reports the result through showAlertDialog, and on success dismissing that dialog finishes the
 * activity. The toolbar title saved in onAttach is restored in onDetach, and the info popup is
 * placed once on the first global layout.
 */
package com.dordavia.fragments.signup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.UserRegistration;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.LoginActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.sso.Request_SSO_Registration;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.UiUtil;

public class RegistrationFragment extends BaseFragment implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, ClearableEditText.onClearableEditTextChangeListener {

    private static final String TAG = "RegistrationFragment";
    /**
     * Layout params of the info popup, read once in initViews and changed in place by
     * onGlobalLayout.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    private ImageButton ibInfo = null;
    private View infoView = null;
    private ClearableEditText etEmail = null;
    private ClearableEditText etPassword = null;
    private ClearableEditText etFirstName = null;
    private ClearableEditText etLastName = null;
    private ClearableEditText etMobile = null;
    private ClearableEditText etConfirmPassword = null;
    private View btnRegister = null;
    private String password;
    private String mActivityTitle = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saves the host's current toolbar title so onDetach can put it back after this screen
        // replaces it with "Register".
        mActivityTitle= (String) ((LoginActivity) activity).getSupportActionBar().getTitle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((LoginActivity) getActivity()).setToolbarTitle(mActivityTitle);
        ((LoginActivity) getActivity()).setHomeButtonEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setScreenName("Register");

        View view = inflater.inflate(R.layout.layout_registration, container, false);
        // Looks up every view field here, so all later handlers expect onCreateView to have run
        // first.
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        // Needed for onOptionsItemSelected to receive the toolbar home and back items.
        setHasOptionsMenu(true);
        ((LoginActivity) getActivity()).setToolbarTitle("Register");
        ((LoginActivity) getActivity()).setHomeButtonEnabled(true);
        // Email Address
        etEmail = (ClearableEditText) view.findViewById(R.id.et_reg_email);
        etEmail.setCompoundDrawables(R.drawable.reg_email);
        etEmail.setTextHint("Email");
        // Each field reports edits to onTextChange, so typing in any field hides the info popup.
        etEmail.setClearableEditTextChangeListener(this);

        // Password
        etPassword = (ClearableEditText) view.findViewById(R.id.et_reg_passwd);
        etPassword.setCompoundDrawables(R.drawable.reg_key);
        etPassword.setTextHint("Password");
        etPassword.setClearableEditTextChangeListener(this);

        // Confirm Password
        etConfirmPassword = (ClearableEditText) view.findViewById(R.id.et_reg_cpasswd);
        etConfirmPassword.setCompoundDrawables(R.drawable.reg_key);
        etConfirmPassword.setTextHint("Confirm Password");
        etConfirmPassword.setClearableEditTextChangeListener(this);

        // Mobile Number
        etMobile = (ClearableEditText) view.findViewById(R.id.et_reg_mobile);
        etMobile.setCompoundDrawables(R.drawable.reg_phone);
        etMobile.setTextHint("Phone*");
        etMobile.setClearableEditTextChangeListener(this);

        // First Name
        etFirstName = (ClearableEditText) view.findViewById(R.id.et_reg_fname);
        etFirstName.setCompoundDrawables(R.drawable.reg_user);
        etFirstName.setTextHint("First Name");
        etFirstName.setClearableEditTextChangeListener(this);

        // Last Name
        etLastName = (ClearableEditText) view.findViewById(R.id.et_reg_lname);
        etLastName.setCompoundDrawables(R.drawable.reg_user);
        etLastName.setTextHint("Last Name");
        etLastName.setClearableEditTextChangeListener(this);

        // Register Button
        btnRegister = (View) view.findViewById(R.id.btn_submit_registration);
        btnRegister.setOnClickListener(this);

        ibInfo = (ImageButton) view.findViewById(R.id.ib_info);
        ibInfo.setOnClickListener(this);
        // Waits for the first layout pass, because the icon has no screen position or size before
        // it; onGlobalLayout needs both to place the popup.
        ibInfo.getViewTreeObserver().addOnGlobalLayoutListener(this);

        infoView = view.findViewById(R.id.tv_info);
        layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
    }

    private void submitRegistration() {


        // Stays disabled until a response comes back; only the two failure branches turn it on
        // again.
        btnRegister.setEnabled(false);

        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String phone = etMobile.getText().toString();
        Request_SSO_Registration obj = new Request_SSO_Registration(firstName, lastName, email,
                password, phone);
        Gson gson = new Gson();
        // The request object is serialised by Gson, so its field names become the JSON keys sent
        // to "/userRegister".
        String jsonString = gson.toJson(obj);
        String api = HelperVolley.buildApiUri("/userRegister").toString();
        // The response is parsed into UserRegistration and passed to the listener below.
        HelperVolley.callApiWithJson(getActivity(), api,
                "userRegister", createRegistrationListener(), jsonString,
                UserRegistration.class);
    }

    private Response.Listener<UserRegistration> createRegistrationListener() {
        return new Response.Listener<UserRegistration>() {
            @Override
            public void onResponse(UserRegistration response) {
                handleRegistrationResponse(response);
            }

            public void handleRegistrationResponse(UserRegistration response) {
                // Closes the progress indicator on every outcome before the response code is
                // checked.
                UiUtil.dismissProgress();
                // Success needs three things: a valid response code, a code of "0" compared
                // without case, and a non-null user; any other response falls to the two branches
                // below.
                if (AppUtil.isValidString(response.getRegistrationResponseCode())
                        && response.getRegistrationResponseCode().equalsIgnoreCase("0")
                        && response.getUser() != null) {
                    // Copies the session keys from the nested user object onto the top-level
                    // response.
                    response.setClientSessionKey(response.getUser().getClientSessionKey());
                    response.setLocalSessionKey(response.getUser().getLocalSessionKey());
                    // Stays 0 if the id does not parse; for example, a null or non-numeric id
                    // throws, the error is logged, and 0 is stored.
                    long mysqlUserId = 0;
                    try{
                        mysqlUserId = Long.parseLong(response.getUser().getId());
                    } catch (Exception e) {
                        Log.e(TAG, "error! " + e.getMessage());
                    }

                    LocalManager.getInstance().setMysqlUsersId(mysqlUserId);
                    AppsFlyerLib.a(getActivity(),"registration",response.getUserId());
                    SSO_Handler.broadcastSsoKey(getActivity(), response.getUser().getSsoKey());
                    // Passing true makes dismissing this dialog run the post-registration steps in
                    // showAlertDialog.
                    showAlertDialog(getResources().getString(R.string.action_create_account), "Your Account has been successfully created. Please click on ' OK' to continue", true);
                    AppTrackingWrapper.trackRegister(getActivity());
                }
                else if(AppUtil.isValidString(response.getRegistrationResponseCode()) && response.getRegistrationResponseCode().equalsIgnoreCase("LP_ACCOUNT_SERVICE_PASSWORD_INVALID"))
                {
                    // Re-enabled so the user can fix the password and submit again.
                    btnRegister.setEnabled(true);
                    UiUtil.createTwoButtonDialog(getActivity(), "",
                            getResources().getString(
                                    R.string.message_invalid_password),
                            null, "OK").show();

                }
                else {
                    btnRegister.setEnabled(true);
                    // Shows whatever message the server returned for any other code.
                    showAlertDialog(getResources().getString(R.string.action_register),
                            response.getRegistrationMessage(), false);
                }

            }
        };
    }

    @Override
    public void onPause() {

        super.onPause();
        // Closes any open progress indicator when the fragment leaves the foreground, so it is not
        // left on screen.
        UiUtil.dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit_registration:
                // Hides the popup before validation so it does not sit over an error dialog.
                hideInfoView();
                if (validateInputs())
                    submitRegistration();
                break;

            case R.id.ib_info:
                toggleInfoView();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order: first name, last name, email, password, confirm
     * password, then mobile. It stops at the first failure, moves focus to that field and shows a
     * single dialog for it.
     */
    private boolean validateInputs() {

        String errorMessage = "";
        // The default title, kept for the branches that only report an empty field; format and
        // mismatch errors replace it.
        String errorTitle = "Missing Information";
        boolean isValidInput = false;


        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String cpassword = etConfirmPassword.getText().toString();
        String phone_mobile = etMobile.getText().toString();

        // Needs both checks: a value of spaces only is not empty, but trims to length 0 and fails
        // here.
        if (!TextUtils.isEmpty(firstName) && firstName.trim().length() > 0) {
            if (!TextUtils.isEmpty(lastName) && lastName.trim().length() > 0) {
                // Checking for Email Address
                if (!TextUtils.isEmpty(email) && email.trim().length() > 0) {
                    if (!AppUtil.isValidEmail(email)) {
                        errorTitle = "Invalid Email";
                        etEmail.requestFocus();
                        errorMessage = "Invalid Email Format. Eg: name@domain.com";
                    } else if (!TextUtils.isEmpty(password) && password.trim().length() > 0) {
                        // Check for password strength
                        if (!AppUtil.isValidPassword(password)) {
                            errorTitle = "Invalid Password";
                            etPassword.requestFocus();
                            errorMessage = getResources().getString(
                                    R.string.error_password_strength);
                        } else if (!TextUtils.isEmpty(cpassword) && cpassword.trim().length() > 0) {
                            // The comparison is exact and case-sensitive, so "Abc1" and "abc1" do
                            // not match.
                            if (!password.equals(cpassword)) {
                                errorTitle = "Invalid Password";
                                etConfirmPassword.requestFocus();
                                errorMessage = "The password entered do not match, please enter the password again.";
                            } else if (!TextUtils.isEmpty(phone_mobile)
                                    && phone_mobile.trim().length() > 0) {

                                // Counts the untrimmed text, so spaces count toward the 10; for
                                // example, "12345" (length 5) fails, while any 10 or more
                                // characters pass.
                                if (phone_mobile.length() >= 10) {
                                    isValidInput = true;
                                } else {
                                    errorTitle = "Invalid mobile number";
                                    etMobile.requestFocus();
                                    errorMessage = "Please enter a valid mobile number.";

                                }
                            } else {
                                etMobile.requestFocus();
                                errorMessage = "Please enter mobile number.";
                            }
                        } else {
                            etConfirmPassword.requestFocus();
                            errorMessage = "Please confirm password.";
                        }
                    } else {
                        etPassword.requestFocus();
                        errorMessage = "Please enter password.";
                    }
                } else {
                    etEmail.requestFocus();
                    errorMessage = "Please enter email.";
                }
            } else {
                etLastName.requestFocus();
                errorMessage = "Please enter your last name.";
            }
        } else {
            etFirstName.requestFocus();
            errorMessage = "Please enter your first name.";

        }

        // Every failing branch leaves isValidInput false, so exactly one dialog is shown per
        // failed check.
        if (!isValidInput) {
            showAlertDialog(errorTitle, errorMessage, false);
        }

        return isValidInput;

    }

    /**
     * Shows a one-button dialog; showDealScreen decides whether closing it, in any way, runs the
     * post-registration steps.
     */
    private void showAlertDialog(String title, String message,
                                 final boolean showDealScreen) {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeText("OK");

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showDealScreen) {
                    // Runs only after a successful registration: it starts push registration and
                    // the cart-count request, then finishes the host activity.
                    new RegisterGCM(getActivity()).register(true);
                    new CartItemNumberHandler(getActivity())
                            .requestCartCount();
                    new CartItemNumberHandler(getActivity()).release();
                    getActivity().finish();

                    // Chooses where to go next: when getCurrentApi() returns an empty string it
                    // opens TabPagerSetupActivity with the login flag set; otherwise it only
                    // records that login has succeeded.
                    if(LocalManager.getInstance().getCurrentApi().equalsIgnoreCase("")) {
                        Intent intent = new Intent(getActivity(),
                                TabPagerSetupActivity.class);
                        intent.putExtra("IS_FROM_LOGIN_SCREEN", true);
                        startActivity(intent);
                    }else{
                        LocalManager.getInstance().setAfterSuccessfulLogin(true);
                    }
                }
            }
        });
        dialog.show();
    }

    private void toggleInfoView() {
        if (infoView.getVisibility() == View.VISIBLE)
            hideInfoView();
        else
            infoView.setVisibility(View.VISIBLE);
    }

    private void hideInfoView() {
        // Uses INVISIBLE, not GONE, so the popup keeps its size for the next onGlobalLayout
        // placement.
        infoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the popup relative to the info icon on screen. For example, with the icon's left at
     * 100, width 40, top 300 and height 40, and a popup height of 80: leftMargin = 100 + 40 - 20 =
     * 120 and topMargin = 300 - 80 - 40 + 15 = 195.
     */
    @Override
    public void onGlobalLayout() {
        Rect bounds = new Rect();
        ibInfo.getGlobalVisibleRect(bounds);
        layoutParams.leftMargin = bounds.left + ibInfo.getWidth() - 20;
        layoutParams.topMargin = bounds.top - infoView.getHeight() - ibInfo.getHeight() + 15;

        // Removes the listener after the first call so the position is computed only once. The
        // removal method is chosen by SDK level because removeOnGlobalLayoutListener only exists
        // from Jelly Bean onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ibInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            ibInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onTextChange() {
        hideInfoView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button and the back menu item both go through the activity's back
        // handling, and returning true marks the item as consumed.
        if (id == android.R.id.home || id == R.id.menuitem_back) {
            ((LoginActivity) getActivity()).onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
