/*
 * Runs a slide-up cart panel where the shopper picks delivery or pickup, and stores the choice in
 * a SelectFulfillment held by the hosting NoDrawerActivity so it outlives this view.
 * initFulfillment either reuses the fulfillment response cached in LocalManager or requests one.
 * Then updatePickupSpots, restoreSelection, updatePickupUi and updateDeliveryUi run in that order
 * to fill the lists and re-apply an earlier choice. A chosen delivery address triggers an estimate
 * request whose windows fill the time spinner, and a chosen pickup spot fills the pickup slot
 * spinner. Changes are reported through FulfillmentSelectionListener, and onCheckedChanged keeps
 * the two checkboxes exclusive.
 */
package com.dordavia.fragments.cart.CartNew;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.sylenia.pharmacy.R;
import com.google.gson.Gson;
import com.dordavia.customui.ViewAnimator;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.DeliveryEstimate;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;
import com.dordavia.fragments.cart.ShoppingCartAddDeliveryDailogFragment;
import com.dordavia.fragments.cart.ShoppingCartMapDetailDailogFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.requestbody.Request_MakeEstimate;
import com.dordavia.util.AppUtil;
import com.dordavia.util.FetchCurrentLocationData;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This view is its own click, checkbox and add-address dialog listener, so those callbacks all
 * route through the switch statements below, keyed on view id. The hosting context must be a
 * NoDrawerActivity, and a FragmentActivity for the dialogs, because constructors and handlers cast
 * it without checking.
 */
