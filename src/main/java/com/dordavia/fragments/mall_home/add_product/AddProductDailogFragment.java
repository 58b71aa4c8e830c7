/*
 * Shows a dialog of ways to add a product: take a picture, scan a receipt or add a URL. Each of
 * these buttons passes its own view id to a listener set by the caller. The quick-add button is
 * hidden and gets no click handler. Showing is skipped when a fragment with the same tag already
 * exists, which keeps repeated taps from stacking dialogs.
 */
package com.dordavia.fragments.mall_home.add_product;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dordavia.R;

public class AddProductDailogFragment extends DialogFragment implements View.OnClickListener {
	
	private OnAddOptionSelectedListener onAddOptionSelectedListener;
	private Button btnTakePicture;
	private Button btnScanReceipt;
	private Button btnQuickAdd;
	private Button btnAddUrl;
	
	public void setOnAddOptionSelectedListener(OnAddOptionSelectedListener onAddOptionSelectedListener) {
		this.onAddOptionSelectedListener = onAddOptionSelectedListener;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dailog_options, container, false);

		// Removes the dialog's title bar so only the inflated option layout shows.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		btnTakePicture = (Button) rootView.findViewById(R.id.btn_effort);
		btnScanReceipt = (Button) rootView.findViewById(R.id.btn_scan_receipt);
		btnQuickAdd = (Button) rootView.findViewById(R.id.btn_quick_add);
		btnQuickAdd.setVisibility(View.GONE);
		
		btnAddUrl = (Button) rootView.findViewById(R.id.btn_add_url);
				
		
		btnTakePicture.setOnClickListener(this);
		btnScanReceipt.setOnClickListener(this);
		btnAddUrl.setOnClickListener(this);
		
		

		return rootView;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// A fragment already registered under this tag, for example an open copy of the dialog,
		// makes this call do nothing.
		if (manager.findFragmentByTag(tag) == null) {
			super.show(manager, tag);
		}
	}
	
	@Override
	public void onClick(View v) {

		// The listener must be set before the dialog is shown. Each handled click calls it
		// directly when it is set.
		if (onAddOptionSelectedListener == null) {
			dismiss();
			return;
		}
		// The option passed on is the button's resource id, so callers compare it with the same
		// R.id constants. The dialog is not dismissed here when a listener handles the click.
		switch (v.getId()) {
			case R.id.btn_effort:
				onAddOptionSelectedListener.onOptionSelected(R.id.btn_effort);

				break;
			case R.id.btn_scan_receipt:

				onAddOptionSelectedListener.onOptionSelected(R.id.btn_scan_receipt);
				break;
				
			case R.id.btn_add_url:
				onAddOptionSelectedListener.onOptionSelected(R.id.btn_add_url);
				
				break;

			default:
				break;
		}
	}
	

	/**
	 * Receives the resource id of the chosen option button.
	 */
	public interface OnAddOptionSelectedListener {
		public void onOptionSelected(int option);
	}

}
