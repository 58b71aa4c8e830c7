/*
 * Runs the sign-in screen. On creation it clears any stored sign-in state and requests a captcha.
 * The captcha response sets captchaToken and captchaRequired, and the sign-in handler reads those
 * two fields, so each login uses whatever the latest captcha response left there. A successful
 * login stores the user, session and patient id through UiUtil, then calls checkProfile, which
 * asks the server whether a profile exists and opens either the dashboard or the profile-creation
 * screen. A login failure, whether from the server's status or from the network, requests a new
 * captcha.
 */
package com.sylenia.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.BaseRequest;
import com.sylenia.pharmacy.request.LoginRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.GetCaptchaResponse;
import com.sylenia.pharmacy.response.GetFamilyMemberResponse;
import com.sylenia.pharmacy.response.HasProfileResponse;
import com.sylenia.pharmacy.response.LoginResponae;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.ui.fragment.CreatePrescriptionProfileFragment;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView forgotPasswordText, joinHereText, tryAnotherText;
	private ImageButton closeButton;
	private Button signInButton;
	private EditText emailField,passwordField,captchaField;
	private LinearLayout captchaContainer;
	private ImageView captchaImage;
	/**
	 * captchaRequired starts as an empty string rather than null, so the equalsIgnoreCase checks
	 * in onClick work before the first captcha response arrives, and they treat it as "not
	 * required"; captchaToken stays null until then and is sent as it is.
	 */
	private String captchaToken,captchaRequired="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		forgotPasswordText=(TextView)findViewById(R.id.tv_login_new_forgot_pwd);
		forgotPasswordText.setOnClickListener(this);
		
		joinHereText=(TextView)findViewById(R.id.tv_login_new_joinhere);
		joinHereText.setOnClickListener(this);
		
		closeButton=(ImageButton)findViewById(R.id.ib_login_new_close);
		closeButton.setOnClickListener(this);
		
		signInButton=(Button)findViewById(R.id.btn_login_new_signin);
		signInButton.setOnClickListener(this);
		
		emailField =(EditText) findViewById(R.id.et_login_new_email);
		passwordField=(EditText) findViewById(R.id.et_login_new_pwd);
		captchaImage=(ImageView)findViewById(R.id.iv_captcha);
		captchaContainer=(LinearLayout)findViewById(R.id.ll_captcha_container);
		// Hidden until a captcha response reports the captcha as enabled.
		captchaContainer.setVisibility(View.GONE);
		captchaField=(EditText)findViewById(R.id.et_login_captcha);
		
		tryAnotherText =(TextView) findViewById(R.id.tv_try_another);
		tryAnotherText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fetchCaptcha();
				
			}
		});
		
		// This must run after captchaField is bound above, because fetchCaptcha clears that field
		// first.
		fetchCaptcha();
		// clear any previously stored sign-in state
		UiUtil.setLoggedIn(LoginActivity.this, Boolean.valueOf(false));
		UiUtil.setHasProfile(LoginActivity.this, Boolean.valueOf(false));
		UiUtil.saveSignedInUser(LoginActivity.this, null);
		UiUtil.savePatientId(LoginActivity.this, "");

		AnalyticsTracker.trackScreenView(this, "RxLogin");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_new_forgot_pwd:
			Intent forgotPwdIntent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(forgotPwdIntent);
			break;
		case R.id.tv_login_new_joinhere:
			Intent newSignUpIntent = new Intent(this, SignUpActivity.class);
			// The request code 100 is never checked; onActivityResult acts only on the result
			// code.
			startActivityForResult(newSignUpIntent, 100);
			break;
		case R.id.ib_login_new_close:
			finish();
			break;
		case R.id.btn_login_new_signin:
			// Whitespace-only input counts as empty here, but the untrimmed text is what goes into
			// the request below.
			if (emailField.getText().toString().trim().length()==0) {
				emailField.setError("Enter valid User name");
				return;
			}
			if (passwordField.getText().toString().trim().length()==0) {
				passwordField.setError("Enter valid password");
				return;
			}
			// The captcha is enforced only when the last captcha response set captchaRequired to
			// "true", compared without regard to case.
			if (captchaRequired.equalsIgnoreCase("true") && captchaField.getText().toString().trim().length()==0) {
				UiUtil.showToast(this, "Please enter valid Captcha");
				return;
			}
			
			LoginRequest loginDetails = new LoginRequest();
			loginDetails.setClient("PHARMACYWEB");
			loginDetails.setLogin(emailField.getText().toString());
			loginDetails.setPassword(passwordField.getText().toString());
			if (captchaRequired.equalsIgnoreCase("true")) {
				loginDetails.setCaptchaText(captchaField.getText().toString());
			}
			// The key is sent even when no captcha text is, and it is null if no captcha response
			// has succeeded yet.
			loginDetails.setCaptchaKey(captchaToken);
			// On a network error it records the failure, requests a new captcha, passes the error
			// to the activity's shared onErrorResponse, and dismisses any progress indicator.
			DataFetcher.login(this, new Gson().toJson(loginDetails), createLoginListener(), LoginResponae.class, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					AnalyticsTracker.trackLoginFailure(LoginActivity.this);
					fetchCaptcha();
					LoginActivity.this.onErrorResponse(arg0);
					UiUtil.dismissProgress();
				}
			});
			break;

		default:
			break;
		}
		
	}
	
	private Response.Listener<LoginResponae> createLoginListener() {
		return new Response.Listener<LoginResponae>() {

			@Override
			public void onResponse(LoginResponae response) {
				UiUtil.dismissProgress();
				// Status code 0 means success; any other code shows the server's status message as
				// a toast and requests a new captcha.
				if (response.getLoginResponse().getStatusData().getStatusCode()==0) {
					UiUtil.showToast(LoginActivity.this, "Signin successfull");
					UiUtil.setLoggedIn(LoginActivity.this, Boolean.valueOf(true));
					UiUtil.saveSignedInUser(LoginActivity.this, response.getLoginResponse().getSignedInUserDetails());
					// The patient id comes from the top-level response, not from the nested login
					// response.
					UiUtil.savePatientId(LoginActivity.this, response.getProfileId());

					// The user id is read back from storage, so it reflects what saveSignedInUser
					// has just stored.
					AnalyticsTracker.trackLoginSuccess(LoginActivity.this, UiUtil.getSignedInUser(LoginActivity.this).getUserId());
					// This has to come after saveSignedInUser: checkProfile reads the user from
					// storage, and before this point that value is the null stored in onCreate, so
					// no profile request would be sent.
					checkProfile();
					
				} else {
					AnalyticsTracker.trackLoginFailure(LoginActivity.this);
					UiUtil.showToast(LoginActivity.this, response.getLoginResponse().getStatusData().getStatusMessage());
					fetchCaptcha();
				}
			}
		};
	}
	
	/**
	 * Sends a ViewAddressRequest holding only the session key to the profile check; with no stored
	 * user nothing is sent and the login screen stays open.
	 */
	private void checkProfile() {
		SignedInUserDetails  signedInUserDetails =UiUtil.getSignedInUser(this);
		if (signedInUserDetails != null) {
			
			Session session = new Session();
			session.setSessionKey(signedInUserDetails.getSessionKey());
			
			ViewAddressRequest viewAddressRequest = new ViewAddressRequest();
			viewAddressRequest.setSession(session);
			
			DataFetcher.hasProfile(this, new Gson().toJson(viewAddressRequest), 
					createProfileListener(), HasProfileResponse.class, new Response.ErrorListener() {
						
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LoginActivity.this.onErrorResponse(arg0);
				UiUtil.dismissProgress();
			}
			});
		}
	}
	
	private Response.Listener<HasProfileResponse> createProfileListener() {
		return new Response.Listener<HasProfileResponse>() {	
			@Override
			public void onResponse(HasProfileResponse response) {
				UiUtil.dismissProgress();
				Log.d("has profile", ""+new Gson().toJson(response));
				// If a profile exists, the flag is stored and the dashboard opens with
				// is_called_from_loggedin set; otherwise the profile-creation fragment host opens.
				// Both branches finish this activity.
				if (response.getHasProfile()) {
					UiUtil.setHasProfile(LoginActivity.this, response.getHasProfile());						
					Intent i = new Intent(LoginActivity.this, DashBoardActivity.class);
					i.putExtra("is_called_from_loggedin", true);
					startActivity(i);
					finish();
				}else{
					Bundle bundle = new Bundle();
					SingleFragmentActivity.launch(LoginActivity.this, bundle, CreatePrescriptionProfileFragment.class, "Create  Profile");
					finish();	
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4000 opens profile creation without finishing this activity, 10002 opens the
		// dashboard and finishes, and any other result leaves the login screen showing.
		if (resultCode == 4000) {
			Bundle bundle = new Bundle();
			SingleFragmentActivity.launch(LoginActivity.this, bundle, CreatePrescriptionProfileFragment.class, "Create  Profile");
			return;
		} else if(resultCode==10002){
			Intent i = new Intent(this, DashBoardActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	private void fetchCaptcha() {
		// Clears the previous answer so it is never sent with the new captcha key.
		captchaField.setText("");
		final BaseRequest baseRequest = new BaseRequest();
		DataFetcher.getNewCaptcha(this, new Gson().toJson(baseRequest), createCaptchaListener(),
				GetCaptchaResponse.class, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// A captcha error that arrives after the activity has started finishing is
						// ignored.
						if (isFinishing()) {
							return;
						}
						
						LoginActivity.this.onErrorResponse(error);
						UiUtil.dismissProgress();
						
					}
				});
	}
	
	private Response.Listener<GetCaptchaResponse> createCaptchaListener() {
		return new Response.Listener<GetCaptchaResponse>() {

			@Override
			public void onResponse(GetCaptchaResponse response) {
				// Success requires a non-null status, code 0 and the message "success" in any
				// case. Anything else hides the captcha but keeps the previous captchaToken and
				// captchaRequired values.
				if (response != null && response.getStatusData() != null && response.getStatusData().getStatusCode() == 0
						&& response.getStatusData().getStatusMessage().equalsIgnoreCase("success")) {
					captchaToken=response.getCaptchaKey();
					captchaRequired = response.getLoginCaptchaEnabled();
					// A response with the captcha disabled leaves the container's visibility as it
					// was.
					if (captchaRequired.equalsIgnoreCase("true")) {
						String imgData = response.getCaptchaImg();
						UiUtil.loadImage(LoginActivity.this, captchaImage, imgData);
						captchaContainer.setVisibility(View.VISIBLE);
						captchaField.getText().clear();
						
					}
				} else {
					captchaContainer.setVisibility(View.GONE);
				}
				UiUtil.dismissProgress();
			}
		};
	}
	

}