public class UiCartFulfillment extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ShoppingCartAddDeliveryDailogFragment.OnAddressSaveListener,
        ShoppingCartAddDeliveryDailogFragment.OnDialogFinishListener {
    /**
     * Set by initFulfillment or setOrderId. Both ids go into the estimate request and the
     * add-address dialog, and an invalid sellerId makes fetchDeliveryEstimate return without
     * sending anything.
     */
    private String orderId;
    private String sellerId;
    private View view;
    private CheckBox cbPickup, cbDelivery;
    private View llPickupUi;
    private View llDeliveryUi;
    private TextView tvMoreSpots;
    private ImageView mapImageView;
    private ImageView mapImageViewMask;
    private TextView pickupAddressName;
    private TextView pickupAddressOne;
    private TextView getTvPickupAddress2;
    private TextView tvDistance;
    /**
     * Kept so onDialogResult can dismiss the dialog that onClick opened.
     */
    private ShoppingCartAddDeliveryDailogFragment shoppingCartAddDeliveryDailogFragment;
    private FulfillmentSelectionListener fulfillmentSelectionListener;
    private TextView tvLimitedAccess;
    private TextView tvDeliveryFulfillment, tvDeliveryFulfillmentPrice;
    private TextView tvPickupFulfillment, tvPickupFulfillmentPrice;
    private TextView tvPickupuFee;
    private TextView tvAlcoholDisabledMsg;
    private Spinner spAddress;
    private Spinner spTime;
    private Spinner spPickupTimeSlot;
    /**
     * The same object the activity stores. It is re-read from the activity at several points
     * because initFulfillment and the fetch listener replace the activity's copy with a fresh one.
     */
    private SelectFulfillment selectFulfillment;
    /**
     * Backs the address spinner, so positions here match spinner positions. Once updateDeliveryUi
     * fills it, index 0 is the placeholder row, followed by covered addresses and then uncovered
     * ones.
     */
    LinkedList<Address> addressList = new LinkedList<Address>();
    /**
     * Flat list of every loaded pickup spot, near spots first, rebuilt by updatePickupSpots.
     * restoreSelection searches it by fulfillment id.
     */
    private ArrayList<ResponseFetchFulfillment.FulfillmentItem> pickupAddressList = new ArrayList<ResponseFetchFulfillment.FulfillmentItem>();
    /**
     * The same spots grouped under section titles for the pickup locations screen. Insertion order
     * keeps the near-you section ahead of the other section.
     */
    private LinkedHashMap<String, List<ResponseFetchFulfillment.FulfillmentItem>> pickupSpotMap = new LinkedHashMap<>();
    private TextView tvAddDeliveryAddress;
    /**
     * Set after the add-address dialog saves, so the next updateDeliveryUi can preselect that
     * address if it is covered for delivery.
     */
    private Address newlySavedAddress = null;
    /**
     * The last fulfillment response applied to this view. It stays null until a fetch succeeds or
     * a cached response is loaded.
     */
    private ResponseFetchFulfillment responseFetchFulfillment;
    Context mContext;
    TextView tvLoading;
    private View mainContainer;
    private LinearLayout llPickupTimeSlot;
    private View llDeliveryCbContainer;
    private View llPickupCbContainer;
    /**
     * Receives every touch event the panel intercepts or handles, so MyGestureListener can slide
     * the panel on vertical flings.
     */
    private GestureDetectorCompat mDetector;
    boolean show = false;

    /**
     * Each constructor ends in initViews, so the child views and the shared selection exist as
     * soon as this view is created.
     */
    public UiCartFulfillment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UiCartFulfillment(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initViews();
    }

    public UiCartFulfillment(Context context) {

        super(context);
        initViews();
    }

    public View getView() {
        return view;
    }



    /**
     * These getters read the activity-level SelectFulfillment, so they return whatever the latest
     * callback stored there, including null before a choice is made.
     */
    public String getEstimateId() {
        return selectFulfillment.getEstimateId();
    }

    public DeliveryWindow getSelDelWindow() {
        return selectFulfillment.getSelDelWindow();
    }

    public ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots getSelectedPickupTimeSlot() {
        return selectFulfillment.getSelectedPickupTimeSlot();
    }

    public Address getSelectedBAdr() {
        return selectFulfillment.getSelectedBAdr();
    }

    /**
     * Fling thresholds, in pixels of travel and pixels per second, compared in
     * MyGestureListener.onFling.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes sure the activity holds a SelectFulfillment before reading it, then inflates the
     * layout into this LinearLayout and wires the listeners. Because inflate is given this view as
     * its root, the returned view is this component itself, so setting it GONE hides the whole
     * panel.
     */
    private void initViews() {
        if (((NoDrawerActivity) getContext()).getSelectedFulfillment() == null) {
            ((NoDrawerActivity) getContext()).setSelectedFulfillment(new SelectFulfillment());
        }
        selectFulfillment = ((NoDrawerActivity) getContext()).getSelectedFulfillment();
        view = LinearLayout.inflate(getContext(), R.layout.fragment_cart_fulfillment, this);
        view.setVisibility(GONE);
        mContext = view.getContext();
        mDetector = new GestureDetectorCompat(mContext, new MyGestureListener());

        llDeliveryCbContainer = view.findViewById(R.id.fragment_cart_fulfillment_delivery_container);
        llPickupCbContainer = view.findViewById(R.id.fragment_cart_fulfillment_pickup_container);
        llPickupCbContainer.setOnClickListener(this);
        llDeliveryCbContainer.setOnClickListener(this);

        tvPickupFulfillment = view.findViewById(R.id.fragment_cart_fulfillment_pickup);
        tvPickupFulfillmentPrice = view.findViewById(R.id.fragment_cart_fulfillment_pickup_price);
        tvDeliveryFulfillment = view.findViewById(R.id.fragment_cart_fulfillment_delivery);
        tvDeliveryFulfillmentPrice = view.findViewById(R.id.fragment_cart_fulfillment_delivery_price);
        tvAlcoholDisabledMsg = view.findViewById(R.id.fragment_cart_fulfillment_alcohol_msg);
        tvAlcoholDisabledMsg.setOnClickListener(this);

        cbDelivery = view.findViewById(R.id.fragment_cart_fulfillment_cb_delivery);
        cbPickup = view.findViewById(R.id.fragment_cart_fulfillment_cb_pickup);
        cbDelivery.setOnCheckedChangeListener(this);
        cbPickup.setOnCheckedChangeListener(this);

        tvLimitedAccess = view.findViewById(R.id.fragment_cart_fulfillment_premium_access);

        llPickupUi = view.findViewById(R.id.fragment_cart_fulfillment_pick_ui_container);
        llDeliveryUi = view.findViewById(R.id.fragment_cart_fulfillment_delivery_ui_container);


        tvMoreSpots = view.findViewById(R.id.fragment_cart_fulfillment_small_title2);
        view.findViewById(R.id.fragment_cart_fulfillment_pickup_address_map).setOnClickListener(this);
        view.findViewById(R.id.fragment_cart_fulfillment_small_title1).setOnClickListener(this);
        mapImageView = view.findViewById(R.id.fragment_cart_fulfillment_map);
        mapImageViewMask = view.findViewById(R.id.fragment_cart_fulfillment_map_mask);
        pickupAddressName = view.findViewById(R.id.fragment_cart_fulfillment_pickup_address_name);
        pickupAddressOne = view.findViewById(R.id.fragment_cart_fulfillment_pickup_address_one);
        getTvPickupAddress2 = view.findViewById(R.id.fragment_cart_fulfillment_pickup_address_two);
        tvDistance = view.findViewById(R.id.fragment_cart_fulfillment_pickup_address_distance);
        tvPickupuFee = view.findViewById(R.id.fragment_cart_fulfillment_pickup_text);

        spAddress = view.findViewById(R.id.fragment_cart_fulfillment_address);
        spTime = view.findViewById(R.id.fragment_cart_fulfillment_time);

        llPickupTimeSlot = view.findViewById(R.id.fragment_cart_fulfillment_pick_time_slot_container);
        // The pickup time-slot row stays hidden until updatePickupTimeSlots finds slots for the
        // chosen spot.
        llPickupTimeSlot.setVisibility(GONE);
        spPickupTimeSlot = view.findViewById(R.id.fragment_cart_fulfillment_pick_time_slot);
        view.findViewById(R.id.fragment_cart_fulfillment_close).setOnClickListener(this);
        // Spinner listeners are attached before any adapter exists. They first fire after
        // updateDeliveryUi, showDeliveryWindows or updatePickupTimeSlots sets an adapter.
        setupSpinnerListeners();

        tvAddDeliveryAddress = view.findViewById(R.id.fragment_cart_fulfillment_add_address);
        tvAddDeliveryAddress.setOnClickListener(this);
        tvLoading = view.findViewById(R.id.loading);
        mainContainer = view.findViewById(R.id.fragment_cart_fulfillment_scroll_view);
    }

    /**
     * Returns true, taking the rest of the gesture away from child views, once the detector
     * reports that it handled the event. SimpleOnGestureListener.onDown returns false, so a plain
     * tap still reaches the children. Once a drag starts, onScroll returns true and the panel
     * starts intercepting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mDetector.onTouchEvent(ev))
            return true;
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mDetector.onTouchEvent(event);
        return true;
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            UiUtil.logDebug(DEBUG_TAG, "onFling: " + event1.toString() + event2.toString());
            // Worked example: a fling from y=500 to y=350 with a horizontal velocity of 250
            // travels 150 px upward, past both 120 and 200, so the first branch calls animateSlide
            // with true. The same fling downward calls it with false, which is the call the close
            // button makes.
            if (event1.getY() - event2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                ViewAnimator.animateSlide(UiCartFulfillment.this.view, true, 0);
                return false;
            } else if (event2.getY() - event1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                ViewAnimator.animateSlide(UiCartFulfillment.this.view, false, 0);
                return false;
            }
            // A fling that misses either threshold is reported as handled without moving the
            // panel.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            UiUtil.logDebug(DEBUG_TAG, "onScroll: " + e1.toString() + e2.toString());
            return true;
        }
    }

    private void setupSpinnerListeners() {
        spAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
                // Hides the check mark on the collapsed spinner view, since AddressAdapter draws
                // it on the selected row, so it shows only in dropdown rows.
                if (view != null && view.findViewById(R.id.address_item_check) != null)
                    view.findViewById(R.id.address_item_check).setVisibility(GONE);
                // Position 0 is the placeholder row, so choosing it clears both the address and
                // its delivery window.
                if (position == 0) {
                    selectFulfillment.setSelectedBAdr(null);
                    selectFulfillment.setSelDelWindow(null);
                    return;
                }
                // Choosing the same address id again returns early. Without this, the setSelection
                // call in updateDeliveryUi would fire a second estimate request on top of the one
                // updateDeliveryUi sends itself.
                if (selectFulfillment.getSelectedBAdr() != null) {
                    if (selectFulfillment.getSelectedBAdr().getAddressId()
                            .equalsIgnoreCase(addressList.get(position).getAddressId())) {
                        return;
                    } else {
                        // A new address makes the old delivery window invalid, so the window is
                        // cleared before a fresh estimate is fetched for the new address.
                        selectFulfillment.setSelectedBAdr(addressList.get(position));
                        selectFulfillment.setSelDelWindow(null);
                        fetchDeliveryEstimate();
                    }
                } else {
                    selectFulfillment.setSelectedBAdr(addressList.get(position));
                    selectFulfillment.setSelDelWindow(null);
                    fetchDeliveryEstimate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
                if (view != null && view.findViewById(R.id.iv_tick) != null)
                    view.findViewById(R.id.iv_tick).setVisibility(GONE);
                // Stores the DeliveryWindow that TimeAdapter holds at that position. The first
                // report after setAdapter is position 0 unless setSelection picked another row.
                selectFulfillment.setSelDelWindow((DeliveryWindow) arg0.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        spPickupTimeSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
                if (view != null && view.findViewById(R.id.iv_tick) != null)
                    view.findViewById(R.id.iv_tick).setVisibility(GONE);
                // Same pattern for pickup slots. Inactive slots cannot be tapped in the dropdown
                // because PickupTimeSlotAdapter disables them.
                selectFulfillment.setSelectedPickupTimeSlot((ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots) arg0.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box is disabled so tapping it again cannot uncheck it. It is cleared only when
        // the other box gets checked: that branch unchecks this box, which re-enters this method
        // with isChecked false and only re-enables it.
        if (isChecked)
            buttonView.setEnabled(false);
        else
            buttonView.setEnabled(true);
        switch (buttonView.getId()) {
            case R.id.fragment_cart_fulfillment_cb_delivery:
                if (isChecked) {
                    cbPickup.setChecked(false);
                    // Container clicks are disabled for the active option and enabled for the
                    // other, and the selected state marks which container is highlighted. The
                    // unused option's area becomes INVISIBLE rather than GONE, so both areas keep
                    // their layout space.
                    llDeliveryCbContainer.setEnabled(false);
                    llPickupCbContainer.setEnabled(true);
                    llPickupCbContainer.setSelected(false);
                    llDeliveryCbContainer.setSelected(true);
                    llDeliveryUi.setVisibility(VISIBLE);
                    llPickupUi.setVisibility(INVISIBLE);

                    // Choosing delivery makes the first entry of the delivery fulfillment list the
                    // selected delivery option and copies its id into the shared selection id.
                    if (responseFetchFulfillment != null && responseFetchFulfillment.getDeliveryFulfillment() != null
                            && responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList() != null
                            && responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().size() > 0) {
                        selectFulfillment.setSelectDeliveryFulfillment(responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().get(0));
                        selectFulfillment.setSelectFulfillmentId(selectFulfillment.getSelectDeliveryFulfillment().getFulfillmentId());
                    }
                    // Delivery counts as complete only when both an address and a delivery window
                    // are stored, and the listener is told true or false to match.
                    if (selectFulfillment.getSelectedBAdr() != null &&
                            selectFulfillment.getSelDelWindow() != null && fulfillmentSelectionListener != null) {
                        fulfillmentSelectionListener.onFulfillmentSelected(true);
                    }
                    else {
                        fulfillmentSelectionListener.onFulfillmentSelected(false);
                    }
                }
                break;
            case R.id.fragment_cart_fulfillment_cb_pickup:
                if (isChecked) {
                    llPickupCbContainer.setEnabled(false);
                    cbDelivery.setChecked(false);
                    llDeliveryCbContainer.setEnabled(true);
                    llPickupCbContainer.setSelected(true);
                    llDeliveryCbContainer.setSelected(false);
                    llDeliveryUi.setVisibility(INVISIBLE);
                    llPickupUi.setVisibility(VISIBLE);
                    // Pickup needs a spot already chosen; updatePickupUi defaults this to the
                    // first spot. Without a spot, the id is emptied and the listener is told
                    // false.
                    if (selectFulfillment.getSelectedPickupFulfillment() != null) {
                        selectFulfillment.setSelectFulfillmentId(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentId());
                        updatePickupDisplay();
                        // Clearing the slot first makes updatePickupTimeSlots pick this spot's
                        // first active slot instead of keeping a slot that belongs to another
                        // spot.
                        selectFulfillment.setSelectedPickupTimeSlot(null);
                        updatePickupTimeSlots();
                        updatePickupPrice();
                        if (fulfillmentSelectionListener != null) {
                            // A cart containing alcohol cannot be completed at a spot whose
                            // isAlcoholEnabled is false, so the choice is reported incomplete even
                            // though the spot stays selected and shown.
                            if (LocalManager.getInstance().isAlcoholPresent() && !selectFulfillment.getSelectedPickupFulfillment().isAlcoholEnabled()) {
                                fulfillmentSelectionListener.onFulfillmentSelected(false);
                            } else {
                                fulfillmentSelectionListener.onFulfillmentSelected(true);
                            }
                        }
                    } else {
                        selectFulfillment.setSelectFulfillmentId("");
                        if (fulfillmentSelectionListener != null) {
                            fulfillmentSelectionListener.onFulfillmentSelected(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Needs a selected pickup spot, which every caller checks or sets first. It builds two address
     * lines from the non-empty parts. For example, the parts A1, A2, C, S and Z give the lines
     * "A1, A2" and "C, S - Z".
     */
    private void updatePickupDisplay() {

        String addressString1 = "";
        String addressString2 = "";
        Address fulfillmentAddress = selectFulfillment.getSelectedPickupFulfillment().getFulfillmentAddress();

        pickupAddressName.setText(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentName());
        if (fulfillmentAddress != null) {
            if (AppUtil.isValidString(fulfillmentAddress.getAddress1())) {
                addressString1 += fulfillmentAddress.getAddress1();
            }
            if (AppUtil.isValidString(fulfillmentAddress.getAddress2())) {
                addressString1 += (", " + fulfillmentAddress.getAddress2());
            }
            if (AppUtil.isValidString(fulfillmentAddress.getCity())) {
                addressString2 += fulfillmentAddress.getCity();
            }
            if (AppUtil.isValidString(fulfillmentAddress.getState())) {
                addressString2 += (", " + fulfillmentAddress.getState());
            }
            if (AppUtil.isValidString(fulfillmentAddress.getZipCode())) {
                addressString2 += (" - " + fulfillmentAddress.getZipCode());
            }
        }
        pickupAddressOne.setText(addressString1);
        getTvPickupAddress2.setText(addressString2);

        if (AppUtil.isValidString(selectFulfillment.getSelectedPickupFulfillment().getDistance())) {
            tvDistance.setText(selectFulfillment.getSelectedPickupFulfillment().getDistance());
            tvDistance.setVisibility(VISIBLE);
        } else {
            tvDistance.setVisibility(GONE);
        }

        // The fee text is overwritten only when the spot has a fee, so an empty fee leaves the
        // previous spot's text in place.
        if (AppUtil.isValidString(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentFee())) {
            tvPickupuFee.setText(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentFee());
        }

        // Limited-access spots get a different lock icon. The label itself shows only when the
        // spot supplies limited-access text, and INVISIBLE keeps the row's height when it is
        // hidden.
        if (selectFulfillment.getSelectedPickupFulfillment().isLimitedAccess()) {
            tvLimitedAccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cart_lock_ckeck, 0, 0, 0);
        } else {
            tvLimitedAccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
        }

        if (AppUtil.isValidString(selectFulfillment.getSelectedPickupFulfillment().getLimitedAccessText())) {
            tvLimitedAccess.setText(selectFulfillment.getSelectedPickupFulfillment().getLimitedAccessText());
            tvLimitedAccess.setVisibility(VISIBLE);
        } else {
            tvLimitedAccess.setVisibility(INVISIBLE);
        }
        // Spots that cannot take alcohol are greyed out while the cart contains alcohol
        if (!selectFulfillment.getSelectedPickupFulfillment().isAlcoholEnabled() && LocalManager.getInstance().isAlcoholPresent()) {
            pickupAddressName.setTextColor(getResources().getColor(R.color.black_33));
            pickupAddressOne.setTextColor(getResources().getColor(R.color.black_33));
            getTvPickupAddress2.setTextColor(getResources().getColor(R.color.black_33));
            tvDistance.setTextColor(getResources().getColor(R.color.black_33));
            tvPickupuFee.setTextColor(getResources().getColor(R.color.black_33));
            tvLimitedAccess.setTextColor(getResources().getColor(R.color.black_33));
            tvPickupuFee.setTextColor(getResources().getColor(R.color.black_33));

            // The map mask and the spot's disclaimer appear only in the greyed state. Tapping the
            // disclaimer opens the pickup location list through onClick.
            mapImageViewMask.setVisibility(VISIBLE);
            tvAlcoholDisabledMsg.setText(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentDisclaimer());
            tvAlcoholDisabledMsg.setVisibility(VISIBLE);
        } else {
            pickupAddressName.setTextColor(getResources().getColor(R.color.black));
            pickupAddressOne.setTextColor(getResources().getColor(R.color.gray_70));
            getTvPickupAddress2.setTextColor(getResources().getColor(R.color.gray_70));
            tvDistance.setTextColor(getResources().getColor(R.color.gray_3f));
            tvPickupuFee.setTextColor(getResources().getColor(R.color.gray_3f));
            tvLimitedAccess.setTextColor(getResources().getColor(R.color.gray_3f));
            tvPickupuFee.setTextColor(getResources().getColor(R.color.orange_primary));
            mapImageViewMask.setVisibility(GONE);
            tvAlcoholDisabledMsg.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Container taps go through the checkboxes, so onCheckedChanged does all the state
            // work.
            case R.id.fragment_cart_fulfillment_pickup_container:
                cbPickup.setChecked(true);
                break;
            case R.id.fragment_cart_fulfillment_delivery_container:
                cbDelivery.setChecked(true);
                cbPickup.setChecked(false);
                break;
            // Both the title and the alcohol disclaimer open the pickup location screen with the
            // sectioned spot map and the current spot id, which is empty when no spot is chosen.
            // They do nothing when no spots were loaded.
            case R.id.fragment_cart_fulfillment_small_title1:
            case R.id.fragment_cart_fulfillment_alcohol_msg:
                if (pickupAddressList != null && pickupAddressList.size() > 0) {
                    FragmentPickUpLocations fragmentPickUpLocations = new FragmentPickUpLocations();
                    Bundle args = new Bundle();
                    fragmentPickUpLocations.setArguments(args);
                    String selectedFulfillmentId = "";
                    if (selectFulfillment.getSelectedPickupFulfillment() != null)
                        selectedFulfillmentId = selectFulfillment.getSelectedPickupFulfillment().getFulfillmentId();
                    fragmentPickUpLocations.loadPickupSpots(pickupSpotMap, selectedFulfillmentId);
                    ((NoDrawerActivity) getContext()).showFragment(fragmentPickUpLocations);
                }
                break;
            case R.id.fragment_cart_fulfillment_close:
                ViewAnimator.animateSlide(view, false, 0);
                break;
            // The map detail dialog needs a chosen spot; without one the tap is ignored.
            case R.id.fragment_cart_fulfillment_pickup_address_map:
                if (selectFulfillment.getSelectedPickupFulfillment() != null) {
                    FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    ShoppingCartMapDetailDailogFragment shoppingCartFulfillmentDailogFragment = new ShoppingCartMapDetailDailogFragment();
                    shoppingCartFulfillmentDailogFragment.setMapDetailAddress(selectFulfillment.getSelectedPickupFulfillment());
                    shoppingCartFulfillmentDailogFragment.show(fragmentManager, "ShoppingCartMapDetailDailog Fragment");
                }
                break;
            // The add-address dialog reports back through onDialogResult because this view is
            // passed as both of its listeners. Its arguments carry a footer title, the seller id
            // and the order id.
            case R.id.fragment_cart_fulfillment_add_address:
                FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                shoppingCartAddDeliveryDailogFragment = new ShoppingCartAddDeliveryDailogFragment();
                shoppingCartAddDeliveryDailogFragment.setListeners(this, this);
                Bundle args = new Bundle();
                args.putString("FOOTER_TITLE", "Add new address");
                args.putString("SELLER_ID", sellerId);
                args.putString("OrderID", orderId);
                shoppingCartAddDeliveryDailogFragment.setArguments(args);
                shoppingCartAddDeliveryDailogFragment.show(fragmentManager, "ShoppingCartAddDeliveryDailogFragment");
                break;
        }
    }

    /**
     * Entry point from the cart. With no cached response, it slides the panel, resets the shared
     * selection and requests fulfillments, using the current location if it is known and asking
     * for location permission first if not. With a cached response, it rebuilds every section from
     * memory and shows the content without a request.
     */
    public void initFulfillment(String OrderId, String sellerId) {
        this.orderId = OrderId;
        this.sellerId = sellerId;
        if (LocalManager.getInstance().getResponseFetchFulfillment() == null) {
            ViewAnimator.animateSlide(view, true, 0);
            final NoDrawerActivity activity = (NoDrawerActivity) getContext();
            activity.setSelectedFulfillment(new SelectFulfillment());

            final Request_FetchFulfillment reqFrFulFillment = new Request_FetchFulfillment();
            final FetchCurrentLocationData locationInst = FetchCurrentLocationData.getInstance();
            // Location already known: the coordinates are sent as strings built by concatenation,
            // and the postal code goes in the zip field.
            if (locationInst.isSucceeded()) {
                reqFrFulFillment.setLatitude("" + locationInst.getLatitude());
                reqFrFulFillment.setLongitude("" + locationInst.getLongitude());
                reqFrFulFillment.setZipCode(locationInst.getPostalCode());
                fetchFulfillments(reqFrFulFillment);
            } else {
                // Granting permission fetches the location and then requests fulfillments, adding
                // coordinates only if the location fetch succeeded. Declining in the ask-again
                // dialog requests fulfillments without coordinates, and never-ask-again shows the
                // settings dialog. Both request paths clear the cached time windows, so
                // restoreSelection asks for a fresh estimate instead of reusing old windows.
                PermissionManager.getInstance()
                        .requestCode(103)
                        .permissions(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION)
                        .askAgain(true)
                        .askAgainCallback(response ->
                                PermissionUtils.showAskAgainDialog(new PermissionUtils.ActionClickListener() {
                                    @Override
                                    public void onPositiveClick() {

                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        tvLoading.setVisibility(VISIBLE);
                                        fetchFulfillments(reqFrFulFillment);
                                        LocalManager.getInstance().setTimeWindowList(null);
                                    }
                                }, response, activity.getString(R.string.permission_location_rationale_title),
                                        activity.getString(R.string.permission_location_rationale_subtitle),
                                        activity
                                ))

                        .callback((granted, neverAskAgain) -> {
                            if (granted) {
                                tvLoading.setVisibility(VISIBLE);
                                locationInst.setListener((isSucceeded, latitude, longitude, postalCode) -> {
                                    if (isSucceeded) {
                                        reqFrFulFillment.setLatitude("" + latitude);
                                        reqFrFulFillment.setLongitude("" + longitude);
                                        reqFrFulFillment.setZipCode(postalCode);
                                    }
                                    fetchFulfillments(reqFrFulFillment);
                                    LocalManager.getInstance().setTimeWindowList(null);
                                });
                                locationInst.fetchLocation(getContext());
                            }
                            if (neverAskAgain) {
                                PermissionUtils.showSettingsDialog(activity.getString(R.string.permission_location_rationale_title),
                                        activity.getString(R.string.permission_location_rationale_subtitle),
                                        activity
                                );
                            }
                        }).ask(activity);
            }


        } else {
            // The cached path runs the same steps in the same order as the fetch listener, except
            // selectDefaultFulfillment, and keeps the current shared selection instead of
            // replacing it.
            responseFetchFulfillment = LocalManager.getInstance().getResponseFetchFulfillment();
            updatePickupSpots();
            restoreSelection();
            updatePickupUi();
            updateDeliveryUi();
            tvLoading.setVisibility(GONE);
            mainContainer.setVisibility(VISIBLE);
        }

        // Re-reads the activity's selection because the fetch branch above stored a new
        // SelectFulfillment there, and the field would otherwise still point at the old one.
        selectFulfillment = ((NoDrawerActivity) getContext()).getSelectedFulfillment();
        UiUtil.setBusy(getContext(), false);
    }

    /**
     * Serializes the request with Gson and sends it to the fetchCartFulfillments endpoint through
     * HelperVolley. The loading label replaces the content until the listener below swaps them
     * back.
     */
    private void fetchFulfillments(Request_FetchFulfillment reqFetchFulFillment) {
        final String requestBodyJson = new Gson().toJson(reqFetchFulFillment);
        String url = HelperVolley.buildApiUri("/fetchCartFulfillments").toString();
        HelperVolley.callApiWithJson(getContext(), url, "fetchCartFulfillments", createFetchFulfillmentListener(), requestBodyJson, ResponseFetchFulfillment.class);
        tvLoading.setVisibility(VISIBLE);
        mainContainer.setVisibility(GONE);
    }

    private Response.Listener<ResponseFetchFulfillment> createFetchFulfillmentListener() {
        return new Response.Listener<ResponseFetchFulfillment>() {
            @Override
            public void onResponse(ResponseFetchFulfillment response) {
                handleFetchResponse(response);
            }

            public void handleFetchResponse(ResponseFetchFulfillment response) {

                UiUtil.setBusy(getContext(), false);

                mainContainer.setVisibility(VISIBLE);
                tvLoading.setVisibility(GONE);
                try {

                    // A missing message bean or a response code other than "0" shows a generic
                    // error and hides both option containers, leaving the panel with no choices.
                    if (response == null || response.getMessageBean() == null || !response.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                        UiUtil.createTwoButtonDialog(getContext(), "Error", getContext().getResources().getString(R.string.something_went_wrong), "OK", null).show();
                        llPickupCbContainer.setVisibility(GONE);
                        llDeliveryCbContainer.setVisibility(GONE);
                        return;
                    }
                    // Caching the response in LocalManager lets the next initFulfillment skip the
                    // network. The activity then gets a fresh, empty SelectFulfillment, which
                    // restoreSelection reads back into the field before filling it from the
                    // server's saved choice.
                    LocalManager.getInstance().setResponseFetchFulfillment(response);
                    responseFetchFulfillment = response;
                    SelectFulfillment selectFulfillment = new SelectFulfillment();
                    ((NoDrawerActivity) getContext()).setSelectedFulfillment(selectFulfillment);
                    // Order matters here. Spots must be loaded before restoreSelection searches
                    // them, and restoreSelection must set the fulfillment id before the pickup and
                    // delivery updates apply their defaults. selectDefaultFulfillment runs last,
                    // so it acts only when no box ended up checked.
                    updatePickupSpots();
                    restoreSelection();
                    updatePickupUi();
                    updateDeliveryUi();
                    selectDefaultFulfillment();
                } catch (Exception ex) {
                }
            }
        };
    }

    /**
     * Package-private so DeliveryRefreshListener can call it. It fills the delivery label, fee and
     * address spinner from the current response, and ends by requesting an estimate for the stored
     * address. With no delivery section, the delivery option and its area are hidden.
     */
    void updateDeliveryUi() {
        if (responseFetchFulfillment == null || responseFetchFulfillment.getDeliveryFulfillment() == null) {
            llDeliveryCbContainer.setVisibility(GONE);
            llDeliveryUi.setVisibility(GONE);
            return;
        }
        List<Address> userAddList = responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList();
        String deliveryLabel = responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentLabelName();
        String deliverPrice = responseFetchFulfillment.getDeliveryFulfillment().getDelivFee();
        if (AppUtil.isValidString(deliveryLabel)) {
            tvDeliveryFulfillment.setText(deliveryLabel);
        }
        if (AppUtil.isValidString(deliverPrice)) {
            tvDeliveryFulfillmentPrice.setText(deliverPrice);
        } else {
            tvDeliveryFulfillmentPrice.setVisibility(GONE);
        }

        // When nothing was chosen yet, delivery becomes the default: it takes the first delivery
        // entry's id and checks the delivery box, which runs the delivery branch of
        // onCheckedChanged.
        if (!AppUtil.isValidString(selectFulfillment.getSelectFulfillmentId())) {
            selectFulfillment.setSelectFulfillmentId(responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().get(0).getFulfillmentId());
            cbDelivery.setChecked(true);
        }
        // The spinner list is rebuilt only when the user has addresses. Otherwise addressList and
        // the adapter keep whatever they already held.
        if (userAddList != null && userAddList.size() > 0) {
            addressList.clear();
            // A newly saved address is matched by compareTo and preselected only if it is covered
            // for delivery. An uncovered match leaves the earlier selection untouched.
            if (newlySavedAddress != null) {
                for (Address address : userAddList) {
                    if (address.compareTo(newlySavedAddress) == 0) {
                        if (address.isAddressCoveredForDeliv()) {
                            selectFulfillment.setSelectedBAdr(address);
                        }
                        break;
                    }
                }
            }
            // Covered addresses come first, then uncovered ones. For a user list of A (uncovered),
            // B and C (covered), the list becomes B, C, A, and after the placeholder is inserted
            // the spinner shows placeholder, B, C, A.
            for (Address address : userAddList) {
                if (address.isAddressCoveredForDeliv()) {
                    addressList.add(address);
                }
            }
            for (Address address : userAddList) {
                if (!address.isAddressCoveredForDeliv()) {
                    addressList.add(address);
                }
            }

            // With no stored address, the first covered one is chosen. If none is covered, the
            // selection stays null and the estimate request below returns without sending
            // anything.
            if (selectFulfillment.getSelectedBAdr() == null) {
                for (Address address : addressList) {
                    if (address.isAddressCoveredForDeliv()) {
                        selectFulfillment.setSelectedBAdr(address);
                        break;
                    }
                }
            }

            // Placeholder shown as the spinner's first row
            BillingAddress select_billingAddress = new BillingAddress();
            select_billingAddress.setFirstName("Select Delivery Address");
            // The id "-10" marks the placeholder, so fetchDeliveryEstimate can skip it.
            select_billingAddress.setAddressId("-10");
            addressList.add(0, select_billingAddress);

            AddressAdapter spAdapter = new AddressAdapter();
            spAddress.setAdapter(spAdapter);
            // Points the spinner at the stored address by matching ids without regard to case. The
            // resulting onItemSelected sees the same id and returns without a second request.
            if (selectFulfillment.getSelectedBAdr() != null) {
                for (int i = 0; i < addressList.size(); i++) {
                    if (addressList.get(i).getAddressId().equalsIgnoreCase(selectFulfillment.getSelectedBAdr().getAddressId())) {
                        spAddress.setSelection(i);
                        break;
                    }
                }
            }
            fetchDeliveryEstimate();
        }
    }

    /**
     * Picks the first pickup spot when none is chosen, draws its details and map, and makes pickup
     * the default option only if no fulfillment id exists yet. With no spots, the pickup option
     * becomes INVISIBLE.
     */
    private void updatePickupUi() {
        if (pickupAddressList == null || pickupAddressList.size() <= 0) {
            llPickupCbContainer.setVisibility(INVISIBLE);
        } else {
            if (pickupAddressList.size() > 0) {
                if (selectFulfillment.getSelectedPickupFulfillment() == null) {
                    selectFulfillment.setSelectedPickupFulfillment(pickupAddressList.get(0));
                }
                Address fulfillmentAddress = selectFulfillment.getSelectedPickupFulfillment().getFulfillmentAddress();
                pickupAddressName.setText(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentName());
                updatePickupDisplay();
                loadMapImage();
            }
            if (!AppUtil.isValidString(selectFulfillment.getSelectFulfillmentId())) {
                selectFulfillment.setSelectFulfillmentId(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentId());
                cbPickup.setChecked(true);
            }
        }
        // Here any stored id other than "DLV" is treated as a pickup choice, so the listener is
        // told the selection changed.
        if (AppUtil.isValidString(selectFulfillment.getSelectFulfillmentId())
                && !selectFulfillment.getSelectFulfillmentId().equalsIgnoreCase("DLV")
                && fulfillmentSelectionListener != null) {
            fulfillmentSelectionListener.onSelectionUpdated();
        }
    }

    /**
     * Rebuilds both spot collections from the response. Near spots go first in the flat list and
     * under the near-you title in the map, and other spots follow under their own title. When both
     * lists are empty, the method returns right after clearing and does not touch the count label.
     */
    private void updatePickupSpots() {
        if (responseFetchFulfillment == null) {
            llPickupCbContainer.setVisibility(GONE);
            llPickupUi.setVisibility(GONE);
            return;
        }

        List<ResponseFetchFulfillment.FulfillmentItem> nearFulfillList = responseFetchFulfillment.getPickupFulfillment() == null ? null : responseFetchFulfillment.getPickupFulfillment().getFulfillmentList();
        List<ResponseFetchFulfillment.FulfillmentItem> otherFulfillList = responseFetchFulfillment.getPickupFulfillment() == null ? null : responseFetchFulfillment.getPickupFulfillment().getOtherFulFillmentList();
        String pickupLabel = responseFetchFulfillment.getPickupFulfillment() == null ? null : responseFetchFulfillment.getPickupFulfillment().getFulfillmentLabelName();
        if (AppUtil.isValidString(pickupLabel)) {
            tvPickupFulfillment.setText(pickupLabel);
        }


        pickupAddressList.clear();
        pickupSpotMap.clear();
        if ((nearFulfillList == null || nearFulfillList.size() <= 0) && (otherFulfillList == null || otherFulfillList.size() <= 0))
            return;


        if (nearFulfillList != null && nearFulfillList.size() > 0) {
            pickupAddressList.addAll(nearFulfillList);
            pickupSpotMap.put(getResources().getString(R.string.pickup_spot_near_you_subtitle), nearFulfillList);
            // Count label: one near spot reads "1 pickup spot near you", three read "3 pickup
            // spots near you", and none gives the no-spot message.
            if (nearFulfillList.size() == 1)
                tvMoreSpots.setText("1 pickup spot near you");
            else
                tvMoreSpots.setText((nearFulfillList.size()) + " pickup spots near you");
        } else
            tvMoreSpots.setText("No pickup spot near you");
        if (otherFulfillList != null && otherFulfillList.size() > 0) {
            pickupAddressList.addAll(otherFulfillList);
            pickupSpotMap.put(getResources().getString(R.string.other_pickup_spot_subtitle), otherFulfillList);

        }
    }

    /**
     * Loads a 200 by 200 Google static road map, centred on the chosen spot's coordinates with a
     * red marker at the same point, into the map view. The default drawable shows while loading
     * and on error. RGB_565 has no alpha and uses two bytes per pixel, half of ARGB_8888.
     */
    public void loadMapImage() {
        if (selectFulfillment.getSelectedPickupFulfillment() == null)
            return;
        Address currentLocation = selectFulfillment.getSelectedPickupFulfillment().getFulfillmentAddress();
        if (currentLocation != null) {
            double latitude = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();
            String url_b = "http://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=14&size=200x200&maptype=roadmap%20&markers=color:red|label:S|"
                    + latitude + "," + longitude + "&sensor=false";

            new RelayImageLoader().load(mContext, url_b).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).setConfig(Bitmap.Config.RGB_565).into(mapImageView);
        }
    }

    /**
     * Spinner adapter over addressList that inflates a new row on every call. It disables the
     * placeholder and every uncovered address so they cannot be picked from the dropdown.
     */
    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (addressList == null)
                return 0;
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == 0)
                return false;
            if (addressList.get(position).isAddressCoveredForDeliv())
                return true;
            else
                return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.address_item, null);
            TextView rowTextView = (TextView) rowView.findViewById(R.id.address_item_name);
            TextView addressTextView = (TextView) rowView.findViewById(R.id.address_item_address);
            addressTextView.setSingleLine();
            addressTextView.setEllipsize(TextUtils.TruncateAt.END);

            Address address = addressList.get(position);

            String name = "";
            String address_complete = "";

            {
                // Joins the non-empty parts with spaces and puts a comma after the city, so the
                // parts A1, A2, C, S and Z give "A1 A2 C, S Z". The placeholder has only a first
                // name, so its address line is hidden.
                if (AppUtil.isValidString(address.getFirstName())) {
                    name += address.getFirstName();
                }
                if (AppUtil.isValidString(address.getLastName())) {
                    name += (" " + address.getLastName());
                }
                if (AppUtil.isValidString(address.getAddress1())) {
                    address_complete += address.getAddress1();
                }
                if (AppUtil.isValidString(address.getAddress2())) {
                    address_complete += (" " + address.getAddress2());
                }
                if (AppUtil.isValidString(address.getCity())) {
                    address_complete += (" " + address.getCity() + ",");
                }
                if (AppUtil.isValidString(address.getState())) {
                    address_complete += (" " + address.getState());
                }
                if (AppUtil.isValidString(address.getZipCode())) {
                    address_complete += (" " + address.getZipCode());
                }
            }

            if (AppUtil.isValidString(name)) {
                rowTextView.setText(name);
            }
            if (AppUtil.isValidString(address_complete)) {
                addressTextView.setText(address_complete);
            } else {
                addressTextView.setVisibility(GONE);
            }

            // Uncovered addresses are greyed and show the warning icon plus the address's error
            // message when it has one.
            if (address.isAddressCoveredForDeliv()) {
                rowView.findViewById(R.id.address_item_warning).setVisibility(View.GONE);
                rowTextView.setTextColor(getResources().getColor(R.color.black));
                addressTextView.setTextColor(getResources().getColor(R.color.black));
                rowView.findViewById(R.id.address_item_info).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.address_item_warning).setVisibility(View.VISIBLE);
                rowTextView.setTextColor(getResources().getColor(R.color.gray_9b));
                addressTextView.setTextColor(getResources().getColor(R.color.gray_9b));
                if (!TextUtils.isEmpty(address.getErrMessage())) {
                    ((TextView) rowView.findViewById(R.id.address_item_info)).setText(address.getErrMessage());
                }
                rowView.findViewById(R.id.address_item_info).setVisibility(View.VISIBLE);
            }
            // The placeholder row never shows the warning or info views, whatever its coverage
            // flag.
            if (position == 0) {

                rowView.findViewById(R.id.address_item_warning).setVisibility(View.GONE);
                rowView.findViewById(R.id.address_item_info).setVisibility(View.GONE);

            }
            rowView.findViewById(R.id.address_item_check).setVisibility(View.VISIBLE);

            // The check mark stays only on the row whose id matches the stored address; the
            // spinner listener hides it again on the collapsed view.
            if (selectFulfillment.getSelectedBAdr() != null && selectFulfillment.getSelectedBAdr().getAddressId() != null
                    && selectFulfillment.getSelectedBAdr().getAddressId()
                    .equalsIgnoreCase(addressList.get(position).getAddressId()))
                rowView.findViewById(R.id.address_item_check).setVisibility(View.VISIBLE);
            else
                rowView.findViewById(R.id.address_item_check).setVisibility(View.GONE);
            return rowView;
        }

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onAddressSaved() {

    }

    /**
     * Closes the dialog first. On success, it keeps the new address for updateDeliveryUi to
     * preselect and drops the cached response, so initFulfillment requests fresh fulfillments that
     * include the new address. On failure, a toast is shown and nothing is refetched.
     */
    @Override
    public void onDialogResult(boolean isSaved) {

        if (shoppingCartAddDeliveryDailogFragment != null) {
            shoppingCartAddDeliveryDailogFragment.dismiss();
        }
        if (isSaved) {
            newlySavedAddress = LocalManager.getInstance().getNewlySavedAddress();
            LocalManager.getInstance().setResponseFetchFulfillment(null);
            initFulfillment(orderId, sellerId);
        } else {
            UiUtil.showShortToast(getContext(), "Fail to add delivery address.");
        }
    }

    /**
     * Fallback for when neither box is checked: delivery is chosen whenever the response has a
     * delivery section, and pickup only when it does not.
     */
    public void selectDefaultFulfillment() {
        if (!cbDelivery.isChecked() && !cbPickup.isChecked()) {

            if (responseFetchFulfillment != null && responseFetchFulfillment.getDeliveryFulfillment() != null) {
                cbDelivery.setChecked(true);
            } else if (responseFetchFulfillment != null && responseFetchFulfillment.getPickupFulfillment() != null) {
                cbPickup.setChecked(true);
            }
        }
    }

    /**
     * Requests delivery windows for the stored address. It needs a stored address, a valid seller
     * id and an address id other than the placeholder's. The request carries the seller, address
     * and order ids, and a progress dialog stays up until the estimate listener dismisses it.
     */
    private void fetchDeliveryEstimate() {
        if (selectFulfillment.getSelectedBAdr() == null || !AppUtil.isValidString(sellerId))
            return;
        String addressId = selectFulfillment.getSelectedBAdr().getAddressId();

        if (addressId.equalsIgnoreCase("-10"))
            return;

        Request_MakeEstimate requestMakeEstimate = new Request_MakeEstimate(sellerId, addressId, orderId);
        String requestBodyJson = new Gson().toJson(requestMakeEstimate);
        String url = HelperVolley.buildApiUri("/makeEstimate").toString();
        HelperVolley.callApiWithJson(getContext(), url, "makeEstimate", createDeliveryEstimateListener(), requestBodyJson, DeliveryEstimate.class);
        UiUtil.setBusy(getContext(), false);
        UiUtil.showProgress(getContext(), null, "Checking for delivery timings");
    }

    private Response.Listener<DeliveryEstimate> createDeliveryEstimateListener() {
        return new Response.Listener<DeliveryEstimate>() {
            @Override
            public void onResponse(DeliveryEstimate response) {
                handleEstimateResponse(response);
            }

            public void handleEstimateResponse(DeliveryEstimate response) {

                UiUtil.setBusy(getContext(), false);
                UiUtil.dismissProgress();

                // A missing response code shows a generic error. Code "0" stores the estimate id
                // and fills the time spinner. Any other code shows the server's message in a
                // dialog and leaves the previous windows in place.
                if (response == null || response.getMessageBean() == null
                        || !AppUtil.isValidString(response.getMessageBean().getResponseCode())) {
                    UiUtil.createTwoButtonDialog(getContext(), "Error", getContext().getResources().getString(R.string.something_went_wrong), "OK", null).show();
                    return;
                } else {
                    if (response.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                        selectFulfillment.setEstimateId(response.getId());
                        showDeliveryWindows(response.getCustomDeliverySlots());
                        // Delivery is reported complete once a window is stored, which
                        // showDeliveryWindows ensures for any non-empty list.
                        if(selectFulfillment.getSelDelWindow()!=null&&fulfillmentSelectionListener!=null){
                            fulfillmentSelectionListener.onFulfillmentSelected(true);
                        }
                    } else {

                        UiUtil.createTwoButtonDialog(getContext(), "", response.getMessageBean().getMessage(), null, "OK").show();
                    }
                }
            }
        };
    }

    /**
     * Caches the windows in LocalManager so restoreSelection can show them again without a new
     * estimate, then sets the time spinner adapter; an empty or null list changes nothing. A
     * stored window with no slot id is replaced by the first window, and a stored window is
     * matched by slot id to set the spinner position. With no stored window, the first one is
     * chosen, which matches the spinner's default position 0.
     */
    private void showDeliveryWindows(ArrayList<DeliveryWindow> customDeliverySlots) {
        if (customDeliverySlots != null && customDeliverySlots.size() > 0) {
            LocalManager.getInstance().setTimeWindowList(customDeliverySlots);
            TimeAdapter timeAdapter = new TimeAdapter(customDeliverySlots);
            spTime.setAdapter(timeAdapter);
            if (selectFulfillment.getSelDelWindow() != null) {

                if (!AppUtil.isValidString(selectFulfillment.getSelDelWindow().getSlotId())) {
                    selectFulfillment.setSelDelWindow(customDeliverySlots.get(0));
                }
                for (int i = 0; i < customDeliverySlots.size(); i++) {
                    if (selectFulfillment.getSelDelWindow().getSlotId().equalsIgnoreCase(customDeliverySlots.get(i).getSlotId())) {
                        spTime.setSelection(i);
                        break;
                    }
                }
            } else {
                selectFulfillment.setSelDelWindow(customDeliverySlots.get(0));
            }
            fulfillmentSelectionListener.onSelectionUpdated();
        }
    }

    /**
     * Adapter over one estimate's delivery windows. The row whose slot id matches the stored
     * window gets the arrow drawable, and every other row gets the radio-off drawable.
     */
    class TimeAdapter extends BaseAdapter {
        private ArrayList<DeliveryWindow> timeList;

        private TimeAdapter(ArrayList<DeliveryWindow> timeList) {
            this.timeList = timeList;
        }

        @Override
        public int getCount() {
            if (timeList == null)
                return 0;
            return timeList.size();
        }

        @Override
        public Object getItem(int position) {
            return timeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_fulfillment_option, null);
            TextView rowTextView = (TextView) rowView.findViewById(R.id.tv_option);
            ImageView ivTick = (ImageView) rowView.findViewById(R.id.iv_tick);

            DeliveryWindow deliveryWindow = timeList.get(position);

            rowTextView.setText(deliveryWindow.getDeliverySlotText());

            if (selectFulfillment.getSelDelWindow() != null) {

                if (selectFulfillment.getSelDelWindow().getSlotId().equalsIgnoreCase(deliveryWindow.getSlotId())) {
                    ivTick.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                } else {
                    ivTick.setImageResource(R.drawable.ic_fulfillment_radio_off);
                }
            } else {
                ivTick.setImageResource(R.drawable.ic_fulfillment_radio_off);
            }
            return rowView;
        }
    }

    /**
     * onFulfillmentSelected reports whether the current choice can be used: true for a pickup spot
     * allowed with the cart's contents, or for a delivery address with a window; false otherwise.
     * onSelectionUpdated fires after delivery windows load and after the pickup section refreshes
     * with a pickup id.
     */
    public interface FulfillmentSelectionListener {
        void onFulfillmentSelected(boolean isSelected);
        void onSelectionUpdated();
    }

    public void setFulfillmentSelectionListener(FulfillmentSelectionListener fulfillmentSelectionListener) {
        this.fulfillmentSelectionListener = fulfillmentSelectionListener;
    }

    /**
     * Re-applies an earlier choice to a new response. An id already in the activity's selection
     * takes precedence; if it is empty, the server's saved choice is used. "DLV" restores
     * delivery: the first delivery entry, a covered address matching the saved address id, and
     * either cached windows or a new estimate. Any other id is looked up among the loaded pickup
     * spots. Callers set responseFetchFulfillment first, and the matching checkbox is checked at
     * the end, which runs onCheckedChanged.
     */
    private void restoreSelection() {
        selectFulfillment = ((NoDrawerActivity) getContext()).getSelectedFulfillment();
        if (AppUtil.isValidString(selectFulfillment.getSelectFulfillmentId())) {
            if (selectFulfillment.getSelectFulfillmentId().equalsIgnoreCase("DLV")) {

                if (responseFetchFulfillment != null && responseFetchFulfillment.getDeliveryFulfillment() != null
                        && responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().size() > 0) {
                    selectFulfillment.setSelectDeliveryFulfillment(responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().get(0));
                    selectFulfillment.setSelectFulfillmentId(selectFulfillment.getSelectDeliveryFulfillment().getFulfillmentId());

                    String selectedAddressId = "";
                    if (responseFetchFulfillment.getSelectedFulfillment() != null
                            && responseFetchFulfillment.getSelectedFulfillment().getSelectedAddress() != null) {
                        selectedAddressId = responseFetchFulfillment.getSelectedFulfillment().getSelectedAddress().getAddressId();
                    }

                    selectFulfillment.setSelDelWindow(null);
                    // The address must be both covered and matching. An uncovered saved address
                    // stays unset here, and updateDeliveryUi later falls back to the first covered
                    // one.
                    if (AppUtil.isValidString(selectedAddressId) && responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList() != null
                            && responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList().size() > 0) {
                        for (Address address : responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList()) {
                            if (address.isAddressCoveredForDeliv() && selectedAddressId.equalsIgnoreCase(address.getAddressId())) {

                                selectFulfillment.setSelectedBAdr(address);
                                // Windows cached by an earlier estimate are reused when present.
                                // The permission paths in initFulfillment clear this cache, so
                                // after those fetches a new estimate is requested.
                                if (LocalManager.getInstance().getTimeWindowList() != null && LocalManager.getInstance().getTimeWindowList().size() > 0) {
                                    showDeliveryWindows(LocalManager.getInstance().getTimeWindowList());
                                } else
                                    fetchDeliveryEstimate();
                                if (fulfillmentSelectionListener != null) {
                                    fulfillmentSelectionListener.onFulfillmentSelected(true);
                                }
                                break;
                            }
                        }
                    }
                }
                cbDelivery.setChecked(true);
            } else {
                // Pickup ids are matched without regard to case against the flat spot list, which
                // updatePickupSpots must already have filled. With no match, the pickup box is
                // still checked and onCheckedChanged uses whatever spot is already selected.
                if (pickupAddressList != null && pickupAddressList.size() > 0) {
                    for (ResponseFetchFulfillment.FulfillmentItem pickupItem : pickupAddressList) {
                        if (pickupItem.getFulfillmentId().equalsIgnoreCase(selectFulfillment.getSelectFulfillmentId())) {
                            selectFulfillment.setSelectedPickupFulfillment(pickupItem);
                            selectFulfillment.setSelectFulfillmentId(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentId());
                            if (fulfillmentSelectionListener != null) {
                                if (LocalManager.getInstance().isAlcoholPresent() && !selectFulfillment.getSelectedPickupFulfillment().isAlcoholEnabled()) {
                                    fulfillmentSelectionListener.onFulfillmentSelected(false);
                                } else {
                                    fulfillmentSelectionListener.onFulfillmentSelected(true);
                                }
                            }
                            updatePickupPrice();
                            selectFulfillment.setSelectedPickupTimeSlot(null);
                            updatePickupTimeSlots();
                            break;
                        }
                    }
                }
                cbPickup.setChecked(true);
            }
        } else {
            // When the activity's selection has no id, this branch falls back to the server's
            // saved fulfillment if it has a valid id, applying the same delivery and pickup steps.
            ResponseFetchFulfillment.SelectedFulfillment selectedFul = responseFetchFulfillment.getSelectedFulfillment();
            if (selectedFul != null && AppUtil.isValidString(selectedFul.getFulfillmentId())) {
                selectFulfillment.setSelectFulfillmentId(selectedFul.getFulfillmentId());
                if (selectedFul.getFulfillmentId().equalsIgnoreCase("DLV")) {
                    if (responseFetchFulfillment != null && responseFetchFulfillment.getDeliveryFulfillment() != null
                            && responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().size() > 0) {
                        selectFulfillment.setSelectDeliveryFulfillment(responseFetchFulfillment.getDeliveryFulfillment().getFulfillmentList().get(0));

                        String selectedAddressId = "";
                        if (selectedFul.getSelectedAddress() != null) {
                            selectedAddressId = selectedFul.getSelectedAddress().getAddressId();
                        }

                        selectFulfillment.setSelDelWindow(null);
                        if (AppUtil.isValidString(selectedAddressId) && responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList() != null
                                && responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList().size() > 0) {
                            for (Address address : responseFetchFulfillment.getDeliveryFulfillment().getUserAddressList()) {
                                if (address.isAddressCoveredForDeliv() && selectedAddressId.equalsIgnoreCase(address.getAddressId())) {

                                    selectFulfillment.setSelectedBAdr(address);
                                    if (LocalManager.getInstance().getTimeWindowList() != null && LocalManager.getInstance().getTimeWindowList().size() > 0) {
                                        showDeliveryWindows(LocalManager.getInstance().getTimeWindowList());
                                    } else
                                        fetchDeliveryEstimate();
                                    if(fulfillmentSelectionListener!=null) {
                                        fulfillmentSelectionListener.onFulfillmentSelected(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    cbDelivery.setChecked(true);
                } else {
                    if (pickupAddressList != null && pickupAddressList.size() > 0) {
                        for (ResponseFetchFulfillment.FulfillmentItem pickupItem : pickupAddressList) {
                            if (pickupItem.getFulfillmentId().equalsIgnoreCase(selectedFul.getFulfillmentId())) {
                                selectFulfillment.setSelectedPickupFulfillment(pickupItem);
                                selectFulfillment.setSelectFulfillmentId(selectFulfillment.getSelectedPickupFulfillment().getFulfillmentId());
                                if (fulfillmentSelectionListener != null) {
                                    if (LocalManager.getInstance().isAlcoholPresent() && !selectFulfillment.getSelectedPickupFulfillment().isAlcoholEnabled()) {
                                        fulfillmentSelectionListener.onFulfillmentSelected(false);
                                    } else {
                                        fulfillmentSelectionListener.onFulfillmentSelected(true);
                                    }
                                }
                                updatePickupPrice();
                                selectedFul.setSelectedPickupTimeSlot(null);
                                updatePickupTimeSlots();
                                break;
                            }
                        }
                    }
                    cbPickup.setChecked(true);
                }
            }
        }
    }

    /**
     * Shows the chosen spot's fee in the pickup price label. With no spot the label is hidden, and
     * an empty fee leaves the label as it was.
     */
    private void updatePickupPrice() {
        if (selectFulfillment.getSelectedPickupFulfillment() != null) {
            String pickUpPrice = selectFulfillment.getSelectedPickupFulfillment().getFulfillmentFee();
            if (AppUtil.isValidString(pickUpPrice)) {
                tvPickupFulfillmentPrice.setText(pickUpPrice);
                tvPickupFulfillmentPrice.setVisibility(VISIBLE);
            }
        } else {
            tvPickupFulfillmentPrice.setVisibility(GONE);
        }
    }

    /**
     * Loads the chosen spot's slots into the slot spinner and shows the slot row, or hides the row
     * when the spot has no slots. With no spot, nothing changes.
     */
    private void updatePickupTimeSlots() {
        if (selectFulfillment.getSelectedPickupFulfillment() != null) {
            List<ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots> timeSlotsList = selectFulfillment.getSelectedPickupFulfillment().getPickupTimeSlots();
            if (timeSlotsList != null && timeSlotsList.size() > 0) {
                PickupTimeSlotAdapter timeSlotAdapter = new PickupTimeSlotAdapter(timeSlotsList);
                spPickupTimeSlot.setAdapter(timeSlotAdapter);
                // With no stored slot, the first slot whose active flag is the string "true" (in
                // any case) is stored and selected; for slots inactive, active, active, that is
                // index 1. If no slot is active, this loop stores nothing.
                if (selectFulfillment.getSelectedPickupTimeSlot() == null) {
                    for (int i = 0; i < timeSlotsList.size(); i++) {
                        ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots tempTimeSlot = timeSlotsList.get(i);
                        if (tempTimeSlot.getActive().equalsIgnoreCase("true")) {
                            selectFulfillment.setSelectedPickupTimeSlot(tempTimeSlot);
                            selectFulfillment.setSelectedPickupTimeSlot(tempTimeSlot);
                            spPickupTimeSlot.setSelection(i);
                            break;
                        }
                    }
                } else {
                    if (AppUtil.isValidString(selectFulfillment.getSelectedPickupTimeSlot().getPickupId())) {
                        for (int i = 0; i < timeSlotsList.size(); i++) {
                            ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots tempTimeSlot = timeSlotsList.get(i);
                            if (tempTimeSlot.getActive().equalsIgnoreCase("true")) {
                                selectFulfillment.setSelectedPickupTimeSlot(tempTimeSlot);
                                spPickupTimeSlot.setSelection(i);
                                break;
                            }
                        }
                    } else {

                        for (int i = 0; i < timeSlotsList.size(); i++) {
                            ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots tempTimeSlot = timeSlotsList.get(i);
                            if (selectFulfillment.getSelectedPickupTimeSlot().getPickupId().equalsIgnoreCase(tempTimeSlot.getPickupId())) {
                                spPickupTimeSlot.setSelection(i);
                                break;
                            }
                        }
                    }
                }
                llPickupTimeSlot.setVisibility(VISIBLE);
            } else {
                llPickupTimeSlot.setVisibility(GONE);
            }
        }
    }

    /**
     * Adapter over one spot's pickup slots, where isEnabled lets only active slots be picked from
     * the dropdown.
     */
    class PickupTimeSlotAdapter extends BaseAdapter {
        private List<ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots> timeList;

        private PickupTimeSlotAdapter(List<ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots> timeList) {
            this.timeList = timeList;
        }

        @Override
        public int getCount() {
            if (timeList == null)
                return 0;
            return timeList.size();
        }

        @Override
        public Object getItem(int position) {
            return timeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public boolean isEnabled(int position) {
            if (timeList.get(position).getActive().equalsIgnoreCase("true"))
                return true;
            else
                return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_fulfillment_option, null);
            TextView rowTextView = (TextView) rowView.findViewById(R.id.tv_option);
            ImageView ivTick = (ImageView) rowView.findViewById(R.id.iv_tick);
            ResponseFetchFulfillment.FulfillmentItem.PickupTimeSlots pickupTimeSlots = timeList.get(position);
            // Row text is the message and the day, plus the date when its text differs from the
            // day's (ignoring case), so a slot whose day and date strings match shows that value
            // once.
            String text = pickupTimeSlots.getPickupMessage() + ", " + pickupTimeSlots.getDay();
            if (!pickupTimeSlots.getDay().equalsIgnoreCase(pickupTimeSlots.getDate())) {
                text += (", " + pickupTimeSlots.getDate());
            }
            rowTextView.setText(text);
            if (selectFulfillment.getSelectedPickupTimeSlot() != null) {

                if (selectFulfillment.getSelectedPickupTimeSlot().getPickupId().equalsIgnoreCase(pickupTimeSlots.getPickupId())) {
                    ivTick.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                } else {
                    ivTick.setImageResource(R.drawable.ic_fulfillment_radio_off);
                }
            } else {
                ivTick.setImageResource(R.drawable.ic_fulfillment_radio_off);
            }
            // Inactive slots always get the radio-off drawable and grey text, overriding the
            // selection mark set just above.
            if (pickupTimeSlots.getActive().equalsIgnoreCase("false")) {
                ivTick.setImageResource(R.drawable.ic_fulfillment_radio_off);
                rowTextView.setTextColor(getResources().getColor(R.color.gray_9b));
            } else {
                rowTextView.setTextColor(getResources().getColor(R.color.gray_3f));
            }
            return rowView;
        }
    }
}
