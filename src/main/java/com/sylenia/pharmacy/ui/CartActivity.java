/*
 * Shows the signed-in user's cart screen: the user's name, a spinner of saved addresses, a
 * delivery-type spinner and the cart count, with ways to check out or to add and edit addresses.
 * initViews binds the views and starts two requests with the user's session key, one for addresses
 * and one for the cart; their listeners fill addresses, addressLabels and cartResponse, which
 * onClick reads later. addresses and addressLabels are filled together so that one spinner
 * position names the same entry in both. A failure in either request switches the screen to the
 * empty-cart state with a different animation.
 */
package com.sylenia.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.DeleteItemRequest;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.PharmacyItem;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.ViewAddressResponse;
import com.sylenia.pharmacy.response.ViewAddressResponseDetails;
import com.sylenia.pharmacy.response.cartv3.CartV3Response;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plays cart_animation.json from startup and is switched to EmptyState.json when a request
     * fails.
     */
    LottieAnimationView animationView;
    private TextView userNameView, editAddressView, addNewAddressView, secureCheckoutView, continueShoppingView, shippingAddressView, presDropView;
    private TextView cartCountView;
    private SignedInUserDetails userDetails;
    private RelativeLayout infoLayout, cartEmptyLayout, pickUpTypeLayout;
    private LinearLayout cartFullLayout;
    private RelativeLayout cartAddressLayout;
    private Spinner addressSpinner, deliveryCategorySpinner;
    private LinearLayout cardEmptyLayout;
    private RecyclerView cartRecycler;
    private View.OnClickListener clickListener;
    /**
     * Null until the cart request returns status 0; the checkout click does nothing while it is
     * null.
     */
    private CartV3Response cartResponse;
    /**
     * Set by the address spinner's selection listener from the same position in addresses.
     */
    private ViewAddressResponse selectedAddress;
    /**
     * Built once in initViews from the first and last name; a null part is skipped.
     */
    private String userNameText = "";
    /**
     * Display strings that run parallel to addresses: index i of each list describes the same
     * address, which the spinner listener relies on.
     */
    private List<String> addressLabels = new ArrayList<>();
    private List<String> deliveryOptions = new ArrayList<>();
    List<ViewAddressResponse> addresses = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        userDetails = UiUtil.getSignedInUser(this);
        initViews();
    }

    private void startAnimation() {
        animationView.setAnimation("cart_animation.json");
        animationView.playAnimation();
    }



    /**
     * The views are bound before the requests start because the request listeners write into
     * shippingAddressView, the address spinner and the empty-state layouts. cardEmptyLayout is
     * hidden here and shown again only by the error listener.
     */
    private void initViews() {
        clickListener = this;
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        cartEmptyLayout = (RelativeLayout) findViewById(R.id.cart_empty_layout);
        cartFullLayout = (LinearLayout) findViewById(R.id.cartFullLayout);
        cardEmptyLayout = (LinearLayout) findViewById(R.id.card_empty_layout);
        cardEmptyLayout.setVisibility(View.GONE);
        startAnimation();
        userNameView = (TextView) findViewById(R.id.userName);
        editAddressView = (TextView) findViewById(R.id.editAddress);
        addNewAddressView = (TextView) findViewById(R.id.addNewAddress);
        secureCheckoutView = (TextView) findViewById(R.id.secure_checkout);

        addNewAddressView.setOnClickListener(this);
        editAddressView.setOnClickListener(this);
        secureCheckoutView.setOnClickListener(this);
        SignedInUserDetails user = UiUtil.getSignedInUser(this);
        // A first name alone gives just that name, and a last name alone gets a leading space,
        // because the space is added together with the last name.
        if(user.getFirstName() != null )  userNameText += user.getFirstName() ;
        if(user.getLastName()!= null ) userNameText += " " + user.getLastName();
        userNameView.setText(userNameText);
        editAddressView.setOnClickListener(this);
        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        infoLayout.setOnClickListener(this);
        continueShoppingView = (TextView) findViewById(R.id.continue_shopping);
        continueShoppingView.setOnClickListener(this);
        shippingAddressView = (TextView) findViewById(R.id.shipping_address);
        presDropView = (TextView) findViewById(R.id.pres_drop_tv);
        cartAddressLayout = (RelativeLayout) findViewById(R.id.cartAddressSpinner);
        pickUpTypeLayout = (RelativeLayout) findViewById(R.id.pickUpTypeLayout);
        cartAddressLayout.setOnClickListener(this);
        pickUpTypeLayout.setOnClickListener(this);
        addressSpinner = (Spinner) findViewById(R.id.addresSpinner);
        deliveryCategorySpinner = (Spinner) findViewById(R.id.orgDeliveryCatagory);
        cartRecycler = (RecyclerView) findViewById(R.id.cartRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cartRecycler.setLayoutManager(layoutManager);
        prefetchAddresses();
        loadAddresses();
        loadCart();
        setupDeliverySpinner();
    }

    /**
     * The three delivery options are fixed in this order, and picking one copies its label into
     * presDropView.
     */
    private void setupDeliverySpinner() {
        deliveryOptions.add("Store Pickup");
        deliveryOptions.add("Same Day Delivery");
        deliveryOptions.add("Organisation Delivery");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, deliveryOptions);
        adapter.setDropDownViewResource(R.layout.select_spinner_item);
        deliveryCategorySpinner.setAdapter(adapter);
        deliveryCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presDropView.setText(deliveryOptions.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        cartCountView = (TextView) findViewById(R.id.cartCount);
        // Concatenating with an empty string turns the int count into text; an int passed alone to
        // setText would be read as a string resource id. The count comes from UiUtil, not from the
        // cart request.
        cartCountView.setText(""+UiUtil.getCartCount(this));
    }

    /**
     * Requests the user's saved addresses; the reply goes to addressListener and a failure to
     * addressErrorListener.
     */
    private void loadAddresses() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        ViewAddressRequest viewAddressRequest = new ViewAddressRequest();
        viewAddressRequest.setSession(session);
        DataFetcher.viewAddress(this, new Gson().toJson(viewAddressRequest), addressListener(), ViewAddressResponseDetails.class, addressErrorListener());
    }

    /**
     * Keeps the cart for checkout and delete; a non-zero status keeps none.
     */
    private void loadCart() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        GenericRequestWithSessionKey cartRequest = new GenericRequestWithSessionKey();
        cartRequest.setSession(session);
        cartRequest.setVersion("1.1.1");
        // The cart request shares the address error listener, so a failure of either request leads
        // to the same empty-cart state.
        DataFetcher.getCart(this, new Gson().toJson(cartRequest), new Response.Listener<CartV3Response>() {
            @Override
            public void onResponse(CartV3Response response) {
                // The progress indicator is dismissed whatever status the reply carries.
                UiUtil.dismissProgress();
                if (response.getStatusData().getStatusCode() == 0) cartResponse = response;
            }
        }, CartV3Response.class, addressErrorListener());
    }

    private Response.Listener<ViewAddressResponseDetails> addressListener() {
        return new Response.Listener<ViewAddressResponseDetails>() {
            @Override
            public void onResponse(ViewAddressResponseDetails response) {
                onAddressDetails(response);
            }

            public void onAddressDetails(ViewAddressResponseDetails viewAddressResponse) {

                // Only a status string equal to "success", ignoring case, fills the lists and the
                // spinner.
                if (viewAddressResponse.getStatus().equalsIgnoreCase("success")) {
                    // Entries are appended, so each successful reply adds to whatever the two
                    // lists already hold, always one entry in each list at a time.
                    for (ViewAddressResponse adr : viewAddressResponse.getUserAddresses()) {
                        addresses.add(adr);
                        addressLabels.add(formatAddress(adr));
                    }
                    populateAddressSpinner();
                    // The first address becomes the default shipping text; an empty list leaves
                    // that text unchanged.
                    if(viewAddressResponse.getUserAddresses().size()>0 )  shippingAddressView.setText(formatAddress(viewAddressResponse.getUserAddresses().get(0)));
                    UiUtil.dismissProgress();
                }
            }
        };
    }

    /**
     * Joins the non-null parts with " , ". For address1 "1 Main St", city "Springfield", zip
     * "12345" and a null address2 and state, the result is "1 Main St , Springfield , 12345"; when
     * address1 is null the result starts with " , ".
     */
    public String formatAddress(ViewAddressResponse address){
        String addressString = "" ;
        if ( address.getAddress1() != null )  addressString += address.getAddress1() ;
        if(address.getAddress2() != null ) addressString += " , " +address.getAddress2() ;
        if ( address.getCity() != null )  addressString += " , " + address.getCity();
        if ( address.getState() != null )  addressString += " , " + address.getState();
        if ( address.getZipCode() != null )  addressString += " , " + address.getZipCode();
        return  addressString ;
    }

    /**
     * Builds a new adapter over addressLabels each time it runs; selecting position i shows label
     * i and stores addresses.get(i), which matches only while both lists keep the same length and
     * order.
     */
    public void populateAddressSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, addressLabels);
        adapter.setDropDownViewResource(R.layout.select_spinner_item);
        addressSpinner.setAdapter(adapter);
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                shippingAddressView.setText(addressLabels.get(position));
                selectedAddress = addresses.get(position) ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void prefetchAddresses() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        ViewAddressRequest viewAddressRequest = new ViewAddressRequest();
        viewAddressRequest.setSession(session);
    }

    private Response.ErrorListener addressErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // BaseActivity's message comes first, then the empty state: the empty animation
                // replaces the loading one, both empty layouts become visible and the full cart
                // layout is hidden.
                CartActivity.this.onErrorResponse(error);
                UiUtil.dismissProgress();
                animationView.setAnimation("EmptyState.json");
                animationView.playAnimation();
                cartEmptyLayout.setVisibility(View.VISIBLE);
                cartFullLayout.setVisibility(View.GONE);
                cardEmptyLayout.setVisibility(View.VISIBLE);
            }
        };
    }


    @Override
    public void onClick(View view) {
        // The delete branch expects the clicked view's tag to hold the PharmacyItem it stands for.
        int viewId = view.getId();
        if (viewId == R.id.editAddress) {
            // Editing needs at least one loaded address label; with none, only a toast is shown.
            if(addressLabels.size()>0){
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra(UiConstants.calledFromEditKey, true);
                startActivity(new Intent(intent));
            }
            else
                UiUtil.showToast(this,"You have not added any address till yet");
        } else if (viewId == R.id.addNewAddress) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            // The same address screen is opened here with calledFromEditKey false, and with true
            // from the edit branch.
            intent.putExtra(UiConstants.calledFromEditKey, false);
            startActivity(intent);
        } else if (viewId == R.id.secure_checkout) {
            // Checkout needs at least one loaded address and a cart with status 0; with addresses
            // but no cart yet, the click does nothing. Otherwise the cart's order id and the
            // selected address's getCisId value go to PlaceOrderActivity and this screen finishes.
            if(addresses.size()==0){
                UiUtil.showToast(this,"Please add a address first");
            }
            else if(cartResponse!=null){
                Intent orderIntent=new Intent(this,PlaceOrderActivity.class);
                orderIntent.putExtra("order_id",cartResponse.getPharmacyCart().getOrderId());
                orderIntent.putExtra("extra_address",selectedAddress.getCisId());
                startActivity(orderIntent);
                finish();
            }
        } else if (viewId == R.id.infoLayout) {
            new TopDialogueFragment().show(getSupportFragmentManager(), "kmartDialogue");
        } else if (viewId == R.id.continue_shopping) {
            finish();
        } else if (viewId == R.id.cartAddressSpinner) {
            // The address row opens the spinner's list only when there are labels to show.
            if(addressLabels !=null && addressLabels.size() != 0 ){
                addressSpinner.performClick();
            }
            else
                UiUtil.showToast(this,"You have not added any address yet");
        } else if (viewId == R.id.pickUpTypeLayout) {
            deliveryCategorySpinner.performClick();
        }
        else if(viewId == R.id.deletePres){
            deleteItem((PharmacyItem) view.getTag());
        }
    }

    /**
     * Needs cartResponse to be loaded, since the order id is read from it; both ids go into the
     * request as decimal strings along with the user's session key.
     */
    private void deleteItem(PharmacyItem tag) {
        DeleteItemRequest deleteItemRequest = new DeleteItemRequest() ;
        deleteItemRequest.setOrderId(Integer.toString(cartResponse.getPharmacyCart().getOrderId()));
        deleteItemRequest.setOrderItemId(Integer.toString(tag.getOrderItemId()));
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        deleteItemRequest.setSession(session);
    }


}
