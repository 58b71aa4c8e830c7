/*
 * Shows the signed-in user's pharmacy cart in a RecyclerView, or a Lottie empty-state animation
 * when the cart is empty or cannot be loaded. After the activity is created it builds the views,
 * then either redraws the cached cartResponse or fetches the cart with the session key. A
 * successful load is cached and drawn by showCart. Deleting an item sends the order and order-item
 * ids, removes the row locally on success, then reloads the whole cart. The host must be a
 * DashBoardActivity, because the toolbar, cart-count and navigation calls cast to it.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.CartItemAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.DeleteItemRequest;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.cart.GetCartResponseNew;
import com.sylenia.pharmacy.response.cartv3.CartV3Response;
import com.sylenia.pharmacy.response.cartv3.PharmacyItemItem;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener {


    LottieAnimationView animationView;
    private TextView continueTextView;
    private TextView amountTextView;
    private TextView continueShoppingView;
    private SignedInUserDetails userDetails;
    private RelativeLayout emptyCartLayout;
    private LinearLayout fullCartLayout;
    private RecyclerView cartRecyclerView;
    private CartItemAdapter cartItemAdapter;
    private View.OnClickListener itemClickListener;
    /**
     * Lasts as long as the fragment instance does, so onActivityCreated can redraw a recreated
     * view without a new request.
     */
    private CartV3Response cartResponse;
    private View rootView;
    /**
     * The same list reference is given to the adapter, so the positions deleteItem receives index
     * into exactly what the adapter shows.
     */
    private List<PharmacyItemItem> cartItems;
    private String selectedKey = "";
    private List<String> itemIds = new ArrayList<>();
    private int itemCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // Records a screen view named "RxCart" each time the view is created.
        AnalyticsTracker.trackScreenView(getActivity(), "RxCart");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.userDetails = UiUtil.getSignedInUser(getActivity());
        initViews();
        // Only a fragment with no cached cart fetches one.
        if (cartResponse == null) {
            loadCart();
        } else {
            showCart(cartResponse);

        }
    }

    private void initViews() {
        ((DashBoardActivity) getActivity()).hideDoneCancel();
        ((DashBoardActivity) getActivity()).setToolbarTitle("Checkout");

        // The adapter gets this fragment as its click listener. onClick expects deletePres views
        // to carry their list position as an Integer tag.
        itemClickListener = this;
        animationView = rootView.findViewById(R.id.animation_view);
        emptyCartLayout = rootView.findViewById(R.id.cart_empty_layout);
        fullCartLayout = rootView.findViewById(R.id.cartFullLayout);
        // Both the full and the empty layout start hidden, so neither shows until a response or
        // the cache decides which one applies.
        fullCartLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.GONE);
        continueShoppingView = rootView.findViewById(R.id.continue_shopping);
        amountTextView = rootView.findViewById(R.id.cart_amount_tv);
        continueShoppingView.setOnClickListener(this);
        continueTextView = rootView.findViewById(R.id.continue_tv);
        continueTextView.setOnClickListener(this);

        cartRecyclerView = rootView.findViewById(R.id.cartRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        cartRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void loadCart() {
        //get Cart Data
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        GenericRequestWithSessionKey genericRequestWithSessionKey = new GenericRequestWithSessionKey();
        genericRequestWithSessionKey.setSession(session);
        genericRequestWithSessionKey.setVersion("1.1.1");
        DataFetcher.getCart(getActivity(), KmartControllor.getGson().toJson(genericRequestWithSessionKey), cartResponseListener(), CartV3Response.class, cartErrorListener());
        ((DashBoardActivity) getActivity()).refreshCartCount();
    }


    private Response.ErrorListener cartErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                CartFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
                // A failed load shows the same empty state as an empty cart.
                showEmptyState(true);
            }
        };
    }

    private Response.Listener<CartV3Response> cartResponseListener() {
        return new Response.Listener<CartV3Response>() {
            @Override
            public void onResponse(CartV3Response cartV3Response) {
                handleCartResponse(cartV3Response);
            }

            private void handleCartResponse(CartV3Response cartV3Response) {
                if (!isAdded()) return;
                UiUtil.dismissProgress();
                // Status code 0 counts as success; any other code shows the empty state and leaves
                // any earlier cached cart in place.
                if (cartV3Response.getStatusData().getStatusCode() == 0) {
                    cartResponse = cartV3Response;
                    showCart(cartResponse);
                } else {
                    showEmptyState(true);
                }
            }
        };
    }

    private void showEmptyState(boolean showEmpty) {
        // Looks the two layouts up again on each call instead of relying on the fields set in
        // initViews.
        fullCartLayout = rootView.findViewById(R.id.cartFullLayout);
        emptyCartLayout = rootView.findViewById(R.id.cart_empty_layout);
        if (showEmpty) {
            // Lottie loads EmptyState.json by name from the app's assets and starts playing it.
            animationView.setAnimation("EmptyState.json");
            animationView.playAnimation();
            emptyCartLayout.setVisibility(View.VISIBLE);
            fullCartLayout.setVisibility(View.GONE);
            continueTextView.setVisibility(View.GONE);
        } else {
            emptyCartLayout.setVisibility(View.GONE);
            fullCartLayout.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First shows the full layout, then switches to the empty state if the pharmacy item list is
     * missing at any level or has no items; otherwise it shows the summary total. The adapter is
     * rebuilt in every case, with a null list when the cart is empty.
     */
    private void showCart(CartV3Response cartV3Response) {
        showEmptyState(false);
        if (cartV3Response.getPharmacyCart() != null && cartV3Response.getPharmacyCart().getCartItemDetails() != null && cartV3Response.getPharmacyCart().getCartItemDetails().getPharmacyItem() != null) {
            if (cartV3Response.getPharmacyCart().getCartItemDetails().getPharmacyItem().isEmpty()) {
                cartItems = null;
                showEmptyState(true);
            } else {
                // Cart is not empty. So show total amount. Get Cart Items for later use.
                cartItems = cartV3Response.getPharmacyCart().getCartItemDetails().getPharmacyItem();
                showEmptyState(false);
                amountTextView.setText(cartV3Response.getPharmacyCart().getCartItemDetails().getShoppingCartSummary().getTotal());
            }
        } else {
            cartItems = null;
            showEmptyState(true);
        }

        cartItemAdapter = new CartItemAdapter(getActivity(), cartItems, itemClickListener);
        cartRecyclerView.setAdapter(cartItemAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_shopping:
                if (getActivity() instanceof DashBoardActivity) {
                    ((DashBoardActivity) getActivity()).returnToDashboard();
                }
                break;
            case R.id.deletePres:
                // The tag is read as an Integer and used as the index into cartItems.
                deleteItem(((Integer) v.getTag()).intValue());
                break;
            case R.id.continue_tv:
                ((DashBoardActivity) getActivity()).showFragment(Fragment.instantiate(getContext(), FulfillmentFragment.class.getName(), null));
                break;
        }
    }

    /**
     * position is final so the success callback can remove the same index it deleted. Both ids are
     * taken from the cached cartResponse and the item at that position.
     */
    private void deleteItem(final int position) {
        final PharmacyItemItem pharmacyItemItem = cartItems.get(position);
        DeleteItemRequest deleteItemRequest = new DeleteItemRequest();
        deleteItemRequest.setOrderId(Long.toString(cartResponse.getPharmacyCart().getOrderId()));
        deleteItemRequest.setOrderItemId(Long.toString(pharmacyItemItem.getOrderItemId()));
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        deleteItemRequest.setSession(session);
        DataFetcher.deleteCartItem(getActivity(), new Gson().toJson(deleteItemRequest), new Response.Listener<GetCartResponseNew>() {
            @Override
            public void onResponse(GetCartResponseNew getCartResponseNew) {
                handleDeleteResponse(getCartResponseNew);
            }

            private void handleDeleteResponse(GetCartResponseNew getCartResponseNew) {
                if (!isAdded()) return;
                UiUtil.dismissProgress();
                // Logs the raw response as JSON at debug level.
                Log.d("resresres", "" + new Gson().toJson(getCartResponseNew));
                // Success needs a non-null response whose status reports success. With items [A,
                // B, C] and position 1, B is removed from the list and the adapter is redrawn at
                // once. loadCart then replaces the cache and the adapter with the server's copy.
                if (getCartResponseNew != null && getCartResponseNew.getStatusDataNew().isSuccess()) {
                    cartItems.remove(position);
                    cartItemAdapter.notifyDataSetChanged();
                    //track cart item delete
                    AnalyticsTracker.trackCartItemDelete(getActivity(), pharmacyItemItem.getOrderItemId() + "");
                    showShortToast("Item deleted from cart successfully");
                    loadCart();
                } else {
                    // On a reported failure the list is left untouched and only a toast is shown.
                    showShortToast("Unable to delete from cart at this time." +
                            "Please try after some time");
                }
            }
        }, GetCartResponseNew.class, deleteErrorListener());

    }

    /**
     * Network failures go through BaseFragment's handling to the host activity; unlike a failed
     * load, they do not switch to the empty state.
     */
    private Response.ErrorListener deleteErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                UiUtil.dismissProgress();
                CartFragment.this.onErrorResponse(error);
            }
        };
    }


}
