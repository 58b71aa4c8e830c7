/*
 * Shows the user's shopping cart and sends each cart change as a JSON POST through HelperVolley:
 * loading the cart, switching an item's fulfillment, deleting items, applying or removing a promo
 * code, and scheduling delivery. Most change listeners clear the busy indicator and call
 * loadCartItems again on success, so the screen is rebuilt from a fresh server reply by
 * displayCart. displayCart fills cartObjects, the list the adapter draws. The arguments of the
 * last fulfillment and delete calls are stored in fields, and onResume replays the call named by
 * LocalManager's current API after a login. Views must be bound in onCreateView before any reply
 * arrives, since listeners and resetCart write to them.
 */
package com.dordavia.fragments.cart;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.OrderItem;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.cart.PickUpFulfillmentSellersSummary;
import com.dordavia.data_objects.promo_code.Coupon;
import com.dordavia.data_objects.promo_code.CouponResponse;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.CartNew.UiCartFulfillment;
import com.dordavia.fragments.promo_code.PromoCodeListFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_ApplyCouponToOrder;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_DeleteMultipleCartItems;
import com.dordavia.requestbody.Request_UpdateFulfillmentForItem;
import com.dordavia.requestbody.Request_UpdateScheduleForSeller;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance routes every event on the screen. It serves as the adapter's address,
 * fulfillment-type and delete callback as well as the click, layout, editor and checkbox listener.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, UiShoppingCartViewItem.OnChangeAddressListener, UiShoppingCartViewItem.OnChangeFulfillmentTypeListener, UiShoppingCartViewItem.OnDeleteViewCartItemListener {
    /**
     * Holds the last cart reply given to displayCart, and is null before the first load. Most
     * actions read the order id and summaries from it.
     */
    private MultipleOrderItems multipleOrderItems = null;
    /**
     * A mixed list backing the adapter: section-title strings followed by their summary objects,
     * and a trailing footer string. The adapter holds this same list, so it is cleared and
     * refilled in place, never replaced.
     */
    private ArrayList<Object> cartObjects = new ArrayList<Object>();
    private TextView tvCartTotal = null, tvEmpty = null;
    private Button btCheckOutButton = null;
    private ShoppingCartAdapter cartAdapter = null;
    private boolean isChangeToPickup = false;

    /**
     * When true, the next schedule-update reply triggers a cart reload; that listener resets it to
     * false each time.
     */
    private boolean isForceFetchDataFromServer = false;
    /**
     * The address id sent with a schedule update; it is set back to null whenever a schedule reply
     * arrives.
     */
    private String selectedDeliveryAddressId = null;

    private View checkOutContainer = null;
    private ClearableEditText etPromoCode = null;
    private Button btInvalidCode = null, btChangePromoCode = null;
    private View promoInvalidView = null;
    private View promoCodeDetailsContainer = null;
    private RecyclerView recyclerView = null;
    /**
     * currentFulfillmentId, orderItemIds and fulfillment keep the arguments of the last
     * updateFulfillment call, and orderID those of the last onItemDelete call, so onResume can
     * repeat that call after the user logs in.
     */
    private String currentFulfillmentId;
    private List<OrderItem> orderItems;
    private String orderID;
    private String orderItemIds;
    private OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment;
    /**
     * Bound in bindViews; displayCart initializes it with the order id and the first seller id
     * whenever the cart has rows.
     */
    UiCartFulfillment fulfillmentLayout;
    private String pickUpTime;
    private List<OrderItem> scheduledOrderItems;
    private TextView tvShopCartMoreSpots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment and shares cartObjects, while the views are
        // rebuilt in each onCreateView. This fragment is passed as all three of its item
        // callbacks.
        cartAdapter = new ShoppingCartAdapter(cartObjects, this, this, this,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Shopping Cart");

        View layoutView = inflater.inflate(R.layout.shopping_cart, container, false);
        // cartObjects outlives the view together with the adapter, so old rows are dropped before
        // the new RecyclerView attaches.
        cartObjects.clear();

        bindViews(layoutView);
        UiUtil.setActivityTitle(getActivity(), getResources().getString(R.string.shoppingcart_tittle));

        // The cart button stays hidden on this screen until displayCart finds a cart to show.
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).hideCartButton();
        }

        // Clearing the held cart sends control into the load branch, so every new view fetches the
        // cart from the server.
        multipleOrderItems = null;

        if (multipleOrderItems == null) {
            loadCartItems();
            // An empty time-slot text lets displayCart copy the slot text from the next delivery
            // summary.
            LocalManager.getInstance().setTimeSlotText("");
        } else
            displayCart(multipleOrderItems);

        return layoutView;
    }

    private void loadCartItems() {
        // The list is emptied and checkout disabled first, so no stale cart can be checked out
        // while the request is in flight.
        resetCart();
        Request_Basic requestBody = new Request_Basic();

        Gson gson = new Gson();
        final String jsonStr = gson.toJson(requestBody);
        // The body is a bare Request_Basic, and createCartListener handles the MultipleOrderItems
        // reply.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/viewMultipleCartItems/v1").toString(), "viewMultipleCartItems/v1", createCartListener(), jsonStr, MultipleOrderItems.class);

        UiUtil.setBusy(getActivity(), true);
        // Records this call's name so onResume can leave the screen or retry the load after the
        // login flow is cancelled or completes.
        LocalManager.getInstance().setCurrentApi("viewMultipleCartItems/v1");
    }

    private void resetCart() {
        cartObjects.clear();
        cartAdapter.notifyDataSetChanged();
        tvCartTotal.setText(null);
        btCheckOutButton.setEnabled(false);
        resetPromoViews();
    }

    @Override
    public void onResume() {

        super.onResume();

        // A login cancelled during a cart load leaves the screen, since there is no cart to show.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);

            switch (LocalManager.getInstance().getCurrentApi()) {
                case "viewMultipleCartItems/v1": {
                    AddFragments.goBack(getActivity());
                    break;
                }
            }
        }

        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);

            // Repeats the call that needed a login, using the arguments stored by
            // updateFulfillment or onItemDelete. Any other API name is ignored here.
            switch (LocalManager.getInstance().getCurrentApi()) {
                case "viewMultipleCartItems/v1":
                    loadCartItems();
                    break;

                case "updateFulfillmentForItems":
                    updateFulfillment(fulfillment,orderItemIds,currentFulfillmentId);
                    break;
                case "deleteMultipleCartItems":
                    onItemDelete(orderID);
                    break;



            }
        } else if (multipleOrderItems == null) {

            // Without a loaded cart all action buttons are hidden; with one, the cart button is
            // shown.
            if (getActivity() instanceof NoDrawerActivity) {
                ((NoDrawerActivity) getActivity()).hideAllActionButtons();
            }
        } else if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).showCartButton();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).hideCartButton();
        }

        // Removes any dialog fragment left in the dialog holder. commitAllowingStateLoss lets this
        // run after the activity state is saved, and any failure is only logged.
        if (getActivity() != null) {
            try {
                Fragment prev = getActivity().getFragmentManager().findFragmentById(R.id.dialogHolderLayout);
                if (prev != null) {
                    FragmentTransaction fragTransaction = getActivity().getFragmentManager().beginTransaction();
                    fragTransaction.remove(prev);
                    fragTransaction.commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                Log.e("ShopCartMapDetDailogFrg", ex.getMessage());
            }

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The cached delivery estimates go with the fragment, so a later cart screen does not
        // reuse them.
        LocalManager.getInstance().setDeliveryEstimateHashMap(null);
    }

    private void bindViews(View layoutView) {
        recyclerView = (RecyclerView) layoutView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cartAdapter);

        tvCartTotal = (TextView) layoutView.findViewById(R.id.tvCartTotal);

        tvEmpty = (TextView) layoutView.findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);
        btCheckOutButton = (Button) layoutView.findViewById(R.id.btCheckOutButton);
        // Checkout stays disabled until displayCart or updateCheckoutButton finds a cart whose
        // address rule passes.
        btCheckOutButton.setEnabled(false);
        btCheckOutButton.setOnClickListener(this);

        checkOutContainer = layoutView.findViewById(R.id.checkOutContainer);
        // The layout callback measures the checkout bar to size the list footer; onGlobalLayout
        // removes it after the first pass.
        checkOutContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

        etPromoCode = (ClearableEditText) layoutView.findViewById(R.id.etPromoCode);
        btInvalidCode = (Button) layoutView.findViewById(R.id.btInvalidCode);
        btChangePromoCode = (Button) layoutView.findViewById(R.id.btChangePromoCode);

        btInvalidCode.setOnClickListener(this);
        btChangePromoCode.setOnClickListener(this);
        promoInvalidView = layoutView.findViewById(R.id.promoInvalidView);
        promoInvalidView.setVisibility(View.GONE);
        promoInvalidView.findViewById(R.id.btnCloseInvalidPromo).setOnClickListener(this);
        promoInvalidView.findViewById(R.id.btnViewCodes).setOnClickListener(this);
        // Pressing the Done key in the promo field applies the code through onEditorAction.
        etPromoCode.getEdit_text().setOnEditorActionListener(this);

        etPromoCode.setClearableEditTextChangeListener(new ClearableEditText.onClearableEditTextChangeListener() {
            @Override
            public void onTextChange() {
                // The checkout button doubles as the promo Apply button. Any text in the field
                // turns it into an enabled APPLY. Clearing the text restores CHECKOUT, and
                // updateCheckoutButton then re-enables it only if a loaded cart passes the address
                // rule.
                if (TextUtils.isEmpty(etPromoCode.getText().toString())) {
                    btCheckOutButton.setText("CHECKOUT");
                    btCheckOutButton.setEnabled(false);
                    updateCheckoutButton();
                } else {
                    btCheckOutButton.setText("APPLY");
                    btCheckOutButton.setEnabled(true);
                }


            }
        });

        promoCodeDetailsContainer = layoutView.findViewById(R.id.promoCodeDetailsContainer);
        promoCodeDetailsContainer.setVisibility(View.GONE);

        tvEmpty.setVisibility(View.GONE);
        checkOutContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        fulfillmentLayout = (UiCartFulfillment) layoutView.findViewById(R.id.fulfillmentLayout);
    }

    private Response.Listener<MultipleOrderItems> createCartListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems theResponse) {
                // The busy indicator is cleared and a cart-count refresh requested for every
                // reply, before the null checks below.
                UiUtil.setBusy(getActivity(), false);

                // update cart item count
                CartItemNumberHandler handler = new CartItemNumberHandler(getActivity());
                handler.requestCartCount();

                if (getActivity() == null || theResponse == null)
                    return;

                // A non-empty response code must be numeric or Integer.parseInt throws. On
                // FAILURE, the server's message becomes the empty-cart text. If no message is
                // given, an error dialog is shown that leaves the screen when dismissed.
                if (AppUtil.isValidString(theResponse.resolveResponseCode())
                        && Integer.parseInt(theResponse.resolveResponseCode()) == ErrorMapping.FAILURE.getCode()) {

                    if (AppUtil.isValidString(theResponse.resolveMessage())) {
                        showEmptyMessage(theResponse.resolveMessage());
                    } else {
                        showErrorDialog("Error", "Some thing wrong");
                    }

                } else if (AppUtil.isValidString(theResponse.resolveResponseCode())
                        && Integer.parseInt(theResponse.resolveResponseCode()) == ErrorMapping.SESSIONEXPIRED
                        .getCode()) {

                    // On an expired session the host activity starts login; the recorded current
                    // API lets onResume reload afterwards.
                    if (getActivity() instanceof TabPagerSetupActivity)
                        ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                    else if (getActivity() instanceof NoDrawerActivity)
                        ((NoDrawerActivity) getActivity()).resetSessionState();

                } else {
                    //adding all the cart items to cart object variable.
                    //This will act as Datasource for the list.

                    LocalManager.getInstance().setNumItemsInCart(Integer.parseInt(theResponse.getNoOfOrderItems()));

                    // Any other code, including an empty one, counts as success. getNoOfOrderItems
                    // above must be numeric, or parseInt throws before the cart is rendered.
                    displayCart(theResponse);

                }
            }
        };
    }

    /**
     * Builds cartObjects as title and summary pairs, pickup first and then delivery, followed by
     * title-only rows for the other types. Example: a cart with pickup and delivery yields five
     * entries, which are two titles, two summaries and the footer string.
     */
    private void displayCart(MultipleOrderItems theMultipleOrderItems) {
        this.multipleOrderItems = theMultipleOrderItems;

        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).updateCartBadgeCount();
            ((NoDrawerActivity) getActivity()).showCartButton();
        }


        cartObjects.clear();
        if (this.multipleOrderItems != null) {

            // sellerId comes from the first order of the first summary present, pickup before
            // delivery. An empty or missing order list is swallowed by the catch and leaves it
            // null.
            String sellerId = null;

            // Promo views and the checkout state are refreshed from the new reply before the list
            // is rebuilt.
            updatePromoDisplay();
            updateCheckoutButton();

            // A missing or empty total is shown as 0, giving "estimated pre-tax Total :     $0".
            String total = AppUtil.isValidString(multipleOrderItems.getTotalItemPrice()) ? multipleOrderItems.getTotalItemPrice() : "0";
            tvCartTotal.setText("estimated pre-tax Total :     $" + total);

            if (multipleOrderItems.getPickUpFulfillmentSellersSummary() != null) {
                cartObjects.add("Relay Station Pickup");
                cartObjects.add(multipleOrderItems.getPickUpFulfillmentSellersSummary());

                if (!AppUtil.isValidString(sellerId)) {
                    try {
                        sellerId = multipleOrderItems.getPickUpFulfillmentSellersSummary().getCartSummaryOrders().get(0).getSellerId();
                    } catch (Exception ex) {
                    }
                }
            }

            if (multipleOrderItems.getDeliveryFulfillmentSellersSummary() != null) {
                cartObjects.add("Delivery");
                cartObjects.add(multipleOrderItems.getDeliveryFulfillmentSellersSummary());

                if (!AppUtil.isValidString(sellerId)) {
                    try {
                        sellerId = multipleOrderItems.getDeliveryFulfillmentSellersSummary().getOrders().get(0).getSellerId();
                    } catch (Exception ex) {
                    }
                }

                // Slot text is copied from the delivery summary only when none is stored, so an
                // existing slot is kept until onCreateView clears it.
                if (!AppUtil.isValidString(LocalManager.getInstance().getTimeSlotText())) {
                    LocalManager.getInstance().setTimeSlotText(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getDeliverySlotText());
                }
            }

            // Gofer Express, Shipping and Org Delivery add only a title row, with no summary
            // object after it.
            if (multipleOrderItems.getGoferExpressFulfillmentSellersSummary() != null)
                cartObjects.add("Gofer Express");

            if (multipleOrderItems.getShippingFulfillmentSellersSummary() != null)
                cartObjects.add("Shipping");

            if (multipleOrderItems.getOrgDeliveryFullfillmentSellersSummary() != null)
                cartObjects.add("Org Delivery");

            // The footer string is added only after real rows. A reply with no summaries therefore
            // leaves cartObjects empty and takes the empty branch below.
            if (cartObjects.size() > 0) {
                // This is need by cart list view footer.
                cartObjects.add("Dummy footer for extra scroll");
            }


            if (cartObjects.size() == 0) {
                showEmptyMessage("There are no items in your cart.");
                btCheckOutButton.setEnabled(false);

                if (getActivity() instanceof NoDrawerActivity) {
                    ((NoDrawerActivity) getActivity()).hideAllActionButtons();
                }
            } else {
                // sellerId may still be null here if every summary present had no orders.
                fulfillmentLayout.initFulfillment(theMultipleOrderItems.getOrderId(), sellerId);

                if (getActivity() instanceof NoDrawerActivity) {
                    ((NoDrawerActivity) getActivity()).showCartButton();
                }
            }
        }

        // Runs even for a null reply, so the adapter then shows the cleared list.
        cartAdapter.notifyDataSetChanged();
    }

    /***
     * updates checkout button based on whether the address/location is selected
     */
    private void updateCheckoutButton() {
        // A selected address is required only when the cart has a delivery summary; a cart without
        // one is always enabled. With no cart loaded, the button keeps its current state.
        if (multipleOrderItems != null) {
            if (multipleOrderItems.getDeliveryFulfillmentSellersSummary() != null) {
                if (multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() == null) {
                    btCheckOutButton.setEnabled(false);
                } else if (multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse().getSelectedAddressId() == null) {
                    btCheckOutButton.setEnabled(false);
                } else {
                    btCheckOutButton.setEnabled(true);
                }
            } else {
                btCheckOutButton.setEnabled(true);
            }
        }
    }


    /**
     * This is the UI shown when no items are in the cart.
     *
     * @param msg
     */
    private void showEmptyMessage(String msg) {
        // Only bindViews makes the list and checkout bar visible again. displayCart and resetCart
        // do not, so this state lasts until the view is rebuilt.
        tvEmpty.setText(msg);
        tvEmpty.setVisibility(View.VISIBLE);
        checkOutContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The button's text decides its role: APPLY sends the typed promo code, and any other
            // text starts checkout.
            case R.id.btCheckOutButton:
                hideKeyboard(etPromoCode.getEdit_text());

                if (((Button) view).getText().toString().equalsIgnoreCase("APPLY")) {
                    applyCoupon(etPromoCode.getText().toString());
                } else {
                    // Clears the stored secure-checkout parser before moving on to payment.
                    LocalManager.getInstance().setSecureCheckOutParser(null);

                    Coupon appliedCoupon = multipleOrderItems.getCouponDetails();

                    Bundle bundle = new Bundle();
                    // The discount is passed as text, for example 5.0 becomes "5.0"; a zero
                    // discount is left out of the bundle.
                    if (appliedCoupon != null && appliedCoupon.getDiscountValue() != 0.0)
                        bundle.putString("Promo_Discount", appliedCoupon.getDiscountValue() + "");

                    if (multipleOrderItems != null) {
                        // A cart without a delivery summary goes straight to payment. With one, a
                        // selected address id is required, the same rule updateCheckoutButton
                        // applies.
                        if (multipleOrderItems.getDeliveryFulfillmentSellersSummary() == null) {
                            AddFragments.addFragmentToActivity(getActivity(), bundle, OrderPaymentFragment.class);
                            return;
                        }

                        if (multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() == null) {
                            UiUtil.showShortToast(getActivity(), "Please select a delivery address before checkout");
                        } else if (multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse().getSelectedAddressId() == null) {
                            UiUtil.showShortToast(getActivity(), "Please select a delivery address before checkout");
                        } else {
                            AddFragments.addFragmentToActivity(getActivity(), bundle, OrderPaymentFragment.class);
                        }
                    }
                }

                break;
            case R.id.btInvalidCode:
            // Both the invalid-code button and the overlay's close button restore the promo entry
            // field.
            case R.id.btnCloseInvalidPromo:
                resetPromoViews();
                break;

            case R.id.btnViewCodes:
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsFromCartScreen", true);
                AddFragments.addFragmentToActivity(getActivity(), bundle, PromoCodeListFragment.class);
                break;

            case R.id.btChangePromoCode:
                // Removal is a server call; the promo views change only after the cart reloads.
                removePromoCode();
                break;
        }
    }


    @Override
    public void onGlobalLayout() {
        // give the list footer the checkout container's height
        // so the last items are not covered by it.
        cartAdapter.setHeightForFooter(checkOutContainer.getHeight() + 10);


        // The listener is removed after the first pass, so the footer height is set once; for
        // example, a 120 px bar gives a 130 px footer. The older removal method is used below
        // Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            checkOutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            checkOutContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


    }

    @Override
    public void onSlideComplete() {
        // The address screen gets the order, buyer and first delivery seller ids only when a
        // delivery summary with address details exists. Otherwise it opens with a null bundle.
        Bundle bundle = null;
        if (multipleOrderItems != null && multipleOrderItems.getDeliveryFulfillmentSellersSummary() != null) {
            if (multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() != null) {
                bundle = new Bundle();
                bundle.putString("OrderID", multipleOrderItems.getOrderId());
                bundle.putString("WCSOrderId", multipleOrderItems.getWcsOrderId());
                bundle.putString("BuyerID", multipleOrderItems.getBuyerId());
                bundle.putBoolean("isForTryBag", false);
                bundle.putString("SELLER_ID", multipleOrderItems.getDeliveryFulfillmentSellersSummary().getOrders().get(0).getSellerId());
            }
        }

        AddFragments.addFragmentToActivity(getActivity(), bundle, ShoppingCartSelectAddressFragment.class);
    }

    ///////EDIT FULFILLMENT/////////

    private void updateFulfillment(OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment, String orderItemIds, String currentFulfillmentId) {
        // With no item ids given, the ids of every item in the first order of the current
        // fulfillment's summary are joined. "DLV", in any case, picks the delivery summary; any
        // other id picks pickup.
        if (orderItemIds == null) {
            orderItemIds = buildOrderItemIds(currentFulfillmentId);
        }
        // Arguments are stored before the request so onResume can resend the same change after a
        // login.
        this.fulfillment=fulfillment;
        this.orderItemIds=orderItemIds;
        this.currentFulfillmentId=currentFulfillmentId;

        Request_UpdateFulfillmentForItem requestBody = new Request_UpdateFulfillmentForItem(multipleOrderItems.getOrderId(), orderItemIds, fulfillment.getItemFulfillment(), fulfillment.getFulfillmentId());
        Gson gson = new Gson();
        final String jsonStr = gson.toJson(requestBody);
        // The reply is parsed as MultipleOrderItems, but only its response code and message are
        // read.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateFulfillmentForItems").toString(), "updateFulfillmentForItems", createFulfillmentUpdateListener(), jsonStr, MultipleOrderItems.class);
    }

    private Response.Listener<MultipleOrderItems> createFulfillmentUpdateListener() {

        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems theResponse) {
                UiUtil.setBusy(getActivity(), false);
                // Code "0" reloads the whole cart, other codes show the server's message in a
                // dialog, and a null reply is ignored.
                if (theResponse != null && theResponse.resolveResponseCode().equalsIgnoreCase("0")) {
                    loadCartItems();
                } else if (theResponse != null) {
                    UiUtil.createTwoButtonDialog(getActivity(), "", theResponse.resolveMessage(), null, "OK").show();
                }
            }
        };
    }

    ///////EDIT FULFILLMENT////////


    @Override
    public void onChangeFulfillmentType(OrderItemsBean orderItemsBean, boolean multipleOrderItems) {
        // Fewer than two options leaves nothing to switch to. With exactly two, the target is the
        // option whose id differs from the item's current id, for example an item on A gets B. A
        // multi-item change is confirmed in a dialog, while a single item is sent at once. Three
        // or more options are all offered in the dialog. The boolean parameter shadows the cart
        // field of the same name here.
        ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentList = orderItemsBean.getFulfillmentList();
        if (fulfillmentList == null || orderItemsBean.getFulfillmentList().size() < 2) {
            return;
        }
        if (fulfillmentList.size() == 2) {
            for (OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment : fulfillmentList) {
                if (!fulfillment.getFulfillmentId().equalsIgnoreCase(orderItemsBean.getFulfillmentId())) {
                    if (multipleOrderItems) {
                        showFulfillmentDialog(orderItemsBean.getFulfillmentLabel(), orderItemsBean.getId(), orderItemsBean.getFulfillmentId(), fulfillment, null, multipleOrderItems);
                    } else {
                        updateFulfillment(fulfillment, orderItemsBean.getId(), orderItemsBean.getFulfillmentId());
                    }
                    break;
                }
            }
        } else {
            showFulfillmentDialog(orderItemsBean.getFulfillmentLabel(), orderItemsBean.getId(), orderItemsBean.getFulfillmentId(), null, fulfillmentList, multipleOrderItems);
        }
    }

    private void showFulfillmentDialog(String currentFulfillmentTittle, String orderItemId, String currentFulfillmentId,
                                       OrderItemsBean.AddressInfoBean.FulfillmentList fulfillmentList, ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentLists, boolean multipleOrderItems) {

        // The dialog either preselects one target, when fulfillmentList is given, or lists
        // fulfillmentLists. On dismiss, a non-null selection is sent with the dialog's result tag
        // as the item ids. A null tag makes updateFulfillment build the ids from the current
        // fulfillment.
        UiMultipleFulfilmentDialog dialog = new UiMultipleFulfilmentDialog(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiMultipleFulfilmentDialog customDialog = (UiMultipleFulfilmentDialog) dialog;
                if (customDialog.getSelectedFulfillment() != null) {
                    updateFulfillment(customDialog.getSelectedFulfillment(), customDialog.getResultTag(), customDialog.getCurrentFulfillmentId());
                }
            }
        });
        dialog.setOrderId(orderItemId);
        dialog.setCurrentFulfillmentId(currentFulfillmentId);

        dialog.setCurrentFulfillmentTitle(currentFulfillmentTittle);

        if (fulfillmentList != null) {
            dialog.updateTitleText(currentFulfillmentTittle, fulfillmentList.getItemFulfillment());
            dialog.setSelectedFulfillment(fulfillmentList);
        } else {
            dialog.setFulfillmentLists(fulfillmentLists);
        }


        dialog.setMultipleOrderItems(multipleOrderItems);
        dialog.show();
    }

    private void showErrorDialog(String tittle, String message) {

        // The dialog cannot be cancelled, so the user must press OK. Dismissing it refreshes the
        // cart count and leaves the cart screen.
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setNegativeText("OK");
        dialog.setCancelable(false);
        dialog.setTitle(tittle);
        dialog.setMessage(message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramAnonymousDialogInterface) {
                CartItemNumberHandler handler = new CartItemNumberHandler(getActivity());
                handler.requestCartCount();
                AddFragments.goBack(getActivity());
            }
        });

        dialog.show();
    }

    @Override
    public void onItemDelete(String orderID) {
        // The id is stored so onResume can repeat the delete after a login. It goes into the
        // request beside the loaded cart's order id, so a cart must already be loaded.
        this.orderID=orderID;
        Request_DeleteMultipleCartItems requestBody = new Request_DeleteMultipleCartItems(multipleOrderItems.getOrderId(), orderID);
        Gson gson = new Gson();
        final String jsonStr = gson.toJson(requestBody);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/deleteMultipleCartItems").toString(), "deleteMultipleCartItems", createDeleteItemsListener(), jsonStr, MultipleOrderItems.class);
    }

    private Response.Listener<MultipleOrderItems> createDeleteItemsListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems theResponse) {
                UiUtil.setBusy(getActivity(), false);
                // Code "0" reloads the cart and toasts any server message. A failure without a
                // message shows nothing.
                if (AppUtil.isValidString(theResponse.resolveResponseCode()) && theResponse.resolveResponseCode().equalsIgnoreCase("0")) {
                    loadCartItems();

                    if (AppUtil.isValidString(theResponse.resolveMessage())) {
                        Toast.makeText(getActivity(), theResponse.resolveMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (AppUtil.isValidString(theResponse.resolveMessage())) {
                        UiUtil.createTwoButtonDialog(getActivity(), "Error", theResponse.resolveMessage(), null, "OK").show();
                    }
                }
            }
        };
    }

    void scheduleDelivery(String estimateType, DeliveryWindow selectedWindow) {
        // Called from DeliveryEstimateListener with the estimate id as estimateType and its first
        // window. It uses the first delivery order's seller and the stored address id, so the cart
        // needs a delivery summary with at least one order.
        Request_UpdateScheduleForSeller requestBody = new Request_UpdateScheduleForSeller(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getOrders().get(0).getSellerId(), selectedDeliveryAddressId, multipleOrderItems.getOrderId(), estimateType, selectedWindow);

        Gson gson = new Gson();
        final String jsonStr = gson.toJson(requestBody);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateScheduleForSeller").toString(), "updateScheduleForSeller", createScheduleUpdateListener(), jsonStr, MessageBean.class);
    }

    private Response.Listener<MessageBean> createScheduleUpdateListener() {
        return new Response.Listener<MessageBean>() {

            @Override
            public void onResponse(MessageBean response) {
                // The stored address id is cleared for every reply, successful or not.
                selectedDeliveryAddressId = null;
                UiUtil.setBusy(getActivity(), false);
                if (response.getResponseCode().equals("0")) {
                    if (getActivity() != null && AppUtil.isValidString(response.getMessage())) {
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                        // The checkout parser is cleared only on a successful reply that carries a
                        // message.
                        LocalManager.getInstance().setSecureCheckOutParser(null);
                    }
                }

                // The reload happens only if the flag was set, and the flag is reset after every
                // reply.
                if (isForceFetchDataFromServer) {
                    loadCartItems();
                }
                isForceFetchDataFromServer = false;
            }

        };
    }

    /**
     * Package-private so EmptyCartDismissListener can hand it to the empty-cart request. Code "0"
     * toasts any message and reloads; any other code shows a short error toast.
     */
    final Response.Listener<MessageBean> createEmptyCartListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean theResponse) {
                UiUtil.setBusy(getActivity(), false);

                if (theResponse.getResponseCode().equalsIgnoreCase("0")) {
                    if (getActivity() != null && AppUtil.isValidString(theResponse.getMessage())) {
                        Toast.makeText(getActivity(), theResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    loadCartItems();
                } else {
                    UiUtil.showShortToast(getActivity(), "Error");
                }
            }

        };
    }

    /**
     * Joins the item ids of only the first order with commas and no spaces; for example, items 11,
     * 12 and 13 give "11,12,13". An empty or missing order list gives "", and the chosen summary
     * must not be null.
     */
    private String buildOrderItemIds(String currentFulFillmentId) {
        StringBuilder orderItemIds = new StringBuilder();
        if (currentFulFillmentId.equalsIgnoreCase("DLV")) {
            DeliveryFulfillmentSellersSummary deliverySummary = multipleOrderItems.getDeliveryFulfillmentSellersSummary();
            if (deliverySummary.getOrders() != null && deliverySummary.getOrders().size() > 0) {
                List<OrderItemsBean> orderItemsBeans = deliverySummary.getOrders().get(0).getOrderItemsBeans();
                for (int i = 0; i < orderItemsBeans.size(); i++) {
                    if (i != 0) {
                        orderItemIds.append(",");
                    }
                    orderItemIds.append(orderItemsBeans.get(i).getId());
                }
            }

        } else {
            PickUpFulfillmentSellersSummary pickUpSummary = multipleOrderItems.getPickUpFulfillmentSellersSummary();
            if (pickUpSummary.getCartSummaryOrders() != null && pickUpSummary.getCartSummaryOrders().size() > 0) {
                List<OrderItemsBean> orderItemsBeans = pickUpSummary.getCartSummaryOrders().get(0).getOrderItemsBeans();
                for (int i = 0; i < orderItemsBeans.size(); i++) {
                    if (i != 0) {
                        orderItemIds.append(",");
                    }
                    orderItemIds.append(orderItemsBeans.get(i).getId());
                }
            }

        }
        return orderItemIds.toString();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false keeps the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done sends whatever text is in the field and then hides the keyboard.
            applyCoupon(etPromoCode.getText().toString());
            hideKeyboard(etPromoCode.getEdit_text());
        }

        return false;
    }

    private void applyCoupon(String promoCode) {
        // Nothing is sent until a cart is loaded, since the request needs its order id.
        if (multipleOrderItems != null) {
            String promotionCode = "";
            if (multipleOrderItems.getCouponDetails() != null) {
                promotionCode = multipleOrderItems.getCouponDetails().getCouponCode();
            }
            Request_ApplyCouponToOrder requestBody = new Request_ApplyCouponToOrder(50, promoCode, multipleOrderItems.getOrderId());
            Gson gson = new Gson();
            final String jsonStr = gson.toJson(requestBody);


            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/coupons/applyCouponToOrder").toString(), "coupons/applyCouponToOrder", createApplyCouponListener(), jsonStr, CouponResponse.class);
        }
    }

    private Response.Listener<CouponResponse> createApplyCouponListener() {
        return new Response.Listener<CouponResponse>() {

            @Override
            public void onResponse(CouponResponse response) {
                UiUtil.setBusy(getActivity(), false);

                if (response != null) {

                    // The response code must parse as an integer. Code 1 shows the invalid-code
                    // overlay with the server's message, and an expired session with an activity
                    // opens login. Any other code reloads the cart, whose coupon details then
                    // drive updatePromoDisplay.
                    int code = Integer.parseInt(response.getMessageBean().getResponseCode());

                    //Invalid coupon
                    if (code == 1) {

                        showInvalidPromo(response.getMessageBean().getMessage());

                    } else if (code == ErrorMapping.SESSIONEXPIRED.getCode() && getActivity() != null) {
                        if (getActivity() instanceof TabPagerSetupActivity)
                            ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                        else if (getActivity() instanceof NoDrawerActivity)
                            ((NoDrawerActivity) getActivity()).resetSessionState();
                    } else {
                        loadCartItems();
                    }
                }
            }
        };
    }

    private void showInvalidPromo(String message) {


        // The overlay gets a blurred snapshot of the list behind its message. The entry field is
        // swapped for the invalid-code button until resetPromoViews restores it.
        showBlurredBackground();
        TextView tvMessage = (TextView) promoInvalidView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        etPromoCode.setVisibility(View.GONE);
        btInvalidCode.setVisibility(View.VISIBLE);
        promoInvalidView.setVisibility(View.VISIBLE);

    }

    private void showBlurredBackground() {
        ImageView ivCartImage = (ImageView) promoInvalidView.findViewById(R.id.ivCartImage);
        try {

            // The drawing cache yields the list as drawn. The bitmap is cropped to the list's
            // size, passed to blurBitmap with radius 20, and a null result falls back to a plain
            // background colour.
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.buildDrawingCache(true);
            Bitmap bitmap = recyclerView.getDrawingCache();
            Bitmap blurredBitmap;
            if (bitmap != null) {
                blurredBitmap = Bitmap.createBitmap(bitmap, 0, 0, recyclerView.getWidth(), recyclerView.getHeight());
                blurredBitmap = blurBitmap(getActivity().getApplicationContext(), blurredBitmap, 20);
                if (blurredBitmap != null)
                    ivCartImage.setImageBitmap(blurredBitmap);
                else
                    ivCartImage.setBackgroundColor(0x99000000);

            } else {

                ivCartImage.setBackgroundColor(0x99000000);

            }
            // The cache is turned off only on this path; an exception skips straight to the
            // fallback colour.
            recyclerView.setDrawingCacheEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
            ivCartImage.setBackgroundColor(0x99000000);
        }
    }

    public Bitmap blurBitmap(Context context, Bitmap src, int radius) {
        Bitmap dest = null;
        try {
            // dest is a mutable copy of src and receives the output. If anything throws, the stack
            // trace is printed and dest is returned as it stands: the unblurred copy, or null if
            // the copy itself failed.
            dest = src.copy(src.getConfig(), true);
            RenderScript rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, src,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

            Allocation output = Allocation.a(rs, input.b());

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.a(rs, Element
                    .g(rs));
            blur.a(radius);
            blur.a(input);
            blur.b(output);

            output.a(dest);
            rs.d();
            input.f();
            output.f();
            blur.f();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    private void updatePromoDisplay() {
        // With an applied coupon, the details box shows its code and short description, and the
        // entry field gives way to the change button. Otherwise every promo view is reset.
        if (multipleOrderItems != null && multipleOrderItems.getCouponDetails() != null) {
            Coupon appliedPromoCode = multipleOrderItems.getCouponDetails();

            promoCodeDetailsContainer.setVisibility(View.VISIBLE);

            TextView tvHeader = (TextView) promoCodeDetailsContainer.findViewById(R.id.tvHeader);
            TextView tvMessage = (TextView) promoCodeDetailsContainer.findViewById(R.id.tvPromoMessage);

            tvHeader.setText("Promo Code Loaded:\n" + appliedPromoCode.getCouponCode());
            tvMessage.setText(appliedPromoCode.getShortDescription());

            etPromoCode.setVisibility(View.GONE);
            btInvalidCode.setVisibility(View.GONE);
            btChangePromoCode.setVisibility(View.VISIBLE);
        } else
            resetPromoViews();
    }

    private void resetPromoViews() {
        // Returns the promo area to its entry state and clears the typed text; resetCart also
        // calls this before each load.
        btInvalidCode.setVisibility(View.GONE);
        etPromoCode.setText(null);
        etPromoCode.setVisibility(View.VISIBLE);
        promoInvalidView.setVisibility(View.GONE);
        btChangePromoCode.setVisibility(View.GONE);
        promoCodeDetailsContainer.setVisibility(View.GONE);
    }

    private void removePromoCode() {
        if (multipleOrderItems != null) {
            String promotionCode = "";
            if (multipleOrderItems.getCouponDetails() != null) {
                promotionCode = multipleOrderItems.getCouponDetails().getCouponCode();
            }
            // Reuses the apply request type, with the applied coupon's id as text in place of a
            // code, and sends it to the delete endpoint.
            Request_ApplyCouponToOrder requestBody = new Request_ApplyCouponToOrder(50, String.valueOf(multipleOrderItems.getCouponDetails().getCouponId()), multipleOrderItems.getOrderId());
            Gson gson = new Gson();
            final String jsonStr = gson.toJson(requestBody);


            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/coupons/deleteCouponAppliedToOrder").toString(), "coupons/deleteCouponAppliedToOrder", createRemovePromoListener(), jsonStr, CouponResponse.class);
        }
    }


    private Response.Listener<CouponResponse> createRemovePromoListener() {
        return new Response.Listener<CouponResponse>() {

            @Override
            public void onResponse(CouponResponse response) {
                UiUtil.setBusy(getActivity(), false);

                if (response != null) {


                    // Every reply except an expired session reloads the cart, and
                    // updatePromoDisplay then resets the promo views if no coupon remains. A null
                    // reply shows the technical-difficulties dialog.
                    if (Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode() && getActivity() != null) {
                        if (getActivity() instanceof TabPagerSetupActivity)
                            ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                        else if (getActivity() instanceof NoDrawerActivity)
                            ((NoDrawerActivity) getActivity()).resetSessionState();
                    } else {
                        loadCartItems();
                    }
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.technical_dificulties_msg), "OK", null).show();
                }
            }
        };
    }


    public void hideKeyboard(EditText editText) {
        // Uses the field's window token, so it needs both an attached activity and a field
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
