/*
 * Reads one digit from each of four fields and joins them in order. When the joined string is four
 * characters long, it pops this screen and hands the cart and passcode to the hosting
 * NoDrawerActivity. setCart must be called before the button is tapped; with no cart, or a host of
 * another type, the tap does nothing. The header help button only goes back and places nothing.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dordavia.R;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.Cart;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;

/**
 * Asks for the four-digit Pay&Go passcode when placing a wallet order needs one
 * (AddFragments.showPassCode), then places the order for the cart again with that passcode.
 */
public class WalletPassCodeFragment extends BaseFragment implements View.OnClickListener {

	private View mRoot;
	private Cart cart;

	public void setCart(Cart cart) {
		this.cart = cart;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setScreenName("Pay&Go Enter Passcode");
		AppTrackingWrapper.trackScreenView(getActivity(), "Pay&Go Enter Passcode");
		mRoot = inflater.inflate(R.layout.wallet_settings_passcode_layout_sy, container, false);
		mRoot.findViewById(R.id.wallet_seetings_md_forgot_passcode).setVisibility(View.GONE);
		((Button) mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt)).setText("Place Order");
		mRoot.findViewById(R.id.wallet_settings_passcode_continue_bt).setOnClickListener(this);
		mRoot.findViewById(R.id.wallet_header_help_button).setOnClickListener(this);
		mRoot.findViewById(R.id.wallet_settings_passcode_et_one).requestFocus();
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wallet_settings_passcode_continue_bt:
				// Each field is trimmed, so a blank field adds nothing: entering 1, 2, blank, 4
				// joins to "124", length 3, and the missing-information dialog shows instead of an
				// order.
				String passcode = digit(R.id.wallet_settings_passcode_et_one) + digit(R.id.wallet_settings_passcode_et_two)
						+ digit(R.id.wallet_settings_passcode_et_three) + digit(R.id.wallet_settings_passcode_et_four);
				if (passcode.length() < 4) {
					TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
					dialog.setTitle("Missing Information");
					dialog.setMessage("Please enter passcode.");
					dialog.setPositiveText("OK");
					dialog.show();
				} else if (cart != null && getActivity() instanceof NoDrawerActivity) {
					NoDrawerActivity activity = (NoDrawerActivity) getActivity();
					// The screen is popped before placeWalletOrder is called, and the last three
					// arguments are passed as null.
					AddFragments.goBack(activity);
					activity.placeWalletOrder(cart, passcode, null, null, null);
				}
				break;
			case R.id.wallet_header_help_button:
				AddFragments.goBack(getActivity());
				break;
			default:
				break;
		}
	}

	/**
	 * Reads from mRoot, so it is only usable after onCreateView has inflated the layout.
	 */
	private String digit(int id) {
		return ((EditText) mRoot.findViewById(id)).getText().toString().trim();
	}
}
