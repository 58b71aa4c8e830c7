/*
 * Lists credit cards as rows with the name, the type, a grouped account number, the expiry and a
 * logo chosen by the card type. When actions are enabled, edit opens EditCreditCardFragment with
 * the card's fields, and delete asks for confirmation before it sends a RemoveCreditCard request.
 * A response with status code "0" removes the card here and stores the remaining list in
 * LocalManager. The static selectedPosition, pendingCard and removeDialog carry the chosen row and
 * the progress dialog from the click to the response.
 */
package com.dordavia.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.commerce.fragments.EditCreditCardFragment;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.network.ErrorMapping;
import com.dordavia.rest.RemoveCreditCard;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreditCardAdapter extends BaseAdapter {

	private ProgressDialog removeDialog=null;
	private Activity activity;
	private ProgressDialog progressDialog;
	private List<? extends CreditCard> cards = new ArrayList<CreditCard>();
	 private boolean showActions = false;
	 /**
	  * Static, so all instances share it; it is written on each edit or delete click and read when
	  * the dialog closes and when the response arrives.
	  */
	 private static int selectedPosition;
	 private CreditCard pendingCard = null;
	 private String profileOrderId;
	 private String profileKey;
	
	 /**
	  * The profile order id and key are passed to RemoveCreditCard, and the order id becomes the
	  * default value in the edit arguments.
	  */
	 public CreditCardAdapter(Activity activity,List<? extends CreditCard> cards, String currentProfileOrderId, String profileKey, boolean shouldProvideCardEdit) {
		this.activity = activity;
		this.cards  = cards;
		this.profileOrderId = currentProfileOrderId;
		this.profileKey = profileKey;
		this.showActions = shouldProvideCardEdit;
	}
	
	@Override
	public int getCount() {
		return  cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder{
		TextView cardName;
		TextView cardType;
		TextView cardNumber;
		TextView cardExpiry;
		ImageView deleteButton;
		ImageView editButton;
		ImageView chipIcon;
		ImageView cardLogo;
	}
	
	/**
	 * A null list becomes an empty one so that getCount still works; rows redraw only after
	 * notifyDataSetChanged.
	 */
	public void setCards(List<? extends CreditCard> res) {
		this.cards = res;
		if(this.cards ==null)
			this.cards = new ArrayList<CreditCard>();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = activity.getLayoutInflater()
					.inflate(R.layout.credit_card_row, null);
			holder = new ViewHolder();
			holder.cardName = (TextView) vi.findViewById(R.id.card_row_name);
			holder.cardType = (TextView) vi.findViewById(R.id.card_row_type);
			holder.cardNumber = (TextView) vi.findViewById(R.id.card_row_number);
			holder.cardExpiry = (TextView) vi.findViewById(R.id.card_row_expiry);
			holder.chipIcon = (ImageView) vi.findViewById(R.id.card_row_chip);
			holder.cardLogo = (ImageView) vi.findViewById(R.id.card_row_logo);
			holder.deleteButton = (ImageView) vi
					.findViewById(R.id.card_row_delete);
			holder.deleteButton.setTag(position);
			holder.editButton = (ImageView) vi.findViewById(R.id.card_row_edit);
			holder.editButton.setTag(position);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		
		holder.cardName.setText(cards.get(position).getCardNameDisplay());
		holder.cardType.setText(cards.get(position).getCardType());
		String accountNum = cards.get(position).getAccountNumber();
		// The type is read back from the TextView, so the layout and the logo checks below both
		// work on the text that was just set.
		String cardType = holder.cardType.getText().toString();
		 
		 // AMEX numbers are split 4-6-rest, so "123456789012345" gives "1234 567890 12345"; others
		 // are split 4-4-4-rest, so "1234567890123456" gives "1234 5678 9012 3456". The number
		 // must have at least 10 or 12 characters, or substring throws.
		 String accountNum1 = cardType.equalsIgnoreCase("AMEX")
				 ? accountNum.substring(0, 4)+" "+accountNum.substring(4, 10)+" "+accountNum.substring(10)
				 : accountNum.substring(0, 4)+" "+accountNum.substring(4, 8)+" "+accountNum.substring(8, 12)+" "+accountNum.substring(12);
		 holder.cardNumber.setText(accountNum1);
		 
		holder.cardExpiry.setText(cards.get(position).getExpiryMonth() + "/"
				+ cards.get(position).getExpiryYear());
		
		// Matching ignores case; any type beginning with "SEARS" after upper-casing gets that
		// logo, and both spellings of Master Card match.
		if (cardType.equalsIgnoreCase("VISA")) {
			holder.cardLogo.setImageResource(R.drawable.card_logo_visa);
		} else if(cardType.toUpperCase(Locale.getDefault()).startsWith("SEARS")) {
			holder.cardLogo.setImageResource(R.drawable.card_logo_sears);
		}  else if (cardType.equalsIgnoreCase("MASTER_CARD") || cardType.equalsIgnoreCase("MASTER CARD")) {
			holder.cardLogo.setImageResource(R.drawable.card_logo_master);
		} else if (cardType.equalsIgnoreCase("DISCOVER")) {
			holder.cardLogo.setImageResource(R.drawable.card_logo_discover);
		} else if (cardType.equalsIgnoreCase("AMEX")) {
			holder.cardLogo.setImageResource(R.drawable.card_logo_amex);
		} else {
			// An unknown type only logs, so the logo view keeps any image it already had.
			UiUtil.logDebug(getClass().getSimpleName(), "Unexpected type:[" + cardType +"]");
		}
		
		// Delete stays visible when a "settings" entry is on the back stack
		boolean isSavedgMoneyFragment = false;
		// The back stack is scanned from the newest entry down and stops at the first entry named
		// "settings".
		for (int i = AddFragments.getFragmentManager(activity).getBackStackEntryCount()-1; i >= 0; i--) {				
			String name = AddFragments.getFragmentManager(activity).getBackStackEntryAt(i).getName();		
			if (name.equalsIgnoreCase("settings")) {
				isSavedgMoneyFragment = true;
				break;
			}
		}
		if(isSavedgMoneyFragment){
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
		}
		// When showActions is set it decides both buttons, overriding the visibility chosen just
		// above.
		if (showActions ) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.editButton.setVisibility(View.VISIBLE);
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					CreditCard card = cards.get(position);
					Bundle args = new Bundle();
					args.putString("accountNumber", card.getAccountNumber());
					args.putString("cardType", card.getCardType());
					
					args.putString("cardNameDisplay",card.getCardNameDisplay());
					             
					args.putString("cardExpireMonth", card.getExpiryMonth());
					args.putString("cardExpireYear", card.getExpiryYear());
					 
					 // The adapter's profile order id is the default, and a SavedCreditCard
					 // replaces it with its own.
					 args.putString("profileOrderId",profileOrderId);
					 if(card instanceof SavedCreditCard) {
						 args.putString("profileOrderId", ((SavedCreditCard)card).getProfileOrderId());
					 }
					 args.putString("pIId",card.getPIId());
					
					AddFragments.addFragmentToActivity(activity, args, EditCreditCardFragment.class);
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog reads selectedPosition only when it is dismissed, which is after
					// this assignment.
					showRemoveCardDialog();
					selectedPosition = position;
				}
			});
		} else {
			holder.deleteButton.setVisibility(View.GONE);
			holder.editButton.setVisibility(View.GONE);
		}
		return vi;
	}

	/**
	 * Shows a dialog with the given text and a single OK button.
	 */
	private void showMessageDialog(String title, String message) {
		TwoButtonDialog responseDialog = new TwoButtonDialog(activity);
		responseDialog.setTitle(title);
		responseDialog.setMessage(message);
		responseDialog.setPositiveText(activity.getResources().getString(R.string.dialog_button_ok));
		responseDialog.show();
	}
	
	private void showErrorDialog(String title, String message) {
		final TwoButtonDialog responseDialog = new TwoButtonDialog(activity);
		responseDialog.setTitle(title);
		responseDialog.setMessage(message);
		responseDialog.setPositiveText(activity.getResources().getString(R.string.dialog_button_ok));
		responseDialog.show();
	}
	
	/** Show remove credit card dialog. */
	private void showRemoveCardDialog() {
		final TwoButtonDialog removeCardDialog = new TwoButtonDialog(activity);
		removeCardDialog.setTitle("Remove Card");
		removeCardDialog.setMessage("Remove this Credit Card?");
		removeCardDialog.setPositiveText("NO");
		removeCardDialog.setNegativeText("YES");
		removeCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a result of 2 sends the removal; the card is taken from selectedPosition at
				// that moment.
				if (((TwoButtonDialog) dialog).getResult() == 2) {
					pendingCard = cards.get(selectedPosition);
					removeDialog = RemoveCreditCard.removeCreditCard(activity,
							createRemoveCardListener(), profileOrderId,
							pendingCard.getPIId(), profileKey);
				}
			}
		});
		removeCardDialog.show();
	}

	/**
	 * Builds the listener for the server reply; a status code of "0" means success, and other
	 * codes lead to an error dialog or to no dialog at all.
	 */
	private Response.Listener<JsonObjectResponse> createRemoveCardListener() {
		return new Response.Listener<JsonObjectResponse>() {
			@Override
			public void onResponse(JsonObjectResponse response) {
				handleRemoveResponse(response);
			}

			public void handleRemoveResponse(JsonObjectResponse response) {
				if (removeDialog != null && removeDialog.isShowing()) {
					removeDialog.dismiss();
				}
				// On success the card is removed by the stored index and the list is handed to
				// LocalManager after an unchecked cast to List<CreditCard>.
				if (response.getStatusData() != null && "0".equalsIgnoreCase(response.getStatusData().getStatusCode())) {
					showMessageDialog(activity.getResources().getString(R.string.success_title), "Card information deleted.");
				    AddFragments.resetCheckoutState(activity);
					cards.remove(selectedPosition);
					CreditCardAdapter.this.notifyDataSetChanged();

					LocalManager.getInstance().setCards((List<CreditCard>) cards);
					pendingCard = null;
				} else if (response.getStatusData() == null ||
						response.getStatusData().getStatusCode() == null ||
							Integer.parseInt(response.getStatusData().getStatusCode()) != ErrorMapping.SESSIONEXPIRED.getCode() ||
								activity ==null) {
					showErrorDialog("Fail!", response.getStatusData() == null ? "" : response.getStatusData().getStatusMessage());
				}
			}

		};
	}
	
	public void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
