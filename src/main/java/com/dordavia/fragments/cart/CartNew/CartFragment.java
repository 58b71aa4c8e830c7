/*
 * Shows the shopping cart: it loads the user's multi-store cart from the server, or reuses the
 * copy cached in LocalManager, and flattens it into store header strings and item objects for
 * AdapterCart. Around the list it runs the promo code, referral bonus, alcohol age disclaimer and
 * fulfillment controls. Each server call goes through HelperVolley with a Gson-serialized request
 * and a listener built by a factory method. Successful deletes, cart emptying, coupon changes and
 * referral changes end in fetchCartItems, which rebuilds the screen through showCart. The checkout
 * button's enabled state is shared by the promo text watcher, the alcohol checkbox and the
 * fulfillment callback. Checkout first posts the fulfillment details and opens
 * OrderPaymentFragment only on response code "0".
 */
package com.dordavia.fragments.cart.CartNew;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.customui.ViewAnimator;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.promo_code.Coupon;
import com.dordavia.data_objects.promo_code.CouponResponse;
import com.dordavia.data_objects.request.RequestCartReferralBonus;
import com.dordavia.data_objects.response.ResponseCartReferralBonus;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.OrderPaymentFragment;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;
import com.dordavia.fragments.promo_code.PromoCodeListFragment;
import com.dordavia.fragments.referral.FragmentReferralAndSave;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_ApplyCouponToOrder;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_DeleteMultipleCartItems;
import com.dordavia.requestbody.Request_GetUserPreference;
import com.dordavia.requestbody.Request_SetUserPreference;
import com.dordavia.requestbody.Response_GetUserPreference;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.Crash;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

