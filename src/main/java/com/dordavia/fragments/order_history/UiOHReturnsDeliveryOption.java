/*
 * Asks whether a return goes by home pickup or station drop-off. A tap stores one of two string
 * constants and dismisses the dialog, and callers read the choice through getAction. A dialog
 * closed any other way leaves action null.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.sylenia.pharmacy.R;

public class UiOHReturnsDeliveryOption extends Dialog implements View.OnClickListener{

	/**
	 * Callers compare getAction() against these values. The fields are not final, so they can be
	 * reassigned.
	 */
	public   static String HomePickUp="RETURN_HOME_PICKUP";
	public   static String RelayDrop="RETURN_STATION_DROP";
	
	String action;
	public UiOHReturnsDeliveryOption(Context context) {
		super(context);
		initViews();
	}
	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_oh_return_delivery_option);
		findViewById(R.id.bt_drop_relay).setOnClickListener(this);
		findViewById(R.id.bt_pick_home).setOnClickListener(this);
	}
		/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	@Override
	public void onClick(View view) {

		// Each button sets action before dismissing, so the value is ready for any dismiss
		// listener.
		switch (view.getId()) {

		case R.id.bt_pick_home:
			action = HomePickUp;
			dismiss();
			break;

		case R.id.bt_drop_relay:
			action = RelayDrop;
			dismiss();
			break;
		}

	}

}
