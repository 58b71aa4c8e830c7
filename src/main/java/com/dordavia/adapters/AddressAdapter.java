/*
 * Lists saved addresses as rows showing name, street and "city,state -zip", and can show edit and
 * delete buttons on each row. The edit button opens EditBillingAddressFragment with the row's
 * fields in a Bundle. The delete button asks for confirmation, sends a RemoveAddress request, and
 * on success removes the row here and in LocalManager's address list. The static selectedPosition
 * and the pendingAddress field carry the chosen row from the click, through the dialog, to the
 * response listener.
 */
package com.dordavia.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.commerce.fragments.EditBillingAddressFragment;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.AddressBook;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.rest.RemoveAddress;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<Address> addresses = new ArrayList<Address>();
	private boolean showActions = false;
	/**
	 * Static, so every AddressAdapter instance shares one value; a click writes it, and the
	 * dismiss and response callbacks read it later.
	 */
	private static int selectedPosition;
	/**
	 * Holds the address being removed between confirmation and the server response, so that the
	 * same object can be taken out of LocalManager's list.
	 */
	private Address pendingAddress = null;
	private ProgressDialog progressDialog;

	public AddressAdapter(Context context, List<Address> addresses, boolean showActions) {
		this.context = context;
		// The caller's list is kept as given, and a successful removal later deletes from it.
		this.addresses = addresses;
		this.showActions = showActions;
	}
	
	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for rows to redraw.
	 */
	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}



	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	static class ViewHolder{
		TextView nameText;
		TextView streetText;
		TextView cityText;
		ImageView deleteButton;
		ImageView editButton;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Rows are inflated only when there is no view to reuse; a ViewHolder on the view's tag
		// caches its child views for later calls.
		if (convertView == null) {
			vi = LayoutInflater.from(this.context).inflate(
					R.layout.address_row, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) vi.findViewById(R.id.address_row_name);
			holder.streetText = (TextView) vi
					.findViewById(R.id.address_row_street);
			holder.cityText = (TextView) vi.findViewById(R.id.address_row_city);
			holder.deleteButton = (ImageView) vi
					.findViewById(R.id.address_row_delete);
			holder.deleteButton.setTag(position);
			holder.editButton = (ImageView) vi.findViewById(R.id.address_row_edit);
			holder.editButton.setTag(position);
			
			// Button visibility is fixed once, when the row is inflated, because showActions never
			// changes after construction.
			if (showActions) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.editButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
				holder.editButton.setVisibility(View.GONE);
			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// attach names		
		if (AppUtil.isValidString(addresses.get(position).getFirstName())) {
			String name = addresses.get(position).getFirstName();
			if (AppUtil.isValidString(addresses.get(position).getLastName()))
				name += " " + addresses.get(position).getLastName();
			if (AppUtil.isValidString(name)) {
				holder.nameText.setText(name);
				// Visibility is set back to VISIBLE because a reused row may have hidden this view
				// for an earlier address.
				holder.nameText.setVisibility(View.VISIBLE);
			}
		} else {
			holder.nameText.setVisibility(View.GONE);
		}
		// attach street
		String street = "";
		if (AppUtil.isValidString(addresses.get(position).getAddressLine1()))
			street += addresses.get(position).getAddressLine1();
		if (AppUtil.isValidString(addresses.get(position).getAddressLine2()))
			street += "\n"
					+ addresses.get(position).getAddressLine2();
		holder.streetText.setText(street);

		// attach city, state & zip code
		holder.cityText.setText(addresses.get(position).getCity() + ","
				+ addresses.get(position).getState() + " -"
				+ addresses.get(position).getZipCode());
		
		// Listeners are set again on each bind so that reused rows act on their current position.
		if (showActions) {
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the dialog opens, because the dismiss listener reads the
					// static field and not the captured position.
					selectedPosition = position;
					showRemoveAddressDialog(selectedPosition);
				}
			});
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					// These Bundle keys are the ones passed to EditBillingAddressFragment; a key
					// renamed on one side only would leave that field empty.
					Bundle args = new Bundle();
					args.putString("addressId", addresses.get(position).getAddressId());
					args.putString("firstName", addresses.get(position).getFirstName());
					args.putString("lastName", addresses.get(position).getLastName());
					args.putString("address", addresses.get(position).getAddress1());
					args.putString("address2", addresses.get(position).getAddress2());
					args.putString("city", addresses.get(position).getCity());
					args.putString("state", addresses.get(position).getState());
					args.putString("zipCode", addresses.get(position).getZipCode());
					args.putString("phoneNumber", addresses.get(position).getPhone1());
					
					AddFragments.addFragmentToActivity(context, args, EditBillingAddressFragment.class);
				}
			});
		}
		return vi;
	}

	/** Show remove address dialog. */
	private void showRemoveAddressDialog(final int position) {
		final TwoButtonDialog removeAddressDialog = new TwoButtonDialog(context);
		removeAddressDialog.setTitle("Remove Address");
		removeAddressDialog.setMessage("Remove this Address?");
		// YES is placed on the negative button and NO on the positive one.
		removeAddressDialog.setPositiveText("NO");
		removeAddressDialog.setNegativeText("YES");
		removeAddressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a result of 2 starts the request; any other result leaves the list
				// unchanged.
				if (((TwoButtonDialog) dialog).getResult() == 2) {
					pendingAddress = addresses.get(selectedPosition);
					// The returned progress dialog is kept so the response listener can dismiss
					// it.
					progressDialog = RemoveAddress.removeAddress(context,(Address) getItem(position),	createRemoveAddressListener());
				}
			}
		});
		removeAddressDialog.show();
	}

	/**
	 * Builds the listener for a successful removal; it dismisses the progress dialog, shows a
	 * success dialog and then updates both lists.
	 */
	private Response.Listener<AddressBook> createRemoveAddressListener() {
		return new Response.Listener<AddressBook>() {

			@Override
			public void onResponse(AddressBook res) {
				handleRemoveSuccess(res);
			}

			public void handleRemoveSuccess(AddressBook result) {
				if (progressDialog !=null && progressDialog.isShowing())
					progressDialog.dismiss();
				 final TwoButtonDialog removeSuccessDialog = new TwoButtonDialog(context);
				removeSuccessDialog.setTitle("Success");
				removeSuccessDialog.setMessage("Address successfully removed.");
				removeSuccessDialog.setPositiveText("OK");
				removeSuccessDialog.show();

	            // Removes by the stored index and not by object, so the index must still point at
	            // the row that was confirmed.
	            addresses.remove(selectedPosition);
				notifyDataSetChanged();

				// LocalManager's list is first trimmed by object and then replaced with a new list
				// copied from this adapter's remaining addresses.
				LocalManager.getInstance().getAddresses().remove(pendingAddress);
				ArrayList<Address> adds = new ArrayList<Address>();
				for (Address a : addresses)
					adds.add(a);
				LocalManager.getInstance().setAddresses(adds);
				pendingAddress = null;
				
				// Checkout state is reset after the address book changes.
				AddFragments.resetCheckoutState(context);
			}

		};
	}

	
}
