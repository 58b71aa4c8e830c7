/*
 * Contact form that sends the user's name, email address and message to the support mailbox. The
 * submit button calls onSlideComplete, which reads the three fields. When all three are non-empty,
 * it builds a mail body that includes the user ID from LocalManager, serializes a
 * Request_SendEMail with Gson and posts it to "/sendEmail" through HelperVolley, showing the busy
 * indicator. The success listener clears the indicator, goes back and shows a toast. When any
 * field is empty, nothing happens and no message is shown.
 */
package com.dordavia.fragments.settings;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_SendEMail;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

/**
 * Class to view the contact us screen
 * 
 */
public class ContactUs extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept so that onSlideComplete can look up the input fields after onCreateView has returned.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setScreenName("Contact Us");
		mRootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
		Button sliderSubmit = (Button) mRootView.findViewById(R.id.bt_slide_submit);
		sliderSubmit.setOnClickListener(this);

		UiUtil.setActivityTitle(getActivity(), "Contact Us");

		return mRootView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.bt_slide_submit) {
			onSlideComplete();
		}

	}

	private void onSlideComplete() {

		String name = ((ClearableEditText) mRootView.findViewById(R.id.et_contact_us_name)).getText().toString();
		String mail = ((ClearableEditText) mRootView.findViewById(R.id.et_contact_us_mailid)).getText().toString();
		String message = ((EditText) mRootView.findViewById(R.id.et_contact_us_message)).getText().toString();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// All three fields must be non-empty; a field holding only spaces still counts as filled.
		if (name.length() > 0 && mail.length() > 0 && message.length() > 0) {
			String mailBody = "User: " + name + "  " + mail + "\nUserId: "
					+ LocalManager.getInstance().getUserID() + "\nComments:" + message;

			Request_SendEMail record = new Request_SendEMail();
			record.setEmailMessage("app-support@example.com", "Relay Android Support", mailBody);
			Gson gson = new Gson();
			// The request object is serialized to JSON here and sent as the body of the API call.
			String json = gson.toJson(record);
			HelperVolley.callApiWithJson(getActivity(),
					HelperVolley.buildApiUri("/sendEmail").toString(), "sendEmail",
					createEmailResponseListener(), json, String.class);
			// The busy indicator is turned on once the call is queued, and only the success
			// listener below turns it off.
			UiUtil.setBusy(getActivity(), true);
		}

	}

	/**
	 * Handles the success path only. onMailSent goes back in whichever activity hosts the screen
	 * (Settings opens it inside the main tabs).
	 */
	private Response.Listener<String> createEmailResponseListener() {

		Response.Listener<String> l = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				onMailSent(response);
			}

			private void onMailSent(String response) {
				// The indicator is cleared before leaving the screen, because onBackPressed
				// removes this fragment.
				UiUtil.setBusy(getActivity(), false);
				getActivity().onBackPressed();
				Toast.makeText(getActivity(), "mail Sent", Toast.LENGTH_SHORT).show();
			}
		};
		return l;
	}
}
