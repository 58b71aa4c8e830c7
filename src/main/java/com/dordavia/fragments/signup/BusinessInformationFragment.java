/*
 * Collects a business's details on a signup screen, adds them to a registration request built from
 * the fragment arguments, and submits that request. Setup runs in onActivityCreated: it reads the
 * arguments, binds the views, sets the listeners, then fetches a captcha whose response decides
 * whether the captcha row is shown. On submit, the form is validated and copied into the request.
 * If no local session key exists, a guest login runs first and its handler does the submit. A
 * successful registration saves the user, sends a preference request, and then shows a success
 * dialog; failures keep the typed values on the host activity so onResume can restore them.
 */
package com.dordavia.fragments.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dordavia.fragments.mall_home.runner.Response_DefaultChatMessages;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.onboarding.FragmentTerm_New;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.sso.Request_SSO_Registration;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class BusinessInformationFragment extends BaseFragment {

	/**
	 * Root inflated in onCreateView; initViews finds every widget through it, so it must be set
	 * before onActivityCreated runs.
	 */
	private View view;
	
	//Edit Text
	private EditText etLegalName, etDoingBusinessAs, etTaxId, etPhone, etAddress, etCity, etZipCode, etCaptcha;
		
	//Check Box
	private CheckBox cbBusinessAgreement;
	
	//Button
	Button btnCreateAccount;

	//Spinner
	private Spinner spinnerState;
	
	private ImageView ivCaptcha;
	
	/**
	 * Built from the arguments in populateFromArguments, filled with the business user on submit,
	 * and sent by submitRegistration.
	 */
	private RequestCaptchaRegistration request_sso_registration;
	private static final String TAG = "RegistrationFragment";

	private LinearLayout llCaptchaContainer;

    /**
     * isRegistrationCaptchaEnabled holds the server flag as text and counts as on only when it
     * equals "true"; captchaKey belongs to the image last loaded and is sent with the typed
     * answer; email comes from the arguments and is passed to Crash.reportCrash.
     */
    private String isRegistrationCaptchaEnabled, captchaKey, email;
	
	private TextView tvTryAnother;
	/**
	 * Set from the user preference response and saved to AppPrefs just before the success dialog.
	 */
	private boolean shouldTriggerQuestionnaire;
	
	/**
	 * Backs the state spinner; index 0 is the "Select" placeholder that validateForm rejects.
	 */
	private ArrayList<String> listState = null;
	/**
	 * Host activity, cast in onCreateView; its businessUser field carries the form values when
	 * this screen is shown again.
	 */
	LoginActivity_New loginActivity_new;
	/**
	 * Kept as a field so onResume can turn a saved state name back into a spinner position.
	 */
	ArrayAdapter<String> arrayAdapter;

	//Check Box Listener
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	
	//Button Listener
	private View.OnClickListener onCreateAccListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// validateForm shows its own dialog on failure, so a false result just ends the click.
			boolean isFormValidated = validateForm();

			if(isFormValidated)
			{
                // Values go where the code puts them: legal name as first name, doing-business-as
                // as last name, the etTaxId text as phone, and the etPhone text as the address
                // country.
                String firstName = etLegalName.getText().toString();
                String lastName = etDoingBusinessAs.getText().toString();
                String phone = etTaxId.getText().toString();

                // Dashes added by the tax id watcher are stripped before sending, e.g.
                // "12-3456789" becomes "123456789".
                if(phone.length() > 3) {
                    phone =  phone.replace("-", "");
                }

                String address = etAddress.getText().toString();
                String zipCode = etZipCode.getText().toString();
                String city = etCity.getText().toString();
                String country = etPhone.getText().toString();
                String state = (String) spinnerState.getSelectedItem();
                Request_SSO_Registration.Address objAddress = new Request_SSO_Registration.Address();
                objAddress.setStreet(address);
                objAddress.setCity(city);
                objAddress.setZipCode(zipCode);
                objAddress.setState(state);
                objAddress.setCountry(country);

                Request_SSO_Registration.BusinessUser objBusinessUser = new Request_SSO_Registration.BusinessUser();
                objBusinessUser.setAddress(objAddress);
                objBusinessUser.setFirstName(firstName);
                objBusinessUser.setLastName(lastName);
                objBusinessUser.setPhone(phone);

                // The agreement checkbox is carried as the string "true" or "false" in the email
                // field; onResume reads it back the same way.
                if(cbBusinessAgreement.isChecked())
                    objBusinessUser.setEmail("true");
                else
                    objBusinessUser.setEmail("false");

                request_sso_registration.setBusinessUser(objBusinessUser);

            	UiUtil.hideKeyboard(getActivity(), etLegalName);
            	// With a session key, submit now; otherwise a guest login runs first, and its
            	// handler calls submitRegistration once it has stored the new key.
            	if(AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey()))
                {
            		submitRegistration();
                }
                else
                {
            		requestGuestSessionKey();
                }

			}
		}
	};

    /**
     * Clears the progress and busy state, then reacts by error type: a lost connection shows a
     * toast, or opens login when the message matches the one checked below; an HTTP 401 opens
     * login; the other listed codes do nothing more.
     */
    void handleVolleyError(Context context, VolleyError volleyError) {
        volleyError.printStackTrace();
        UiUtil.dismissProgress();
        UiUtil.setBusy(context, false);
        if(volleyError instanceof NoConnectionError)
        {
            if(AppUtil.isValidString(volleyError.getMessage()) && volleyError.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found"))
            	AddFragments.launchLogin(context, volleyError.getMessage());
            else
            Toast.makeText(context, "No Connection present, Please retry after connection is up ", Toast.LENGTH_SHORT).show();
            // Returns early, so the final dismissProgress is skipped; progress was already
            // dismissed at the top.
            return;
        }
        else
        {
            if(volleyError != null && volleyError.networkResponse != null)
            {
                int response = volleyError.networkResponse.statusCode;
                switch (response) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                	AddFragments.launchLogin(context, volleyError.getMessage());
                	AppUtil.isValidString(volleyError.getMessage());
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    break;
                }
            }
        }
        UiUtil.dismissProgress();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		this.setScreenName("Business Information");

		// The host must be a LoginActivity_New, or this cast throws ClassCastException.
		loginActivity_new=((LoginActivity_New)this.getActivity());
		
		// attachToRoot is false because the fragment system adds the view to the container itself.
		view = inflator.inflate(R.layout.fragment_business_information, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initViews reads the phone number from the request built here,
		// setListeners needs the bound views, and the captcha response touches llCaptchaContainer
		// and etCaptcha.
		populateFromArguments();
		initViews();
		setListeners();
        loadCaptcha();
	}
	
	/**
	 * Shows a progress dialog and asks for a new captcha; responseGetCaptchaListener handles the
	 * reply and dismisses the progress. Also called from "try another" and after some failed
	 * registrations.
	 */
	private void loadCaptcha() {
        UiUtil.showProgress(getActivity(), "", "Loading please wait...");
        String token = RelayApplication.relayToken;
        RequestGetCaptcha request = new RequestGetCaptcha(token);
        String deviceInfo = Monitor.getMonitorInfo();
        RelayTokenizer tokenizer = new RelayTokenizer(deviceInfo);
        // Signs the request with the app token and device info; the resulting params go out with
        // the captcha call.
        tokenizer.buildToken(token, 1);
        HashMap<String, String> params = tokenizer.getParams();
        DataFetcher.getNewCaptcha(getActivity(), request, responseGetCaptchaListener, params, ResponseGetCaptcha.class);
    }
	
	private Response.Listener<ResponseGetCaptcha> responseGetCaptchaListener = new Response.Listener<ResponseGetCaptcha>() {
        @Override
        public void onResponse(ResponseGetCaptcha response) {
            // A reply counts as successful only when its code is 0 and its message equals
            // "success", ignoring case.
            if(response != null && response.getResponseCode() == 0 && response.getMessage() != null &&
                    response.getMessage().equalsIgnoreCase("success")) {
                // The key is stored even when the captcha is off; submitRegistration sends it only
                // when the flag is "true".
                captchaKey = response.getCaptchaKey();
                isRegistrationCaptchaEnabled = response.getRegistrationCaptchaEnabled();
                if("true".equals(isRegistrationCaptchaEnabled)) {
                    String imageUrl = response.getCaptchaImg();
                    RelayImageLoader.loadTransformed(getActivity(), imageUrl, ivCaptcha);
                    UiUtil.dismissProgress();
                    // The row is shown only when the flag is "true". If the reply succeeds with
                    // the flag off, the row keeps its current visibility, which starts as GONE
                    // from initViews.
                    llCaptchaContainer.setVisibility(View.VISIBLE);
                    // Clears the old answer so text typed for the previous image is not sent with
                    // the new key.
                    etCaptcha.getText().clear();
                }
            } else {
                llCaptchaContainer.setVisibility(View.GONE);
            }
            // Dismisses progress on every path, including a null response.
            UiUtil.dismissProgress();
        }
    } ;
	
    /**
     * Builds the registration request from the personal details passed in the arguments. Arguments
     * must be present, since initViews and the submit path both read this request.
     */
    private void populateFromArguments() {
        Bundle arguments = getArguments();
        if(arguments != null) {
        	request_sso_registration = new RequestCaptchaRegistration(
                    arguments.getString("firstName"),
                    arguments.getString("lastName"),
                    arguments.getString("email"),
                    arguments.getString("password"),
                    arguments.getString("phoneNumber"),
                    arguments.getString("referralCode"));

            email = arguments.getString("email");
            String address1 = arguments.getString("address1");
            String address2 = arguments.getString("address2");
            String city = arguments.getString("city");
            String state = arguments.getString("state");
            String postalCode = arguments.getString("postalCode");
            Request_UserRegister.UserAddress objUserAddress = new Request_UserRegister.UserAddress();
            objUserAddress.setAddress1(address1);
            objUserAddress.setAddress2(address2);
            objUserAddress.setCity(city);
            objUserAddress.setState(state);
            // The country is always set to "USA" here, whatever the arguments hold.
            objUserAddress.setCountry("USA");
            objUserAddress.setPostalCode(postalCode);
            request_sso_registration.setAddress(objUserAddress);

        }
    }
    
	private void initViews()
	{
		etLegalName= (EditText)view.findViewById(R.id.etLegalName);
		etLegalName.requestFocus();

        tvTryAnother = (TextView) view.findViewById(R.id.tvTryAnother);
        ivCaptcha = (ImageView) view.findViewById(R.id.ivCaptcha);
        etCaptcha = (EditText) view.findViewById(R.id.etCaptcha);
        llCaptchaContainer = (LinearLayout) view.findViewById(R.id.llCaptchaContainer);
        // Hidden until a captcha reply says registration captcha is enabled.
        llCaptchaContainer.setVisibility(View.GONE);

		etTaxId = (EditText)view.findViewById(R.id.etTaxId);

        // Keeps the tax id in the form "XX-XXXXXXX"
        etTaxId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the text is longer than two characters and the third is not a dash, it
                // removes all dashes and puts one after the first two digits. For example, typing
                // "123" gives "12-3", and a pasted "1-23" also becomes "12-3".
                if(s.length() > 2) {
                    if(s.toString().charAt(2) != '-') {
                        String phoneNumber = s.toString().replace("-", "");
                        String phoneNumber1 = phoneNumber.substring(0, 2);
                        String phoneNumber2 = phoneNumber.substring(2);
                        // setText fires this watcher again, but the third character is now '-', so
                        // the second call changes nothing and the loop stops.
                        etTaxId.setText(phoneNumber1+"-"+phoneNumber2);
                        // Moves the cursor to the end, because setText would otherwise leave it at
                        // the start.
                        etTaxId.setSelection(etTaxId.getText().length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

		etDoingBusinessAs = (EditText)view.findViewById(R.id.etDoingBusinessAs);
		etAddress = (EditText)view.findViewById(R.id.etAddress);
		etCity = (EditText)view.findViewById(R.id.etCity);
		etPhone = (EditText)view.findViewById(R.id.etPhone);
		etZipCode = (EditText)view.findViewById(R.id.etZipCode);
		btnCreateAccount = (Button)view.findViewById(R.id.btnCreateAccount);
		spinnerState = (Spinner)view.findViewById(R.id.spinnerState);
		cbBusinessAgreement=(CheckBox)view.findViewById(R.id.cbBusinessAgreement);
        showAgreementText();

		loadStateList();
		
		// The adapter wraps listState, so loadStateList must run first.
		arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.temp, listState);
		spinnerState.setAdapter(arrayAdapter);
		
		// Prefills etPhone with the phone number taken from the arguments.
		etPhone.setText(request_sso_registration.getPhoneNumber());
		UiUtil.showKeyboard(getActivity(), etLegalName);
	}

    /**
     * Replaces the checkbox label with server text when RunnerChatService has a non-empty
     * certificate message; otherwise the label from the layout stays.
     */
    private void showAgreementText() {
        Response_DefaultChatMessages defaultChatMessages = RunnerChatService.getInstance(getActivity()).getDefaultChatMessages();
        if(defaultChatMessages != null && defaultChatMessages.getBusinessScreenDefaultMessages() != null &&
                AppUtil.isValidString(defaultChatMessages.getBusinessScreenDefaultMessages().getCertificateSubmitText() )) {
            cbBusinessAgreement.setText(defaultChatMessages.getBusinessScreenDefaultMessages().getCertificateSubmitText());
        }
    }

	private void loadStateList()
	{
		listState = new ArrayList<String>();
		
		listState.add("Select");
		// Starts at 1, so the array's first entry is skipped and "Select" takes its place. An
		// array of 51 entries gives "Select" plus the 50 entries after the first.
		for(int i=1; i< getResources().getStringArray(R.array.StatesOfAmerica).length; i++)
			listState.add(getResources().getStringArray(R.array.StatesOfAmerica)[i]);
	}
	

	private void setListeners()
	{
		btnCreateAccount.setOnClickListener(onCreateAccListener);
		// "Try another" fetches a fresh captcha image and key.
		tvTryAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
	}
	
	/**
	 * Checks fields top to bottom and stops at the first failure. It focuses that field, shows a
	 * dialog with the matching title and message, and returns false; it returns true only when
	 * every check passes.
	 */
	private boolean validateForm()
	{
		boolean isValidated = false;
		String legalName = etLegalName.getText().toString();

		String taxId = etTaxId.getText().toString();

        // Dashes are removed before the length check, so "12-3456789" counts as 9 characters and
        // passes the minimum of 9.
        if(taxId.length() > 3) {
            taxId = taxId.replace("-","");
        }

        String address = etAddress.getText().toString();
		String zipCode = etZipCode.getText().toString();
		String city = etCity.getText().toString();
		String phone = etPhone.getText().toString();
		
		String state = (String) spinnerState.getSelectedItem();
		
		String message = "";
		String title = "Missing Information";
		
		if(TextUtils.isEmpty(legalName) || legalName.trim().length() <=0)
		{
			etLegalName.requestFocus();
			message = "Please enter your legal name.";
		}
		else if(AppUtil.containsDigit(legalName))
		{
			etLegalName.requestFocus();
			message = "Invalid Legal Name. Please enter Alphabets only!";
			title = "Invalid Legal Name";
		}
		else if(TextUtils.isEmpty(taxId) || taxId.trim().length() <=0)
		{
			etTaxId.requestFocus();
			message = "Please enter tax id.";
		}
		else if(taxId.length() < 9 || !AppUtil.startsWithDigits(taxId))
		{
			etTaxId.requestFocus();
			message = "Please enter proper tax id.";
		}
		else if(address.trim().equalsIgnoreCase(""))
		{
			etAddress.requestFocus();
			message = "Please enter address.";
		}
		else if(!AppUtil.isValidAddress(address))
		{
			etAddress.requestFocus();
			message = "Only alphanumeric, space, coma and period allowed.";
		}
		else if(city.trim().equalsIgnoreCase(""))
		{
			etCity.requestFocus();
			message = "Please enter city.";
		}
		else if(!AppUtil.isAlphabeticWithSpaces(city))
		{
			etCity.requestFocus();
			message = "Only alphabet and space allowed.";
		}
    	else if(TextUtils.isEmpty(zipCode) || zipCode.trim().length() <=0)
		{
			etZipCode.requestFocus();
			message = "Please enter zip code.";
		}
		else if(zipCode.trim().length()!=5)
		{
			etZipCode.requestFocus();
			message = "Please enter a valid zip code.";
		}
		else if(state.equalsIgnoreCase("select"))
		{
			spinnerState.requestFocus();
			message = "Please select a state";
		}
		else if(TextUtils.isEmpty(phone) || phone.trim().length() <=0)
		{
			etPhone.requestFocus();
			message = "Please enter the phone number.";
		}
		else if(phone.length() < 10 )
		{
			etPhone.requestFocus();
			title = "Invalid mobile number";
			message = "Please enter a valid mobile number.";
		}
        else if (isRegistrationCaptchaEnabled != null && isRegistrationCaptchaEnabled.equals("true") &&
                etCaptcha.getText().toString().trim().equalsIgnoreCase("")) {
            etCaptcha.requestFocus();
            message = "Please enter text in the image.";
        }
		else
		{
			isValidated = true;
		}
		if(!isValidated)
			showMessageDialog(title, message, false);
		
		return isValidated;
	}
	
	/**
	 * Adds the captcha answer and key only when the captcha is enabled, then sends the request.
	 * The button stays disabled until handleRegistrationResponse turns it back on, which blocks
	 * repeat submits while the call is pending.
	 */
	private void submitRegistration() {
        btnCreateAccount.setEnabled(false);
        if ("true".equals(isRegistrationCaptchaEnabled)) {
            request_sso_registration.setCaptchaText(etCaptcha.getText().toString());
            request_sso_registration.setCaptchaKey(captchaKey);
        }
        DataFetcher.ssoRegister(getActivity(), request_sso_registration, registrationListener, ResponseCaptchaRegistration.class);
        UiUtil.showProgress(getActivity(), "", "Creating account please wait...");
	}
	
	Response.Listener<ResponseCaptchaRegistration> registrationListener = new Response.Listener<ResponseCaptchaRegistration>() {
        @Override
        public void onResponse(ResponseCaptchaRegistration response) {
        	handleRegistrationResponse(response);
        }
    };
	
    /**
     * Chooses a branch from the registration response code. "0" with a user is success. The
     * password-invalid code and any unmatched code save the form and show an error dialog. "5"
     * shows a help dialog whose OK reloads the captcha.
     */
    public void handleRegistrationResponse(ResponseCaptchaRegistration registrationResponse) {
    	
    	UiUtil.dismissProgress();
    	// Re-enabled before any branch runs, so the user can retry after every outcome.
    	btnCreateAccount.setEnabled(true);
    	
        if(AppUtil.isValidString(registrationResponse.getRegistrationResponseCode())
                && registrationResponse.getRegistrationResponseCode().equalsIgnoreCase("0")
                && registrationResponse.getUser() != null) {
            // Drops the cached chat service so it is rebuilt for the new account.
            RunnerChatService.clearInstance();
            // Copies the session keys from the nested user onto the response object before the
            // user is saved.
            registrationResponse.setClientSessionKey(registrationResponse.getUser().getClientSessionKey());
            registrationResponse.setLocalSessionKey(registrationResponse.getUser().getLocalSessionKey());
            
            AppPrefs.getInstance(getActivity()).saveUser(registrationResponse.getUser(), "");
            AppPrefs.getInstance(getActivity()).setBusinessUser(registrationResponse.isBusinessUser());
            Crash.reportCrash(registrationResponse.getUserId(), email, registrationResponse.getUser().getFirstName()+" "+registrationResponse.getUser().getLastName());

            // Falls back to 0 when the server id is not a number; the parse error is only logged.
            long mysqlUserId = 0;
            try { mysqlUserId = Long.parseLong(registrationResponse.getUser().getId()); } catch(Exception e) { Log.e(TAG, "error! "+e.getMessage()); }
            LocalManager.getInstance().setMysqlUsersId(mysqlUserId);

            AppsFlyerLib.a(getActivity(), "registration", registrationResponse.getUserId());
            SSO_Handler.broadcastSsoKey(getActivity(), registrationResponse.getUser().getSsoKey());

            // The marketing-push flag is one-shot: it is tracked for this registration and then
            // cleared.
            if(LocalManager.getInstance().isUserTappedOnMarketingNotification()) {
                AppTrackingWrapper.trackEvent(getActivity(), "Register", "Marketing_RegisterSuccessPush", registrationResponse.getUser().getClientSessionKey());
                LocalManager.getInstance().setUserTappedOnMarketingNotification(false);
            }
			// The success dialog is not shown here; it waits for the preference response in
			// handleUserPreferenceResponse.
			requestUserPreference(registrationResponse.getUser().isNewUser());
			AppTrackingWrapper.trackRegister(getActivity());
        } else if(AppUtil.isValidString(registrationResponse.getRegistrationResponseCode()) && registrationResponse.getRegistrationResponseCode().equalsIgnoreCase("LP_ACCOUNT_SERVICE_PASSWORD_INVALID")) {
        	// Saves the typed values to the host activity so onResume can restore them if this
        	// screen comes back.
        	onSlideComplete();
        	showMessageDialog(getResources().getString(R.string.str_title_registration_failed), getResources().getString(R.string.str_captcha_password_failed), false);
        } else if (AppUtil.isValidString(registrationResponse.getRegistrationResponseCode()) && registrationResponse.getRegistrationResponseCode().equalsIgnoreCase("5")) {
            // Shows nothing when the message is empty; the user is left on the form with the
            // button enabled.
            if(AppUtil.isValidString(registrationResponse.getRegistrationMessage())) {
                showHelpDialog(getResources().getString(R.string.str_title_registration_failed), registrationResponse.getRegistrationMessage());
            }
        } else {
        	// The failure tracking event sends the user id from the response, while the success
        	// event sends the client session key.
        	onSlideComplete();
        	if(LocalManager.getInstance().isUserTappedOnMarketingNotification())
                AppTrackingWrapper.trackEvent(getActivity(), "Register", "Marketing_RegisterFailurePush", registrationResponse.getUserId());

            showMessageDialog(getResources().getString(R.string.str_title_registration_failed), registrationResponse.getRegistrationMessage(), false);
        }
    }

    /**
     * Builds a one-button dialog whose OK reloads the captcha and then closes the dialog.
     */
    private void showHelpDialog(String title, String message) {
        final TwoButtonDialog helpDialog = UiUtil.createDialogWithListener(getActivity(), title, message, getResources().getString(R.string.ok_caps), null);
        helpDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCaptcha();
                helpDialog.dismiss();
            }
        });
        helpDialog.show();
    }
	
	/**
	 * Shows a dialog with only an "OK" button, and does the follow-up work when it is dismissed.
	 * With showDealScreen true, it finishes the login flow; otherwise a result of 2 from
	 * TwoButtonDialog reloads the captcha.
	 */
	final void showMessageDialog(String title, String message, final boolean showDealScreen)
	{
		final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
    	dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeText("OK");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(showDealScreen)
				{
					// Registers for push, asks for the cart and notification counts, and releases
					// a cart handler before leaving the screen.
					new RegisterGCM(getActivity()).register(true);
                    new CartItemNumberHandler(getActivity()).requestCartCount();
                    new NotificationNumberHandler(getActivity()).requestNotificationCount();
                    new CartItemNumberHandler(getActivity()).release();
					
					// getActivity() is used again after finish(), so the intent below still has a
					// context.
					getActivity().finish();
					
					// When the host offers continue-as-guest, it clears the mall selection and
					// opens TabPagerSetupActivity marked as coming from login. Otherwise it only
					// sets a flag in LocalManager.
					if(((LoginActivity_New)getActivity()).getShowContinueAsGuest())
					{
						LocalManager.getInstance().setCurrentApi("");
						AppPrefs.getInstance(getActivity()).setMallInfo("");
						AppPrefs.getInstance(getActivity()).setMallName("");
						Intent startTapNPayActivity = new Intent(getActivity(), TabPagerSetupActivity.class);
						startTapNPayActivity.putExtra("IS_FROM_LOGIN_SCREEN", true);
						startActivity(startTapNPayActivity);						
					}
					else
					{
						LocalManager.getInstance().setAfterSuccessfulLogin(true);
					}
				}
				else if (((TwoButtonDialog) dialogInterface).getResult() == 2) {
                    loadCaptcha();
                    dialogInterface.dismiss();
				}
			}
		});
        dialog.show();		
	}
	
	/**
     * 
     * Send request to API to get a session key for the Guest User
     * 
     */
    private void requestGuestSessionKey() {
    	UiUtil.logDebug(this.getClass().getSimpleName(), "======================= getGuestSessionKey");
    	
        AppPrefs prefs = AppPrefs.getInstance(getActivity());
        // The global SSO key saved in AppPrefs is sent with the guest login request.
        String globalSsoKey = prefs.getGlobalSsoKey();
        
        requestGuestLogin(globalSsoKey);
    }

    private void requestGuestLogin(String globalSsoKey) {
    	String deviceInfo = Monitor.getMonitorInfo();
    	// The first two arguments are empty strings, and the device info is passed as well.
    	RequestCaptchaLogin request = new RequestCaptchaLogin("", "", globalSsoKey, deviceInfo);
        
        String token = RelayApplication.relayToken;
        UiUtil.logDebug(this.getClass().getSimpleName(), "device id : " + token);
        
        RelayTokenizer tokenizer = new RelayTokenizer(deviceInfo);
        // Uses a different second argument from the one in loadCaptcha; both calls add the signed
        // params to the request.
        tokenizer.buildToken(token, 2);
        HashMap<String, String> params = tokenizer.getParams();

        DataFetcher.ssoLogin(getActivity(), request, createGuestLoginListener(), params, ResponseCaptchaLogin.class);
    }
    
    private Response.Listener<ResponseCaptchaLogin> createGuestLoginListener() {
        Response.Listener<ResponseCaptchaLogin> listener = new Response.Listener<ResponseCaptchaLogin>() {
            @Override
            public void onResponse(ResponseCaptchaLogin response) {
            	handleGuestLoginResponse(response);
            }
        };
        return listener;
    }
    
    /**
     * Continues the submit flow only when the response has a user. Otherwise nothing more happens
     * and the registration is not sent.
     */
    public void handleGuestLoginResponse(ResponseCaptchaLogin response) {
        if (response != null && response.getUser() != null) {
            // SAVE SESSION KEY TO DISK
            // SAVE SESSION KEY IN APP
            AppPrefs prefs = AppPrefs.getInstance(getActivity());
            prefs.saveUser(response.getUser(), "");
            AppPrefs.getInstance(getActivity()).setBusinessUser(response.isBusinessUser());
            UiUtil.logDebug("============= guest local session key ====== ", "received");
            
            // The key is saved both to prefs and to LocalManager, so the session check in the
            // create-account click passes on later attempts.
            AppPrefs.getInstance(getActivity()).setLocalSessionKey(response.getUser().getLocalSessionKey());
            LocalManager.getInstance().setLocalSessionKey(response.getUser().getLocalSessionKey());
			submitRegistration();
        }
    }

	/**
	 * Copies the current form into the host activity's businessUser, with the same field mapping
	 * as the submit handler. Unlike that handler, it keeps the tax id exactly as typed, dashes
	 * included.
	 */
	public void onSlideComplete() {
		String firstName = etLegalName.getText().toString();
        String lastName = etDoingBusinessAs.getText().toString();
        String phone = etTaxId.getText().toString();
        String address = etAddress.getText().toString();
        String zipCode = etZipCode.getText().toString();
        String city = etCity.getText().toString();
        String country = etPhone.getText().toString();
        String state = (String) spinnerState.getSelectedItem();
        Request_SSO_Registration.Address objAddress = new Request_SSO_Registration.Address();
        objAddress.setStreet(address);
        objAddress.setCity(city);
        objAddress.setZipCode(zipCode);
        objAddress.setState(state);
        objAddress.setCountry(country);

        Request_SSO_Registration.BusinessUser businessUser = new Request_SSO_Registration.BusinessUser();
        businessUser.setAddress(objAddress);
        businessUser.setFirstName(firstName);
        businessUser.setLastName(lastName);
        businessUser.setPhone(phone);

        if(cbBusinessAgreement.isChecked())
        	businessUser.setEmail("true");
        else
        	businessUser.setEmail("false");
        
        loginActivity_new.businessUser = businessUser;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// businessUser stays null until onSlideComplete has run, so the first resume restores
		// nothing.
		if(loginActivity_new.businessUser != null)
		{
			etLegalName.setText(loginActivity_new.businessUser.getFirstName());
			etDoingBusinessAs.setText(loginActivity_new.businessUser.getLastName());
			// Restoring the dashed tax id fires the formatting watcher, which leaves already
			// formatted text unchanged.
			etTaxId.setText(loginActivity_new.businessUser.getPhone());
			etAddress.setText(loginActivity_new.businessUser.getAddress().getStreet());
			etCity.setText(loginActivity_new.businessUser.getAddress().getCity());
			etPhone.setText(loginActivity_new.businessUser.getAddress().getCountry());
			etZipCode.setText(loginActivity_new.businessUser.getAddress().getZipCode());
			// The position comes from the saved state name; the adapter matches it with equals.
			spinnerState.setSelection(arrayAdapter.getPosition(loginActivity_new.businessUser.getAddress().getState()));
			
			if(loginActivity_new.businessUser.getEmail().equals("true"))
	        	cbBusinessAgreement.setChecked(true);
	        else
	        	cbBusinessAgreement.setChecked(false);
		}
	}
	
	Response.Listener<ResponseMemberLocation> requestMemberLocationListener = new Response.Listener<ResponseMemberLocation>() {
        @Override
        public void onResponse(ResponseMemberLocation response) {
        	handleMemberLocationResponse(response);
        }
    };

    /**
     * The uid is stored only when the response code is "0" and the uid is non-empty.
     */
    public void handleMemberLocationResponse(ResponseMemberLocation response) {
        // Logs under FragmentTerm_New's class name, not this fragment's.
        UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener");
         if( response != null){
            if(response.getResponseCode()!= null){
                 if(response.getResponseCode().equals("0")){
                     UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + response.getMessage());

                     UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + response.getUid());

                     if(!TextUtils.isEmpty(response.getMessage())){
                         UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + response.getMessage());
                     }

                     if(!TextUtils.isEmpty(response.getUid())){

                         String uid = response.getUid();
                         UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + uid);
                         // The uid is saved to AppPrefs through the application context.
                         if(getActivity().getApplicationContext() != null){
                             AppPrefs prefs = AppPrefs.getInstance(getActivity().getApplicationContext());
                             prefs.setUserLocationUid(uid);
                             UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "saved uid from prefs : uid =" + prefs.getUserLocationUid());
                         }
                     }
                 }
            }
        }
    }
	
    private Response.Listener<ResponseUserPreference> responseUserPreferenceListener = new Response.Listener<ResponseUserPreference>() {
        @Override
        public void onResponse(ResponseUserPreference response) {
            handleUserPreferenceResponse(response);
        }
    };

    /**
     * Passes the new-user flag from the registration response as the preference value.
     */
    private void requestUserPreference(boolean isEnabled) {
        RequestUserPreference request = new RequestUserPreference(isEnabled);
        DataFetcher.updateUserPreference(getActivity(), request, responseUserPreferenceListener, ResponseUserPreference.class);
    }
    
    public void handleUserPreferenceResponse(ResponseUserPreference response) {
        // The questionnaire flag is taken from the server only when the message equals "Success",
        // ignoring case. Every other outcome, including a null response, saves false.
        if (response != null && response.getMessageBean() != null && response.getMessageBean().getMessage().equalsIgnoreCase("Success")) {
            shouldTriggerQuestionnaire = response.isShouldTriggerQuestionnaire();
        } else {
            shouldTriggerQuestionnaire = false;
        }
        AppPrefs.getInstance(getActivity()).setShouldTriggerQuestionnaire(shouldTriggerQuestionnaire);
            // The success dialog appears whatever the preference call returned, and closing it
            // completes the login flow through showMessageDialog.
            showMessageDialog(getResources().getString(R.string.str_dlg_title_success), "Your Account has been successfully created. Please click on ' ok' to continue", true);
    }
}