/**
 * Implements the adapter's delete callback and the fulfillment panel's selection callback so those
 * child views report back to this fragment, and receives its own clicks, editor actions and global
 * layout events.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener,
		AdapterCart.OnDeleteViewCartItemListener, UiCartFulfillment.FulfillmentSelectionListener {

	/**
	 * The last cart response shown, or null before the first load. showCart also stores it in
	 * LocalManager, so onCreateView can reopen the screen without a request.
	 */
	private ResponseViewMultipleCart responseViewMultipleCart = null;

	/**
	 * Mixed row list shared by reference with cartAdapter: String entries are store headers or the
	 * trailing footer, and ResponseViewMultipleCart.Item entries are products. It is refilled in
	 * place and followed by notifyDataSetChanged, so it must never be replaced with a new list.
	 */
	private ArrayList<Object> cartObjects = new ArrayList<>();

	private TextView tvCartTotal = null, tvEmpty = null;

	private Button btCheckOutButton = null, btInvalidCode = null,
			btChangePromoCode = null;

	private AdapterCart cartAdapter = null;

	private View checkOutContainer = null, promoInvalidView = null,
			promoCodeDetailsContainer = null;

	private ClearableEditText etPromoCode = null;

	private RecyclerView recyclerView = null;

	private CheckBox cbAlcoholAge, cbReferralBonusApplied;

	/**
	 * True only when a fulfillment is selected and the alcohol condition holds. The promo text
	 * watcher disables checkout only while this is false, so clearing the promo field restores the
	 * earlier button state.
	 */
	private boolean checkoutState = false;
	
	private boolean isFulfillmentSelected = false;
	
	/**
	 * Defaults to true. updateAlcoholAgeState sets it to false when the cart holds alcohol, until
	 * the stored preference or the user's tick sets it back.
	 */
	private boolean isAlcoholoAgeSelected = true;
	
	/**
	 * One-shot flag: while true, the next change of the referral checkbox is treated as made by
	 * code and is consumed without a server request. showCart and handleReferralBonus set it just
	 * before calling setChecked.
	 */
	private boolean isReferralBonusApplied = true;
	
	/**
	 * orderID keeps the id passed to the last delete so onResume can replay it after a login.
	 * referralBonus holds the bonus text from the last cart response, compared against "$0.00".
	 */
	private String orderID,orderItemIds,referralBonus;
	
	private TextView tvReferralBonusAmount, tvEarnNowOrMore;
	
	private OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance over cartObjects, so the same adapter is reattached
		// when the view is recreated in bindViews.
		cartAdapter = new AdapterCart(cartObjects, this, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setScreenName("Shopping Cart");
		View rootView = inflater
				.inflate(R.layout.cart_fragment, container, false);
		// Drops rows from a previous view so a recreated view does not briefly show stale items
		// before bindViews attaches the adapter.
		cartObjects.clear();
		bindViews(rootView);
		UiUtil.setActivityTitle(getActivity(),
				getResources().getString(R.string.shopping_cart_title));
		Crash.reportClassError(CartFragment.class, "user has entered cart screen");
		if (getActivity() instanceof NoDrawerActivity) {
			((NoDrawerActivity)getActivity()).hideCartButton();
			((NoDrawerActivity)getActivity()).hideOverlay();
		}
		// A cached response is shown directly. Without one, the cart is fetched and the cached
		// fulfillment data is cleared so it is not paired with a freshly loaded cart.
		responseViewMultipleCart = LocalManager.getInstance().getResponseViewMultipleCart();
		if (responseViewMultipleCart == null) {
			fetchCartItems();
			LocalManager.getInstance().setResponseFetchFulfillment(null);
		} else {
			showCart(responseViewMultipleCart);
		}
		return rootView;
	}

	/**
	 * Clears the current view first, so old totals and promo state disappear while the request
	 * runs. It marks the activity busy; handleViewCartResponse clears that.
	 */
	private void fetchCartItems() {
		resetCartView();
		Request_Basic body = new Request_Basic();
		Gson gs = new Gson();
		String apiPath = HelperVolley.buildApiUri("/viewMultipleCartItems/v1").toString();
		String jsonRequestBody = gs.toJson(body);
		Response.Listener<ResponseViewMultipleCart> cartResponseListener = cartResponseListener();
		HelperVolley.callApiWithJson(getActivity(), apiPath.toString(), "viewMultipleCartItems/v1",
				cartResponseListener, jsonRequestBody,
				ResponseViewMultipleCart.class);
		UiUtil.setBusy(getActivity(), true);
		// onResume switches on this stored name after a login prompt, to retry or abandon the
		// request that triggered it.
		LocalManager.getInstance().setCurrentApi("viewMultipleCartItems/v1");
	}

	/**
	 * Requires bindViews to have run, since it touches the bound views directly. It also resets
	 * the promo controls to their entry state.
	 */
	private void resetCartView() {
		cartObjects.clear();
		cartAdapter.notifyDataSetChanged();
		tvCartTotal.setText(null);
		btCheckOutButton.setEnabled(false);
		resetPromoViews();
	}

	/**
	 * Called when the fragment is visible to the user and actively running.
	 * This is generally tied to Activity.onResume of the containing Activity's
	 * lifecycle.
	 **/
	@Override
	public void onResume() {
		super.onResume();
		final LocalManager lManager = LocalManager.getInstance();
		// An expired application finishes the hosting activity.
		if (lManager != null && lManager.isApplicationExpired()) {
			getActivity().finish();
		}
		((NoDrawerActivity)getActivity()).showCartButton();
		// The user backed out of a login prompt. If the pending request was the cart load there is
		// nothing to show, so the screen is left; other requests are simply dropped.
		if (LocalManager.getInstance().isCancelLogin()) {
			LocalManager.getInstance().setCancelLogin(false);
			String mLastRequestURL = LocalManager.getInstance().getCurrentApi();
			switch (mLastRequestURL) {
			case "viewMultipleCartItems/v1":
				AddFragments.goBack(getActivity());
				break;
			default:
				break;
			}
		}
		// After a successful login the recorded request is replayed: a pending delete is resent
		// with the saved orderID, and every other recorded name reloads the cart.
		if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
			LocalManager.getInstance().setAfterSuccessfulLogin(false);
			String mLastRequestURL = LocalManager.getInstance().getCurrentApi();
			switch (mLastRequestURL) {
			case "viewMultipleCartItems/v1":
				fetchCartItems();
				break;
			case "deleteMultipleCartItems":
				onDeleteCartItem(orderID);
				break;
			default:
				fetchCartItems();
				break;
			}
		} else {
			// Without a login transition, the action buttons stay hidden until a cart response has
			// been shown.
			if (responseViewMultipleCart == null) {
				if (getActivity() instanceof NoDrawerActivity) {
					((NoDrawerActivity)getActivity()).hideAllActionButtons();
				}
			} else {
				if (getActivity() instanceof NoDrawerActivity) {
					((NoDrawerActivity)getActivity()).showCartButton();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() instanceof NoDrawerActivity) {
			((NoDrawerActivity)getActivity()).hideCartButton();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the delivery estimate map kept in LocalManager, so the next cart screen computes
		// estimates from scratch.
		LocalManager.getInstance().setDeliveryEstimateHashMap(null);
	}

	private void bindViews(View rootView) {
		// New views start with checkout disabled, so the shared state is reset to match.
		checkoutState = false;
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.cart_recyclerView);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity().getApplicationContext());
		mLayoutManager
				.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(cartAdapter);
		addScrollListener();
		tvCartTotal = (TextView) rootView.findViewById(R.id.tv_totals);
		tvEmpty = (TextView) rootView.findViewById(R.id.empty_cart_message);
		tvEmpty.setVisibility(View.GONE);

		btCheckOutButton = (Button) rootView
				.findViewById(R.id.btn_cart_checkout);
		btCheckOutButton.setEnabled(false);
		btCheckOutButton.setOnClickListener(this);
		checkOutContainer = rootView
				.findViewById(R.id.cart_checkout_container);
		// Measures the checkout container once it is laid out, so the list footer can be sized to
		// it; onGlobalLayout removes this listener after the first call.
		checkOutContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

		etPromoCode = (ClearableEditText) rootView
				.findViewById(R.id.et_promo_code);
		btInvalidCode = (Button) rootView
				.findViewById(R.id.btn_not_valid_promo_code);
		btChangePromoCode = (Button) rootView
				.findViewById(R.id.btn_change_promo_code);
		btInvalidCode.setOnClickListener(this);
		btChangePromoCode.setOnClickListener(this);

		promoInvalidView = rootView
				.findViewById(R.id.include_not_valid_promo_container);
		promoInvalidView.setVisibility(View.GONE);
		promoInvalidView.findViewById(R.id.promo_cross).setOnClickListener(
				this);
		promoInvalidView.findViewById(R.id.promo_see_coupons)
				.setOnClickListener(this);
		etPromoCode.getEdit_text().setOnEditorActionListener(this);
		// A non-empty promo field relabels the checkout button "APPLY" and enables it. onClick
		// reads that label to choose between applyCoupon and updateFulfillment. An empty field
		// restores "CHECKOUT", disabled unless checkoutState is already true.
		etPromoCode
				.setClearableEditTextChangeListener(new ClearableEditText.onClearableEditTextChangeListener() {
					@Override
					public void onTextChange() {
						if (TextUtils.isEmpty(etPromoCode.getText().toString())) {
							btCheckOutButton.setText("CHECKOUT");
							if (!checkoutState) {
								btCheckOutButton.setEnabled(false);
							}
						} else {
							btCheckOutButton.setText("APPLY");
							btCheckOutButton.setEnabled(true);
						}
					}
				});
		promoCodeDetailsContainer = rootView
				.findViewById(R.id.ll_promo_code_container);
		promoCodeDetailsContainer.setVisibility(View.GONE);

		tvEmpty.setVisibility(View.GONE);
		checkOutContainer.setVisibility(View.VISIBLE);

		recyclerView.setVisibility(View.VISIBLE);

		fulfillmentLayout = (UiCartFulfillment) rootView
				.findViewById(R.id.fulfillmentLayout);
		fulfillmentLayout.setFulfillmentSelectionListener(this);
		fulfillmentLayout.setVisibility(View.VISIBLE);
		ll_view_handle = rootView.findViewById(R.id.ll_view_handle);
		ll_view_handle.setOnClickListener(this);
		ll_view_handle.setVisibility(View.GONE);
		
		cbReferralBonusApplied = (CheckBox)rootView.findViewById(R.id.cb_apply_bonus_cart);
		// The checkbox only works when the last cart response carried a bonus other than "$0.00";
		// otherwise any tick is undone. A real user change calls applyReferralBonus with the new
		// state.
		cbReferralBonusApplied.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!TextUtils.isEmpty(referralBonus)){
					if (!referralBonus.equalsIgnoreCase("$0.00")) {
						// a state change made from the cart response is consumed without a request
						if(isReferralBonusApplied)
							isReferralBonusApplied=false;
						else
							applyReferralBonus(isChecked);
					} else {
						cbReferralBonusApplied.setChecked(false);
					}
				} else {
					cbReferralBonusApplied.setChecked(false);
				}
			}
		});
		
		tvReferralBonusAmount = (TextView)rootView.findViewById(R.id.tv_ref_bonus_amt);
		tvEarnNowOrMore = (TextView)rootView.findViewById(R.id.tv_earn_now_or_more);
		tvEarnNowOrMore.setOnClickListener(this);
		
		cbAlcoholAge = (CheckBox) rootView
				.findViewById(R.id.cb_cart_fragment_alchol);
		cbAlcoholAge.setVisibility(View.GONE);
		// Every state change saves the preference locally and to the server and recomputes
		// checkoutState. That includes setChecked calls made by the preference response, which
		// therefore write the loaded value back.
		cbAlcoholAge
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							cbAlcoholAge.setBackgroundColor(getResources()
									.getColor(R.color.gray_silver));
							isAlcoholoAgeSelected = true;
						} else {
							cbAlcoholAge.setBackgroundColor(getResources()
									.getColor(R.color.white));
							isAlcoholoAgeSelected = false;
						}
						saveAlcoholPreference(cbAlcoholAge.isChecked());
						checkoutState = isFulfillmentSelected && isAlcoholoAgeSelected ? true
								: false;
						btCheckOutButton.setEnabled(checkoutState);
					}
				});

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		final int width = displaymetrics.widthPixels;
		// Hides the activity's cart badge while the cart screen is open.
		if (getActivity() instanceof NoDrawerActivity) {
			((NoDrawerActivity)getActivity()).setCartBadgeShown(false);
		}
	}

	/**
	 * method to add scroll listener
	 */
	private void addScrollListener() {
		recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						// A downward scroll of more than 30 pixels in one event slides the
						// fulfillment panel out, if it is visible and no slide is running. Tapping
						// ll_view_handle slides it back in.
						if (dy > 30) {
							if (fulfillmentLayout.getVisibility() == View.VISIBLE
									&& !ViewAnimator.animating) {
								if (fulfillmentLayout.getVisibility() == View.VISIBLE) {
									ViewAnimator.animateSlide(
											fulfillmentLayout, false, 0);
								}
							}
						}
					}
				});
	}

	/**
	 * Listener to get the user entered cart items and pass it to handler to
	 * process further
	 */
	private Response.Listener<ResponseViewMultipleCart> cartResponseListener() {
		return new Response.Listener<ResponseViewMultipleCart>() {
			@Override
			public void onResponse(ResponseViewMultipleCart response) {
				handleViewCartResponse(response);
			}

			/**
			 * Handler method to process the response sent by listener and do
			 * further actions based on Success/ Error Code
			 */
			private void handleViewCartResponse(
					final ResponseViewMultipleCart response) {
				// The busy state is cleared and the badge count refreshed before the activity and
				// response checks, so both happen even when the response is dropped.
				UiUtil.setBusy(getActivity(), false);
				new CartItemNumberHandler(getActivity()).requestCartCount();
				try {
					if (getActivity() == null) {
						// If activity is not found, do nothing
						return;
					}
					if (response == null) {
						// If response is not found, do nothing
						return;
					}
					// The response code is parsed as an integer. FAILURE shows the server message
					// as the empty-cart text, or an error dialog that leaves the screen.
					// SESSIONEXPIRED routes to login by activity type. Any other code is treated
					// as success. A null message bean or an unparsable number lands in the catch
					// and shows the error dialog.
					if (AppUtil.isValidString(response.getMessageBean().getResponseCode())
							&& Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.FAILURE
									.getCode()) {
						if (AppUtil.isValidString(response.getMessageBean().getMessage()))
							showEmptyMessage(response.getMessageBean().getMessage());
						else
							showErrorDialog("Error", "Some thing wrong");
					} else if (AppUtil.isValidString(response.getMessageBean().getResponseCode())
							&& Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.SESSIONEXPIRED
									.getCode()) {
						if (getActivity() instanceof TabPagerSetupActivity)
							((TabPagerSetupActivity)getActivity()).openLoginScreen();
						else if (getActivity() instanceof NoDrawerActivity)
							((NoDrawerActivity)getActivity()).resetSessionState();
					} else {
						// The item count from the response is stored for the cart badge before the
						// rows are built.
						LocalManager.getInstance().setNumItemsInCart(Integer.parseInt(response.getNoOfOrderItems()));
						showCart(response);
					}
				} catch (Exception e) {
					showErrorDialog("Error", "Some thing wrong");
				}
			}
		};
	}

	/**
	 * method to show cart
	 */
	private void showCart(ResponseViewMultipleCart response) {
		Log.e("ResponseCart", response.toString() + "");
		this.responseViewMultipleCart = response;

		// Runs before the rows are built and may start the alcohol preference request, whose
		// answer arrives later and updates the checkbox.
		updateAlcoholAgeState();

		// Cached so that returning to the screen reuses this response instead of fetching again.
		LocalManager.getInstance().setResponseViewMultipleCart(responseViewMultipleCart);

		if (getActivity() instanceof NoDrawerActivity) {
			((NoDrawerActivity)getActivity()).updateCartBadgeCount();
			((NoDrawerActivity)getActivity()).showCartButton();
		}
		cartObjects.clear();
		if (responseViewMultipleCart != null) {
			updatePromoDisplay();
			resetCartTotals();
			// A missing or invalid total is shown as "0", giving "estimated pre-tax Total :
			// $0".
			String estimateTax = AppUtil.isValidString(responseViewMultipleCart
					.getTotalItemPrice()) ? responseViewMultipleCart.getTotalItemPrice() : "0";
			tvCartTotal.setText("estimated pre-tax Total :     " + "$"
					+ estimateTax);
			if(responseViewMultipleCart.getReferral()!=null){
				referralBonus=responseViewMultipleCart.getReferral().getReferralBonus();
				if(AppUtil.isValidString(responseViewMultipleCart.getReferral().getReferralBonus())){
					tvReferralBonusAmount.setText(responseViewMultipleCart.getReferral().getReferralBonus());
					// A bonus of "$0.00" fills the referral_cart_now_more string with "Now", and
					// any other amount fills it with "More".
					String earnnow = responseViewMultipleCart.getReferral().getReferralBonus().equalsIgnoreCase("$0.00")?"Now":"More";
					StringBuilder sb = new StringBuilder(getResources().getString(R.string.referral_cart_now_more, earnnow));
					tvEarnNowOrMore.setText(sb.toString());
				}	
				// When the server reports the bonus applied and the box is already checked, no
				// change event will fire, so the flag is cleared. When the box is unchecked, the
				// flag is set before setChecked(true) so the resulting event is consumed instead
				// of sending a request. When the server reports the bonus not applied, the box
				// keeps its current state.
				if (responseViewMultipleCart.getReferral().isReferralBonusApplied()) {
					if(cbReferralBonusApplied.isChecked()){
						isReferralBonusApplied=false;
					}else{
						isReferralBonusApplied=true;
						cbReferralBonusApplied.setChecked(responseViewMultipleCart.getReferral().isReferralBonusApplied());
					}
				} else {
					isReferralBonusApplied=false;
				}
			}

			// Each store adds a header followed by its items. A store "A" with quantity 2 and two
			// items yields "A (2)", item, item; a footer string is then appended below.
			if (responseViewMultipleCart.getListStoreItems() != null
					&& responseViewMultipleCart.getListStoreItems().size() > 0) {
				for (ResponseViewMultipleCart.StoreItemList slist : responseViewMultipleCart.getListStoreItems()) {
					String headerTxt = slist.getStoreName() + " ("
							+ slist.getQuantity() + ")";
					cartObjects.add(headerTxt);
					if (slist.getItemList() != null
							&& slist.getItemList().size() > 0) {
						for (ResponseViewMultipleCart.Item iList : slist
								.getItemList()) {
							cartObjects.add(iList);
						}
					}
				}
			}
			// The footer row is added only for a non-empty list. The adapter gives it the checkout
			// container's height, set in onGlobalLayout, so the last items can scroll clear of the
			// container.
			if (cartObjects.size() > 0) {
				cartObjects.add("Dummy footer for extra scroll");
			}
			if (cartObjects.size() == 0) {
				showEmptyMessage("There are no items in your cart.");
				btCheckOutButton.setEnabled(false);

				if (getActivity() instanceof NoDrawerActivity) {
					((NoDrawerActivity)getActivity()).hideAllActionButtons();
				}
			} else {
				// The seller id comes from the first item of the first store. Any missing list or
				// index leaves it null, and initFulfillment receives null.
				String sellerId = null;
				try {
					sellerId = response.getListStoreItems().get(0).getItemList()
							.get(0).getSellerId();
				} catch (Exception e) {
				}

				fulfillmentLayout.initFulfillment(response.getOrderId(), sellerId);
				ll_view_handle.setVisibility(View.VISIBLE);
				if (getActivity() instanceof NoDrawerActivity) {
					((NoDrawerActivity)getActivity()).showCartButton();
				}
			}
		}
		// The adapter gets the order id of the shown cart before the rows are redrawn.
		cartAdapter.setOrderId(responseViewMultipleCart.getOrderId());
		cartAdapter.notifyDataSetChanged();
	}

	private void resetCartTotals() {
		ResponseViewMultipleCart responseViewMultipleCart = this.responseViewMultipleCart;
	}

	/**
	 * method to show error dialog
	 */
	private void showErrorDialog(String title, String message) {
		// A single-button dialog whose dismissal clears the cached cart, refreshes the badge count
		// and navigates back, so every path through here leaves the cart screen.
		TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getActivity());
		twoButtonDialog.setNegativeText("OK");
		twoButtonDialog.setCancelable(false);
		twoButtonDialog.setTitle(title);
		twoButtonDialog.setMessage(message);
		twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				LocalManager.getInstance().setResponseViewMultipleCart(null);
				new CartItemNumberHandler(getActivity())
				.requestCartCount();
				AddFragments.goBack(getActivity());
			}
		});
		twoButtonDialog.show();
	}

	/**
	 * Replaces the list, checkout controls and fulfillment panel with a text message. It casts the
	 * host to NoDrawerActivity without a type check.
	 */
	private void showEmptyMessage(String message) {
		tvEmpty.setText(message);
		tvEmpty.setVisibility(View.VISIBLE);
		checkOutContainer.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		fulfillmentLayout.setVisibility(View.GONE);
		ll_view_handle.setVisibility(View.GONE);
		((NoDrawerActivity)getActivity()).hideCartButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promo_cross:
			// Closing the invalid-promo overlay and tapping its button both return to an empty
			// promo field.
			resetPromoViews();
			break;
		case R.id.btn_not_valid_promo_code:
			resetPromoViews();
			break;
		case R.id.promo_see_coupons:
			Bundle b = new Bundle();
			b.putBoolean("IsFromCartScreen", true);
			// Opens the coupon list, flagged so it knows it was opened from the cart.
			AddFragments.addFragmentToActivity(getActivity(), b, PromoCodeListFragment.class);
			break;
		case R.id.btn_change_promo_code:
			// "Change" removes the loaded coupon on the server; the reloaded cart then shows the
			// empty promo field again.
			removeCoupon();
			break;
		case R.id.ll_view_handle:
			// The handle slides the fulfillment panel back in after the scroll listener has hidden
			// it.
			ViewAnimator.animateSlide(fulfillmentLayout, true, 0);
			break;
		case R.id.btn_cart_checkout:
			hideKeyboard(etPromoCode.getEdit_text());
			// The button's label, set by the promo text watcher, decides whether this tap applies
			// a coupon or submits fulfillment and proceeds toward payment.
			if(((Button) v).getText().toString().equalsIgnoreCase("APPLY")){
			applyCoupon(etPromoCode.getText().toString());
			}else{
			updateFulfillment();
			}
			break;
		case R.id.tv_earn_now_or_more:
			// clear the back stack down to its first entry before opening the referral screen
			final FragmentActivity activity = getActivity();
			// Pops entries immediately, one at a time, until a single entry remains, then adds the
			// referral screen on top.
			while(activity.getSupportFragmentManager().getBackStackEntryCount()>1){
				activity.getSupportFragmentManager().popBackStackImmediate();
			}
			AddFragments.addFragmentToActivity(activity, null, FragmentReferralAndSave.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeleteCartItem( String orderID) {
		// The id is saved so onResume can resend this delete after a login. The request pairs the
		// cart's order id with the given id.
		this.orderID=orderID;
		Request_DeleteMultipleCartItems body = new Request_DeleteMultipleCartItems(responseViewMultipleCart.getOrderId(),orderID);
		Gson gs = new Gson();
		String apiPath = HelperVolley.buildApiUri("/deleteMultipleCartItems").toString();
		String jsonRequestBody = gs.toJson(body);
		Response.Listener<MultipleOrderItems> deleteItemsListener = deleteItemsListener();
		HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
				"deleteMultipleCartItems", deleteItemsListener,
				jsonRequestBody, MultipleOrderItems.class);
	}

	/**
	 * Listener to get the delete item response and pass it to handler to
	 * process further
	 */
	private Response.Listener<MultipleOrderItems> deleteItemsListener() {
		return new Response.Listener<MultipleOrderItems>() {
			@Override
			public void onResponse(MultipleOrderItems response) {
				handleDeleteResponse(response);
			}

			/**
			 * Handler method to process the response sent by listener
			 */
			private void handleDeleteResponse(MultipleOrderItems response) {
				UiUtil.setBusy(getActivity(), false);
				// Code "0" reloads the cart and shows any server message as a toast. Other codes
				// show an error dialog only when a message is present.
				if (response.resolveResponseCode().equalsIgnoreCase("0")) {
					fetchCartItems();
					if (AppUtil.isValidString(response.resolveMessage()))
						Toast.makeText(getActivity(), response.resolveMessage(),
								Toast.LENGTH_LONG).show();
				} else {
					if (AppUtil.isValidString(response.resolveMessage()))
						UiUtil.createTwoButtonDialog(getActivity(), "Error", response.resolveMessage(), null, "OK")
								.show();
				}
			}
		};
	}

	/**
	 * Asks the user to confirm and then empties the cart
	 */
	public void onSlideComplete() {
		// Only a dialog result of 1, from the "Remove" button, sends the empty-cart request.
		// Cancelling or dismissing sends nothing.
		TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getActivity());
		twoButtonDialog.setTitle("Empty Cart");
		twoButtonDialog.setMessage("Are you sure you want to clear cart ?");
		twoButtonDialog.setPositiveText("Remove");
		twoButtonDialog.setNegativeText("Cancel");
		twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (((TwoButtonDialog) arg0).getResult() == 1) {
					Request_Basic body = new Request_Basic();
					Gson gs = new Gson();
					String apiPath = HelperVolley.buildApiUri("/emptyMultipleCartItems").toString();
					String jsonRequestBody = gs.toJson(body);
					Response.Listener<MessageBean> emptyCartListener = emptyCartListener();
					HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
							"emptyMultipleCartItems", emptyCartListener,
							jsonRequestBody, MessageBean.class);
				}
			}
		});
		twoButtonDialog.show();
	}

	/**
	 * Empty cart listener
	 */
	private Response.Listener<MessageBean> emptyCartListener() {
		return new Response.Listener<MessageBean>() {
			@Override
			public void onResponse(MessageBean response) {
				handleEmptyCartResponse(response);
			}

			/**
			 * Handler method to process the response sent by empty cart
			 * listener
			 */
			private void handleEmptyCartResponse(MessageBean response) {
				UiUtil.setBusy(getActivity(), false);
				// Success shows any server message as a toast and reloads the cart, which then
				// shows the empty message. Any other code shows a short "Error" toast.
				if (response.getResponseCode().equalsIgnoreCase("0")) {
					if (getActivity() != null && AppUtil.isValidString(response.getMessage()))
						Toast.makeText(getActivity(), response.getMessage(),
								Toast.LENGTH_LONG).show();
					fetchCartItems();
				} else {
					UiUtil.showShortToast(getActivity(), "Error");
				}
			}
		};
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard Done action applies the typed code, the same as tapping "APPLY". Both paths
		// return false, so the editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			applyCoupon(etPromoCode.getText().toString());
			hideKeyboard(etPromoCode.getEdit_text());
			return false;
		}
		return false;
	}

	/**
	 * Does nothing until a cart has been loaded, since the request needs its order id.
	 */
	private void applyCoupon(String couponCode) {
		if (responseViewMultipleCart != null) {
			// an already loaded coupon takes precedence over the entered code
			couponCode = responseViewMultipleCart.getCouponDetails() != null ? responseViewMultipleCart
					.getCouponDetails().getCouponCode() : couponCode;
			Request_ApplyCouponToOrder body = new Request_ApplyCouponToOrder(50,
					couponCode, responseViewMultipleCart.getOrderId());
			Gson gs = new Gson();
			String apiPath = HelperVolley.buildApiUri("/coupons/applyCouponToOrder").toString();
			String jsonRequestBody = gs.toJson(body);
			Response.Listener<CouponResponse> applyCouponListener = applyCouponListener();
			HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
					"coupons/applyCouponToOrder", applyCouponListener,
					jsonRequestBody, CouponResponse.class);
		}
	}

	private Response.Listener<CouponResponse> applyCouponListener() {
		return new Response.Listener<CouponResponse>() {
			@Override
			public void onResponse(CouponResponse response) {
				handleApplyCouponResponse(response);
			}

			/**
			 * Handler method to process the response sent by listener: shows
			 * the invalid promo view, handles an expired session or reloads
			 * the cart
			 */
			private void handleApplyCouponResponse(CouponResponse response) {
				UiUtil.setBusy(getActivity(), false);
				if (response != null) {
					// Status 1 means the code was rejected and shows the server message over a
					// blurred list. SESSIONEXPIRED goes to login. Every other status reloads the
					// cart, which shows the loaded coupon.
					int statusCode = Integer.parseInt(response.getMessageBean().getResponseCode());
					if (statusCode == 1) {
						showInvalidPromo(response.getMessageBean().getMessage());
					} else if (statusCode == ErrorMapping.SESSIONEXPIRED.getCode()
							&& getActivity() != null) {
						if (getActivity() instanceof TabPagerSetupActivity)
							((TabPagerSetupActivity)getActivity()).openLoginScreen();
						else if (getActivity() instanceof NoDrawerActivity)
							((NoDrawerActivity)getActivity())
									.resetSessionState();
					} else {
						fetchCartItems();
					}
				} else {
					// A null response shows the generic unknown-message dialog, and the promo
					// views are left unchanged.
					UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity()
							.getResources().getString(
									R.string.store_push_unknown_message), "OK",
							null).show();
				}
			}
		};
	}

	/**
	 * Method to show promo invalid indicator
	 */
	private void showInvalidPromo(String eMessage) {
		// The blurred backdrop is built before the overlay is shown, so the snapshot captures the
		// list without the overlay.
		resetPromoViewsIcon();
		((TextView) promoInvalidView.findViewById(R.id.promo_not_valid))
				.setText(eMessage);
		etPromoCode.setVisibility(View.GONE);
		btInvalidCode.setVisibility(View.VISIBLE);
		promoInvalidView.setVisibility(View.VISIBLE);
	}

	/**
	 * method to set promo invalid view icon
	 */
	private void resetPromoViewsIcon() {
		// Snapshots the list's drawing cache, crops it to the list's size and blurs it with radius
		// 20. A missing cache, a null blur result or any exception falls back to a fixed
		// translucent background color.
		final ImageView ivInvalidPromo = (ImageView) promoInvalidView
				.findViewById(R.id.promo_bg);
		try {
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.buildDrawingCache(true);
			Bitmap b = recyclerView.getDrawingCache();
			if (b != null) {
				Bitmap cropBitmap = Bitmap.createBitmap(b, 0,
						0, recyclerView.getWidth(), recyclerView.getHeight());
				Bitmap blurBitmap = blurBitmap(getActivity()
						.getApplicationContext(), cropBitmap, 20);
				if (blurBitmap != null) {
					ivInvalidPromo.setImageBitmap(blurBitmap);
				} else {
					ivInvalidPromo.setBackgroundColor(0x99000000);
				}
			} else {
				ivInvalidPromo.setBackgroundColor(0x99000000);
			}
			// Turns the drawing cache off again after the snapshot, so the list does not keep
			// caching while it scrolls.
			recyclerView.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			ivInvalidPromo.setBackgroundColor(0x99000000);
		}
	}

	/**
	 * Copies the input into a mutable bitmap and runs RenderScript's ScriptIntrinsicBlur from the
	 * original into that copy. ScriptIntrinsicBlur accepts radii above 0 up to 25, so 20 is within
	 * range. An exception after the copy returns the unblurred copy; a failed copy returns null.
	 */
	public Bitmap blurBitmap(Context context, Bitmap bmp, int blurValue) {
		Bitmap bitmap = null;
		try {
			bitmap = bmp.copy(bmp.getConfig(), true);

			RenderScript rs = RenderScript.create(context);
			Allocation input = Allocation.createFromBitmap(rs, bmp,
					Allocation.MipmapControl.MIPMAP_NONE,
					Allocation.USAGE_SCRIPT);
			Allocation output = Allocation.createTyped(rs, input.getType());
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur
					.create(rs, Element.U8_4(rs));
			script.setRadius(blurValue);
			script.setInput(input);
			script.forEach(output);
			output.copyTo(bitmap);
			// Releases the RenderScript context and its allocations once the result has been
			// copied out.
			rs.destroy();
			input.destroy();
			output.destroy();
			script.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * Method to update the promo view indicator
	 */
	private void updatePromoDisplay() {
		// A coupon in the cart response replaces the text field with a "Promo Code Loaded" summary
		// and a change button. Without a coupon, the promo views reset to an empty field.
		if (responseViewMultipleCart != null
				&& responseViewMultipleCart.getCouponDetails() != null) {
			Coupon coupon = responseViewMultipleCart.getCouponDetails();
			promoCodeDetailsContainer.setVisibility(View.VISIBLE);
			TextView tvCode = (TextView) promoCodeDetailsContainer
					.findViewById(R.id.tv_coupon_code_heading);
			TextView tvDesc = (TextView) promoCodeDetailsContainer
					.findViewById(R.id.tv_coupon_desc);
			tvCode.setText("Promo Code Loaded:\n" + coupon.getCouponCode());
			tvDesc.setText(coupon.getShortDescription());
			etPromoCode.setVisibility(View.GONE);
			btInvalidCode.setVisibility(View.GONE);
			btChangePromoCode.setVisibility(View.VISIBLE);
		} else {
			resetPromoViews();
		}
	}

	/**
	 * Method to reset the promo views
	 */
	private void resetPromoViews() {
		// Returns to the entry state: the field is visible and empty, and the invalid overlay,
		// invalid button, change button and coupon summary are hidden.
		btInvalidCode.setVisibility(View.GONE);
		etPromoCode.setText(null);
		etPromoCode.setVisibility(View.VISIBLE);
		promoInvalidView.setVisibility(View.GONE);
		btChangePromoCode.setVisibility(View.GONE);
		promoCodeDetailsContainer.setVisibility(View.GONE);
	}

	/**
	 * Method to remove coupon from order
	 */
	private void removeCoupon() {
		// Sends the loaded coupon code, or an empty string when none is loaded, with the order id
		// to the delete endpoint.
		if (responseViewMultipleCart != null) {
			String couponCode = responseViewMultipleCart.getCouponDetails() != null ? responseViewMultipleCart
					.getCouponDetails().getCouponCode() : "";
			Request_ApplyCouponToOrder body = new Request_ApplyCouponToOrder(50,
					couponCode, responseViewMultipleCart.getOrderId());
			Gson gs = new Gson();
			String apiPath = HelperVolley.buildApiUri("/coupons/deleteCouponAppliedToOrder").toString();
			String jsonRequestBody = gs.toJson(body);
			Response.Listener<CouponResponse> removeCouponListener = removeCouponListener();
			HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
					"coupons/deleteCouponAppliedToOrder", removeCouponListener,
					jsonRequestBody, CouponResponse.class);
		}
	}

	/**
	 * Listener for the response of removing the coupon from the order
	 */
	private Response.Listener<CouponResponse> removeCouponListener() {
		return new Response.Listener<CouponResponse>() {
			@Override
			public void onResponse(CouponResponse response) {
				handleRemoveCouponResponse(response);
			}

			/**
			 * Method to handle the response from api
			 */
			private void handleRemoveCouponResponse(CouponResponse response) {
				UiUtil.setBusy(getActivity(), false);
				if (response != null) {
					// Any response other than session expiry reloads the cart, whatever its code.
					// A null response is dropped.
					if (Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()
							&& getActivity() != null) {
						if (getActivity() instanceof TabPagerSetupActivity)
							((TabPagerSetupActivity)getActivity()).openLoginScreen();
						else if (getActivity() instanceof NoDrawerActivity)
							((NoDrawerActivity)getActivity())
									.resetSessionState();
					} else {
						fetchCartItems();
					}
				}
			}
		};
	}

	/**
	 * method to hide the keyboard
	 */
	public void hideKeyboard(EditText et_text) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the given field's window token.
		imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
	}

	@Override
	public void onGlobalLayout() {
		// Sizes the list footer to the checkout container's height plus 10 pixels, so a 120-pixel
		// container gives a 130-pixel footer.
		cartAdapter.setHeightForFooter(checkOutContainer.getHeight() + 10);
		// The listener is removed after its first call. API 16 renamed the removal method, so
		// older versions use the deprecated name.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			checkOutContainer.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
		} else {
			checkOutContainer.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		}
	}

	@Override
	public void onSelectionUpdated() {

	}

	private String currentFulfillmentId;

	/**
	 * Slide-in panel where the user picks fulfillment; it reports through onFulfillmentSelected
	 * and supplies the chosen slot, estimate and address for updateFulfillment.
	 */
	UiCartFulfillment fulfillmentLayout;

	/**
	 * Handle shown once the cart has items; tapping it slides the fulfillment panel back in.
	 */
	View ll_view_handle;

	@Override
	public void onFulfillmentSelected(final boolean doEnable) {
		// Checkout needs both a selected fulfillment and a satisfied alcohol condition. For
		// example, a selection with an unticked alcohol disclaimer leaves the button disabled.
		isFulfillmentSelected=doEnable;
		checkoutState= doEnable && isAlcoholoAgeSelected ? true : false;
		btCheckOutButton.setEnabled(checkoutState);
	}

	private void updateFulfillment() {
		// The fulfillment type comes from the host activity's selection; an invalid type sends
		// nothing. For "DLV", the delivery window, estimate id and address come from the
		// fulfillment panel. For every other type, the address is the pickup location's.
		String fType=((NoDrawerActivity)getActivity()).getSelectedFulfillment().getSelectFulfillmentId();
		
		String orderId = responseViewMultipleCart.getOrderId();
		if (AppUtil.isValidString(fType)) {
			String bookingDate = null, bookingEndTime = null, bookingStartTime = null;
			String estimateRequestID = null;
			Request_selected_address sa = null;
			if (fType.equalsIgnoreCase("DLV")) {

				if (fulfillmentLayout.getSelDelWindow() != null) {

					// The selected window's slot id is sent as the booking date, its display text
					// as the start time and its id as the end time.
					bookingDate = fulfillmentLayout.getSelDelWindow().getSlotId();
					bookingStartTime = fulfillmentLayout.getSelDelWindow()
							.getDeliverySlotText();
					bookingEndTime = fulfillmentLayout.getSelDelWindow().getId();

				}
				estimateRequestID = fulfillmentLayout.getEstimateId();

				Address bAddress = fulfillmentLayout.getSelectedBAdr();
				sa = new Request_selected_address(bAddress.getAddress1(), null,
						null, bAddress.getCity(), bAddress.getState(),
						bAddress.getZipCode(), bAddress.getCountry(),
						bAddress.getPhone1());
			} else {
				Address bAddress = ((NoDrawerActivity)getActivity()).getSelectedFulfillment()
						.getSelectedPickupFulfillment().getFulfillmentAddress();
				sa = new Request_selected_address(bAddress.getAddress1(), null,
						null, bAddress.getCity(), bAddress.getState(),
						bAddress.getZipCode(), bAddress.getCountry(),
						bAddress.getPhone1());
			}

			RequestUpdateFulfillment body = new RequestUpdateFulfillment(
					fType, orderId, bookingDate, bookingStartTime,
					estimateRequestID, bookingEndTime, sa);

			// Pickup slot details are added only for types other than "DLV", and only when the
			// panel has a selected pickup slot.
			if (!fType.contentEquals("DLV")) {
				if (fulfillmentLayout.getSelectedPickupTimeSlot() != null) {
					ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots selPSlots = fulfillmentLayout
							.getSelectedPickupTimeSlot();
					body.setPickupId(selPSlots.getPickupId());
					body.setPickupMessage(selPSlots.getPickupMessage());
					body.setPickupDate(selPSlots.getDate());
					body.setPickupDay(selPSlots.getDay());
				}
			}

			Gson gs = new Gson();
			String apiPath = HelperVolley.buildApiUri("/updateFulfillmentDetails").toString();
			String jsonRequestBody = gs.toJson(body);
			Response.Listener<MessageBean> updateFulfillmentListener = updateFulfillmentListener();
			HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
					"updateFulfillmentDetails", updateFulfillmentListener,
					jsonRequestBody, MessageBean.class);
			// The busy state set here is cleared by handleUpdateFulfillmentResponse.
			UiUtil.setBusy(getActivity(), true);
			// Recorded so onResume can react if this request leads to a login prompt; its default
			// branch reloads the cart.
			LocalManager.getInstance().setCurrentApi("updateFulfillmentDetails");
		}
	}

	/**
	 * Listener for the response of updating the fulfillment details
	 */
	private Response.Listener<MessageBean> updateFulfillmentListener() {
		return new Response.Listener<MessageBean>() {
			@Override
			public void onResponse(MessageBean response) {
				handleUpdateFulfillmentResponse(response);
			}

			/**
			 * Method to handle the response from api
			 */
			private void handleUpdateFulfillmentResponse(MessageBean response) {
				UiUtil.setBusy(getActivity(), false);
				// A null response or missing code shows the generic error dialog. Code "0" moves
				// on to payment. Code "1" with a message shows that message, and anything else
				// shows a fixed failure text.
				if (response == null || !AppUtil.isValidString(response.getResponseCode())) {
					UiUtil.createTwoButtonDialog(getActivity(), "Error",
							getActivity().getResources().getString(
									R.string.store_push_unknown_message), "OK",
							null).show();
				} else {
					if (response.getResponseCode().equalsIgnoreCase("0")) {
						proceedToPayment();
						// Cached fulfillment data is cleared after the payment screen is added, so
						// a later cart visit loads it again.
						LocalManager.getInstance().setResponseFetchFulfillment(null);
					}else if (response.getResponseCode().equalsIgnoreCase("1") && !TextUtils.isEmpty(response.getMessage())) {
						UiUtil.showTwoButtonDialog(getActivity(), "Error", ""+response.getMessage(), null, "OK");
					} else {
						UiUtil.showTwoButtonDialog(getActivity(), "Error", "Unable to update fulfillment", null, "OK");
					}
				}
			}
		};
	}

	private void proceedToPayment() {
		// Clears any earlier checkout data. A nonzero coupon discount is passed as text, so a
		// discount of 5.0 becomes "5.0"; a zero discount or no coupon passes an empty bundle.
		LocalManager.getInstance().setSecureCheckOutParser(null);
		Coupon coupon = responseViewMultipleCart.getCouponDetails();
		Bundle bundle = new Bundle();
		if (coupon != null) {
			if (coupon.getDiscountValue().doubleValue() != 0.0) {
				bundle.putString("Promo_Discount", "" + coupon.getDiscountValue());
			}
		}
		AddFragments.addFragmentToActivity(getActivity(), bundle, OrderPaymentFragment.class);
	}

	private void updateAlcoholAgeState() {
		// Alcohol in the cart shows the disclaimer box and blocks checkout until the stored
		// preference or the user ticks it. The preference is fetched from the server and may check
		// the box later.
		if (responseViewMultipleCart != null
				&& responseViewMultipleCart.isAlcoholItemPresent()) {
			cbAlcoholAge.setVisibility(View.VISIBLE);
			isAlcoholoAgeSelected = false;
			LocalManager.getInstance().setAlcoholPresent(true);

			Request_GetUserPreference body = new Request_GetUserPreference("alcoholDisclaimer");
			Gson gs = new Gson();
			String apiPath = "";
			apiPath = HelperVolley.buildApiUri("/getUserPreference").toString();
			String jsonRequestBody = gs.toJson(body);
			Response.Listener<Response_GetUserPreference> alcoholPreferenceListener = alcoholPreferenceListener();
			UiUtil.setBusy(getActivity(), false);
			HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
					"getUserPreference", alcoholPreferenceListener,
					jsonRequestBody, Response_GetUserPreference.class);
		} else {
			// Without alcohol the condition counts as met, so only the fulfillment selection gates
			// checkout.
			isAlcoholoAgeSelected = true;
			cbAlcoholAge.setVisibility(View.GONE);
			LocalManager.getInstance().setAlcoholPresent(false);

		}
	}

	/**
	 * Listener to get the stored alcohol disclaimer preference and pass it to
	 * handler to process further
	 */
	private Response.Listener<Response_GetUserPreference> alcoholPreferenceListener() {
		return new Response.Listener<Response_GetUserPreference>() {
			@Override
			public void onResponse(Response_GetUserPreference response) {
				handlePreferenceResponse(response);
			}

			/**
			 * Handler method to apply the alcohol disclaimer preference to the
			 * check box
			 */
			private void handlePreferenceResponse(
					Response_GetUserPreference response) {

				// Looks for the first preference named "alcoholDisclaimer". "YES", in any case,
				// checks the box; any other value unchecks it. The box shows the server's text, or
				// a fixed default when that text is missing. Other preferences are ignored, and an
				// empty or null response leaves the box as it is.
				if (response != null
						&& response.getPreferences() != null
						&& response.getPreferences().size() > 0) {
					
					for (Response_GetUserPreference.Preference preferenceData : response
							.getPreferences()) {

						if (AppUtil.isValidString(preferenceData
								.getName())
								&& preferenceData
										.getName()
										.equalsIgnoreCase(
												"alcoholDisclaimer")) {

							if ("YES".equalsIgnoreCase(preferenceData.getValue())) {
								cbAlcoholAge.setChecked(true);
								isAlcoholoAgeSelected = true;

							} else {
								cbAlcoholAge.setChecked(false);
								isAlcoholoAgeSelected = false;
							}
							if (AppUtil.isValidString(preferenceData.getText())) {
								cbAlcoholAge.setText(preferenceData.getText());
							} else {
								cbAlcoholAge
										.setText("I'm 21 years or older and I agree to the Terms of Use");
							}
							break;
						}

					}
				}
			}
		};
	}

	/**
	 * Stores "YES" or "NO" in AppPrefs and sends the same value to the server under
	 * "alcoholDisclaimer"; the server's reply is not acted on.
	 */
	private void saveAlcoholPreference(boolean isAgreed) {
		String pref = "YES";
		if (!isAgreed) {
			pref = "NO";
		}
		AppPrefs.getInstance(getActivity()).setAgeMoreThan21(pref);
		Request_SetUserPreference body = new Request_SetUserPreference(
				"alcoholDisclaimer", pref);
		Gson gs = new Gson();
		String apiPath = HelperVolley.buildApiUri("/setUserPreference").toString();
		String jsonRequestBody = gs.toJson(body);
		Response.Listener<MessageBean> preferenceSaveListener = preferenceSaveListener();
		HelperVolley.callApiWithJson(getActivity(), apiPath.toString(),
				"setUserPreference", preferenceSaveListener,
				jsonRequestBody, MessageBean.class);
		UiUtil.setBusy(getActivity(), false);
	}

	/**
	 * Listener for the response of saving the alcohol disclaimer preference;
	 * the response is ignored
	 */
	private Response.Listener<MessageBean> preferenceSaveListener() {
		return new Response.Listener<MessageBean>() {
			@Override
			public void onResponse(MessageBean response) {
				handleSaveResponse(response);
			}

			private void handleSaveResponse(MessageBean response) {
			}
		};
	}
	
	/**
	 * method to apply or remove the referral bonus on the cart
	 */
	private void applyReferralBonus(boolean applyBonus) {
		// Needs a loaded cart with an order id. The progress text matches the direction, and the
		// apply-or-remove choice is passed to DataFetcher along with the order id.
		if(responseViewMultipleCart!=null && responseViewMultipleCart.getOrderId()!=null){
			RequestCartReferralBonus requestCartReferralBonus = new RequestCartReferralBonus(responseViewMultipleCart
					.getOrderId());
			if (applyBonus) {
				UiUtil.showProgress(getActivity(), "", "Applying referral bonus. Please wait...");
			} else {
				UiUtil.showProgress(getActivity(), "", "Removing referral bonus. Please wait...");
			}
			
			DataFetcher.setCartReferralBonus(getActivity(),
					requestCartReferralBonus, updateSuccessListenerReferralDetails,
					ResponseCartReferralBonus.class, applyBonus);
		}
	}
	
	/**
	 * Success listener for referral bonus
	 */
	private Response.Listener<ResponseCartReferralBonus> updateSuccessListenerReferralDetails = new Response.Listener<ResponseCartReferralBonus>() {
		@Override
		public void onResponse(ResponseCartReferralBonus response) {
			handleReferralBonus(response);
		}

		// Dismisses the progress dialog shown by applyReferralBonus and clears the busy state
		// before looking at the result.
		private void handleReferralBonus(ResponseCartReferralBonus response) {
			UiUtil.dismissProgress();
			UiUtil.setBusy(getActivity(), false);
			if (response != null && response.getMessageBean() != null) {
				// Code "0" shows the server message and reloads the cart, which sets the checkbox
				// from the new response. Code "1" shows the message and unchecks a checked box,
				// setting the flag first so the undo does not send another request.
				if (response.getMessageBean().getResponseCode().equals("0")) {
					UiUtil.showShortToast(getActivity(), response.getMessageBean().getMessage());
					fetchCartItems();
				} else if (response.getMessageBean().getResponseCode().equals("1")) {
					UiUtil.showShortToast(getActivity(), response.getMessageBean().getMessage());
					if (cbReferralBonusApplied
							.isChecked()) {
						isReferralBonusApplied=true;
						cbReferralBonusApplied.setChecked(false);
					}
				}
			}
		}
	};
}
