/*
 * Lets a developer pick the API host from a fixed list or type a custom host, port and protocol,
 * then writes the result into the shared static fields of Constants and into AppPrefs. onCreate
 * loads the saved host and port into Constants, fills the spinner, and has selectServer preselect
 * the matching entry. On save, saveAndContinue may clear the stored user data, then works out the
 * host, the port and the protocol in that order, because each later rule reads the values just
 * written. It then saves the host and port and opens TabPagerSetupActivity.
 */
package com.dordavia.malls;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylenia.pharmacy.R;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.network.Constants;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

/**
 * Developer screen for choosing the API host, port and protocol.
 */

@Deprecated
public class ChangeServerActivity extends BaseActivity {
	Button saveButton;
	private Spinner serverSpinner, secondarySpinner;
	private ArrayAdapter<CharSequence> serverAdapter;
	/**
	 * An empty value marks the custom-host path: saveAndContinue then reads the host from
	 * customHostField instead of the spinner.
	 */
	String selectedHost = "";
	/**
	 * Zero means no port was chosen, so saveAndContinue falls back to 8680 when the host is
	 * localhost.
	 */
	int customPort = 0;

	private EditText customHostField, customPortField, customProtocolField;

	// serverSpinner
	String hostNames[] = { "www.app.example",
			"host1.app.example",
			"host2.app.example",
			"host3.app.example",
			"host4.app.example",
			"host5.app.example",
			"host6.app.example",
			"Localhost" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_server);

		saveButton = (Button)findViewById(R.id.server_save_button);

		// Must run before selectServer, which matches the list against the Constants.localHost
		// loaded here.
		loadServerPrefs();

		customHostField = (EditText) findViewById(R.id.et_localhost_ip);//localhost ip
		customPortField = (EditText) findViewById(R.id.et_localhost_port);
		customProtocolField = (EditText) findViewById(R.id.et_localhost_protocol);

		// These stay hidden until the "Localhost" entry is selected.
		customHostField.setVisibility(View.GONE);
		customPortField.setVisibility(View.GONE);
		customProtocolField.setVisibility(View.GONE);

		selectedHost = hostNames[0];

		serverSpinner = (Spinner)findViewById(R.id.server_select_spinner);
		secondarySpinner = (Spinner)findViewById(R.id.secondary_select_spinner);

		serverAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_dropdown_item);
		serverSpinner.setAdapter(serverAdapter);

		serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Only the last entry matches. Clearing selectedHost sends saveAndContinue to the
				// typed host.
				if(hostNames[pos].equalsIgnoreCase("localhost")) {

					customHostField.setVisibility(View.VISIBLE);
					customPortField.setVisibility(View.VISIBLE);
					customProtocolField.setVisibility(View.VISIBLE);

					selectedHost = "";
					customPort = 0;
				}
				else {
					selectedHost = hostNames[pos];
					customHostField.setVisibility(View.GONE);
					customPortField.setVisibility(View.GONE);
					customProtocolField.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				selectedHost = "www.app.example";
			}
		});

		for(int i = 0; i < hostNames.length; i++) { 
			serverAdapter.add(hostNames[i]); 
		}

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				saveAndContinue();

			}
		});

		// Runs after the adapter is filled so that setSelection has valid indexes.
		selectServer(hostNames);
	}

	/**
	 * Matches Constants.localHost against the list, ignoring case. For example, a saved
	 * "HOST2.app.example" selects index 2. A null, empty or unmatched saved host, such as a typed
	 * IP, selects the last "Localhost" entry, puts the saved host into the host field, and shows
	 * the host and port fields but not the protocol field.
	 */
	private void selectServer(String[] hostNames) {
		String curStr = Constants.localHost;

		boolean isOtherHost = true;

		if(curStr != null && curStr.length() > 0) {

			for(int i = 0; i < hostNames.length; i++) {
				if(curStr.equalsIgnoreCase(hostNames[i])) {
					serverSpinner.setSelection(i);
					isOtherHost = false;
					break;
				}
			}
		}

		if (isOtherHost) {
			serverSpinner.setSelection(hostNames.length - 1);
			customHostField.setText(Constants.localHost);
			customHostField.setVisibility(View.VISIBLE);
			customPortField.setVisibility(View.VISIBLE);
			selectedHost = Constants.localHost;
			customPort = Constants.unsetValue;
		}
	}

	private void saveAndContinue() {

		/* When a different server than the current one is selected,
		 * clear any existing user data.
		 */
		if (!hostNames[serverSpinner.getSelectedItemPosition()]
				.equalsIgnoreCase(Constants.localHost)) {
			// Compares against the host saved before this save overwrites it. A saved custom IP
			// shows up as "Localhost", which differs from the IP, so saving that way also clears
			// the user data.
			clearUserData();
		}

		/* Saving Host URL */
		if (!AppUtil.isValidString(selectedHost)) {
			// This path is taken when selectedHost fails AppUtil.isValidString, as it does after
			// picking Localhost. An empty typed host shows a toast and stops before anything is
			// saved.
			String customIp = customHostField.getText().toString().trim();

			UiUtil.logDebug(ChangeServerActivity.class.getSimpleName(),
					"customIp : " + customIp);

			if (!AppUtil.isValidString(customIp)) {
				Toast.makeText(this, "Enter Ip address for local host",
						Toast.LENGTH_SHORT).show();
				return;
			} else
				Constants.localHost = customIp;
		} else {
			// The host comes from the spinner text. selectedHost only chooses this branch.
			Constants.localHost = (String) serverSpinner.getSelectedItem();

			Log.e("spinnerURL ", "spinnerURL   "+ serverSpinner.getSelectedItem());
		}
		
		/* Saving server port number */
		if (!TextUtils.isEmpty(customHostField.getText().toString())
				&& (AppUtil
						.isValidString(customPortField.getText().toString()))) {
			// A typed port wins whenever the host field has text. If parsing fails, the method
			// returns after Constants.localHost has already changed in memory but before it is
			// saved.
			try {
				Constants.unsetValue = Integer.parseInt(customPortField.getText()
						.toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "Enter a valid port number",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else if ((Constants.localHost
				.equalsIgnoreCase("www.app.example")
				|| Constants.localHost
						.equalsIgnoreCase("host4.app.example") || Constants.localHost
				.equalsIgnoreCase("host1.app.example"))) {
			// These three hosts get -1, and the protocol step below turns that into https.
			Constants.unsetValue = -1;
		} else if ((Constants.localHost
				.equalsIgnoreCase("localhost"))) {

			// customPort is 0 unless selectServer copied in a saved port, so the result is either
			// 8680 or that port.
			if (customPort == 0) {
				Constants.unsetValue = 8680;
			} else {
				Constants.unsetValue = customPort;
			}
		} else {
			Constants.unsetValue = 8680;
		}

		/* Saving protocol (http/https) for host URL */
		if ((customProtocolField.getVisibility() == View.VISIBLE)
				&& (!TextUtils.isEmpty(customProtocolField.getText().toString()) && (customProtocolField.getText() .toString().equalsIgnoreCase("https")))) {

			Constants.protocol = "https";

		} else if (Constants.unsetValue == -1) {
			Constants.protocol = "https";

		} else {
			Constants.protocol = "http";
		}

		UiUtil.logDebug(ChangeServerActivity.class.getSimpleName(),
				"API_PORT : " + Constants.unsetValue);

		UiUtil.logDebug(ChangeServerActivity.class.getSimpleName(),
				"API_HOST : " + Constants.localHost);

		// Only the host and port are saved. The protocol lives only in Constants.protocol.
		saveServerPrefs();

		Toast.makeText(this, "Link saved.", Toast.LENGTH_SHORT).show();

		Intent intent = new Intent(ChangeServerActivity.this,
				TabPagerSetupActivity.class);
		intent.putExtra("IS_FROM_LOGIN_SCREEN", true);
		startActivity(intent);

		// Finishing keeps this screen off the back stack.
		finish();

	}

	// Clears the stored session and user data
	private void clearUserData() {
		// Resets both the saved preferences and the in-memory session key in LocalManager, so no
		// old session survives a change of server.
		AppPrefs.getInstance(this).setMallInfo("");
		AppPrefs.getInstance(this).setMallName("");
		AppPrefs.getInstance(this).setLocalSessionKey("");
		AppPrefs.getInstance(this).setUserName("");
		AppPrefs.getInstance(this).setUserSywId("");
		AppPrefs.getInstance(this).setUserGlobalId("");
		AppPrefs.getInstance(this).setMySqlUserId(0L);
		AppPrefs.getInstance(this).setBusinessUser(false);
		LocalManager.getInstance().setLocalSessionKey("");
	}

	private void saveServerPrefs() {
		AppPrefs.getInstance(this).setServer(Constants.localHost);
		AppPrefs.getInstance(this).setPort(Constants.unsetValue);
	}

	private void loadServerPrefs() {
		// Overwrites the shared Constants fields with the saved values, so the whole app sees
		// them.
		Constants.localHost = AppPrefs.getInstance(this).getServer();
		Constants.unsetValue = AppPrefs.getInstance(this).getPort();
	}

}
