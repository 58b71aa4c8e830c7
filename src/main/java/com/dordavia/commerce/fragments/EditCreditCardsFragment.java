/*
 * Shows the saved credit cards held by LocalManager in a list, with an Add button that opens
 * CreditCardFragment and a Cancel button that pops the back stack. onCreateView reads orderId and
 * userIdNumber from the arguments, builds a CreditCardAdapter through showCards when cards exist,
 * and otherwise hides the list and shows an empty-state message. onResume reloads the cards into
 * the same adapter and onPause closes the adapter's progress display. onDestroy clears several
 * parsers and the wallet preference held in the shared LocalManager singleton, so screens that
 * read them afterwards get null.
 */
package com.dordavia.commerce.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import java.util.List;

public class EditCreditCardsFragment extends BaseFragment {

	/**
	 * Filled from the arguments in onCreateView and read later by the Add button's listener; stays
	 * null when no arguments are given.
	 */
	private String orderId = null;

	private View mRootView;
	private ListView mCardList;
	private CreditCardAdapter mAdapter;

	private String walletCardsKey = "WALLETCREDITCARDS";

	/**
	 * Passed only to the adapter, never to CreditCardFragment.
	 */
	private String userIdNumber = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.view_credit_card_list,
				container, false);
		Bundle args = this.getArguments();
		mCardList = (ListView) mRootView.findViewById(R.id.card_list_view);

		if (args != null) {
			args.getParcelableArrayList(walletCardsKey);

			orderId = args.getString("orderId");
			userIdNumber = args.getString("userIdNumber");

		}

		// Cards come from the shared LocalManager, not from the arguments; a null or empty list
		// leaves mAdapter null, so onPause and onResume skip their adapter work.
		List cards = LocalManager.getInstance().getCards();

		if (cards != null && cards.size() > 0) {
			showCards(cards, orderId, userIdNumber);

		} else {
			mCardList.setVisibility(View.GONE);
		}

		UiUtil.setActivityTitle(getActivity(), getResources().getString(R.string.title_saved_credit_cards));

		setHasOptionsMenu(true);

		TextView emptyTxt = (TextView) mRootView.findViewById(R.id.list_empty_text);

		// Inverse of the test above, so the empty message shows exactly when the list was hidden.
		if (cards == null || cards.size() == 0) {
			emptyTxt.setText("You haven't entered any cards yet...."
					+ "\nClick the [card]+ icon above to add one!");
			emptyTxt.setVisibility(View.VISIBLE);

		} else {
			emptyTxt.setVisibility(View.GONE);
		}

		Button addCard = (Button) mRootView.findViewById(R.id.card_add_button);
		addCard.setVisibility(View.VISIBLE);
		addCard.setText("Add");

		Drawable cart = getActivity().getResources().getDrawable(
				R.drawable.btn_add_card);

		addCard.setCompoundDrawablesWithIntrinsicBounds(cart, null, null, null);

		addCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only orderId is forwarded; userIdNumber is not passed on to CreditCardFragment.
				Bundle b = new Bundle();
				b.putString("orderId", orderId);

				AddFragments.addFragmentToActivity(getActivity(), b,
						CreditCardFragment.class);

			}
		});

		Button cancel = (Button) mRootView.findViewById(R.id.card_cancel_button);

		final FragmentManager fragmentManager = AddFragments
				.getFragmentManager(getActivity());

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v1) {
				fragmentManager.popBackStack();

			}
		});

		return mRootView;
	}

	/**
	 * Builds a new adapter over the given cards each call, replacing any earlier one; the trailing
	 * true is handed to CreditCardAdapter as is.
	 */
	public void showCards(List<? extends CreditCard> cards, String orderId,
			String userIdNumber) {
		mAdapter = new CreditCardAdapter(getActivity(), cards, orderId,
				userIdNumber, true);

		mCardList.setAdapter(mAdapter);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.dismissProgress();
		}
	}

	@Override
	public void onResume() {
		// Re-reads the cards whenever the fragment returns to the foreground, for example after
		// CreditCardFragment adds a card and is popped, so the list shows the change.
		super.onResume();

		if (mAdapter != null) {
			List cards = LocalManager.getInstance().getCards();

			mAdapter.setCards(cards);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears shared checkout and wallet state when this screen is destroyed, so other
		// fragments that read these values afterwards see null.
		LocalManager.getInstance()
				.setSecureCheckOutParser(null);
		LocalManager.getInstance().setWalletUserPref(null);
		LocalManager.getInstance().setProfileParser(null);
		LocalManager.getInstance().setWalletUserAddressParser(null);
	}

}
