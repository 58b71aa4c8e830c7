/*
 * Top-level settings screen hosted by TabPagerSetupActivity. It wires each button to open its
 * settings fragment through AddFragments. On each resume it shows the business button only for
 * business users, and switches one button between Login and Logout depending on whether an SSO key
 * is stored. That button's tag records its mode, and onClick reads the tag. Logging out posts the
 * SSO key to /ssoLogout; on a response with a code, it clears the host session and broadcasts an
 * empty key.
 */
package com.dordavia.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.malls.R;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Response_Logout;
import com.dordavia.data_objects.ViewBuyerPref;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.settings.my_profile.MyProfileFragment;
import com.dordavia.fragments.settings.pay_n_go.WalletSettingFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.sso.Request_SSO_Logout;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class Settings extends BaseFragment implements View.OnClickListener {
	private View mRoot;
	private TabPagerSetupActivity activity;
	private TextView tvVersion;
	private Button logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		setScreenName("Settings");
		UiUtil.setFooterVisibility(getActivity(), View.GONE);
		mRoot = inflater.inflate(R.layout.fragment_settings_new, container, false);
		// The cast means this fragment works only inside a TabPagerSetupActivity. The field is
		// reused in onResume, onDestroyView and the logout listener.
		activity = (TabPagerSetupActivity) getActivity();
		onSlideComplete();

		// Marks tab 4 as current while this screen is open; onDestroyView switches back to tab 0.
		UiUtil.selectTab(activity, 4);
		return mRoot;
	}


	private void onSlideComplete() {

		UiUtil.setActivityTitle(getActivity(), "Settings");

		((Button) mRoot.findViewById(R.id.btn_my_profile)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_contactUs)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_billing_and_account)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_t_and_c)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_notifications)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_pay_amp_go_settings)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_push_notifi_settings)).setOnClickListener(this);
		((Button) mRoot.findViewById(R.id.btn_login)).setOnClickListener(this);
		// The same button serves as both Login and Logout; onResume sets its text and tag.
		logout = ((Button) mRoot.findViewById(R.id.btn_login));
		(mRoot.findViewById(R.id.btn_faq)).setOnClickListener(this);
		tvVersion = ((TextView) (mRoot.findViewById(R.id.tv_version)));
		showVersion();

	}


	@Override
	public void onResume() {
		super.onResume();
		// The business button gets its click listener only here, when it is shown, so its onClick
		// case is reached only for business users.
		if (AppPrefs.getInstance(getActivity()).isBusinessUser()) {
			((Button) mRoot.findViewById(R.id.btn_business)).setOnClickListener(this);
			(mRoot.findViewById(R.id.btn_business)).setVisibility(View.VISIBLE);
		} else {
			(mRoot.findViewById(R.id.btn_business)).setVisibility(View.GONE);
		}
		if (activity != null) {
			activity.hideToolbarButtons();
			activity.showMallTitle();
		}
		// A stored SSO key means the user is logged in. The tag set here, not the visible text,
		// decides the action in onClick.
		if (AppUtil.isValidString(LocalManager.getInstance().getSsoKey())) {
			logout.setText("Logout");
			logout.setTag("Logout");
		} else {
			logout.setText("Login");
			logout.setTag("Login");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_business: {

			AddFragments.addFragmentToActivity(getActivity(), null, SettingBusinessInformationFragment.class);

			break;
		}
		case R.id.btn_billing_and_account: {
			LocalManager.getInstance().setProfileParser((ViewBuyerPref) null);
			AddFragments.addFragmentToActivity(getActivity(), null, SettingBillingInfoFragment.class);

			break;
		}
		case R.id.btn_contactUs: {
			AddFragments.addFragmentToActivity(getActivity(), null, ContactUs.class);

			break;
		}

		case R.id.btn_t_and_c: {
			AddFragments.addFragmentToActivity(getActivity(), null, TermsAndConditionFragment.class);
			break;
		}
		case R.id.btn_pay_amp_go_settings: {
			 AddFragments.addFragmentToActivity(getActivity(), null, WalletSettingFragment.class);
			break;
		}
		case R.id.btn_my_profile: {
		    AddFragments.addFragmentToActivity(getActivity(), null, MyProfileFragment.class);
			
			break;
		}
		case R.id.btn_faq: {

			AddFragments.addFragmentToActivity(getActivity(), null, FAQFragment.class);

			break;
		}

		case R.id.btn_login: {
			// Tag "Logout" starts the SSO logout; tag "Login" opens LoginActivity_New.
			if (logout.getTag().toString().toLowerCase().equalsIgnoreCase("logout")) {
				logout();
			} else {
				Intent nIntent = new Intent(getActivity(), LoginActivity_New.class);
				getActivity().startActivity(nIntent);
			}
			break;
		}

		case R.id.btn_push_notifi_settings: {
			AddFragments.addFragmentToActivity(getActivity(), null, PushNotificationSettingsFragment.class);

			break;
		}

		}
	}

	private void showVersion() {
		// The label reads "Relay Version :" followed directly by the version string, with no space
		// between them.
		StringBuilder sb = new StringBuilder("Relay Version :").append("1.6.6");
		tvVersion.setText(sb.toString());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Restores the notification badge and returns to tab 0 when this screen's view goes away.
		if (activity != null) {
			activity.showNotificationBadge();
			UiUtil.selectTab(activity, 0);
		}
	}

	private void logout() {
		// The current SSO key goes in the request body, and the response is parsed as
		// Response_Logout.
		Request_SSO_Logout request = new Request_SSO_Logout(LocalManager.getInstance().getSsoKey());
		String request_body = new Gson().toJson(request);
		String url = HelperVolley.buildApiUri("/ssoLogout").toString();

		HelperVolley.callApiWithJson(getActivity(), url, "ssoLogout", logoutListener(), request_body, Response_Logout.class);
	}

	private Response.Listener<Response_Logout> logoutListener() {

		return new Response.Listener<Response_Logout>() {
			@Override
			public void onResponse(Response_Logout response) {
				handleLogoutResponse(response);
			}

			public void handleLogoutResponse(Response_Logout logoutResponse) {

				// A null response, or a code that fails isValidString, leaves the session
				// untouched. With any valid code, "0" or not, the host session is cleared and an
				// empty SSO key is broadcast through SSO_Handler.
				if ((logoutResponse != null) && (AppUtil.isValidString(logoutResponse.getLoginResponseCode()))) {
					if ((logoutResponse.getLoginResponseCode().equalsIgnoreCase(String.valueOf("0")))) {
						((TabPagerSetupActivity) Settings.this.getActivity()).clearSession();
						SSO_Handler.broadcastSsoKey(Settings.this.getActivity(), "");
					} else {
						((TabPagerSetupActivity) Settings.this.getActivity()).clearSession();
						SSO_Handler.broadcastSsoKey(Settings.this.getActivity(), "");

					}
				}

			}
		};
	}

}
