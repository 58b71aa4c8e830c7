/*
 * Collects registration details, checks them on submit, and sends a signup request built from the
 * fields. On creation it binds the views, prepares the birth-date listener and asks the server for
 * a captcha. The captcha reply sets captchaRequired, which decides whether the captcha row is
 * shown and whether captcha text and key are checked and sent. The birth date lives in the shared
 * calendar field: the picker writes it, updateBirthDateField copies it into the selected day,
 * month and year fields that the age check reads, and submitSignup formats it again for the
 * request. Network replies go to the listeners built below, which dismiss the progress indicator
 * and either finish the screen or refresh the captcha.
 */
package com.sylenia.pharmacy.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.BaseRequest;
import com.sylenia.pharmacy.request.SignupRequest;
import com.sylenia.pharmacy.response.GetCaptchaResponse;
import com.sylenia.pharmacy.response.GetFamilyMemberResponse;
import com.sylenia.pharmacy.response.SignUpResponse;
import com.sylenia.pharmacy.ui.fragment.PassworCriteriaDialogue;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    private FancyButton submitButton;

    private EditText firstName, lastName, zipCode, emailAddress,password,confirmPassword,phoneNumber,birthDateField,
    address1 , address2 , city , state ;
    private TextView haveAccountLink;

    private DatePickerDialog.OnDateSetListener dateSetListener;

    private int currentDay, currentMonth;

    private int currentYear;

    /**
     * Read by the submit age check and written only by updateBirthDateField.
     */
    private int selectedDay, selectedMonth, selectedYear;
    /**
     * Holds the picked birth date and is also the date the picker opens on, so it starts at the
     * current moment until a date is picked.
     */
    private Calendar calendar = Calendar.getInstance();

    private AppCompatCheckBox ageCheckBox;
    private TextView tryAnotherLink;
    private ImageView captchaImage;
    private LinearLayout captchaContainer;
    private EditText captchaInput;
    /**
     * Key from the latest successful captcha reply, sent next to the typed answer when captcha is
     * required.
     */
    private String captchaToken;

    /**
     * Filled from the captcha reply, where only the value "true" (in any case) turns captcha on.
     * Starting empty means validation and submit skip captcha until a reply says otherwise.
     */
    private String captchaRequired = "";

    /**
     * A value of -1 means no state has been picked, so the state dialog opens with nothing
     * preselected.
     */
    private int selectedStateIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        submitButton = (FancyButton) findViewById(R.id.submitt);
        submitButton.setOnClickListener(this);
        findViewById(R.id.img_back_nav).setOnClickListener(this);
        bindViews();
        initDatePicker();
        refreshCaptcha();
        AnalyticsTracker.trackScreenView(this, "RxRegistration");
    }

    private void refreshCaptcha() {
        // Clears the old answer so it is not sent with the key of a new image.
        captchaInput.setText("");
        BaseRequest captchaRequest = new BaseRequest();
        Gson gson = new Gson();
        String request = gson.toJson(captchaRequest);
        // Sends an empty base request as JSON. Replies go to createCaptchaListener and failures go
        // to createErrorListener.
        DataFetcher.getNewCaptcha(this, request, createCaptchaListener(), GetCaptchaResponse.class, createErrorListener());
    }

    private Response.Listener<GetCaptchaResponse> createCaptchaListener() {
        return new Response.Listener<GetCaptchaResponse>() {
            @Override
            public void onResponse(GetCaptchaResponse response) {
                // Success needs status code 0 and the message "success" in any case. Any other
                // reply hides the captcha row.
                if (response != null && response.getStatusData() != null
                        && response.getStatusData().getStatusCode() == 0
                        && response.getStatusData().getStatusMessage().equalsIgnoreCase("success")) {
                    captchaToken = response.getCaptchaKey();
                    captchaRequired = response.getRegistrationCaptchaEnabled();
                    // If captcha is not required, the row keeps the visibility it already had;
                    // bindViews starts it as GONE.
                    if (captchaRequired.equalsIgnoreCase("true")) {
                        String captchaImageUrl = response.getCaptchaImg();
                        UiUtil.loadImage(SignUpActivity.this, captchaImage, captchaImageUrl);
                        captchaContainer.setVisibility(View.VISIBLE);
                        captchaInput.getText().clear();
                    }
                } else {
                    captchaContainer.setVisibility(View.GONE);
                }
                // Runs on both branches, so no reply leaves the progress indicator showing.
                UiUtil.dismissProgress();
            }
        };

    }

    private void bindViews() {
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        zipCode = (EditText) findViewById(R.id.zip_code);
        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        
        emailAddress = (EditText) findViewById(R.id.email_address);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        phoneNumber = (EditText) findViewById(R.id.phoneNo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Formats typed digits in US style, which gives the 14-character form the submit check
            // expects.
            this.phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        }
        birthDateField = (EditText) findViewById(R.id.birthDayTv);
        birthDateField.setOnClickListener(this);
        haveAccountLink = (TextView) findViewById(R.id.haveAccount);
        haveAccountLink.setPaintFlags(haveAccountLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        haveAccountLink.setOnClickListener(this);
        ageCheckBox = (AppCompatCheckBox) findViewById(R.id.iAmAgeAcond);
        captchaImage = (ImageView) findViewById(R.id.iv_captcha);
        captchaContainer = (LinearLayout) findViewById(R.id.ll_captcha_container);
        // Stays hidden until a captcha reply says captcha is required.
        captchaContainer.setVisibility(View.GONE);
        captchaInput = (EditText) findViewById(R.id.et_login_captcha);
        tryAnotherLink = (TextView) findViewById(R.id.tv_try_another);
        tryAnotherLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        // The state field opens a single-choice list of states; picking one writes its text into
        // the field.
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(SignUpActivity.this)
                        .title("Select State")
                        .items(getResources().getStringArray(R.array.stateList))
                        .itemsCallbackSingleChoice(selectedStateIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence s) {

                                // Picking the item already chosen changes nothing. Returning true
                                // lets the dialog accept the choice.
                                if (i != selectedStateIndex) {
                                    selectedStateIndex = i;
                                    state.setText(s.toString());
                                }
                                return true; // allow selection

                            }
                        })

                        .positiveText(R.string.ok).show();
            }
        });
    }

    private void initDatePicker() {
        // Today's date, kept in the current day, month and year fields.
        final Calendar sCalendar = Calendar.getInstance();
        currentYear = sCalendar.get(Calendar.YEAR);
        currentMonth = sCalendar.get(Calendar.MONTH);
        currentDay = sCalendar.get(Calendar.DAY_OF_MONTH);


        // date picker dialog
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker reports a 0-based month, and it is stored as is because
                // Calendar.MONTH is also 0-based.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateBirthDateField();
            }

        };

    }

    /**
     * Copies the picked date into the selected fields. The month is stored as 1-12, so
     * March gives 3, and the field shows e.g. 03/15/1990.
     */
    private void updateBirthDateField() {
        // Locale.US keeps the digits and separators fixed whatever the device locale.
        SimpleDateFormat sdf
                = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        Log.d("sdf.format", "" + sdf.format(calendar.getTime()));
        birthDateField.setText(sdf.format(calendar.getTime()));
        // Only ticks the box when the age is over 18 and never clears it here, so picking a
        // younger date later leaves an earlier tick in place.
        if (calculateAge(selectedYear, selectedMonth, selectedDay) > 18) {
            ageCheckBox.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Submit runs the checks in this order and stops at the first one that fails, flagging
        // that field or showing a toast. Only when every check passes does submitSignup run.
        switch (v.getId()) {
            case R.id.submitt:
                if(firstName.getText().toString().trim().length()==0){
                    firstName.requestFocus();
                    firstName.setError("Enter valid First name");
                    return;
                }
                else if(lastName.getText().toString().trim().length()==0){
                    lastName.requestFocus();
                    lastName.setError("Enter valid Last name");
                    return;
                }
                else if(emailAddress.getText().toString().trim().length()==0){
                    emailAddress.requestFocus();
                    emailAddress.setError("Enter valid email address");
                    return;
                }
                else if(!isValidEmail(emailAddress.getText().toString())){
                    emailAddress.requestFocus();
                    emailAddress.setError("Enter valid email");
                    return;
                }
                else if(password.getText().toString().trim().length()==0){
                    password.requestFocus();
                    password.setError("Enter valid password");
                    return;
                }
                else if(confirmPassword.getText().toString().trim().length()==0){
                    confirmPassword.requestFocus();
                    confirmPassword.setError("Enter valid confirm password");
                    return;
                }
                else if(!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
                    confirmPassword.requestFocus();
                    confirmPassword.setError("Password do not match");
                    return;
                }
                else if ((captchaRequired.equalsIgnoreCase("true")) && (captchaInput.getText().toString().trim().length() == 0)) {
                    UiUtil.showToast(SignUpActivity.this, "Please enter valid Captcha");
                    return;

                }
                else if (calculateAge(selectedYear, selectedMonth, selectedDay) < 18) {
                    UiUtil.showToast(SignUpActivity.this, "Your age should be be above 18 years");
                    return;
                }
                // formatted as "(XXX) XXX-XXXX"
                else if(phoneNumber.getText().toString().trim().length()!=14){
                        phoneNumber.setError("Enter valid phone no");
                        return;
                }
                else if(address1.getText().toString().trim().length()==0){
                        address1.setError("Enter Address1");
                        address1.requestFocus();
                        return;
                }

                else if(city.getText().toString().trim().length()==0){
                    city.setError("Enter City");
                    city.requestFocus();
                    return;
                }

                else if(state.getText().toString().trim().length()==0){
                    state.setError("Enter State");
                    state.requestFocus();
                    return;
                }
                else if(zipCode.getText().toString().trim().length()!=5){
                    zipCode.requestFocus();
                    zipCode.setError("Please enter a valid 5 digit zip code");
                    return;
                }

                else if (!ageCheckBox.isChecked()) {
                    UiUtil.showToast(SignUpActivity.this, "Please agree that you are above 18 years of age");
                    return;
                } 
                else if (!isValidPassword(password.getText().toString())) {
                    FragmentManager fm = getSupportFragmentManager();
                    PassworCriteriaDialogue passworCriteriaDialogue = new PassworCriteriaDialogue();
                    passworCriteriaDialogue.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle3);
                    passworCriteriaDialogue.show(fm, "ChildMinorDialogue");
                    return;
                } else {
                    submitSignup();

                }
                break;
            case R.id.birthDayTv:
                // Opens on the date held in calendar, so the picker reopens on the last picked
                // date.
                DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
                break;
            case R.id.info:
                DialogFragment kmartDialogue = new KmartInfoDialogueFragment();
                kmartDialogue.show(getSupportFragmentManager(), "kmartDialogue");
                break;
            case R.id.haveAccount:
                finish();
                break;
            case R.id.img_back_nav:
                onBackPressed();
                break;
        }
    }
    public static boolean isValidEmail(String phoneNumLogin) {
        String emailRegex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern emailPat = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);
        Matcher emailMat = emailPat.matcher(phoneNumLogin);

        if (emailMat.matches()) {
            return true;
        } else {
            return false;
        }

    }
    private void submitSignup() {
        // The trimmed email is used both as the login and as the send-to email.
        SignupRequest signupRequest = new SignupRequest();
        signupRequest.setFirstName(firstName.getText().toString().trim());
        signupRequest.setLastName(lastName.getText().toString().trim());
        signupRequest.setLogin(emailAddress.getText().toString().trim());
        signupRequest.setPassword(password.getText().toString().trim());
        signupRequest.setSendEmail(emailAddress.getText().toString().trim());
        SignupRequest.UserAddress userAddress = new SignupRequest.UserAddress();
        userAddress.setAddress1(address1.getText().toString().trim());
        userAddress.setAddress2(address2.getText().toString().trim());
        userAddress.setCity(city.getText().toString().trim());
        userAddress.setState(state.getText().toString().trim());
        userAddress.setCountry("USA");
        userAddress.setPostalCode(zipCode.getText().toString().trim());
        signupRequest.setAddress(userAddress);
        // The typed text is sent untrimmed, together with the key from the latest captcha reply.
        if (captchaRequired.equalsIgnoreCase("true")) {
            signupRequest.setCaptchaText(captchaInput.getText().toString());
            signupRequest.setCaptchaKey(captchaToken);
        }
        if(birthDateField.getText().toString().length()>0) {
            // Reformats the date from calendar, not from the field text; for example, a field
            // showing 03/15/1990 sends 1990/03/15.
            SimpleDateFormat sdf
                    = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            Log.d("request sdf.format", "" + sdf.format(calendar.getTime()));
          String dob= sdf.format(calendar.getTime()).toString();
            signupRequest.setBirthDate(dob);
        }
        if(phoneNumber.getText().toString().length()>0) {
         // Strips every non-digit, so "(555) 123-4567" becomes "5551234567".
         String mobileNumber=phoneNumber.getText().toString().replaceAll("[^0-9]", "");
            signupRequest.setHomePhone(mobileNumber);
        }

        DataFetcher.signUp(this, new Gson().toJson(signupRequest), createSignupListener(),
                SignUpResponse.class, createErrorListener(), "");
    }

    private Response.Listener<SignUpResponse> createSignupListener() {
        return new Response.Listener<SignUpResponse>() {
            @Override
            public void onResponse(SignUpResponse signUpResponse) {
                // Success is recognised only by this exact status message, compared without regard
                // to case; the status code is not checked.
                if (signUpResponse.getStatusData() != null && signUpResponse.getStatusData().getStatusMessage().equalsIgnoreCase("User Successfuly Registered!")) {
                    UiUtil.dismissProgress();
                    UiUtil.showToast(SignUpActivity.this, "Signup successfull");
                    // Before finishing, saves the logged-in flag, the user details and the profile
                    // id through UiUtil.
                    AnalyticsTracker.trackRegisterSuccess(SignUpActivity.this, signUpResponse.getSignedInUserDetails().getUserId());
                    UiUtil.setLoggedIn(SignUpActivity.this, true);
                    UiUtil.saveSignedInUser(SignUpActivity.this, signUpResponse.getSignedInUserDetails());
                    UiUtil.savePatientId(SignUpActivity.this,signUpResponse.getProfileId());
                    Bundle b = new Bundle();
                    Intent activityResult = new Intent();
                    // The caller receives result code 4000 with an empty intent.
                    setResult(4000, activityResult);
                    finish();
                } else {
                    AnalyticsTracker.trackRegisterFailure(SignUpActivity.this);
                    // A failed attempt fetches a new captcha, which also clears the typed answer.
                    refreshCaptcha();
                    UiUtil.dismissProgress();
                    if (signUpResponse.getStatusData() != null) {
                        UiUtil.showToast(SignUpActivity.this, signUpResponse.getStatusData().getStatusMessage());
                    }
                }

            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Drops errors that arrive while the screen is finishing, so none of the handling
                // below runs on a closing activity.
                if (isFinishing()) {
                    return;
                }
                // Passes the error to the base activity's handler before dismissing progress and
                // recording the failure.
                SignUpActivity.super.onErrorResponse(volleyError);
                UiUtil.dismissProgress();
                AnalyticsTracker.trackRegisterFailure(SignUpActivity.this);
            }
        };
    }

    /**
     * Gives whole years from the given date (month 1-12) to today: the year difference, less one
     * if this year's birthday has not yet come. Date.getYear counts from 1900 and getMonth is
     * 0-based, hence the +1900 and +1. For example, a year difference of 30 with birth month 12
     * and current month 6 gives 29; in the same month, a birth day later than today's also gives
     * 29.
     */
    public static int calculateAge(int year, int month, int day) {
        Date today = new java.util.Date();
        int currentMonth = today.getMonth() + 1;
        int age = today.getYear() + 1900 - year;
        if (month > currentMonth) {
            age = age - 1;
        } else if (month == currentMonth) {
            if (day > today.getDate()) {
                age = age - 1;
            }
        }

        return age;
    }

    /**
     * Accepts only passwords with at least 8 characters, a digit and a letter, no space, no "!" or
     * "?", and not containing the first-name or email text as typed. The checks stop at the first
     * failure; for example, abc12345 passes unless the first name or email text appears in it.
     */
    public boolean isValidPassword(String password) {
        if (password.length() < 8) {
            return false;
        } else if (!password.matches(".*\\d+.*")) {
            return false;
        } else if (!password.matches(".*[a-zA-Z]+.*")) {
            return false;
        } else if (password.contains(firstName.getText().toString())) {
            return false;
        } else if (password.contains(emailAddress.getText().toString())) {
            return false;
        } else if (password.contains(" ")) {
            return false;
        } else if (password.contains("!") || password.contains("?")) {
            return false;
        }
        return true;
    }


}
