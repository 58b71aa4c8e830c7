/*
 * Shows a title-less dialog that lists canned chat messages from a Response_DefaultChatMessages,
 * with one inflated row per message, and records which message the user tapped. The constructor
 * builds every view immediately. Tapping a message stores its trimmed text and dismisses the
 * dialog, while the close control dismisses without changing it, so getSelectedMsg returns an
 * empty string unless a message was picked.
 */
package com.dordavia.fragments.mall_home.runner;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.R;

import java.util.ArrayList;

public class UiDefaultMessageDialog extends Dialog implements OnClickListener {

	private Response_DefaultChatMessages responseDefaultChatMessages = null;
	private LinearLayout container = null;
	private String selectedMsg = "";

	public UiDefaultMessageDialog(Context cx,
			Response_DefaultChatMessages responseDefaultChatMessages
			) {
		super(cx);

		initViews(responseDefaultChatMessages);
	}

	private void initViews(Response_DefaultChatMessages responseDefaultChatMessages) {

		// The no-title feature must be requested before setContentView, because Android throws if
		// window features are requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_dialog_default_msgs);

		findViewById(R.id.ivNo).setOnClickListener(this);
		container = (LinearLayout) findViewById(R.id.llMessages);

		// A null response or a null message list leaves the container exactly as the layout
		// inflated it.
		if (responseDefaultChatMessages != null
				&& responseDefaultChatMessages.getMemberDefaultMessages() != null
				) {
			populateMessages(responseDefaultChatMessages.getMemberDefaultMessages());
		}
	}

	private void populateMessages(ArrayList<Response_DefaultChatMessages.MemberDefaultMessages> defaultMessages) {

		container.removeAllViewsInLayout();
		LayoutInflater inflater = LayoutInflater.from(getContext());


		for (Response_DefaultChatMessages.MemberDefaultMessages msg : defaultMessages) {
			View v = inflater.inflate(R.layout.ui_list_item_msg, null, false);
			TextView tv = (TextView) v.findViewById(R.id.tvDefaultMSg);
			tv.setText(msg.getMessage().trim());
			// The trimmed text is also stored as the row's tag, so onClick can read the chosen
			// message back from the tapped view alone.
			tv.setTag(msg.getMessage().trim());
			tv.setOnClickListener(this);
			container.addView(v);
		}
	}


	public String getSelectedMsg() {
		return selectedMsg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNo:
			dismiss();
			break;
		case R.id.tvDefaultMSg:
			selectedMsg = (String) v.getTag();
			dismiss();
			break;
		}
	}

}
