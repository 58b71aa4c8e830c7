/*
 * Shows a mixed list of CreditCard and BillingAddress objects, inflating every row from one layout
 * and caching its child views in a ViewHolder kept in the row's tag. getView sets the row
 * background from the striped flag and decides whether the selection checkmark shows. It then
 * hands the item to bindCard or bindAddress, which fill the cached text views. Callers add rows
 * through the list that getItems returns, and setStriped switches both the alternating colors and
 * the checkmarks.
 */
package com.dordavia.wallet.UIComponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.malls.R;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletCustomListViewAdapter extends BaseAdapter {

	/**
	 * Backing list of rows, holding CreditCard and BillingAddress objects; an item of any other
	 * type only gets its background set in getView.
	 */
	private List<Object> items = new ArrayList<Object>();
	private Context context = null;
	/**
	 * When true, rows alternate colors and checkmarks may show; when false, every row is ltgrey
	 * and no checkmark is ever made visible.
	 */
	private boolean striped = false;

	public WalletCustomListViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View vi = convertView;

		// A row is inflated only when no recycled view is passed in; its views are looked up once
		// and cached in a ViewHolder set as the tag, which the else branch reads back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.wallet_list_row_text_view, null);

			holder = new ViewHolder();
			holder.primaryText = (TextView) vi
					.findViewById(R.id.txtAddressName);
			holder.detailText = (TextView) vi
					.findViewById(R.id.txtExpirationDate);
			holder.tertiaryText = (TextView) vi
					.findViewById(R.id.txtNameOnCard);
			holder.secondaryText = (TextView) vi
					.findViewById(R.id.txtMaskedCardNumber);
			holder.selectedIcon = (ImageView) vi
					.findViewById(R.id.imgItemSelected);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// getting the item for the row
		Object itemData = items.get(position);

		if (getStriped()) {
			// Even positions get ltgrey and odd ones white, so rows 0, 1 and 2 are ltgrey, white
			// and ltgrey.
			if (position % 2 == 0) {
				vi.setBackgroundResource(R.color.ltgrey);
			} else {
				vi.setBackgroundResource(R.color.white);
			}
		} else {
			vi.setBackgroundResource(R.color.ltgrey);
		}

		if (itemData instanceof CreditCard) {
			CreditCard cardData = (CreditCard) itemData;

			//show checkmark if that item is selected
			if (cardData.isPayGoStatus() && getStriped()) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

			bindCard(holder, cardData);
		} else if (itemData instanceof BillingAddress) {
			// A recycled row may still hold card text in these three views, so they are hidden
			// before the address is written into primaryText alone.
			holder.detailText.setVisibility(View.GONE);
			holder.tertiaryText.setVisibility(View.GONE);
			holder.secondaryText.setVisibility(View.GONE);
			BillingAddress addressData = (BillingAddress) itemData;
			
			//show checkmark if that item is selected
			if (addressData.isSelected() && getStriped()) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}
			
			bindAddress(holder, addressData);
		}

		return vi;
	}

	/**
	 * Methods used to display values of the Wallet card
	 * 
	 * @param holder
	 * @param cardData
	 */

	private void bindCard(ViewHolder holder, CreditCard cardData) {
		if (cardData != null) {

			// The card type is shown only when the account number passes the validity check; the
			// card type itself is not tested.
			if (AppUtil.isValidString(cardData.getAccountNumber())) {
				holder.primaryText.setText(cardData.getCardType());
				holder.primaryText.setVisibility(View.VISIBLE);
			}

			if (AppUtil.isValidString(cardData.getAccountNumber())) {
				holder.secondaryText.setText(cardData.getAccountNumber());
				holder.secondaryText.setVisibility(View.VISIBLE);
			}

			if (AppUtil.isValidString(cardData.getNameOnCard())) {
				holder.tertiaryText.setText(cardData.getNameOnCard());
				holder.tertiaryText.setVisibility(View.VISIBLE);
			}

			// Only the month is checked; the text is the month, two slash characters, then the
			// year.
			if (AppUtil.isValidString(cardData.getExpiryMonth())) {
				holder.detailText.setText(cardData.getExpiryMonth() + "//"
						+ cardData.getExpiryYear());
				holder.detailText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Methods used to display values of the Wallet Address
	 * 
	 * @param holder
	 * @param addressData
	 */
	private void bindAddress(ViewHolder holder, BillingAddress addressData) {
		if (addressData != null) {
			String fullAddress = "";
			String addressExtra = "";

			if(AppUtil.isValidString(addressData.getFirstName())) {
				fullAddress = addressData.getFirstName() + "\n";
			}

			if (AppUtil.isValidString(addressData.getAddressLine1())) {
				fullAddress = fullAddress + addressData.getAddressLine1();
			}

			if (AppUtil.isValidString(addressData.getCity())) {
				addressExtra = addressData.getCity();
			}

			if (AppUtil.isValidString(addressData.getState())) {
				addressExtra = addressExtra + ", " + addressData.getState();
			}

			if (AppUtil.isValidString(addressData.getZipCode())) {
				addressExtra = addressExtra + " " + addressData.getZipCode();
			}

			if(AppUtil.isValidString(addressExtra)){
				holder.primaryText.setText(fullAddress + "\n" + addressExtra);
			} else {
				holder.primaryText.setText(addressExtra);
			}

			holder.primaryText.setVisibility(View.VISIBLE);
		}
	}

	public List<Object> getItems() {
		// Returns the adapter's own list, not a copy, so rows are added or removed through it.
		return items;
	}

	public boolean getStriped() {
		return striped;
	}

	public void setStriped(boolean striped) {
		this.striped = striped;
	}

	/**
	 * 
	 * Wrapper of the views present in the custom layout view
	 * 
	 */
	class ViewHolder {
		/**
		 * Views looked up once per inflated row; primaryText is the only view that both binders
		 * write.
		 */
		TextView primaryText = null;
		TextView secondaryText = null;
		TextView tertiaryText = null;
		TextView detailText = null;
		ImageView selectedIcon = null;
	}
}
