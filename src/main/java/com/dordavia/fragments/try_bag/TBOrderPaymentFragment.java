/*
 * Shows a try-bag checkout and takes payment for it. onCreateView binds the views, then draws the
 * checkout cached in LocalManager or fetches it from /reviewTryBag. The fetch listener caches the
 * response, stores its first billing address and a matching or first card as the current
 * selections, and draws the summary. Finishing the slide animation reaches choosePaymentMethod,
 * which confirms straight from the wallet when partial payment is checked and the balance covers
 * the total, and otherwise asks for a CVV before posting /confirmTryBag. The confirm listener
 * handles success, session expiry and failure, and onDestroy clears the current selections.
 */
package com.dordavia.fragments.try_bag;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.OrderItems;
import com.dordavia.customui.SlidingAnim;
import com.dordavia.customui.SlidingAnimListener;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.secure_checkout.OrderSummary;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.review.ReviewFragment;
import com.dordavia.fragments.review.ReviewQuestionResponse;
import com.dordavia.fragments.settings.pay_n_go.WalletSettingFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_ConfirmTryBag;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.UiUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TBOrderPaymentFragment extends BaseFragment implements
		View.OnClickListener, SlidingAnimListener {

	private View mRootView;
	private LinearLayout llOrderItemContainer, llFooter, llOrderItems;
	private TextView tvTotalPrice, tvHeader, tvWalletBalance;
	private LinearLayout llCardInfo, llBillingInfo, llBillingAdd, llPayNGo,
			llCreditCard;
	private ImageView ivCreditCardTick, ivPayNGoTick;
	private TextView tvCardDetails, tvBillingAdd;
	private LinearLayout llLoading, llMainLayout;
	private CheckBox cbPartialPayment;
	private TextView tvPartialPayment;
	private Button btnPayment;
	private ImageView ivSlidingImage;

	private static final String TAG = "TBOrderPaymentFragment";
	/**
	 * Read from the "Promo_Discount" argument and parsed as a double by showOrderSummary when the
	 * checkout has an original total price; stays null without arguments.
	 */
	private String promoDiscount;
	/**
	 * Set to "0" by showCheckout, then formatted by updateWalletBalance, compared with the due
	 * amount in choosePaymentMethod and sent as the wallet amount on confirmation.
	 */
	private String walletBalance;
	/**
	 * Package-private together with linkToShare so SharePromptDismissListener can put both into
	 * its result intent.
	 */
	String socialMediaMsg = "Have the local mall in the palm of your hand. Shop all your favorite stores at once, with the ease of consolidated 1-spot pickup or home delivery! - #ExampleMall™";
	String linkToShare = "";
	private boolean isFromWallet = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mRootView = inflater
				.inflate(R.layout.tb_order_payment, container, false);
		AddFragments.rootFragmentTag = getClass().getSimpleName();

		// promoDiscount must be read here, before showCheckout runs below and formats it into the
		// summary.
		Bundle bundle = getArguments();
		if (bundle != null) {
			promoDiscount = bundle.getString("Promo_Discount");
		}
		// Views must be bound before either branch below, because showCheckout writes into them at
		// once and the fetch listener writes into them later.
		initPaymentViews();

		// A cached checkout is drawn at once with no network call. The cache is cleared after a
		// successful order and by the wallet and billing clicks, which forces a fetch on the next
		// onCreateView.
		if (LocalManager.getInstance().getSecureCheckOutParser() == null) {
			loadReviewTryBag();
		} else {
			SecureCheckout secureCheckout = LocalManager.getInstance().getSecureCheckOutParser();
			showCheckout(secureCheckout);
		}

		UiUtil.setActivityTitle(getActivity(),
				getResources().getString(R.string.try_bag_title));

		UiUtil.setActivityTitle(getActivity(), "Order and Payment");

		return mRootView;
	}

	/**
	 * Posts an empty basic request as JSON to /reviewTryBag under the tag "reviewTryBag". The
	 * reply is parsed as SecureCheckout and handled by createCheckoutListener. onResume also calls
	 * this after a successful login.
	 */
	private void loadReviewTryBag() {

		Request_Basic request = new Request_Basic();
		String req = new Gson().toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/reviewTryBag")
						.toString(), "reviewTryBag",
				createCheckoutListener(), req, SecureCheckout.class);

	}

	/**
	 * walletBalance is reset before showOrderSummary formats it. The address and card shown are
	 * the current selections in LocalManager, which storeCheckoutPayments sets on the fetch path.
	 * The last step restores the billing-only payment layout.
	 */
	private void showCheckout(SecureCheckout mSecureCheckout) {
		walletBalance = "0";
		showOrderSummary(mSecureCheckout);
		showBillingAddress(LocalManager.getInstance().getCurrentBillingAddress());
		showCreditCard(LocalManager.getInstance().getCurrentCardDetails());
		UiUtil.setBusy(getActivity(), false);

		refreshPaymentOptions();
	}

	/**
	 * Chooses the current billing address and card from a freshly fetched checkout. Each lookup
	 * has its own try, so a null link in the nested payment tree only skips that lookup.
	 */
	private void storeCheckoutPayments(SecureCheckout checkout) {

		List<CreditCard> creditCards = new ArrayList<CreditCard>();

		try {
			// An empty address list clears the current address, and a non-empty one selects its
			// first entry. A null deeper in the chain throws before any set, so the previous
			// address stays.
			if (checkout.getPaymentInfo() == null
					|| checkout.getPaymentInfo().getPaymentOptions().getBillingInfo().getAddressList().size() <= 0) {
				LocalManager.getInstance().setCurrentBillingAddress(null);
			} else {
				LocalManager.getInstance().setCurrentBillingAddress(
						checkout.getPaymentInfo().getPaymentOptions().getBillingInfo()
								.getAddressList().get(0));
			}
		} catch (NullPointerException ex) {
			UiUtil.logDebug("Secure checkout",
					"Data not loaded properly. Please check Billing Info in Settings");
		}

		try {
			if (checkout.getPaymentInfo() == null
					|| checkout.getPaymentInfo().getPaymentOptions().getCardInfo()
					.getSavedCards() == null) {
			} else {
				// Saved cards are read from the checkout cached in LocalManager, not from the
				// argument. The checkout listener caches the same response just before calling
				// this. A card is kept only with a valid id and PI id.
				for (SavedCreditCard mSavedCreditCard : LocalManager.getInstance()
						.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getCardInfo()
						.getSavedCards().getCardList()) {
					if (mSavedCreditCard != null
							&& AppUtil.isValidString(mSavedCreditCard
							.getId())
							&& AppUtil.isValidString(mSavedCreditCard
							.getPIId())) {
						creditCards.add(mSavedCreditCard);
					}
				}
			}
		} catch (NullPointerException ex) {
			UiUtil.logDebug("Secure checkout",
					"Data not loaded properly. Please check Billing Info in Settings");
		}

		// Alternate payments go after the saved cards, so saved cards come first in the list.
		try {
			if (checkout.getPaymentInfo().getPaymentOptions().getAlternatePayments().getPaymentGroup().getPaymentList()
					.size() > 0) {
				creditCards.addAll(checkout.getPaymentInfo().getPaymentOptions()
						.getAlternatePayments().getPaymentGroup().getPaymentList());
			}
		} catch (NullPointerException ex) {
			UiUtil.logDebug("Secure checkout",
					"Data not loaded properly. Please check Billing Info in Settings");
		}

		// The first entry that isSameCard matches the checkout's default card wins. Failing that,
		// the first list entry is used, which is a saved card whenever one qualified. An empty
		// list clears the current card.
		if (creditCards.size() > 0) {
			boolean isAssigned = false;
			for (CreditCard item : creditCards) {
				SavedCreditCard savedCard = (SavedCreditCard) item;
				try {
					if (checkout.getPaymentInfo().getPaymentOptions().getCardInfo()
							.getDefaultCard() != null
							&& savedCard.isSameCard(checkout.getPaymentInfo().getPaymentOptions().getCardInfo()
							.getDefaultCard())) {
						LocalManager.getInstance()
								.setCurrentCardDetails(savedCard);
						isAssigned = true;
						break;
					}
				} catch (Exception ex) {
					Log.e(TAG,"error! "+ex.getMessage());
				}
			}
			if (!isAssigned) {
				LocalManager.getInstance().setCurrentCardDetails(
						creditCards.get(0));
			}
		} else {
			LocalManager.getInstance().setCurrentCardDetails(null);
		}
	}

	private void initPaymentViews() {

		mRootView.findViewById(R.id.ll_partial_payment).setVisibility(View.GONE);

		// The partial payment row and its box start hidden.
		cbPartialPayment = (CheckBox) mRootView
				.findViewById(R.id.cb_partial_payment);
		cbPartialPayment.setVisibility(View.GONE);
		tvPartialPayment = (TextView) mRootView
				.findViewById(R.id.tv_partial_payment);

		// The label colour follows the box. Both branches end in the same billing-only layout,
		// because refreshPaymentOptions only calls selectBillingPayment.
		cbPartialPayment
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							tvPartialPayment.setTextColor(getResources()
									.getColor(R.color.sears_blue));
							refreshPaymentOptions();
						} else {
							tvPartialPayment.setTextColor(getResources()
									.getColor(R.color.dark_gray2));
							selectBillingPayment();
						}
					}
				});

		btnPayment = (Button) mRootView.findViewById(R.id.summary_footer_btn);
		btnPayment.setOnClickListener(this);

		llOrderItemContainer = (LinearLayout) mRootView
				.findViewById(R.id.ll_order_item);
		tvTotalPrice = (TextView) mRootView.findViewById(R.id.txt_Amount);
		tvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
		llFooter = (LinearLayout) mRootView.findViewById(R.id.summary_footer);
		llOrderItems = (LinearLayout) mRootView
				.findViewById(R.id.orderPayment_item_ll);

		// Passed on so setupBillingViews can switch to the billing-only mode.
		Bundle arguments = getArguments();

		llLoading = (LinearLayout) mRootView.findViewById(R.id.ll_loading);
		llLoading.setVisibility(View.GONE);
		llMainLayout = (LinearLayout) mRootView
				.findViewById(R.id.ll_main_layout);

		setupBillingViews(arguments);
		// Registers this fragment for slide completion, and completing the slide is what starts
		// payment.
		startSlidingAnimation();
	}

	private void setupBillingViews(Bundle arguments) {

		// Payment Views
		tvCardDetails = (TextView) mRootView.findViewById(R.id.tv_card_info);
		// Placeholder texts that showCreditCard and showBillingAddress replace once a checkout is
		// drawn.
		tvCardDetails.setText("Click to enter card info");

		tvBillingAdd = (TextView) mRootView.findViewById(R.id.tv_billing);
		tvBillingAdd.setText("Click to enter billing address");

		llCardInfo = (LinearLayout) mRootView
				.findViewById(R.id.ll_card_settings);
		llBillingAdd = (LinearLayout) mRootView
				.findViewById(R.id.ll_billing_settings);

		llBillingAdd.setOnClickListener(this);
		llCardInfo.setOnClickListener(this);

		llPayNGo = (LinearLayout) mRootView.findViewById(R.id.ll_paynGo);
		llPayNGo.setVisibility(View.GONE);
		llPayNGo.setOnClickListener(this);

		llCreditCard = (LinearLayout) mRootView
				.findViewById(R.id.ll_order_payment_creditcard);
		llCreditCard.setOnClickListener(this);
		llCreditCard.setVisibility(View.VISIBLE);

		ivCreditCardTick = (ImageView) mRootView
				.findViewById(R.id.ivCreditCardTick);
		ivPayNGoTick = (ImageView) mRootView.findViewById(R.id.ivPayNGoTick);
		ivCreditCardTick.setVisibility(View.INVISIBLE);
		ivPayNGoTick.setVisibility(View.INVISIBLE);

		llBillingInfo = (LinearLayout) mRootView
				.findViewById(R.id.ll_order_payment_billing);

		tvWalletBalance = (TextView) mRootView.findViewById(R.id.tv_user_info);

		TextView tvAddBilling = (TextView) mRootView.findViewById(R.id.tv_activate);
		tvAddBilling.setOnClickListener(this);

		// Overrides the VISIBLE set on llCreditCard above: the card row and both ticks are hidden,
		// and the billing block is shown.
		selectBillingPayment();

		// With "ISFROMSETTING" true, only billing info is shown: the header text changes, and the
		// order items, footer and payment rows are hidden.
		if (arguments != null) {
			if (arguments.getBoolean("ISFROMSETTING")) {
				showBillingInfoOnly();
			}
		}
	}

	private void showBillingInfoOnly() {
		tvHeader.setText("Billing Info");
		llOrderItems.setVisibility(View.GONE);
		llFooter.setVisibility(View.GONE);
		llPayNGo.setVisibility(View.GONE);
		llCreditCard.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the item rows and skips items whose part name fails hasText. A null or empty list
	 * leaves the container untouched. A non-numeric quantity throws out of this method, because
	 * only the price parses are guarded.
	 */
	private void populateOrderItems(List<OrderItemsBean> items) {

		if (items != null && items.size() > 0) {
			llOrderItemContainer.removeAllViews();
			for (OrderItemsBean mOrderItems : items) {
				if (hasText(mOrderItems.getPartName())) {
					OrderItems orderItem = new OrderItems(getActivity());
					// With a regular price total, the row shows that total, and the unit price and
					// count when the quantity is above one. For example, price "4.50", quantity
					// "3" and total "13.5" give "Name ($4.50X 3)" and "$13.50".
					if (AppUtil.isValidString(mOrderItems.getRegularPriceTotal())) // sale price
					{
						String quantity = "";
						if (Integer.parseInt(mOrderItems
								.getQuantity()) > 1) {
							quantity = " ($"
									+ mOrderItems.getRegularPrice()
									+ "X "
									+ mOrderItems.getQuantity()
									+ ")";
						}
						// Html.fromHtml decodes entities and tags in the name before it is shown
						// as plain text.
						orderItem.setOrderName(Html
								.fromHtml(
										mOrderItems
												.getPartName()
												+ quantity)
								.toString());
						// If the total does not parse, the price is left unset but the row is
						// still added.
						try {
							orderItem.setOrderPrice("$"
									+ String.format(
									"%.2f",
									Float.parseFloat(mOrderItems
											.getRegularPriceTotal())));
						} catch (Exception ex) {
							Log.e(TAG,"error! "+ex.getMessage());
						}
					} else // sale price is null so using RegularPrice in all
						// case
					{
						// Without a total, the unit regular price is shown and the quantity goes
						// in brackets. For example, quantity "2" with price "3" gives "Name (X 2)"
						// and "$3.00".
						String quantity = "";
						if (Integer.parseInt(mOrderItems
								.getQuantity()) > 1) {
							quantity = " (X "
									+ mOrderItems.getQuantity() + ")";
						}
						orderItem.setOrderName(Html
								.fromHtml(
										mOrderItems
												.getPartName()
												+ quantity)
								.toString());
						try {

							orderItem.setOrderPrice("$"
									+ String.format(
									"%.2f",
									Float.parseFloat(mOrderItems
											.getRegularPrice())));
						} catch (Exception ex) {
							Log.e(TAG,"error! "+ex.getMessage());
						}
					}
					llOrderItemContainer.addView(orderItem);
				}
			}
		}

	}

	/**
	 * Fills the item container with item rows and a price breakdown, and the footer with the
	 * total. A checkout without an order summary shows the error state instead.
	 */
	private void showOrderSummary(SecureCheckout mSecureCheckout) {

		if (mSecureCheckout.getOrderSummary() != null) {
			OrderSummary mOrderSummary = mSecureCheckout.getOrderSummary();
			llOrderItemContainer.removeAllViews();

			populateOrderItems(mSecureCheckout.getListOrderItemsBean());
			// ---Showing Payment Breakdown

			TextView tvOrderSummary = new TextView(this.getActivity());
			tvOrderSummary.setText(getString(R.string.summary));
			tvOrderSummary.setMaxLines(1);
			tvOrderSummary.setEllipsize(null);
			llOrderItemContainer.addView(tvOrderSummary);

			// An original total price is shown as the subtotal, followed by a promo row parsed
			// from promoDiscount; for example, "5" becomes "-$5.00". Otherwise the summary's item
			// subtotal is shown alone.
			if (hasText(mSecureCheckout.getOriginalTotalPrice())) {
				if (hasText(mSecureCheckout.getOriginalTotalPrice())) {
					OrderItems oiSubTotal = new OrderItems(getActivity());
					oiSubTotal.setOrderName("Sub total");
					oiSubTotal.setOrderPrice(mSecureCheckout.getOriginalTotalPrice());
					llOrderItemContainer.addView(oiSubTotal);
				}
				OrderItems oiPromotionalDiscount = new OrderItems(getActivity());
				oiPromotionalDiscount.setOrderName("Promo Discount");
				DecimalFormat mFormat = new DecimalFormat("0.00");
				oiPromotionalDiscount.setOrderPrice("-$"
						+ mFormat.format(Double.parseDouble(promoDiscount)));
				llOrderItemContainer.addView(oiPromotionalDiscount);
			} else if (hasText(mOrderSummary.getItemSubtotal())) {
				OrderItems oiSubTotal = new OrderItems(getActivity());
				oiSubTotal.setOrderName("Sub total");
				oiSubTotal.setOrderPrice(mOrderSummary.getItemSubtotal());
				llOrderItemContainer.addView(oiSubTotal);
			}

			if (hasText(mOrderSummary.getSalesTax())) {
				OrderItems oiTax = new OrderItems(getActivity());
				oiTax.setOrderName("Tax");
				oiTax.setOrderPrice(mOrderSummary.getSalesTax());
				llOrderItemContainer.addView(oiTax);
			}

			// The fee is reformatted to two decimals; for example, "3.5" gives "$3.50". If it does
			// not parse, the raw text is shown.
			if (hasText(mOrderSummary.getDeliveryFee())) {
				OrderItems oiDelivery = new OrderItems(getActivity());
				oiDelivery.setOrderName("Delivery Fee");
				try {
					DecimalFormat format = new DecimalFormat("0.00");
					oiDelivery.setOrderPrice("$"
							+ format.format(Double.parseDouble(mOrderSummary
							.getDeliveryFee())));
				} catch (Exception ex) {
					oiDelivery.setOrderPrice(mOrderSummary.getDeliveryFee());
				}

				llOrderItemContainer.addView(oiDelivery);
			}

			if (hasText(mOrderSummary.getAssociateDiscount())) {
				OrderItems oiAssociateDiscoutn = new OrderItems(getActivity());
				oiAssociateDiscoutn.setOrderName("Associate Discount");
				oiAssociateDiscoutn.setOrderPrice(mOrderSummary.getAssociateDiscount());
				llOrderItemContainer.addView(oiAssociateDiscoutn);
			}

			// Without an online total, the footer keeps its earlier text. The confirm listener
			// later strips "$" from this text to track the purchase amount.
			if (hasText(mOrderSummary.getPayOnlineTotal()))
				tvTotalPrice.setText(mOrderSummary.getPayOnlineTotal());

			if (mSecureCheckout != null)
				updateWalletBalance();

			// Leaves the loading and error state and shows the main layout.
			llLoading.setVisibility(View.GONE);
			TextView tvError = (TextView) mRootView
					.findViewById(R.id.tv_no_search_items);
			tvError.setVisibility(View.GONE);
			llMainLayout.setVisibility(View.VISIBLE);
		} else {
			showError("Something wrong");
		}
	}

	/**
	 * Shows the message in the error view and hides both the loading and the main layouts.
	 */
	private void showError(String errorMsg) {
		TextView tvError = (TextView) mRootView
				.findViewById(R.id.tv_no_search_items);
		tvError.setText(errorMsg);
		tvError.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
		llMainLayout.setVisibility(View.GONE);
	}

	/**
	 * Populates all fields of billing.
	 */
	private void showBillingAddress(BillingAddress mAddress) {

		// Joins the parts that pass hasText with ", "; for example, "1 Main St", "Springfield",
		// "IL", "62701" gives "1 Main St, Springfield, IL, 62701". A null address brings back the
		// entry prompt.
		if (mAddress != null) {
			String billingStr = "";

			if (hasText(mAddress.getFirstName())) {
				billingStr += mAddress.getFirstName() + "\n";
			}
			if (hasText(mAddress.getAddress1())) {
				billingStr = mAddress.getAddress1();
			}
			if (hasText(mAddress.getCity())) {
				billingStr += ", " + mAddress.getCity();
			}
			if (hasText(mAddress.getState())) {
				billingStr += ", " + mAddress.getState();
			}
			if (hasText(mAddress.getZipCode())) {
				billingStr += ", " + mAddress.getZipCode();
			}
			if (hasText("")) {
				tvBillingAdd.setText(billingStr + "\n");
			} else {
				tvBillingAdd.setText(billingStr);
			}

			tvBillingAdd.setVisibility(View.VISIBLE);
		} else {
			tvBillingAdd.setText("Click to enter billing address");
			tvBillingAdd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null, blank text and the word "null" in any case all count as missing.
	 */
	private boolean hasText(String data) {
		if (data != null && !data.equalsIgnoreCase("null")
				&& !data.trim().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	/**
	 * Populates all fields of credit card.
	 */

	private void showCreditCard(CreditCard mCreditCard) {

		// A card without a usable type leaves the text shown before, and a null card brings back
		// the entry prompt.
		if (mCreditCard != null) {
			if (hasText(mCreditCard.getCardType())) {
				tvCardDetails.setText(mCreditCard.getCardType() + " "
						+ mCreditCard.getAccountNumber());
				tvCardDetails.setVisibility(View.VISIBLE);
			}
		} else {
			tvCardDetails.setText("Click to enter card details");
			tvCardDetails.setVisibility(View.VISIBLE);
			llCardInfo.setOnClickListener(this);
		}

	}

	/**
	 * Handles /reviewTryBag. A response code equal to ITEMDETELTED or FAILURE shows a dialog whose
	 * dismissal goes back, and nothing is cached. Any other response is cached, its selections are
	 * stored and it is drawn. A non-numeric response code throws from Integer.valueOf.
	 */
	private Response.Listener<SecureCheckout> createCheckoutListener() {
		return new Response.Listener<SecureCheckout>() {

			@Override
			public void onResponse(SecureCheckout response) {
				UiUtil.setBusy(getActivity(), false);
				if (response != null
						&& response.getStatusData() != null
						&& AppUtil.isValidString(response.getStatusData()
						.getResponseCode())) {
					if (Integer.valueOf(response.getStatusData().getResponseCode()) == ErrorMapping.ITEMDETELTED
							.getCode()) {
						if (AppUtil.isValidString(response.getStatusData()
								.getRespMessage())) {
							showMessageDialog("Item deleted", response
									.getStatusData().getRespMessage());
						} else {
							showMessageDialog("Item deleted",
									"Item deleted during secure checkout.");
						}
						return;
					} else if (Integer.valueOf(response.getStatusData().getResponseCode()) == ErrorMapping.FAILURE
							.getCode()) {
						if (AppUtil.isValidString(response.getStatusData()
								.getRespMessage())) {
							showMessageDialog("Error", response.getStatusData()
									.getRespMessage());
						} else {
							showMessageDialog("Error", "Something wrong");
						}
						return;
					}
				}
				// The order matters: storeCheckoutPayments reads saved cards from this cache, and
				// showCheckout reads the selections that storeCheckoutPayments sets.
				LocalManager.getInstance().setSecureCheckOutParser(response);
				storeCheckoutPayments(response);
				showCheckout(response);
				new CartItemNumberHandler(getActivity()).release();
			}
		};
	}

	/**
	 * A non-cancelable notice with one OK button. Its dismissal clears the cached multi-cart
	 * response, calls release on a new CartItemNumberHandler and goes back.
	 */
	private void showMessageDialog(String title, String message) {
		final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());

		dialog.setNegativeText("OK");
		dialog.setCancelable(false);
		dialog.setTitle(title);
		dialog.setMessage(message);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LocalManager.getInstance().setResponseViewMultipleCart(
						null);
				new CartItemNumberHandler(getActivity()).release();
				AddFragments.goBack(getActivity());
			}
		});

		dialog.show();
	}

	/**
	 * Handles /confirmTryBag for both payment paths. A missing status or an empty status code
	 * clears the multi-cart response and calls popBackStackTo with 1. A null response only shows
	 * an error dialog.
	 */
	private Response.Listener<JsonObjectResponse> createConfirmListener() {
		return new Response.Listener<JsonObjectResponse>() {

			@Override
			public void onResponse(JsonObjectResponse jResponse) {

				UiUtil.setBusy(getActivity(), false);
				UiUtil.dismissProgress();

				if (jResponse == null) {

					UiUtil.createTwoButtonDialog(getActivity(), "Error",
							getActivity().getResources().getString(
									R.string.snapfish_order_error), "OK", null)
							.show();
				} else {
					if (jResponse.getStatusData() == null) {
						UiUtil.dismissProgress();
						LocalManager.getInstance().setResponseViewMultipleCart(
								null);
						AddFragments.popBackStackTo(getActivity(), 1);
					} else {
						if (!AppUtil.isValidString(jResponse.getStatusData()
								.getStatusCode())) {
							UiUtil.dismissProgress();
							LocalManager.getInstance().setResponseViewMultipleCart(
									null);
							AddFragments.popBackStackTo(getActivity(), 1);
							return;
						}
						Log.d("Json Response", jResponse.toString());
						int nStatusCode = Integer.valueOf(jResponse.getStatusData()
								.getStatusCode());
						// On success, the footer text is tracked as the purchase total; for
						// example, "$42.10" becomes 42.1. A total that does not parse skips
						// tracking but not the rest. The cart count and cached checkout are
						// cleared, so the next visit fetches again.
						if (nStatusCode == ErrorMapping.SUCCESS.getCode()) {

							String price = tvTotalPrice.getText()
									.toString().replace("$", "");
							try {
								double total = Double.parseDouble(price);
								AppTrackingWrapper.trackPurchase(
										getActivity(), total,
										LocalManager
												.getInstance()
												.getUserID());
							} catch (Exception ex) {
								Log.e(TAG,"error! "+ex.getMessage());
							}

							showOrderPlacedDialog();

							LocalManager.getInstance().setNumItemsInCart(0);
							LocalManager.getInstance().setSecureCheckOutParser(null);
						} else if (Integer.parseInt(jResponse.getStatusData().getStatusCode()) == ErrorMapping.SESSIONEXPIRED
								.getCode() && getActivity() != null) {
							UiUtil.dismissProgress();
							((TabPagerSetupActivity) getActivity())
									.openLoginScreen();
						} else if (Integer.valueOf(jResponse.getStatusData()
								.getStatusCode()) == ErrorMapping.FAILURE
								.getCode()) {
							// A failure with no message shows nothing and leaves the screen as it
							// is.
							UiUtil.dismissProgress();
							if (AppUtil.isValidString(jResponse
									.getStatusData().getMessage())) {
								showResultDialog(jResponse.getStatusData()
										.getMessage());
							}
						} else {
							// Any other status code leaves the screen the same way as a missing
							// status.
							UiUtil.dismissProgress();
							LocalManager.getInstance().setResponseViewMultipleCart(
									null);
							AddFragments.popBackStackTo(getActivity(), 1);
						}
					}
				}
			}
		};
	}

	private void showOrderPlacedDialog() {
		// Dismissing the success dialog closes the host, which must be a NoDrawerActivity for this
		// cast.
		TwoButtonDialog orderSuccessDialog = UiUtil.createTwoButtonDialog(
				getActivity(), "Success",
				"Your order has been placed.", null, "Continue shopping");
		orderSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((NoDrawerActivity) getActivity()).closeActivity();
			}
		});
		orderSuccessDialog.show();
	}

	/**
	 * Shows result in popup.
	 */
	private void showResultDialog(String msg) {

		// A message containing "success" after its first character gets a Success title and a
		// positive action that calls popBackStackTo with 1 and zeroes the cart count. Any other
		// message gets an Error title.
		final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		if (msg.indexOf("success") > 0) {

			dialog.setTitle("Success");
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddFragments.popBackStackTo(getActivity(), 1);
					LocalManager.getInstance().setNumItemsInCart(0);
					dialog.dismiss();
				}
			});
		} else {
			dialog.setTitle("Error");
		}
		dialog.setMessage(msg);
		dialog.setNegativeText("OK");
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		LocalManager mLocalManager = LocalManager.getInstance();

		switch (v.getId()) {

			// The cached checkout is dropped before wallet settings opens, so the next
			// onCreateView fetches it again.
			case R.id.tv_activate:
				LocalManager.getInstance().setSecureCheckOutParser(null);
				AddFragments.addFragmentToActivity(getActivity(), null,
						WalletSettingFragment.class);
				break;
			// Needs a cached checkout. Collects saved cards that have a valid id and PI id, then
			// any alternate payments, sets CreditCardRO, and opens the card list with the
			// checkout's profile order id and user id.
			case R.id.ll_card_settings:
				ArrayList<CreditCard> allPayments = new ArrayList<CreditCard>();
				if (mLocalManager.getSecureCheckOutParser().getPaymentInfo() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getCardInfo() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getCardInfo().getSavedCards() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getCardInfo().getSavedCards().getCardList() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getCardInfo().getSavedCards().getCardList()
						.size() > 0) {
					for (CreditCard mPayment : LocalManager.getInstance().getSecureCheckOutParser()
							.getPaymentInfo().getPaymentOptions().getCardInfo()
							.getSavedCards().getCardList()) {
						if (mPayment != null
								&& AppUtil.isValidString(mPayment.getId())
								&& AppUtil.isValidString(mPayment.getPIId())) {

							allPayments.add(mPayment);
						}
					}
				}
				// Wrapped so that a null link in the alternate-payment chain only leaves the list
				// with saved cards.
				try {

					if (LocalManager.getInstance().getSecureCheckOutParser().getPaymentInfo() != null
							&& LocalManager.getInstance().getSecureCheckOutParser().getPaymentInfo().getPaymentOptions()
							.getAlternatePayments().getPaymentGroup().getPaymentList() != null) {
						allPayments.addAll(LocalManager.getInstance().getSecureCheckOutParser()
								.getPaymentInfo().getPaymentOptions().getAlternatePayments()
								.getPaymentGroup().getPaymentList());
					}
				} catch (Exception ex) {
					Log.e(TAG,"error! "+ex.getMessage());
				}
				LocalManager.getInstance().setCreditCardRO(true);
				AddFragments.showCreditCards(getActivity(),
						allPayments, mLocalManager.getSecureCheckOutParser().getProfileOrderId(),
						mLocalManager.getSecureCheckOutParser().getUserId());

				break;

			case R.id.ll_billing_settings:
				// Existing billing addresses are listed. Without any, the cached checkout is
				// dropped so the next onCreateView fetches it again, and the address screen opens
				// with no list.
				if (mLocalManager.getSecureCheckOutParser().getPaymentInfo() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getBillingInfo() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getBillingInfo()
						.getAddressList() != null
						&& mLocalManager.getSecureCheckOutParser().getPaymentInfo().getPaymentOptions().getBillingInfo()
						.getAddressList().size() > 0) {
					LocalManager.getInstance().setAddressRO(true);
					AddFragments.showBillingAddresses(getActivity(),
							LocalManager.getInstance().getSecureCheckOutParser().getPaymentInfo()
									.getPaymentOptions().getBillingInfo().getAddressList(), false);
				} else {
					LocalManager.getInstance().setSecureCheckOutParser(null);
					LocalManager.getInstance().setAddressRO(true);
					AddFragments.showBillingAddresses(getActivity(), null,
							false);
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Asks for the CVV in a numeric field. On result 2, input that is non-empty and starts with
	 * digits goes to /confirmTryBag. The wallet amount is walletBalance when
	 * cbPartialPayment.isSelected() is true, and empty otherwise.
	 */
	private void showCvvDialog() {

		final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle("Enter CVV");
		dialog.setMessage("Please Enter your credit card security code(CVV)");
		dialog.showInput("Enter CVV");
		dialog.setNumberMode();
		dialog.setPositiveText("Cancel");
		dialog.setNegativeText("Pay");
		dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;
				// 2 is the "Pay" button
				if (dialog.getResult() == 2) {
					if (!dialog.getInputText().equalsIgnoreCase("")) {
						if (AppUtil.startsWithDigits(dialog.getInputText())) {

							String walletAmount = (cbPartialPayment
									.isSelected()) ? walletBalance : "";

							Request_ConfirmTryBag mRequest = new Request_ConfirmTryBag(
									dialog.getInputText(), walletAmount);

							Gson gson = new Gson();
							String req = gson.toJson(mRequest);

							HelperVolley.callApiWithJson(getActivity(),
									HelperVolley.buildApiUri("/confirmTryBag")
											.toString(),
									"confirmTryBag",
									createConfirmListener(), req,
									JsonObjectResponse.class);

							// The progress dialog cannot be cancelled by back or by an outside
							// touch, so it stays until the confirm listener dismisses it.
							UiUtil.setBusy(getActivity(), false);
							UiUtil.showProgress(getActivity(), "",
									"processing..");
							if (UiUtil.getProgressDialog() != null) {
								UiUtil.getProgressDialog()
										.setCancelable(false);
								UiUtil.getProgressDialog()
										.setCanceledOnTouchOutside(false);
							}
						} else {
							Toast.makeText(getActivity(),
									"Please enter proper CVV", 0).show();
						}
					} else {
						Toast.makeText(getActivity(),
								"Need CVV to place order", 0).show();
					}
				}
			}
		});
	}

	private void showMissingPaymentDialog() {
		final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setTitle("Missing Payment Info");
		dialog.setMessage("Please make sure you have both a credit card and billing address selected to continue.");
		dialog.setNegativeText("OK");
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each flag is read once and reset. For the "MgSecureCheckout" API, a cancelled login goes
		// back and a successful one fetches the checkout again. Other API names are ignored.
		if (LocalManager.getInstance().isCancelLogin()) {
			LocalManager.getInstance().setCancelLogin(false);
			switch (LocalManager.getInstance().getCurrentApi()) {

				case "MgSecureCheckout": {
					AddFragments.goBack(getActivity());
				}
				break;
			}
		}

		if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
			LocalManager.getInstance().setAfterSuccessfulLogin(false);
			switch (LocalManager.getInstance().getCurrentApi()) {

				case "MgSecureCheckout": {
					loadReviewTryBag();
				}
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void updateWalletBalance() {

		// Needs walletBalance to be non-null, which showCheckout ensures. Only the exact strings
		// "0.0" and "-2.0" become "0.00", so the "0" set by showCheckout is shown as "Balance $0"
		// above the current time.
		if (walletBalance.equalsIgnoreCase("0.0")
				|| walletBalance.equalsIgnoreCase("-2.0")) {
			walletBalance = "0.00";
		}
		if (AppUtil.isValidString(walletBalance)) {

			Spanned balance = Html
					.fromHtml("<html><body><samll><b>Balance $"
							+ walletBalance
							+ "</b></small><br/><small>as of today at "
							+ currentTime() + "</small></body></html>");

			tvWalletBalance.setText(balance);
		}

	}

	private String currentTime() {
		// A 12-hour time with an AM/PM marker in the default locale, for example "03:15 PM".
		SimpleDateFormat format = new SimpleDateFormat("hh:mm aa",
				Locale.getDefault());
		return format.format(new Date());
	}

	/**
	 * The package-private entry used by the listeners; it does nothing beyond
	 * selectBillingPayment.
	 */
	final void refreshPaymentOptions() {

		selectBillingPayment();
	}

	/**
	 * Hides the payment ticks and the credit card option and shows the
	 * billing info.
	 */
	final void selectBillingPayment() {

		isFromWallet = false;

		ivPayNGoTick.setVisibility(View.INVISIBLE);
		llBillingInfo.setVisibility(View.VISIBLE);

		ivCreditCardTick.setVisibility(View.INVISIBLE);
		llCreditCard.setVisibility(View.GONE);

	}

	/**
	 * Requires a cached checkout with an order summary. Strips "$" and parses the due total and
	 * the wallet balance. If the due total does not parse, it stays -1 and nothing happens. With
	 * partial payment checked, a balance of 50 against 42.10 due takes the wallet path. A balance
	 * of 20, a balance that does not parse (-1), or an unchecked box takes the card path.
	 */
	private void choosePaymentMethod() {
		String dueAmount = LocalManager.getInstance().getSecureCheckOutParser().getOrderSummary().getPayOnlineTotal();
		float due = -1F;
		float balance = -1F;
		try {
			due = Float.parseFloat(dueAmount.replace("$", ""));
			balance = Float.parseFloat(walletBalance.replace("$", ""));
		} catch (Exception mException) {
			Log.e(TAG,"error! "+mException.getMessage());
		}

		if (due != -1) {
			if (cbPartialPayment.isChecked()) {
				if (balance >= due) {
					submitPayment(0);
				} else {
					submitPayment(1);
				}
			} else {
				submitPayment(1);
			}
		}
	}

	/**
	 * The values submitPayment accepts; any other value does nothing.
	 */
	private static final int PAY_CREDIT = 1;
	private static final int PAY_PAYNGO = 0;

	private void submitPayment(int type) {

		switch (type) {

			case PAY_PAYNGO: { // confirms with the wallet balance and no CVV
				// Sends an empty CVV with the whole walletBalance as the wallet amount, and shows
				// the same non-cancelable progress dialog as the CVV path.
				Request_ConfirmTryBag mRequest = new Request_ConfirmTryBag("",
						walletBalance);

				Gson mGson = new Gson();
				String req = mGson.toJson(mRequest);

				HelperVolley.callApiWithJson(getActivity(),
						HelperVolley.buildApiUri("/confirmTryBag").toString(),
						"confirmTryBag",
						createConfirmListener(), req,
						JsonObjectResponse.class);

				UiUtil.setBusy(getActivity(), false);
				UiUtil.showProgress(getActivity(), "", "processing...");
				if (UiUtil.getProgressDialog() != null) {
					UiUtil.getProgressDialog().setCancelable(false);
					UiUtil.getProgressDialog().setCanceledOnTouchOutside(false);
				}
			}
			break;
			case PAY_CREDIT: { // needs both a billing address and a credit card

				// Both current selections must exist; they are set by storeCheckoutPayments and
				// cleared in onDestroy.
				if (LocalManager.getInstance().getCurrentBillingAddress() == null
						|| LocalManager.getInstance().getCurrentCardDetails() == null) {

					showMissingPaymentDialog();
				} else {
					showCvvDialog();
				}
			}
			break;
		}
	}

	/**
	 * Starts the sliding animation.
	 */
	private void startSlidingAnimation() {
		// Hides slide_container and shows slide_container_layout. The SlidingAnim reports back to
		// this fragment, and onSlideComplete then starts choosePaymentMethod.
		mRootView.findViewById(R.id.slide_container).setVisibility(View.GONE);
		mRootView.findViewById(R.id.slide_container_layout).setVisibility(
				View.VISIBLE);

		ivSlidingImage = (ImageView) mRootView
				.findViewById(R.id.slide_sliding_image);

		SlidingAnim slideAnim = new SlidingAnim(getActivity(), ivSlidingImage);
		slideAnim.setListener(this);
	}

	@Override
	public void onSlideComplete() {
		choosePaymentMethod();
	}

	/**
	 * Called by ReviewQuestionsListener. The bundle holds the questions when present, scenario "1"
	 * and the order id. The review screen is added only when the host is a NoDrawerActivity.
	 */
	void openReviewFragment(ReviewQuestionResponse questionResponse,
									String orderId) {
		ReviewFragment reviewFragment = new ReviewFragment();
		Bundle reviewBundle = new Bundle();

		if (questionResponse != null)
			reviewBundle.putSerializable(
					"ALREADY_FETCHED_QUESTION_RESPONSE", questionResponse);
		reviewBundle.putString("REVIEW_SCENARIO",
				"1");
		reviewBundle.putString("ORDER_ID", orderId);
		reviewFragment.setArguments(reviewBundle);

		if (getActivity() instanceof NoDrawerActivity) {
			((NoDrawerActivity) getActivity()).addFragment(reviewFragment);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the alt profile action when the menu contains it.
		MenuItem altProfileItem = menu.findItem(R.id.menu_action_alt_profile);
		if (altProfileItem != null) {
			altProfileItem.setVisible(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared current address and card so a later checkout starts without them. The
		// cached checkout is not cleared here.
		LocalManager.getInstance().setCurrentBillingAddress(null);
		LocalManager.getInstance().setCurrentCardDetails(null);
	}
}
