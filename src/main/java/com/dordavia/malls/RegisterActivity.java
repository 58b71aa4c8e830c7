/*
 * Runs the new-account form: it collects name, email, password with confirmation and phone,
 * validates them locally in a fixed order, and sends them through HelperVolley.registerUser. A
 * success response puts the session keys and user identity into LocalManager and AppPrefs, calls
 * RegisterGCM, and shows a dialog whose dismissal finishes the activity. A failure turns the
 * register button back on and shows the server's message in a dialog that leaves the form open.
 * The help panel is placed once after layout, next to the help button's right edge, and any field
 * edit hides it.
 */
package com.dordavia.malls;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.UserRegistration;
import com.dordavia.network.HelperVolley;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.requestbody.Request_UserRegister;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ClearableEditText.onClearableEditTextChangeListener {

	private ClearableEditText emailField;
	private ClearableEditText passwordField;
	private ClearableEditText confirmPasswordField;
	private ClearableEditText phoneField;
	private ClearableEditText firstNameField;
	private ClearableEditText lastNameField;
	private RelativeLayout.LayoutParams helpPanelParams = null;

	private ImageButton helpButton = null;
	private View helpPanel = null;
	private View registerButton = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		// initViews calls setContentView itself, so it must run before any view lookup.
		initViews();
		setTitle("Register New User");
	}

	private void initViews() {
		setContentView(R.layout.activity_register);

		emailField = (ClearableEditText) findViewById(R.id.regEmailField);
		emailField.setCompoundDrawables(R.drawable.login_icon);
		emailField.setTextHint("Email");
		emailField.setClearableEditTextChangeListener(this);

		passwordField = (ClearableEditText) findViewById(R.id.regPasswordField);
		passwordField.setCompoundDrawables(R.drawable.password_icon);
		passwordField.setTextHint("Password");
		passwordField.setClearableEditTextChangeListener(this);

		confirmPasswordField = (ClearableEditText) findViewById(R.id.confirmPasswordField);
		confirmPasswordField.setCompoundDrawables(R.drawable.password_icon);
		confirmPasswordField.setTextHint("Confirm Password");
		confirmPasswordField.setClearableEditTextChangeListener(this);

		phoneField = (ClearableEditText) findViewById(R.id.phoneField);
		phoneField.setCompoundDrawables(R.drawable.phone_icon);
		phoneField.setTextHint("Phone*");
		phoneField.setClearableEditTextChangeListener(this);

		firstNameField = (ClearableEditText) findViewById(R.id.firstNameField);
		firstNameField.setCompoundDrawables(R.drawable.login_icon);
		firstNameField.setTextHint("First Name");
		firstNameField.setClearableEditTextChangeListener(this);

		lastNameField = (ClearableEditText) findViewById(R.id.lastNameField);
		lastNameField.setCompoundDrawables(R.drawable.login_icon);
		lastNameField.setTextHint("Last Name");
		lastNameField.setClearableEditTextChangeListener(this);

		registerButton = findViewById(R.id.RegButton);
		registerButton.setOnClickListener(this);

		helpButton = (ImageButton) findViewById(R.id.regHelpButton);
		helpButton.setOnClickListener(this);
		// Deferred until layout so the button's bounds are real; onGlobalLayout removes the
		// listener after one pass.
		helpButton.getViewTreeObserver().addOnGlobalLayoutListener(this);

		helpPanel = findViewById(R.id.reg_helppanel);
		helpPanelParams = (RelativeLayout.LayoutParams) helpPanel.getLayoutParams();
	}

	private void submitRegistration() {
		// Only the failure branch turns the button back on; on success it stays disabled until the
		// dialog closes the activity.
		registerButton.setEnabled(false);

		String firstName = firstNameField.getText().toString();
		String lastName = lastNameField.getText().toString();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		String phone = phoneField.getText().toString();
		
		// The confirmation field is not sent; it is only compared during validation.
		Request_UserRegister requestUserRegister = new Request_UserRegister(
				firstName, lastName, email, password, phone);
		
		HelperVolley.registerUser(this, requestUserRegister, createRegistrationListener());

	}

	private Response.Listener<UserRegistration> createRegistrationListener() {
		return new Response.Listener<UserRegistration>() {
			@Override
			public void onResponse(UserRegistration response) {
				handleRegistrationResponse(response);
			}
			
			public void handleRegistrationResponse(UserRegistration userRegistration) {
				UiUtil.dismissProgress();
				// The response code is compared as the string "0", and a success response without
				// a user is treated as a failure.
				if (userRegistration.getRegistrationResponseCode().equalsIgnoreCase("0") 
						&& userRegistration.getUser() != null) {
					// Copied onto the top-level object because LocalManager and
					// saveUserPreferences read the session keys from there.
					userRegistration.setClientSessionKey(userRegistration.getUser().getClientSessionKey());
					userRegistration.setLocalSessionKey(userRegistration.getUser().getLocalSessionKey());
					
					// These read back the top-level keys that were just copied from the user
					// object.
					LocalManager.getInstance().setClientSessionKey(userRegistration.getClientSessionKey());
					LocalManager.getInstance().setLocalSessionKey(userRegistration.getLocalSessionKey());

					LocalManager.getInstance().setUserID(userRegistration.getUser().getUserId());
					LocalManager.getInstance().setUserFirstName(userRegistration.getUser().getFirstName());
					LocalManager.getInstance().setUserLastName(userRegistration.getUser().getLastName());


					// Stays 0 when the id is missing or not numeric; the parse failure is only
					// logged, and registration continues.
					long mysqlUsersId = 0;
					try {
						mysqlUsersId = Long.parseLong(userRegistration.getUser().getId());
					} catch (Exception e) {
						Log.e("RegisterActivity", "error! " + e.getMessage());
					}
					LocalManager.getInstance().setMysqlUsersId(mysqlUsersId);

					// Runs after setMysqlUsersId, because saveUserPreferences reads that id back
					// from LocalManager.
					saveUserPreferences(userRegistration);
					new RegisterGCM(RegisterActivity.this).register(false);
					AppTrackingWrapper.trackRegister(getApplicationContext());
					// The true flag makes dismissing this dialog finish the activity.
					showTwoButtonDialog(getResources().getString(R.string.dialog_title_success), 
							"Your Account has been successfully created. Please click on ' ok' to continue", 
							true);
				} else {
					registerButton.setEnabled(true);
					// The false flag keeps the form open so the user can correct the input and
					// retry.
					showTwoButtonDialog(getResources().getString(R.string.dialog_error_title), userRegistration.getRegistrationMessage(), false);
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		UiUtil.dismissProgress();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.RegButton:
			hideHelpPanel();
			if (validateInput()) {
				submitRegistration();
			}
			break;
		case R.id.regHelpButton:
			toggleHelpPanel();
			break;
		}
	}

	private boolean validateInput() {
		// The title stays "Missing Information" for empty fields and is changed only by the
		// format, password-rule, mismatch and phone-length checks.
		boolean isValid = false;
		String message = "";
		String title = "Missing Information";

		String firstName = firstNameField.getText().toString();
		String lastName = lastNameField.getText().toString();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		String phone = phoneField.getText().toString();

		// TextUtils.isEmpty covers null and the empty string, and the trim test also rejects input
		// made only of whitespace.
		if (TextUtils.isEmpty(firstName) || firstName.trim().length() <= 0) {
			firstNameField.requestFocus();
			message = "Please enter your first name.";
		} 
		else if (TextUtils.isEmpty(lastName) || lastName.trim().length() <= 0) {
			lastNameField.requestFocus();
			message = "Please enter your last name.";
		} 
		else if (TextUtils.isEmpty(email) || email.trim().length() <= 0) {
			emailField.requestFocus();
			message = "Please enter email.";
		} 
		else if(!AppUtil.isValidEmail(email)) {
			emailField.requestFocus();
			title = "Invalid Email";
			message = "Invalid Email Format. Eg: name@domain.com";
		}
		else if (TextUtils.isEmpty(password) || password.trim().length() <= 0) {
			passwordField.requestFocus();
			message = "Please enter password.";
		} 
		else if (!AppUtil.isValidPassword(password)) {
			passwordField.requestFocus();
			title = "Invalid Password";
			message = getResources().getString(R.string.password_criteria);
		}
		else if (TextUtils.isEmpty(confirmPassword) 
				|| confirmPassword.trim().length() <= 0) {
			confirmPasswordField.requestFocus();
			message = "Please confirm password.";
		} 
		else if (!password.equals(confirmPassword)) {
			confirmPasswordField.requestFocus();
			title = "Invalid Password";
			message = "The password entered do not match, please enter the password again.";
		}
		else if (TextUtils.isEmpty(phone) || phone.trim().length() <= 0) {
			phoneField.requestFocus();
			message = "Please enter mobile number.";        	
		}
		else if(phone.length() < 10) {
			phoneField.requestFocus();
			title = "Invalid mobile number";
			message = "Please enter a valid mobile number.";
		}
		else {
			isValid = true;
		}

		if (!isValid) {
			showTwoButtonDialog(title, message, false);
		}

		return isValid;
	}

	/**
	 * The flag is final so the anonymous listener can capture it; when it is true, any dismissal
	 * of the dialog finishes the activity.
	 */
	private void showTwoButtonDialog(String title, String message, final boolean isHandleDismiss) {
		TwoButtonDialog builder = new TwoButtonDialog(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveText("OK");

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isHandleDismiss) {
					finish();                
				}
			}
		});
		builder.show();

	}

	private void saveUserPreferences(UserRegistration userReg) 
	{
		AppPrefs prefs = AppPrefs.getInstance(this);
		if (userReg.getUser() != null) {
			// The user id from the response is stored as the user name.
			prefs.setUserName(userReg.getUser().getUserId());
			prefs.setUserGlobalId(userReg.getUser().getGlobalID());
			prefs.setUserSywId(userReg.getUser().getSywId());
			prefs.setFirstName(userReg.getUser().getFirstName());
			prefs.setLastName(userReg.getUser().getLastName());
			prefs.setLocalSessionKey(userReg.getUser().getLocalSessionKey());
			prefs.setMySqlUserId(LocalManager.getInstance().getMysqlUsersId());
		}
	}

	private void toggleHelpPanel() {
		if(helpPanel.getVisibility() == View.VISIBLE) {
			hideHelpPanel();
		} else {
			helpPanel.setVisibility(View.VISIBLE);
		}
	}

	private void hideHelpPanel() {
		helpPanel.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onTextChange() {
		hideHelpPanel();
	}

	@Override
	public void onGlobalLayout() {
		Rect frame = new Rect();
		helpButton.getGlobalVisibleRect(frame);
		// For example, with button left 600, width 60, top 400, button height 60 and panel height
		// 150, leftMargin becomes 600 + 60 - 20 = 640 and topMargin becomes 400 - 150 - 60 + 15 =
		// 205.
		helpPanelParams.leftMargin = frame.left + helpButton.getWidth() - 20;
		helpPanelParams.topMargin = frame.top - helpPanel.getHeight() - helpButton.getHeight() + 15;
		// Removal keeps the calculation to one pass; devices below API 16 only have the older
		// removal method name.
		if(Build.VERSION.SDK_INT >= 16)
			helpButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		else
			helpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
