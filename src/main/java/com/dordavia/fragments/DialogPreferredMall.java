/*
 * A dialog that tells the user which mall was set as their preferred mall. It can't be cancelled,
 * so its only close button is OK, which records an action code before dismissing. The caller calls
 * showMallName to fill in the text and can read getAction afterwards to tell an OK tap from
 * another dismissal.
 */
package com.dordavia.fragments;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.util.UiUtil;

public class DialogPreferredMall extends Dialog implements android.view.View.OnClickListener {

	TextView textView;
	String mallName = "";
	/**
	 * 0 until OK is tapped, then 1.
	 */
	private int action = 0;

	public DialogPreferredMall(Context context) {

		super(context);
		init();

	}



	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_preferred_mall);
		setCancelable(false);
		textView = (TextView) this.findViewById(R.id.tv_preferred_mall);
		View buttonOK = this.findViewById(R.id.btn_confirm_ok);
		buttonOK.setOnClickListener(this);


	}

	public void showMallName(String mall){

		// The text is read as HTML, so markup in the mall name is interpreted rather than shown as
		// typed.
		textView.setText(Html.fromHtml(buildMessage(mall)));
	}

	private String buildMessage(String  mall) {
		StringBuffer sb = new StringBuffer();
		// The mall name is shown in green inside the fixed sentence; the same message is also
		// written to the debug log.
		sb.append("<font color=#009900>"+  mall+ "</font> has been set as your preferred mall");

		UiUtil.logDebug(this.getClass().getName(), "==============================\n" + sb.toString() + "\n=============================");
		return sb.toString();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_confirm_ok:
				// The action is set before dismiss(), so it is already 1 when a dismiss listener
				// reads getAction.
				action = 1;
				dismiss();
				break;


		}
	}


	public int getAction() {
		return action;
	}

}
