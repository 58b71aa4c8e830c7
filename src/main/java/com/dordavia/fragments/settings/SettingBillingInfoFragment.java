/*
 * Settings screen that shows the buyer's current billing address and payment card and opens the
 * screens for editing them. onCreateView binds the views, then either renders the profile cached
 * in LocalManager or requests it over Volley. A successful response runs saveProfileData, which
 * copies the address book and wallet into this fragment's lists and into LocalManager, and then
 * displayBillingPref, which renders them. onResume handles app expiry, a return after login and
 * the refresh flag, and the two click targets pass the filled lists on to the address and card
 * screens.
 */
package com.dordavia.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.ViewBuyerPref;
import com.dordavia.data_objects.profile.WalletInfo;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_ViewBuyerProfile;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingBillingInfoFragment extends BaseFragment implements
		View.OnClickListener {

	private View mRootView;
	private LinearLayout llLoading, llMainLayout;
	private TextView tvEmpty;

	private RelativeLayout llBillingInfoLayout;

	/**
	 * Filled by saveProfileData with the primary address first and then the secondary ones, and
	 * passed to the address list screen on click; it stays empty when the cached profile is shown
	 * instead of a fresh response.
	 */
	List<BillingAddress> billingAddress = new ArrayList<BillingAddress>();
	List<SavedCreditCard> cardList = new ArrayList<SavedCreditCard>();

	private RelativeLayout rlCardInfoLayout;
	private TextView tvNameOnCard, tvCardType, tvCardNo, tvCardExp;
	private ImageView ccBg;

	/**
	 * Set only in the response listener, so the card click does nothing until a response has
	 * arrived in this fragment.
	 */
	ViewBuyerPref parser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setScreenName("Billing Info");
		UiUtil.setHeaderVisibility(getActivity(), View.GONE);
		mRootView = inflater.inflate(R.layout.slide_screen_billing_info,
				container, false);
		AddFragments.rootFragmentTag = this.getClass().getSimpleName();
		// Must run right after inflating, because it looks up every view in mRootView that
		// displayBillingPref and showError later touch.
		onSlideComplete();

		// A cached profile skips the network call; the request path renders later from the
		// response listener.
		if (LocalManager.getInstance().getProfileParser() == null)
			requestBillingProfile();
		else
			displayBillingPref(LocalManager.getInstance().getProfileParser());

		UiUtil.setActivityTitle(getActivity(), "Billing Info");
		return mRootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		LocalManager manager = LocalManager.getInstance();
		if (manager != null) {
			if (manager.isApplicationExpired()) {
				getActivity().finish();
			}
		}

		// Set after a login that interrupted an API call; if that call was the profile request,
		// the user is sent straight to the combined card and billing editor instead of reloading.
		if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
			LocalManager.getInstance().setAfterSuccessfulLogin(false);
			switch (LocalManager.getInstance().getCurrentApi()) {
			case "viewBuyerProfile":
				AddFragments.editCreditCardAndBilling(getActivity());
				break;
			}
		}

		else if (LocalManager.getInstance().isRefreshRequired()) {
			// The flag is cleared before requesting so that one refresh request is sent per flag.
			LocalManager.getInstance().setRefreshRequired(false);
			requestBillingProfile();
		}
	}

	private void displayBillingPref(ViewBuyerPref pref) {
		// Caching the profile here means the next creation of this screen takes the no-request
		// path in onCreateView.
		LocalManager.getInstance().setProfileParser(pref);
		llLoading.setVisibility(View.GONE);
		llMainLayout.setVisibility(View.VISIBLE);

		showBillingAddress();
		showCardInfo();
	}

	private void onSlideComplete() {
		llLoading = (LinearLayout) mRootView
				.findViewById(R.id.llLoadingdispProd);
		llMainLayout = (LinearLayout) mRootView
				.findViewById(R.id.llMainLayoutdispProd);
		tvEmpty = (TextView) mRootView.findViewById(R.id.tvEmptydispProd);

		llBillingInfoLayout = (RelativeLayout) mRootView
				.findViewById(R.id.llBillingInfo);
		llBillingInfoLayout.setOnClickListener(this);

		rlCardInfoLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rlCardInformation);
		rlCardInfoLayout.setOnClickListener(this);

		tvNameOnCard = (TextView) mRootView
				.findViewById(R.id.nameOnCardTxtView);
		tvCardType = (TextView) mRootView.findViewById(R.id.cardType);
		tvCardNo = (TextView) mRootView.findViewById(R.id.cardNumber);
		tvCardExp = (TextView) mRootView.findViewById(R.id.tvTimeStamp);
		ccBg = (ImageView) mRootView.findViewById(R.id.slideStatus);

		ImageView editCard = (ImageView) mRootView
				.findViewById(R.id.editCardImg);
		editCard.setVisibility(View.VISIBLE);

		ImageView editAddress = (ImageView) mRootView
				.findViewById(R.id.editBillingAddressImg);
		editAddress.setVisibility(View.VISIBLE);
	}

	private void showBillingAddress() {
		// Reads the address saved by saveProfileData, not the pref argument, so the cached path
		// shows whatever LocalManager already holds.
		BillingAddress billAddr = LocalManager.getInstance().getCurrentBillingAddress();
		if (billAddr != null) {
			TextView tvName = (TextView) mRootView
					.findViewById(R.id.billingUsernameTxtView);
			tvName.setText(billAddr.getFirstName().trim() + " "
					+ billAddr.getLastName().trim());

			TextView tvAddress = (TextView) mRootView
					.findViewById(R.id.billingAddressTxtViewFirstLine);
			// The street lines share one view, joined by a newline, e.g. "12 Main St" and "Apt 4"
			// become two lines; an empty second line leaves just the first.
			String line = "";
			if (AppUtil.isValidString(billAddr.getAddress1()))
				line += billAddr.getAddressLine1();
			if (AppUtil.isValidString(billAddr.getAddress2()))
				line += "\n" + billAddr.getAddressLine2();

			tvAddress.setText(line);

			TextView tvAddressLine2 = (TextView) mRootView
					.findViewById(R.id.billingAddressTxtViewSecondLine);
			// Builds the locality line, e.g. city "Austin", state "TX", zip "78701" gives "Austin,
			// TX 78701".
			tvAddressLine2.setText(billAddr.getCity().trim() + ", "
					+ billAddr.getState().trim() + " "
					+ billAddr.getZipCode().trim());

		} else {
			TextView tvName = (TextView) mRootView
					.findViewById(R.id.billingUsernameTxtView);
			tvName.setText("Click to enter billing address");
		}
	}

	private void requestBillingProfile() {
		Request_ViewBuyerProfile requestObj = new Request_ViewBuyerProfile();
		String jsonBody = new Gson().toJson(requestObj);
		// Recorded so that onResume can tell, after a login, which call was interrupted.
		LocalManager.getInstance().setCurrentApi("viewBuyerProfile");

		String url = HelperVolley.buildApiUri("/viewBuyerProfile").toString();
		HelperVolley.callApiWithJson(getActivity(), url, "viewBuyerProfile",
				createProfileListener(), jsonBody, ViewBuyerPref.class);
		// The busy indicator stays on until the listener or onStop turns it off.
		UiUtil.setBusy(getActivity(), true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Turns the busy indicator off so it does not stay visible when the screen is left before
		// a response arrives.
		UiUtil.setBusy(getActivity(), false);
	}

	private Response.Listener<ViewBuyerPref> createProfileListener() {
		return new Response.Listener<ViewBuyerPref>() {
			@Override
			public void onResponse(ViewBuyerPref response) {
				try {
					UiUtil.setBusy(getActivity(), false);
					parser = response;
					// Status "0" means success; a session-expired code clears the session through
					// the hosting activity, and any other code shows the server message.
					// Exceptions thrown while handling the response are only printed.
					if (parser.getStatusData().getStatusCode().equalsIgnoreCase("0")) {
						saveProfileData(parser);
						displayBillingPref(parser);
					} else if (parser.getStatusData() != null
							&& parser.getStatusData().getStatusCode() != null
							&& Integer.parseInt(parser.getStatusData().getStatusCode()) == (ErrorMapping.SESSIONEXPIRED
									.getCode())
							&& getActivity() != null) {
						((TabPagerSetupActivity) getActivity()).clearSession();
					}

					else
						showError(parser.getStatusData().getMessage());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void showError(String string) {
		// The main layout stays hidden, so only the message is visible.
		llLoading.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(string);
	}

	private boolean isNotEmptyText(String text) {
		// Treats null, the literal text "null" in any case, and whitespace-only text as empty.
		return text != null && !text.equalsIgnoreCase("null")
				&& !text.trim().equalsIgnoreCase("");
	}

	private void showCardInfo() {
		CreditCard card = LocalManager.getInstance().getCurrentCardDetails();
		ImageView cardStatus = (ImageView) mRootView
				.findViewById(R.id.ccardStatusImg);
		// The card status icon is hidden in every case on this screen.
		cardStatus.setVisibility(View.GONE);

		if (card != null) {

			if (isNotEmptyText(card.getNameOnCard())) {
				tvNameOnCard.setText(card.getNameOnCard());
				tvNameOnCard.setVisibility(View.VISIBLE);
			}

			if (isNotEmptyText(card.getCardType()))
				tvCardType.setText(card.getCardType());
			// Read back from the view, so when the card type is empty the view's earlier text
			// decides the grouping and the logo.
			String type = tvCardType.getText().toString();

			if (isNotEmptyText(card.getAccountNumber())) {
				String cardNo = card.getAccountNumber();
				String formattedNo = "";
				// AMEX numbers are grouped 4-6-5, others 4-4-4-4
				if (type.equalsIgnoreCase("AMEX")) {
					// For example "371234567890123" becomes "3712 345678 90123"; the number needs
					// at least 10 characters or substring throws.
					formattedNo = cardNo.substring(0, 4) + " "
							+ cardNo.substring(4, 10) + " "
							+ cardNo.substring(10);
				} else {
					// For example "4111111111111111" becomes "4111 1111 1111 1111"; the number
					// needs at least 12 characters or substring throws.
					formattedNo = cardNo.substring(0, 4) + " "
							+ cardNo.substring(4, 8) + " "
							+ cardNo.substring(8, 12) + " "
							+ cardNo.substring(12);
				}
				tvCardNo.setText(formattedNo);
				tvCardNo.setVisibility(View.VISIBLE);
			}
			if (isNotEmptyText(card.getExpiryMonth())) {
				// Shown only when the month is non-empty; the year is appended as it is, e.g.
				// "07/2027".
				tvCardExp.setText(card.getExpiryMonth() + "/"
						+ card.getExpiryYear());
				tvCardExp.setVisibility(View.VISIBLE);
			}

			// setCardLogo
			if (type.equalsIgnoreCase("VISA"))
				ccBg.setImageResource(R.drawable.icon_visa);
			else if (type.toUpperCase(Locale.getDefault()).startsWith("SEARS"))
				ccBg.setImageResource(R.drawable.icon_store_card);
			else if (type.equalsIgnoreCase("MASTER_CARD"))
				ccBg.setImageResource(R.drawable.icon_master_card);
			else if (type.equalsIgnoreCase("DISCOVER"))
				ccBg.setImageResource(R.drawable.icon_discover_card);
			else if (type.equalsIgnoreCase("AMEX"))
				ccBg.setImageResource(R.drawable.icon_amex_card);
		} else
			tvCardNo.setText("Click here to add credit/debit card details");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBillingInfo:
			// Marks addresses as editable and clears LocalManager's address list before opening
			// the list screen with this fragment's addresses.
			LocalManager.getInstance().setAddressRO(false);
			LocalManager.getInstance().setAddresses(null);
			AddFragments.showBillingAddresses(getActivity(),
					billingAddress, true);
			break;

		case R.id.rlCardInformation:
			// Stays empty when the profile has no wallet; otherwise the wallet's order id is
			// passed as the profile id.
			String profileId = "";
			if (parser != null) {
				if (parser.getWalletInfo() != null)
					profileId = parser.getWalletInfo().getOrderId();

				LocalManager.getInstance().setCreditCardRO(false);
				LocalManager.getInstance().setCards(null);
				AddFragments.showSavedCreditCards(getActivity(), cardList,
						profileId, parser.getAddressBookName());

			}
			break;
		}
	}

	/**
	 * Runs on every successful response; the current address and card are reset and both lists
	 * cleared first, so a second response does not append duplicates or keep stale selections.
	 */
	private void saveProfileData(ViewBuyerPref parser) {
		// clear saved data
		LocalManager.getInstance().setCurrentBillingAddress((BillingAddress) null);
		LocalManager.getInstance().setCurrentCardDetails((CreditCard) null);
		if (this.billingAddress != null && billingAddress.size() > 0)
			billingAddress.clear();
		if (this.cardList != null && cardList.size() > 0)
			cardList.clear();

		// adding data in local manager
		if (parser.getAddressBook() != null) {

			// Primary and secondary addresses are copied field by field into BillingAddress
			// objects; with a primary and two secondaries the list holds three entries in that
			// order.
			Address billAddr = parser.getAddressBook().getPrimaryAddress();
			if (billAddr != null) {
				BillingAddress billingAddr = new BillingAddress();
				billingAddr.setAddressId(billAddr.getAddressId());
				billingAddr.setAddress1(billAddr.getAddress1());
				billingAddr.setAddress2(billAddr.getAddress2());
				billingAddr.setCity(billAddr.getCity());
				billingAddr.setFirstName(billAddr.getFirstName());
				billingAddr.setLastName(billAddr.getLastName());
				billingAddr.setState(billAddr.getState());
				billingAddr.setZipCode(billAddr.getZipCode());
				billingAddr.setPhone1(billAddr.getPhone1());
				billingAddress.add(billingAddr);
			}

			// adding other address in local manager
			List<Address> list = parser.getAddressBook().getSecondaryAddress();
			if (list != null && list.size() > 0)
				for (Address item : list) {
					BillingAddress billingAddr = new BillingAddress();
					billingAddr.setAddressId(item.getAddressId());
					billingAddr.setAddress1(item.getAddress1());
					billingAddr.setAddress2(item.getAddress2());
					billingAddr.setCity(item.getCity());
					billingAddr.setFirstName(item.getFirstName());
					billingAddr.setLastName(item.getLastName());
					billingAddr.setState(item.getState());
					billingAddr.setZipCode(item.getZipCode());
					billingAddr.setPhone1(item.getPhone1());
					billingAddress.add(billingAddr);
				}

			// The first entry becomes the current address, which is the primary one when present
			// and otherwise the first secondary; when the profile has no address book the current
			// address stays null.
			if (billingAddress.size() > 0)
				LocalManager.getInstance().setCurrentBillingAddress(billingAddress.get(0));
		}

		// adding wallet info in local manager
		WalletInfo wallet = parser.getWalletInfo();
		if (wallet != null) {
			List<CreditCard> list = wallet.getCardInfo();
			if (list != null && list.size() > 0) {
				for (CreditCard item : list) {
					SavedCreditCard cards = new SavedCreditCard();
					cards.setAccountNumber(item.getAccountNumber());
					cards.setCardType(item.getCardType());
					cards.setExpiryMonth(item.getExpiryMonth());
					cards.setExpiryYear(item.getExpiryYear());
					cards.setNameOnCard(item.getNameOnCard());
					cards.setId(item.getId());
					cards.setPIId(item.getPIId());
					cardList.add(cards);
				}
				if (cardList.size() > 0)
					LocalManager.getInstance().setCurrentCardDetails(cardList.get(0));
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
