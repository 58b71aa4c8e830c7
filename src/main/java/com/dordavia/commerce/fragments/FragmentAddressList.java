/*
 * Lists the addresses held in LocalManager and lets the user pick one, which becomes the selected,
 * billing and delivery address before the fragment pops itself off the back stack. onCreateView
 * copies the stored addresses, hands them to showAddresses or shows an empty message, and uses the
 * top back-stack entry's name to decide whether the Add button appears. When the second-to-last
 * back-stack entry is named "CartFragment" and shipping seller summaries exist, picking an address
 * also posts a saveShippingSection request through HelperVolley. onResume refreshes the adapter
 * from LocalManager so addresses added in AddBillingAddressFragment appear.
 */
package com.dordavia.commerce.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.AddressAdapter;
import com.dordavia.commerce.util.AddressConversion;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_SaveShippingSection;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddressList extends BaseFragment implements
		OnClickListener, OnItemClickListener {

	private View rootView;

	private ListView addressList;

	private AddressAdapter adapter;
	/**
	 * Read from the "DelFragment" argument and false when there are no arguments; it only decides
	 * whether onClick forwards that flag to AddBillingAddressFragment.
	 */
	private boolean DelFragment = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setScreenName("Address List");
		rootView = inflater
				.inflate(R.layout.view_address_list, container, false);
		addressList = (ListView) rootView.findViewById(R.id.address_list_view);

		Bundle args = this.getArguments();

		if (args != null) {

			DelFragment = args.getBoolean("DelFragment");

		}

		List<Address> addresses = LocalManager.getInstance().getAddresses();

		// A null source gives an empty copy, which leads to the empty-state branch below.
		List<Address> tmpAddresses = new ArrayList<Address>();

		if (addresses != null) {

			for (Address address : addresses) {

				tmpAddresses.add(address);
			}
		}

		if (tmpAddresses != null && tmpAddresses.size() > 0) {
			showAddresses(tmpAddresses);

		} else {
			addressList.setVisibility(View.GONE);
		}

		TextView emptyTxt = (TextView) rootView.findViewById(R.id.list_empty_text);

		if (tmpAddresses == null || tmpAddresses.size() == 0) {
			emptyTxt.setText("You haven't entered any addresses yet...."
					+ "\nClick the [address]+ icon above to add one!");
			emptyTxt.setVisibility(View.VISIBLE);

		} else {
			emptyTxt.setVisibility(View.GONE);
		}

		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());

		// The newest back-stack entry's name, compared ignoring case, decides whether adding is
		// offered; under "walletPreviewOrder" the Add button is hidden and gets no listener.
		String backStackTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();

		if(backStackTag.equalsIgnoreCase("walletPreviewOrder") )
		{
			Button addAddress = (Button) rootView.findViewById(R.id.address_add_button);
			addAddress.setVisibility(View.GONE);
		}
		else
		{
		Button addAddress = (Button) rootView.findViewById(R.id.address_add_button);
		addAddress.setText("Add");
		addAddress.setVisibility(View.VISIBLE);

		Drawable cart = getActivity().getResources().getDrawable(
				R.drawable.btn_add_address);

		addAddress.setCompoundDrawablesWithIntrinsicBounds(cart, null, null,
				null);

		addAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens AddBillingAddressFragment with no arguments, so unlike onClick it never
				// forwards DelFragment, then clears the secure checkout and wallet address parsers
				// in LocalManager.
				AddFragments.addFragmentToActivity(getActivity(), null,
						AddBillingAddressFragment.class);
				LocalManager.getInstance()
						.setSecureCheckOutParser(null);
				LocalManager.getInstance().setWalletUserAddressParser(null);
			}
		});

		}
		Button cancel = (Button) rootView.findViewById(R.id.address_cancel_button);


		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragmentManager.popBackStack();

			}
		});

		setHasOptionsMenu(true);

		UiUtil.setActivityTitle(getActivity(), "Choose An Address");

		return rootView;

	}

	/**
	 * Stores a copy of the list in LocalManager as the current addresses, binds the adapter and
	 * item clicks, and registers a context menu only when some back-stack entry is named
	 * "settings".
	 */
	private void showAddresses(List<Address> addresses) {

		List<Address> tmpAddresses = new ArrayList<Address>();

		for (Address address : addresses) {

			tmpAddresses.add(address);
		}

		LocalManager.getInstance().setAddresses(tmpAddresses);

		adapter = new AddressAdapter(getActivity(), addresses, true);

		addressList.setAdapter(adapter);

		addressList.setOnItemClickListener(this);

		boolean isFromSettings = false;

		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());

		int size = fragmentManager.getBackStackEntryCount();
		// Walks from newest to oldest entry and stops at the first "settings" match; with an empty
		// back stack the loop does not run and no context menu is registered.
		for (int i = size - 1; i >= 0; i--) {

			String backStackTag = fragmentManager.getBackStackEntryAt(i).getName();

			if (backStackTag.equalsIgnoreCase("settings")) {
				isFromSettings = true;
				break;
			}

		}

		if (isFromSettings) {
			registerForContextMenu(addressList);
		}

	}

	@Override
	public void onClick(View view) {
		// Opens AddBillingAddressFragment, passing DelFragment=true only if this fragment received
		// that flag; otherwise no arguments are passed.
		if (!DelFragment) {
			AddFragments.addFragmentToActivity(getActivity(), null,
					AddBillingAddressFragment.class);
		} else {
			Bundle b = new Bundle();
			b.putBoolean("DelFragment", true);

			AddFragments.addFragmentToActivity(getActivity(), b,
					AddBillingAddressFragment.class);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg) {

		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());

		// Reads the entry just below the top of the back stack; only when it is named
		// "CartFragment" is the shipping section saved.
		String backStackTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-2).getName();

		if(backStackTag.equalsIgnoreCase("CartFragment") )
		{

		if ((LocalManager.getInstance().getShippingFulfillmentSellersSummary() != null))
		{

			// Serializes a newly built Request_SaveShippingSection with Gson and posts it to the
			// /saveShippingSection URI from HelperVolley, with onSlideComplete handling the
			// BasicResponse.
			Request_SaveShippingSection saveShipping = new Request_SaveShippingSection();
			String JsonSaveShipping = new Gson().toJson(saveShipping);

			String s = HelperVolley.buildApiUri("/saveShippingSection")
					.toString();
			HelperVolley.callApiWithJson(getActivity(), s, "saveShippingSection", onSlideComplete(),
					JsonSaveShipping, BasicResponse.class);

		}

		}


		// Uses the adapter field, not the AdapterView parameter of the same name, to look up the
		// clicked address.
		Address mAddress =  (Address) this.adapter.getItem(position);

		 LocalManager.getInstance().setSelectedAddress(mAddress);

		 // The wallet preference receives only the address id, and only when a preference object
		 // exists.
		 if (LocalManager.getInstance().getWalletUserPref() != null) {
			  LocalManager.getInstance().getWalletUserPref()
					.setBillingAdd(mAddress.getAddressId());
		 }

		 // The same converted address is stored as both the billing and the delivery address.
		 LocalManager.getInstance().setCurrentBillingAddress(AddressConversion.convertToBillingAddress(mAddress));
		 LocalManager.getInstance().setCurrentDeliveryAddress(AddressConversion.convertToBillingAddress(mAddress));
		 getFragmentManager().popBackStack();
	}


	/**
	 * Builds the success listener for the shipping save; a response code other than "0" is only
	 * printed to standard output and nothing on screen changes.
	 */
	private Response.Listener<BasicResponse> onSlideComplete() {
		return new Response.Listener<BasicResponse>() {
			@Override
			public void onResponse(BasicResponse response) {

				handleResponse(response);
			}

			public void handleResponse(BasicResponse response) {

				if (!response.getResponseCode().equals("0")) {  //"0" means the shipping section was saved
					System.out.println("Could not save shipping sections: " + response.getMessage());
				}

			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

		// Copies the stored addresses again so the adapter picks up additions made while this
		// fragment was in the background; nothing happens if no adapter was built.
		List<Address> addresses = LocalManager.getInstance().getAddresses();

		List<Address> tmpAddresses = new ArrayList<Address>();

		if (addresses != null) {

			for (Address address : addresses) {

				tmpAddresses.add(address);
			}
		}
		if (adapter != null) {

			adapter.setAddresses(tmpAddresses);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
