/*
 * Shows a dialog without a title that asks the user to pick camera or gallery. Each choice stores
 * its key and dismisses the dialog. Cancel dismisses it with the key left at 0. Callers read
 * getSelectedKey after dismissal to tell the three outcomes apart.
 */
package com.dordavia.fragments.mall_home.runner;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dordavia.malls.R;

public class UiCameraOptionDialog extends Dialog implements android.view.View.OnClickListener {

	public static final int KEY_CAMERA = 1;
	public static final int KEY_GALLERY = 2;
	
	/**
	 * 0 means no choice was made; otherwise KEY_CAMERA or KEY_GALLERY.
	 */
	private int selected_key = 0;
	
	public UiCameraOptionDialog(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_option_dialog);
		
		findViewById(R.id.cancel_text).setOnClickListener(this);
		findViewById(R.id.text1).setOnClickListener(this);
		findViewById(R.id.text2).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_text:
			dismiss();
			break;
		case R.id.text1:
			selected_key=KEY_CAMERA;
			dismiss();
			break;
		case R.id.text2:
			selected_key=KEY_GALLERY;
			dismiss();
			break;
		default:
			break;
		}
	}
	public int getSelectedKey(){
		return selected_key;
	}

}
