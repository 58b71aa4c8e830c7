/*
 * Runs the sign-in screen: the user enters an email and password, can open registration, or can
 * request a password reset. Every button click goes through onClick. A login click validates the
 * fields, disables the three action buttons and posts a JSON body to the SSO login endpoint. The
 * listener built by createLoginListener, or the Volley failure path in onErrorResponse, later
 * turns those buttons back on or finishes the activity. The help panel is positioned once from the
 * help button's on-screen bounds and is hidden on any field edit or other button press. Back
 * navigation pops shown fragments before leaving the screen.
 */
package com.dordavia.malls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.ForgotPasswordDialog;
import com.dordavia.data_objects.ForgotPassword;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Login;
import com.dordavia.fragments.signup.RegistrationFragment;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.sso.Request_SSO_Login;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.requestbody.Request_ForgotPassword;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.UiUtil;

/**
 * The activity acts as its own click, layout, Volley error and text-change listener, so every
 * callback below works on the view fields that initViews fills in.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, 
															ViewTreeObserver.OnGlobalLayoutListener, 
															Response.ErrorListener, 
															ClearableEditText.onClearableEditTextChangeListener {
	private ProgressBar progressBar;
	private ViewFlipper bannerFlipper;
	private ViewFlipper promoFlipper;
	private RelativeLayout fragmentContainer;
	private Toolbar toolbar;

	/**
	 * Held so onGlobalLayout can change the panel's margins on the same params object the panel
	 * already uses.
	 */
	private RelativeLayout.LayoutParams helpPanelParams = null;

	private ClearableEditText emailField = null;
	private ClearableEditText passwordField = null;
	/**
	 * Set from the password field each time a login starts, then serialized into the request.
	 */
	private String passwordValue = "";

	private ImageButton helpButton = null;
	private View helpPanel = null;
	private View loginButton = null;
	private View registerButton = null;
	private View forgotPasswordButton = null;


	private String pendingEmail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppUtil.loadAppVersion(this);

		toolbar = (Toolbar) findViewById(com.sylenia.pharmacy.R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			setToolbarTitle("Login");
		}

		// initViews must run before restoreSavedEmail, because restoreSavedEmail writes into
		// emailField, which initViews looks up.
		initViews();
		restoreSavedEmail();

		AppTrackingWrapper.trackScreenView(this, "Login Screen");
	}

	public void setToolbarTitle(String title) {
		// Assumes an action bar exists; onCreate calls this only after the toolbar has been
		// installed as the support action bar.
		getSupportActionBar().setTitle(title);
	}

	public void setHomeButtonEnabled(boolean enabled){
		getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
		getSupportActionBar().setHomeButtonEnabled(enabled);
	}

	private void initViews() {
		//hide back button
		Button backButton = (Button) findViewById(R.id.secondary_common_back_button);
		backButton.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.statusBarProgressbar);
		emailField = (ClearableEditText) findViewById(R.id.emailField);
		emailField.setCompoundDrawables(R.drawable.login_icon);
		emailField.setTextHint("Email");
		emailField.setClearableEditTextChangeListener(this);

		passwordField = (ClearableEditText) findViewById(R.id.passwordField);
		passwordField.setCompoundDrawables(R.drawable.password_icon);
		passwordField.setTextHint("Password");
		passwordField.setClearableEditTextChangeListener(this);

		loginButton = findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		registerButton = findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);
		forgotPasswordButton = findViewById(R.id.forgotPasswordButton);
		forgotPasswordButton.setOnClickListener(this);
		helpButton = (ImageButton) findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);
		// Deferred until layout so the button's screen position and size are known; onGlobalLayout
		// removes this listener after its first pass.
		helpButton.getViewTreeObserver().addOnGlobalLayoutListener(this);

		TextView titleText = (TextView) findViewById(R.id.ban_col_title);
		titleText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"));

		helpPanel = findViewById(R.id.ab3_helppanel);
		// The cast requires the panel's parent to be a RelativeLayout; the margins are later
		// written into this object.
		helpPanelParams = (RelativeLayout.LayoutParams) helpPanel.getLayoutParams();

		bannerFlipper = (ViewFlipper) findViewById(R.id.bannerFlipper);
		promoFlipper = (ViewFlipper) findViewById(R.id.mon_promoFlipper);
		fragmentContainer = (RelativeLayout) findViewById(R.id.fragmentContainerRLayout);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared progress indicator so it does not stay up while the screen is in the
		// background.
		UiUtil.dismissProgress();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the stored user name each time the activity returns from being stopped,
		// overwriting the email field only when a saved value exists.
		restoreSavedEmail();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the banner flipper is checked, because both flippers are started together; this
		// stops a resume from reconfiguring animations that are already running.
		if (!bannerFlipper.isFlipping()) {
			// The interval is in milliseconds, so each banner stays up for 3 seconds before the
			// next slides in.
			bannerFlipper.setFlipInterval(3000);
			bannerFlipper.setInAnimation(this, R.anim.flipper_in_from_right);
			bannerFlipper.setOutAnimation(this, R.anim.flipper_out_to_left);
			bannerFlipper.startFlipping();
			promoFlipper.setFlipInterval(3000);
			promoFlipper.setInAnimation(this, R.anim.clock_flipper_in);
			promoFlipper.startFlipping();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			hideHelpPanel();
			if (validateLoginFields()) {
				// All three buttons stay disabled until a response or error arrives, so a second
				// tap cannot start another login or open other flows mid-request.
				loginButton.setEnabled(false);
				registerButton.setEnabled(false);
				forgotPasswordButton.setEnabled(false);
				startLogin();
				hideKeyboardForEmail();
			}
			break;
			
		case R.id.registerButton:
			hideHelpPanel();
			AddFragments.startLoginFragment(this, null, RegistrationFragment.class);
			break;

		case R.id.forgotPasswordButton:
			hideHelpPanel();
			showForgotPasswordDialog();
			break;
		
		case R.id.helpButton:
			toggleHelpPanel();
			break;

		default:
			break;
		}
	}	

	private void startLogin() {
		passwordValue = passwordField.getText().toString();
		String emailString = emailField.getText().toString();
		String deviceTokenId = "";

		UiUtil.logDebug(getClass().getSimpleName(), "======================= startLogin");
		Request_SSO_Login login = new Request_SSO_Login(emailString, passwordValue, deviceTokenId);
		Gson gson = new Gson();
		// Gson turns the request object's fields into the JSON body sent to the endpoint below.
		String jsonData = gson.toJson(login);

		String url = HelperVolley.buildApiUri("/ssoLogin").toString();
		HelperVolley.callApiWithJson(this, url, 
				"ssoLogin", 
				createLoginListener(), 
				jsonData, 
				Login.class);

		// Shown after the call is queued; both the success listener and onErrorResponse hide it
		// again.
		progressBar.setVisibility(View.VISIBLE);
	}

	private Response.Listener<Login> createLoginListener() {
		return new Response.Listener<Login>() {
			@Override
			public void onResponse(Login response) {
				handleLoginResponse(response);
			}

			public void handleLoginResponse (Login loginResponse) {
				progressBar.setVisibility(View.GONE);
				// Success requires a non-null response with code 0; a null response or any other
				// code goes to the else branch, which turns the buttons back on.
				if (loginResponse != null && loginResponse.getLoginResponseCode() == 0) {
					clearSavedPassword();

					String storeNumber = "";
					// The location's zip code is saved with the user as the store number; it stays
					// empty when the response has no location.
					if (loginResponse.getUserLocation() != null)
						storeNumber = loginResponse.getUserLocation().getZipCode();

					if (loginResponse.getUser() != null) {
						// After the user is saved, the steps below broadcast the SSO key, dismiss
						// the banner for that user id, flag a completed login, register with GCM
						// and request the cart count.
						AppPrefs.getInstance(getApplicationContext()).saveUser(loginResponse.getUser(), storeNumber);
						SSO_Handler.broadcastSsoKey(LoginActivity.this, loginResponse.getUser().getSsoKey());
						AppUtil.dismissBanner(getApplicationContext(), loginResponse.getUser().getUserId());
						LocalManager.getInstance().setAfterSuccessfulLogin(true);
						new RegisterGCM(LoginActivity.this).register(false);
						new CartItemNumberHandler(LoginActivity.this).requestCartCount();
						new CartItemNumberHandler(LoginActivity.this).release();
						// When no preferred mall store id is set, the saved mall info and name are
						// cleared and the setup tab screen is opened with a flag marking the entry
						// from login.
						if(LocalManager.getInstance().getSelectMallPreferredStoreId().equalsIgnoreCase("")) {
							AppPrefs.getInstance(LoginActivity.this).setMallInfo("");
							AppPrefs.getInstance(LoginActivity.this).setMallName("");
							Intent intent = new Intent(LoginActivity.this, TabPagerSetupActivity.class);
							intent.putExtra("IS_FROM_LOGIN_SCREEN", true);
							startActivity(intent);
						}										
					}
					// On success the activity finishes even when the response carries no user, so
					// nothing is saved in that case.
					finish();
				} else {
					loginButton.setEnabled(true);
					registerButton.setEnabled(true);
					forgotPasswordButton.setEnabled(true);
					// The alert appears only for a usable server message, but both tracking calls
					// run for every failed login.
					if(loginResponse != null && AppUtil.isValidString(loginResponse.getLoginMessage())) {
						showAlertDialog(getResources().getString(R.string.dialog_error_title), loginResponse.getLoginMessage());
					}
					AppTrackingWrapper.trackLoginFailure(LoginActivity.this, emailField.getText().toString());
					AppTrackingWrapper.trackEvent(LoginActivity.this,
							"Login","Failure", emailField.getText().toString());
				}
			}
		};
	}

	private void clearSavedPassword() {
		AppPrefs.getInstance(this).setPassword("");
	}

	private boolean validateLoginFields() {
		// The checks run in order and the first failure picks the message; for example, an empty
		// email never reaches the format check.
		boolean isValid = false;
		String message = "";

		// Trimming is used only for the emptiness test; the format check receives the raw text.
		if (emailField.getText().toString().trim().equalsIgnoreCase("")) {
			emailField.requestFocus();
			message = "Please enter E-mail ID.";
		} else if (!AppUtil.isValidEmail(emailField.getText().toString())) {
			message = "Please enter proper E-mail ID.";
		} else if (passwordField.getText().toString().trim().equalsIgnoreCase("")) {
			passwordField.requestFocus();
			message = "Please enter Password.";
		} else {
			isValid = true;
		}
		if (!isValid) {
			showMissingInfoDialog(message);
		}
		return isValid;	
	}

	/**
	 * Serves the forgot-password flow and reports failure in its own titled dialog instead of the
	 * missing-information one.
	 */
	private boolean isValidEmailFormat(String email){
		boolean isValid = true;
		String message = "";
		if(!AppUtil.isValidEmail(email)) {
			message = "Invalid Email Format. Eg: name@domain.com";
			isValid = false;
		}
		if(!isValid) {
			showForgotPasswordError(message);
		}
		return isValid;
	}

	private void showForgotPasswordDialog() {
		ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(this);

		forgotPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ForgotPasswordDialog forgotPasswordDialog = (ForgotPasswordDialog) dialog;
				// Acts only when the dialog reports clicked button 2; any other way of dismissing
				// it does nothing.
				if(forgotPasswordDialog.getClickedButton() == 2) {
					if (!forgotPasswordDialog.getEmail().trim().equalsIgnoreCase(""))  {
						// The format check uses the trimmed email, but the reset request is built
						// from the untrimmed value returned by getEmail.
						if (isValidEmailFormat(forgotPasswordDialog.getEmail().trim())) {
							requestPasswordReset(forgotPasswordDialog.getEmail());
						}
					}
					else {
						Toast.makeText(LoginActivity.this, 
								"Please enter email address", 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		forgotPasswordDialog.show();
		// HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly.
		hideKeyboardForPassword();
	}

	private void requestPasswordReset(String email) {
		Request_ForgotPassword requestData = new Request_ForgotPassword(email);
		Gson gson = new Gson();
		String jsonData = gson.toJson(requestData);
		HelperVolley.requestForgotPassword(this, jsonData, createForgotPasswordListener());
	}

	private Response.Listener<ForgotPassword> createForgotPasswordListener() {
		return new Response.Listener<ForgotPassword>() {
			@Override
			public void onResponse(ForgotPassword response) {
				handleForgotPasswordResponse(response);
			}

			public void handleForgotPasswordResponse(ForgotPassword forgotPasswordResponse) {
				// Closes the shared progress indicator and shows the server's message under the
				// check-email title.
				UiUtil.dismissProgress();
				showAlertDialog(getResources().getString(R.string.check_email_title), forgotPasswordResponse.getMessage());
			}
		};
	}

	private void showAlertDialog(String title, String message) {
		// Passing null as the second label leaves the dialog with only the OK action.
		UiUtil.createTwoButtonDialog(this, 
				title, message, 
				getResources().getString(R.string.btn_ok), 
				null).show();
	}

	private void showMissingInfoDialog(String message) {
		UiUtil.createTwoButtonDialog(this, 
				"Missing Information", message, 
				"OK", 
				null).show();
	}

	private void showForgotPasswordError(String message) {
		UiUtil.createTwoButtonDialog(this, 
				"Forgot Password", 
				message, 
				"OK", 
				null).show();
	}

	private void restoreSavedEmail() {
		String savedEmail = AppPrefs.getInstance(this).getUserName();
		// An invalid or empty stored name leaves whatever is already in the field.
		if (AppUtil.isValidString(savedEmail)) {
			emailField.setText(savedEmail);
		}
	}

	private void hideKeyboardForEmail() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A flags value of 0 hides the keyboard however it was opened, unlike the password variant
		// below.
		inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
	}

	public void hideKeyboardForPassword() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow( passwordField.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void toggleHelpPanel() {
		if (helpPanel.getVisibility() == View.VISIBLE) {
			hideHelpPanel();
		} else {
			helpPanel.setVisibility(View.VISIBLE);
		}
	}

	private void hideHelpPanel() {
		// INVISIBLE keeps the panel's layout space, so the margins computed in onGlobalLayout stay
		// valid while it is hidden.
		helpPanel.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onGlobalLayout() {
		Rect frame = new Rect();
		helpButton.getGlobalVisibleRect(frame);
		// For example, with the panel's right edge at 700, button left 600, button top 400, panel
		// height 150 and button height 60, rightMargin becomes 700 - 600 - 20 = 80 and topMargin
		// becomes 400 - 150 - 60 + 20 = 210.
		helpPanelParams.rightMargin = helpPanel.getRight() - frame.left - 20;
		helpPanelParams.topMargin = frame.top - helpPanel.getHeight() - helpButton.getHeight() + 20;
		// Removing the listener makes the margins be computed only once; API 16 renamed the
		// removal method, so older devices use the deprecated name.
		if (Build.VERSION.SDK_INT >= 16) {
			helpButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			helpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	@Override
	public void onTextChange() {
		hideHelpPanel();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Restores the same state as the failed-login branch and also clears any shared progress
		// or busy state, then tells a missing connection apart from every other error.
		progressBar.setVisibility(View.GONE);
		loginButton.setEnabled(true);
		registerButton.setEnabled(true);
		forgotPasswordButton.setEnabled(true);
		error.printStackTrace();
		UiUtil.dismissProgress();
		UiUtil.setBusy(this,false);
		if (error instanceof NoConnectionError) {
			Toast.makeText(this, "No Connection present, Please retry after connection is up ", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "error occured", Toast.LENGTH_SHORT).show();
		}
		UiUtil.dismissProgress();
	}

    public void showFragment(Fragment fragment){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The first pair animates the fragment coming in, and the second pair animates it when it
		// is popped off the back stack.
		fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.activity_down_up, R.anim.activity_up_down);
		// The fragment's simple class name serves both as its tag and as its back-stack entry
		// name.
		fragmentTransaction.replace(R.id.fragmentContainerRLayout, fragment, fragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_side_bar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home || id == R.id.topBarBackButton) {
			onBackPressed();
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();

		// With no fragment on the stack, back marks the login as cancelled and closes the
		// activity; otherwise it pops exactly one fragment.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			LocalManager.getInstance().setCancelLogin(true);
			finish();
			return;
		} else if (fragmentManager.getBackStackEntryCount() >= 1) {
			fragmentManager.popBackStack();
			return;
		}
	}
}
