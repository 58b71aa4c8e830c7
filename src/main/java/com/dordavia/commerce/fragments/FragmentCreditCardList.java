/*
 * Shows the saved credit cards from LocalManager so the user can pick one, with Add and Cancel
 * buttons. The sourceKey, "WALLETCREDITCARDS" unless setSourceKey changes it, decides where a
 * picked card goes: into the wallet user preference fields, or into LocalManager's current card
 * details; either way the fragment then pops the back stack. onCreateView reads orderId and
 * userIdNumber from the arguments, builds the adapter through showCards when cards exist, and
 * hides the Add button when the top back-stack entry is named "walletPreviewOrder". onResume
 * reloads the cards into the existing adapter.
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

import com.dordavia.adapters.CreditCardAdapter;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserPreference;

import java.util.List;

public class FragmentCreditCardList extends BaseFragment implements
		OnClickListener, OnItemClickListener {

	private String orderId = null;

	private View rootView;
	private ListView cardList;
	private CreditCardAdapter adapter;
	private String userIdNumber;

	/**
	 * Any value other than the two literal keys checked in onItemClick makes a click change
	 * nothing but pop the back stack.
	 */
	private String sourceKey = "WALLETCREDITCARDS";

	/**
	 * Must be called before an item is clicked to change where the picked card is stored.
	 */
	public void setSourceKey(String _sourceKey) {
		sourceKey = _sourceKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setScreenName("Card List");
		rootView = inflater
				.inflate(R.layout.view_credit_card_list, container, false);
		Bundle args = this.getArguments();
		cardList = (ListView) rootView.findViewById(R.id.card_list_view);

		if (args != null) {

			args.getParcelableArrayList("CREDITCARDS");

			orderId = args.getString("orderId");

			userIdNumber = args.getString("userIdNumber");

		}

		List cards = LocalManager.getInstance().getCards();

		if (cards != null && cards.size() > 0) {
			showCards(cards, orderId, userIdNumber);

		} else {
			cardList.setVisibility(View.GONE);
		}

		setHasOptionsMenu(true);

		TextView emptyTxt = (TextView) rootView.findViewById(R.id.list_empty_text);

		if (cards == null || cards.size() == 0) {
			emptyTxt.setText("You haven't entered any cards yet...."
					+ "\nClick the [card]+ icon above to add one!");
			emptyTxt.setVisibility(View.VISIBLE);

		} else {
			emptyTxt.setVisibility(View.GONE);
		}

		Button addCard = (Button) rootView.findViewById(R.id.card_add_button);

		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());

		// The newest back-stack entry's name, compared ignoring case, decides whether the Add
		// button is offered.
		String backStackTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();

		if(backStackTag.equalsIgnoreCase("walletPreviewOrder") )
		{
			addCard.setVisibility(View.GONE);
		}
		else
		{

		addCard.setVisibility(View.VISIBLE);
		addCard.setText("Add");

		Drawable cart = getActivity().getResources().getDrawable(
				R.drawable.btn_add_card);

		addCard.setCompoundDrawablesWithIntrinsicBounds(cart, null, null, null);

		   //captured for use in the click listener below
        final String finalOrderId = orderId;

		// Sends the orderId captured at creation to CreditCardFragment, then clears the secure
		// checkout and wallet address parsers in LocalManager.
		addCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle b = new Bundle();
				b.putString("orderId", finalOrderId);

				AddFragments.addFragmentToActivity(getActivity(), b,
						CreditCardFragment.class);
				LocalManager.getInstance()
						.setSecureCheckOutParser(null);
				LocalManager.getInstance().setWalletUserAddressParser(null);

			}
		});
		}
		Button cancel = (Button) rootView.findViewById(R.id.card_cancel_button);

		final FragmentManager fragmentManager2 = AddFragments
				.getFragmentManager(getActivity());

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v1) {
				fragmentManager2.popBackStack();

			}
		});

		UiUtil.setActivityTitle(getActivity(), "Choose A Credit Card");

		return rootView;

	}

	/**
	 * Binds a new adapter and item clicks, and registers a context menu only when some back-stack
	 * entry, searched newest first, is named "settings".
	 */
	public void showCards(List<? extends CreditCard> cards, String orderId,
			String userIdNumber) {
		adapter = new CreditCardAdapter(getActivity(), cards, orderId,
				userIdNumber, true);

		cardList.setAdapter(adapter);
		cardList.setOnItemClickListener(this);

		boolean isFromSettings = false;

		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());

		int size = fragmentManager.getBackStackEntryCount();
		for (int i = size - 1; i >= 0; i--) {

			String backStackTag = fragmentManager.getBackStackEntryAt(i).getName();

			if (backStackTag.equalsIgnoreCase("settings")) {
				isFromSettings = true;
				break;
			}

		}

		if (isFromSettings) {
			registerForContextMenu(cardList);
		}

	}

	/**
	 * Opens CreditCardFragment with the current orderId; userIdNumber is not forwarded.
	 */
	@Override
	public void onClick(View view) {

		Bundle b = new Bundle();
		b.putString("orderId", orderId);

		AddFragments.addFragmentToActivity(getActivity(), b,
				CreditCardFragment.class);

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg) {

		LocalManager mgr = LocalManager.getInstance();

		// The wallet branch copies number, type, expiry month and year and display name into the
		// preference, and silently skips the copy when no preference exists.
		if (sourceKey.equals("WALLETCREDITCARDS")) {

			if (mgr.getWalletUserPref() != null) {

				WalletUserPreference pref = mgr.getWalletUserPref();

				CreditCard card = (CreditCard) this.adapter.getItem(position);
				pref.setCardNo(card.getAccountNumber());

				pref.setCardType(card.getCardType());
				pref.setExpMn(card.getExpiryMonth());
				pref.setExpYr(card.getExpiryYear());
				pref.setNameOnCard(card.getCardNameDisplay());

			}
		} else if (sourceKey.equals("CREDITCARDS")) {
			// The plain card branch stores the whole card object as the current card details.
			CreditCard card = (CreditCard) this.adapter.getItem(position);
			mgr.setCurrentCardDetails(card);
		}
		// Runs for every sourceKey, so a click always closes the list.
		getFragmentManager().popBackStack();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Reloads cards from LocalManager so cards added in CreditCardFragment show after
			// returning; skipped when the list was empty at creation.
			List cards = LocalManager.getInstance().getCards();

			adapter.setCards(cards);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
