/*
 * Shows the addresses cached in LocalManager as a list to pick from; picking one stores it as the
 * selected, billing and delivery address and pops back. onCreateView builds the list and sets up
 * the bottom-left button from the name of the top back stack entry. populateAddresses binds the
 * adapter and may enable a context menu. onResume rebinds the adapter to the current cached
 * addresses. onItemClick also posts a save-shipping request when the entry just below the top is
 * the cart.
 */
package com.dordavia.commerce.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.adapters.AddressAdapter;
import com.dordavia.commerce.util.AddressConversion;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_SaveShippingSection;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View rootView;
	private AddressAdapter adapter;
	private ListView listView;

	/**
	 * Read from the "DelFragment" argument, and onClick forwards it to the add-address form; stays
	 * false when the fragment has no arguments.
	 */
	private boolean delFragment = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containder,
			Bundle savedInstanceState) {
		setScreenName("Address List");
		rootView = inflater.inflate(R.layout.address_list, containder, false);

		listView = (ListView) rootView.findViewById(R.id.addressList);

		Bundle args = getArguments();
		if (args != null) {
			delFragment = args.getBoolean("DelFragment");
		}

		List<Address> addresses = LocalManager.getInstance().getAddresses();

		// Copied into a new list; a null cache gives an empty list, which hides the list view and
		// shows the empty label instead.
		final ArrayList<Address> addressesList = new ArrayList<Address>();
		if (addresses != null) {
			for (Address addr : addresses) {
				addressesList.add(addr);
			}
		}
		if (addressesList != null && addressesList.size() > 0) {
			populateAddresses(addressesList); // populate when addresses are
											// available,hide if not
		} else {
			listView.setVisibility(View.GONE);}
		TextView infolabel = (TextView) rootView
				.findViewById(R.id.infoLabel_address_empty);
		if (addressesList != null && addressesList.size() != 0) {
			infolabel.setVisibility(View.GONE);
		} else {
			infolabel
					.setText("You haven't entered any addresses yet....\nClick the [address]+ icon above to add one!");
			infolabel.setVisibility(View.VISIBLE);
		}

		FragmentManager fragManager = AddFragments.getFragmentManager(getActivity());
		// Needs at least one back stack entry. The top entry's name sets the button:
		// "walletPreviewOrder" hides it, the four tags tested below make it Add, and any other
		// name makes it Edit.
		String backStackTag =fragManager.getBackStackEntryAt(fragManager.getBackStackEntryCount() - 1).getName();
		if (backStackTag.equalsIgnoreCase("walletPreviewOrder")) {
			Button addButton = (Button) rootView.findViewById(R.id.bottomLeft);
			addButton.setVisibility(View.GONE);
		} else {
			Button addButton = (Button) rootView.findViewById(R.id.bottomLeft);
			addButton.setVisibility(View.VISIBLE);
			if (backStackTag.equalsIgnoreCase("walletsettingfragment")
					|| backStackTag.equalsIgnoreCase("OrderPaymentFragment")
					|| backStackTag.equalsIgnoreCase("TBOrderPaymentFragment")
					|| backStackTag.equalsIgnoreCase("FragmentReturnStepThree")) {

				addButton.setText("Add");
				addButton.setCompoundDrawablesWithIntrinsicBounds(
						getActivity().getResources().getDrawable(
								R.drawable.btn_boi_add), null, null, null);
				addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the form, then clears the cached secure checkout and wallet
						// address data in LocalManager; the Edit listener clears the same two
						// entries.
						AddFragments.addFragmentToActivity(getActivity(), null,
								AddBillingAddressFragment.class);
						LocalManager.getInstance().setSecureCheckOutParser((SecureCheckout) null);
						LocalManager.getInstance().setWalletUserAddressParser((WalletUserCardNAddress) null);
					}
				});

			} else {
				addButton.setText("Edit");

				addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AddFragments.addFragmentToActivity(getActivity(), null, EditAddressesFragment.class);
						LocalManager.getInstance().setSecureCheckOutParser((SecureCheckout) null);
						LocalManager.getInstance().setWalletUserAddressParser((WalletUserCardNAddress) null);
					}
				});
			}
		}
		Button cancelBtn = (Button) rootView.findViewById(R.id.bottomCenter);
		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only pops the top back stack entry and leaves the selected address
				// unchanged.
				fragmentManager.popBackStack();
			}
		});

		setHasOptionsMenu(true);

		UiUtil.setActivityTitle(getActivity(), "Choose An Address");

		return rootView;
	}

	private void populateAddresses(List<Address> list) {
		final ArrayList<Address> addressesList = new ArrayList<Address>();
		for (Address addr : list) {
			addressesList.add(addr);
		}
		// Writes the copy back as the cached address list before binding the adapter to the passed
		// list.
		LocalManager.getInstance().setAddresses((List) addressesList);
		adapter = new AddressAdapter(getActivity(), list, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		FragmentManager fm = AddFragments.getFragmentManager(getActivity());
		int backStackCount = fm.getBackStackEntryCount();
		boolean navigatedFromSettings = false;

		// Scans from the top entry down and stops at the first entry named "settings" (case
		// ignored). The context menu is registered only when such an entry is anywhere on the
		// stack.
		for (int i = backStackCount - 1; i >= 0; i--) {
			if (AddFragments.getFragmentManager(getActivity()).getBackStackEntryAt(i).getName()
					.equalsIgnoreCase("settings")) {
				navigatedFromSettings = true;
				break;
			} else {
				navigatedFromSettings = false;
			}
		}
		if (navigatedFromSettings)
			registerForContextMenu(listView);
	}

	@Override
	public void onClick(View v) {
		// Opens the add-address form and passes DelFragment true only when this fragment was
		// itself created with it; otherwise it passes no arguments.
		if (!delFragment)
			AddFragments.addFragmentToActivity(getActivity(), null,
					AddBillingAddressFragment.class);
		else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("DelFragment", true);
			AddFragments.addFragmentToActivity(getActivity(), bundle,
					com.dordavia.commerce.fragments.AddBillingAddressFragment.class);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		FragmentManager fm = AddFragments.getFragmentManager(getActivity());
		// Count minus two is the entry just below the top, so this needs at least two back stack
		// entries. The save request is not awaited: the selection and pop below run at once.
		if(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName().equalsIgnoreCase("CartFragment")){
			if(LocalManager.getInstance().getResponseViewMultipleCart() != null){
				Request_SaveShippingSection savereq=new Request_SaveShippingSection();
				Gson gson = new Gson();
				String json = gson.toJson(savereq);
				HelperVolley.callApiWithJson(getActivity(), HelperVolley
						.buildApiUri("/saveShippingSection").toString(),
						"saveShippingSection", onSlideComplete(),json,
						BasicResponse.class);
				
			}
		}

		// Billing and delivery both receive the result of convertToBillingAddress for the same
		// clicked address.
		Address addressClicked = (Address) adapter.getItem(position);
		LocalManager.getInstance().setSelectedAddress(addressClicked);

		LocalManager.getInstance().setCurrentBillingAddress(AddressConversion.convertToBillingAddress(addressClicked));
		LocalManager.getInstance().setCurrentDeliveryAddress(AddressConversion.convertToBillingAddress(addressClicked));
		getFragmentManager().popBackStack();
	}
	private Response.Listener<BasicResponse> onSlideComplete() {
		return new Response.Listener < BasicResponse > () {
			@Override
			public void onResponse(BasicResponse response) {
				handleSaveShippingResponse(response);
			}
			public void handleSaveShippingResponse(BasicResponse response){
				// Only a non-null response whose code is not "0" and whose message is valid gets
				// logged; the user sees nothing either way.
				if (response != null && !response.getResponseCode().equals("0")
						&& AppUtil.isValidString(response.getMessage())) {
					UiUtil.logDebug(this.getClass().getSimpleName(), "Could not save shipping sections: " + response.getMessage());
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the adapter from LocalManager so that addresses added on a screen pushed above
		// this one appear on return. If the list was empty at creation, the adapter is null and
		// nothing changes.
		List<Address> addressesFromDB = LocalManager.getInstance().getAddresses();
		List<Address> addresses = new ArrayList<Address>();
		if (addressesFromDB != null) {
			for (Address addr : addressesFromDB) {
				addresses.add(addr);
			}
		}
		if (adapter != null){
			adapter.setAddresses(addresses);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
