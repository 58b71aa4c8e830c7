/*
 * Shows the cached LocalManager addresses in an editable list, with an Add button that opens the
 * add-address form and a cancel button that pops the back stack. populateAddresses writes a copy
 * back to LocalManager and binds an AddressAdapter created with true. onResume rebinds that
 * adapter to the current cached addresses.
 */
package com.dordavia.commerce.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.adapters.AddressAdapter;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class EditAddressesFragment extends BaseFragment {

	private View rootView;
	private AddressAdapter adapter;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containder,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.address_list, containder, false);

		listView = (ListView) rootView.findViewById(R.id.addressList);

		List<Address> addresses = LocalManager.getInstance().getAddresses();

		final ArrayList<Address> addressesList = new ArrayList<Address>();
		if (addresses != null) {
			for (Address addr : addresses) {
				addressesList.add(addr);
			}
		}
		// A null or empty cache hides the list and shows the empty label, and in that case no
		// adapter is created.
		if (addressesList != null && addressesList.size() > 0)
			populateAddresses(addressesList); // populate when addresses are
											// available,hide if not
		else
			listView.setVisibility(View.GONE);

		UiUtil.setActivityTitle(getActivity(), getResources().getString(R.string.edit_address_title));

		TextView infolabel = (TextView) rootView.findViewById(R.id.infoLabel_address_empty);
		if (addressesList != null && addressesList.size() != 0) {
			infolabel.setVisibility(View.GONE);
		} else {
			infolabel
					.setText("You haven't entered any addresses yet....\nClick the [address]+ icon above to add one!");
			infolabel.setVisibility(View.VISIBLE);
		}
		Button addButton = (Button) rootView.findViewById(R.id.bottomLeft);
		addButton.setText("Add");
		// Here the Add button is always visible and always opens AddBillingAddressFragment,
		// whatever is on the back stack.
		addButton.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.btn_boi_add), null, null, null);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddFragments.addFragmentToActivity(getActivity(), null, AddBillingAddressFragment.class);
			}
		});
		Button cancelBtn = (Button) rootView.findViewById(R.id.bottomCenter);
		final FragmentManager fragmentManager = AddFragments.getFragmentManager(getActivity());
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragmentManager.popBackStack();
			}
		});
		setHasOptionsMenu(true);

		return rootView;
	}

	private void populateAddresses(List<Address> list) {

		final ArrayList<Address> addressesList = new ArrayList<Address>();
		for (Address addr : list) {
			addressesList.add(addr);
		}
		LocalManager.getInstance().setAddresses((List) addressesList);
		// The adapter wraps the passed list, while LocalManager receives a separate copy of it.
		adapter = new AddressAdapter(getActivity(), list, true);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the adapter on return so that addresses added from this screen appear. It does
		// nothing when the list was empty at creation and no adapter exists.
		List<Address> addressesFromDB = LocalManager.getInstance().getAddresses();
		List<Address> addresses = new ArrayList<Address>();
		if (addressesFromDB != null) {
			for (Address addr : addressesFromDB) {
				addresses.add(addr);
			}
		}
		if (adapter != null) {
			adapter.setAddresses(addresses);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
