/*
 * Lets a buyer pick a delivery address and delivery window for a seller's order, or add a new
 * address. onSlideComplete turns the cart reply in multipleOrderItem into the addresses and
 * listDeliveryWindow lists behind a three-group adapter: 0 opens the new-address form, 1 lists
 * addresses, 2 lists windows. Picking a covered address fetches or reuses a makeEstimate reply
 * cached per address id in LocalManager, and picking a window posts updateScheduleForSeller and
 * pops the back stack. The form chains zip validation, geocoding, ViewFlipper pages and
 * addBuyerAddressAfterCheckout, then reloads the cart. Each request stores its inputs so onResume
 * can resend it after a login.
 */
package com.dordavia.fragments.cart;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.StickyHeaderRecyclerView.StickyRecyclerHeadersDecoration;
import com.dordavia.customui.pagerindicators.ViewFlipperCirclePageIndicator;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.AddressListItem;
import com.dordavia.data_objects.DeliveryEstimate;
import com.dordavia.data_objects.DeliveryUserAddressDetailsResponse;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.GeoAddressComponents;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.response.ResponseGeoAddresses;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.rest.GoogleAPIClient;
import com.dordavia.requestbody.Request_AddBuyerAddressAfterCheckout;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_MakeEstimate;
import com.dordavia.requestbody.Request_UpdateFulfillmentForItem;
import com.dordavia.requestbody.Request_UpdateScheduleForSeller;
import com.dordavia.requestbody.Request_ValidateZipCodeForDelivAddress;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Registers itself as the listener for button clicks, IME actions, adapter group and child clicks
 * and flipper swipes, so the switch statements below dispatch on view id or group position.
 */
public class ShoppingCartSelectAddressFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, SuperAdapter.OnChildClickListener, SuperAdapter.OnGroupClickListener, ViewFlipperSwipeGesture.ViewFlipperSwipeListener {
	private static final String TAG = "ShopCartAddFragment";
    /**
     * Read from the arguments in onCreate; orderId goes into the estimate, schedule, zip and
     * new-address request bodies, and stays null when its key is absent.
     */
    private String orderId = null;
    private String wcsOrderId = null;
    private String buyerId = null;

    /**
     * Seller whose order is being scheduled; sent with the makeEstimate, updateScheduleForSeller
     * and zip validation requests.
     */
    private String sellerId = null;
    /**
     * Address data taken from the cart summary in onSlideComplete; its selected id decides which
     * address is flagged and moved first, and a successful schedule update writes the new
     * selection back into it.
     */
    private DeliveryUserAddressDetailsResponse deliveryUserAddressDetailsResponse;
    /**
     * Its first order's first item supplies the fulfillment options used by the change link in
     * bindViews and onClick, and updateFulfillment reads all items of that first order.
     */
    private DeliveryFulfillmentSellersSummary deliveryFulfillmentSellersSummary=null;
	private RecyclerView recyclerView = null;
    /**
     * Currently chosen address: kept flagged as selected and at index 0 of addresses, and its id
     * keys the estimate cache in LocalManager. The estimate, schedule and confirm paths require it
     * to be set.
     */
    private Address selectedAddressListItem = null;
    private AdapterShoppingCartSelectAddress adapterShoppingCartSelectAddress = null;
    /**
     * Rows of adapter group 1; rebuilt from the server list in updateAddressList and reordered in
     * place on selection, after which the adapter is notified.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Slots of the current address's estimate, shown as group 2; its size drives the confirm
     * button, which this code shows only when exactly one slot exists.
     */
    private ArrayList<DeliveryWindow> listDeliveryWindow = new ArrayList<>();
    private View                        addNewAddressContainer = null;
    /**
     * Package-visible; shown while a zip validation request is pending and hidden again by its
     * listener or by hideZipMessages.
     */
    View            viewValidatingZipCodeMessage = null;
    private TextView        tvOutsideOfDeliveryArea = null;
    private TextView        viewChangeToRelayStation = null;
    private EditText        etEnterZipCode = null;

    ViewFlipper viewFlipper= null;
    private EditText        etAddress1 = null;
    private EditText        etAddress2 = null;
    private EditText        etFullName = null;
    private EditText        etPhoneNumber = null;

    /**
     * Package-visible so GeoAddressListener can fill them; the geocode chain in
     * zipValidationListener also writes them.
     */
    EditText          etCity   = null, etState = null;

    /**
     * Written by GeoAddressListener when its JSON reply parses.
     */
    GeoAddressComponents geoAddressComponents=null;
    private View backView = null;


    /**
     * Set when a zip is sent for validation, before the reply arrives, so it holds the last
     * submitted zip; used for geocoding and as the new address's postal code.
     */
    String                validZipCode = null;
    private ViewFlipperCirclePageIndicator circlePageIndicator = null;
    /**
     * Wraps the confirm button; hideConfirmButton leaves it INVISIBLE rather than GONE, which is
     * the state updateConfirmButton checks before showing it again.
     */
    private View confirmButtonCotnainer = null;
    /**
     * From the argument isForTryBag; after a new address is saved it decides whether the try bag
     * or the multi-cart list is reloaded.
     */
    private boolean isForTryBag=false;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each value is read only when its key is present, so missing keys leave the fields at
		// their null or false defaults.
		Bundle arguments = getArguments();
		if(arguments != null && arguments.containsKey("SELLER_ID")){
			sellerId = arguments.getString("SELLER_ID");
		}
        if(arguments != null&&arguments.containsKey("OrderID")){
            orderId = arguments.getString("OrderID");
        }
        if(arguments != null&&arguments.containsKey("WCSOrderId")){
            wcsOrderId = arguments.getString("WCSOrderId");
        }
        if(arguments != null&&arguments.containsKey("BuyerID")){
            buyerId = arguments.getString("BuyerID");
        }
        if(arguments != null && arguments.containsKey("isForTryBag")){
            isForTryBag= arguments.getBoolean("isForTryBag");
        }

        // Must run here, before onCreateView: bindViews configures and attaches
        // adapterShoppingCartSelectAddress, which onSlideComplete creates on its first call.
        onSlideComplete();
	}

    /**
     * Cart reply set by cartItemsListener; onSlideComplete reads its seller summary and
     * updateFulfillment reads its order id, so both need it assigned first.
     */
    MultipleOrderItems multipleOrderItem;
    /**
     * Rebuilds addresses and delivery windows from the current cart data, then creates the adapter
     * on first use or hands it the same two lists, and finally picks which group to collapse.
     * Called from onCreate and after every cart reload.
     */
    private void onSlideComplete(){
        // Summary and address details are replaced only when the whole chain is non-null;
        // otherwise the values from the previous call stay in place.
        if(multipleOrderItem != null && multipleOrderItem.getDeliveryFulfillmentSellersSummary() != null && multipleOrderItem.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() != null) {
            deliveryFulfillmentSellersSummary = multipleOrderItem.getDeliveryFulfillmentSellersSummary();
            deliveryUserAddressDetailsResponse = deliveryFulfillmentSellersSummary.getUserAddressDetailsResponse();
        }
        updateAddressList();
        // A cached estimate for the selected address restores its slots without a new makeEstimate
        // request.
        if( selectedAddressListItem != null && LocalManager.getInstance().getDeliveryEstimateHashMap().containsKey( selectedAddressListItem.getAddressId() ) ) {
            setDeliveryWindows(LocalManager.getInstance().getDeliveryEstimateHashMap().get(selectedAddressListItem.getAddressId()));
        }
        // The first call wires this fragment as child and group click listener; later calls reuse
        // the adapter and only pass it the lists again.
        if(adapterShoppingCartSelectAddress == null){
            adapterShoppingCartSelectAddress = new AdapterShoppingCartSelectAddress(addresses, listDeliveryWindow);
            adapterShoppingCartSelectAddress.setOnChildClickListener(this);
            adapterShoppingCartSelectAddress.setOnGroupClickListener(this);
        } else {
            adapterShoppingCartSelectAddress.updateData(addresses, listDeliveryWindow);
        }
        updateAdapterState();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Action buttons are hidden only when hosted in a NoDrawerActivity; other hosts are left
        // untouched.
        if(getActivity() instanceof NoDrawerActivity){
            ((NoDrawerActivity)getActivity()).hideAllActionButtons();
        }
        UiUtil.setActivityTitle(getActivity(), "Add Address");

		View view = inflater.inflate(R.layout.item_select_address, container, false);
        bindViews(view);

		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With an address already chosen, the address group at index 1 is collapsed before the
        // confirm button is set from the window count.
        if(selectedAddressListItem != null) {
            adapterShoppingCartSelectAddress.collapseGroupByIndex(1);
        }
        updateConfirmButton();
    }

    /**
     * Binds and sets up UI elements.
     *
     * @param view
     * 				the root view which contains the UI elements
     */
	private void bindViews(View view) {
        // The adapter already exists from onCreate; its expand and list-mode settings are applied
        // before setAdapter below.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_select_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        adapterShoppingCartSelectAddress.setExpandAllGroupsInitially(true);
        adapterShoppingCartSelectAddress.setEnableExpandable(true);
        adapterShoppingCartSelectAddress.setOnlySingleList(false);

        recyclerView.setAdapter(adapterShoppingCartSelectAddress);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        circlePageIndicator = (ViewFlipperCirclePageIndicator) view.findViewById(R.id.circlePageIndicator);
        // The indicator follows the flipper; code that jumps pages sets both so they stay in step.
        circlePageIndicator.setViewFlipper(viewFlipper);

        addNewAddressContainer = view.findViewById(R.id.rl_add_address_wrapper);

        // The form starts hidden; a tap on group 0 shows it and hides the recycler view, and
        // resetZipEntry reverses that.
        addNewAddressContainer.setVisibility(View.GONE);

        view.findViewById(R.id.b_validate_zip).setOnClickListener(this);
        backView = view.findViewById(R.id.iv_back_view);
        backView.setOnClickListener(this);

        tvOutsideOfDeliveryArea = (TextView) view.findViewById(R.id.tv_outside_of_area);

        viewValidatingZipCodeMessage = view.findViewById(R.id.tv_validating_zip_code_wrapper);
        etEnterZipCode               = (EditText) view.findViewById(R.id.et_enter_zip_code);

        viewChangeToRelayStation = (TextView)view.findViewById(R.id.tv_change_to_relay_station);
        viewChangeToRelayStation.setOnClickListener(this);
        etEnterZipCode.setOnEditorActionListener(this);

        etAddress1 = (EditText) view.findViewById(R.id.et_address_1);
        etAddress2 = (EditText) view.findViewById(R.id.et_address_2);
        etFullName = (EditText) view.findViewById(R.id.et_full_name);
        // Prefill from the stored profile: first name, then a space and the last name, e.g. Ana
        // and Lee give Ana Lee, while a last name alone gives a leading space; the field is set
        // only when AppUtil.isValidString accepts the result.
        String fullName="";
        if(AppUtil.isValidString(LocalManager.getInstance().getUserFirstName())){
            fullName += LocalManager.getInstance().getUserFirstName();
        }
        if(AppUtil.isValidString(LocalManager.getInstance().getUserLastName())){
            fullName += " "+LocalManager.getInstance().getUserLastName();
        }
        if(AppUtil.isValidString(fullName)){
            etFullName.setText(fullName);
        }
        etPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
        etCity = (EditText) view.findViewById(R.id.et_city);
        etState = (EditText) view.findViewById(R.id.et_state);
        etAddress2.setOnEditorActionListener(this);
        etState.setOnEditorActionListener(this);
        etPhoneNumber.setOnEditorActionListener(this);

        // Starts with the out-of-area text and validating message GONE and the change link
        // INVISIBLE; the fulfillment check below may then override the link.
        hideZipMessages();
        // The same decoration is added to the recycler view and handed to the adapter.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapterShoppingCartSelectAddress);
        recyclerView.addItemDecoration(headersDecor);
        adapterShoppingCartSelectAddress.attachStickyHeaders(headersDecor);

        confirmButtonCotnainer = view.findViewById(R.id.edit_items_group_button_wrapper);

        view.findViewById(R.id.button_edit_items_group).setOnClickListener(this);

        // Offer switching to another fulfillment when the first item has more than one
        if(deliveryFulfillmentSellersSummary != null) {
            // Requires at least one order, and at least one item when the item list is non-null;
            // only the first item's fulfillment options are consulted.
            List<OrderItemsBean> orderItemsList = deliveryFulfillmentSellersSummary.getOrders().get(0).getOrderItemsBeans();
            if (orderItemsList != null) {
                OrderItemsBean orderItemsBean = orderItemsList.get(0);
                ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentList = orderItemsBean.getFulfillmentList();
                if (fulfillmentList != null && orderItemsBean.getFulfillmentList().size() > 1) {
                    viewChangeToRelayStation.setVisibility(View.VISIBLE);
                    // With two options the loop names the one whose id differs from the item's
                    // current id, e.g. current A and list A, B gives OR change to plus B's name;
                    // three or more options get generic text.
                    if (fulfillmentList.size() == 2) {
                        for (OrderItemsBean.AddressInfoBean.FulfillmentList fulfillmentItem : fulfillmentList) {
                            if (!fulfillmentItem.getFulfillmentId().equalsIgnoreCase(orderItemsBean.getFulfillmentId())) {
                                viewChangeToRelayStation.setText("OR change to " + fulfillmentItem.getItemFulfillment());
                            }
                        }
                    } else {
                        viewChangeToRelayStation.setText("OR change change fulfillment to");
                    }
                } else {
                    // One option, none or a null option list hides the link; a null summary or
                    // item list leaves it as hideZipMessages set it.
                    viewChangeToRelayStation.setVisibility(View.GONE);
                }
            }
        }
	}

    /**
     * Flags the address whose id equals the server's selected id ignoring case, sorts covered
     * addresses first, copies them into addresses and moves the selected one to index 0. Example:
     * X uncovered, Y covered, Z covered and selected sort to Y, Z, X and end as Z, Y, X. When no
     * id matches, selectedAddressListItem keeps its earlier value.
     */
    private void updateAddressList(){
        if(deliveryUserAddressDetailsResponse != null &&deliveryUserAddressDetailsResponse.getUserAddressList() != null && deliveryUserAddressDetailsResponse.getUserAddressList().getAddressListItems() != null ){
            for(Address item : deliveryUserAddressDetailsResponse.getUserAddressList().getAddressListItems()){
                if(item.getAddressId().equalsIgnoreCase(deliveryUserAddressDetailsResponse.getSelectedAddressId())) {
                    selectedAddressListItem = item;
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            Collections.sort(deliveryUserAddressDetailsResponse.getUserAddressList().getAddressListItems(), new AddressListSort());
            addresses.clear();
            addresses.addAll(deliveryUserAddressDetailsResponse.getUserAddressList().getAddressListItems());
            if(selectedAddressListItem != null){
                addresses.remove(selectedAddressListItem);
                addresses.add(0, selectedAddressListItem);
            }
        }
    }

    /**
     * Replaces the slots only for a reply with code 0 and non-null custom slots; any other reply
     * keeps the current list. getResponseCode must not return null here.
     */
    private void setDeliveryWindows(DeliveryEstimate deliveryEstimate){
        if(deliveryEstimate != null && deliveryEstimate.getMessageBean() != null && deliveryEstimate.getMessageBean().getResponseCode().equalsIgnoreCase("0")&&deliveryEstimate.getCustomDeliverySlots()!=null) {
            listDeliveryWindow.clear();
            listDeliveryWindow.addAll(deliveryEstimate.getCustomDeliverySlots());
        }
    }


    /**
     * Group 0 opens the new-address form, group 1 selects an address by childPosition in
     * addresses, group 2 selects a delivery window by childPosition in listDeliveryWindow.
     */
    @Override
    public void onChildClick(View v, int groupPosition, int childPosition) {
        switch (groupPosition) {
            // Resets the form to a fresh first page: swipe stays off until a zip is accepted,
            // fields are cleared, flipper and indicator go to page 0 and the zip hint is restored
            // before the list is swapped for the form.
            case 0:
                hideConfirmButton();
                setSwipeEnabled(false);
                backView.setVisibility(View.INVISIBLE);
                // Only phone, address 1, city and state are cleared; address 2 and full name keep
                // their text.
                clearAddressFields();
                circlePageIndicator.setCurrentDisplayedChild(0);
                viewFlipper.setDisplayedChild(0);
                setZipHint("Enter Zip Code", getActivity().getResources().getColor(R.color.gray_aa));
                hideZipMessages();
                recyclerView.setVisibility(View.GONE);
                addNewAddressContainer.setVisibility(View.VISIBLE);

                etEnterZipCode.requestFocus();
                showKeyboard(etEnterZipCode);
                break;
            case 1:
                Address addressListItem = addresses.get(childPosition);
                if(addressListItem != null) {
                    // Uncovered addresses are refused with a toast and the previous selection
                    // stays.
                    if (addressListItem.isAddressCoveredForDeliv()) {
                        if(selectedAddressListItem != null) {
                            selectedAddressListItem.setSelected(false);
                        }
                        selectedAddressListItem = addressListItem;
                        selectedAddressListItem.setSelected(true);

                        // The new choice moves to the front before the adapter is notified, then
                        // requestEstimate loads or reuses its slots.
                        addresses.remove(selectedAddressListItem);
                        addresses.add(0, selectedAddressListItem);
                        adapterShoppingCartSelectAddress.notifyDataSetChanged();

                        requestEstimate();
                    } else {
                        UiUtil.showShortToast(getActivity(), "Selected address is not covered for the coverage area of delivery, please select another address");
                    }
                }
                break;
            case 2:
                // A single slot shows the confirm container at once, without the slide used by
                // showConfirmButton.
                if(listDeliveryWindow.size() == 1) {
                    confirmButtonCotnainer.setVisibility(View.VISIBLE);
                }
                // Flags are cleared in every cached estimate and in the current list so only the
                // tapped window ends up selected.
                clearWindowSelections();
                DeliveryWindow deliveryWindow = listDeliveryWindow.get(childPosition);
                for(DeliveryWindow item : listDeliveryWindow) {
                    item.setSelected(false);
                }
                deliveryWindow.setSelected(true);
                adapterShoppingCartSelectAddress.notifyDataSetChanged();
                // Needs selectedAddressListItem set; the schedule request uses the id of that
                // address's cached estimate, and without one only a toast appears.
                if( LocalManager.getInstance().getDeliveryEstimateHashMap().containsKey( selectedAddressListItem.getAddressId() ) ) {
                    updateDeliverySchedule(LocalManager.getInstance().getDeliveryEstimateHashMap().get( selectedAddressListItem.getAddressId() ).getId(), deliveryWindow);
                } else {
                    UiUtil.showShortToast(getActivity(), "Error, Please select a Address");
                }
                break;
        }
    }


    /**
     * Walks every shown address and unflags the windows of its cached estimate; addresses never
     * estimated are skipped.
     */
    private void clearWindowSelections() {
        for(Address addressListItem : addresses) {
            if( LocalManager.getInstance().getDeliveryEstimateHashMap().containsKey( addressListItem.getAddressId() ) ) {
                for(DeliveryWindow item : LocalManager.getInstance().getDeliveryEstimateHashMap().get( addressListItem.getAddressId() ).getListDeliveryWindow()){
                    item.setSelected(false);
                }
            }
        }
    }


    /**
     * A cached estimate is handled at once with no request; otherwise the confirm button is hidden
     * and makeEstimate is posted with seller, address and order ids. Its tag string is the one
     * onResume matches for a replay.
     */
    private void requestEstimate(){
        adapterShoppingCartSelectAddress.collapseGroupByIndex(1);
        if( LocalManager.getInstance().getDeliveryEstimateHashMap().containsKey( selectedAddressListItem.getAddressId() ) ) {
            handleEstimate(LocalManager.getInstance().getDeliveryEstimateHashMap().get( selectedAddressListItem.getAddressId() ));
        } else {
            hideConfirmButton();
            Request_MakeEstimate requestMakeEstimate = new Request_MakeEstimate(sellerId, selectedAddressListItem.getAddressId(), orderId);
            Gson gson = new Gson();
            String json = gson.toJson(requestMakeEstimate);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/makeEstimate").toString(), "makeEstimate", makeEstimateListener(), json, DeliveryEstimate.class);
            // The busy flag is cleared and a progress dialog shown instead; makeEstimateListener
            // dismisses it.
            UiUtil.setBusy(getActivity(), false);
            UiUtil.showProgress(getActivity(), null, "Checking for delivery timings");
        }
    }

    /**
     * Provides response listener for querying for makeEstimate function
     *
     * @return
     * 			response listener invoked when makeEstimate returns
     */
    private Response.Listener<DeliveryEstimate> makeEstimateListener() {
        return new Response.Listener<DeliveryEstimate>() {
            @Override
            public void onResponse(DeliveryEstimate response) {
                UiUtil.setBusy(getActivity(), false);
                // Progress from requestEstimate is dismissed before the reply is handled, whatever
                // its code.
                UiUtil.dismissProgress();
                handleEstimate(response);
            }
        };
    }

    private void handleEstimate(DeliveryEstimate response) {
        // Only a successful estimate is cached under the address id. requestEstimate later finds
        // that entry and passes it straight back here instead of calling makeEstimate again.
        if(response != null && response.getMessageBean() != null) {
            String responseCode = response.getMessageBean().getResponseCode();
            if(AppUtil.isValidString(responseCode) && responseCode.equalsIgnoreCase("0")&&response.getCustomDeliverySlots()!=null){
                LocalManager.getInstance().getDeliveryEstimateHashMap().put( selectedAddressListItem.getAddressId(), response );

                // On success the slots replace listDeliveryWindow, the adapter state is
                // recomputed, group 1 is collapsed and the confirm button follows the new slot
                // count.
                listDeliveryWindow.clear();
                listDeliveryWindow.addAll(response.getCustomDeliverySlots());

                updateAdapterState();

                adapterShoppingCartSelectAddress.collapseGroupByIndex(1);

                updateConfirmButton();
            } else {
                // A reply with a non-zero code or no slots shows the server's message and leaves
                // the lists and cache unchanged.
                Toast.makeText(getActivity(), response.getMessageBean().getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inputs of the last schedule request, kept so onResume can resend it; the success listener
     * also stores mDeliveryWindow's slot text.
     */
    private DeliveryWindow mDeliveryWindow;
    private String estimateId;

    /**
     * Saves its inputs, then posts updateScheduleForSeller with seller, selected address, order,
     * estimate id and window, passing the window id on so a failed reply can unflag that slot.
     */
    private void updateDeliverySchedule(String estimateId, DeliveryWindow deliveryWindow){
        mDeliveryWindow = deliveryWindow;
        this.estimateId = estimateId;
        Request_UpdateScheduleForSeller requestMakeEstimate = new Request_UpdateScheduleForSeller(sellerId, selectedAddressListItem.getAddressId(), orderId, estimateId, deliveryWindow);
        Gson gson = new Gson();
        String json = gson.toJson(requestMakeEstimate);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateScheduleForSeller").toString(), "updateScheduleForSeller", scheduleUpdateListener(deliveryWindow.getId()), json, MessageBean.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), null, "Updating your preferred delivery date/time");
    }

    /**
     * Provides response listener for querying for updateScheduleForSeller function
     *
     * @param delivWindowId
     * 			id of the delivery window being scheduled, deselected on failure
     * @return
     * 			response listener invoked when updateScheduleForSeller returns
     */
    private Response.Listener<MessageBean> scheduleUpdateListener(final String delivWindowId) {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                UiUtil.dismissProgress();
                if(response != null){
                    // Code 0: the slot text goes to LocalManager, the selected address id is
                    // written back into deliveryUserAddressDetailsResponse, which must be
                    // non-null, and the fragment is popped before the optional server message is
                    // shown.
                    if(response.getResponseCode().equalsIgnoreCase("0")){
                        LocalManager.getInstance().setTimeSlotText(mDeliveryWindow.getDeliverySlotText());
                        deliveryUserAddressDetailsResponse.setSelectedAddressId(selectedAddressListItem.getAddressId());
                        getActivity().getSupportFragmentManager().popBackStack();
                        if(getActivity() != null && AppUtil.isValidString(response.getMessage())) {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Any other code unflags the requested slot, found by id ignoring case,
                        // refreshes the list and shows the server's message.
                        for(DeliveryWindow item : listDeliveryWindow) {
                            if(item.getId().equalsIgnoreCase(delivWindowId)) {
                                item.setSelected(false);
                            }
                        }
                        adapterShoppingCartSelectAddress.notifyDataSetChanged();
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null reply takes the same path with a generic error toast.
                    for(DeliveryWindow item : listDeliveryWindow) {
                        if(item.getId().equalsIgnoreCase(delivWindowId)) {
                            item.setSelected(false);
                        }
                    }
                    adapterShoppingCartSelectAddress.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            // No zip validation happens on this button: the zip field is cleared, the keyboard
            // hidden and the list shown again, then the confirm button follows the slot count.
            case R.id.b_validate_zip:
                resetZipEntry();
                if(listDeliveryWindow.size() == 1){
                    showConfirmButton();
                } else {
                    hideConfirmButton();
                }
                break;
            // Steps the form back a page; the back arrow hides itself on page 0.
            case R.id.iv_back_view:
                setPreviousAnimation(viewFlipper);
                viewFlipper.showPrevious();
                if(viewFlipper.getDisplayedChild() == 0) {
                    backView.setVisibility(View.INVISIBLE);
                }
                break;
            // Same rule as the label in bindViews: two options switch straight to the other one,
            // more open a chooser that is told the current id, fewer do nothing.
            case R.id.tv_change_to_relay_station:
                if(deliveryFulfillmentSellersSummary != null) {
                    List<OrderItemsBean> orderItemsList = deliveryFulfillmentSellersSummary.getOrders().get(0).getOrderItemsBeans();
                    if (orderItemsList != null) {
                        OrderItemsBean orderItemsBean = orderItemsList.get(0);
                        final ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentList = orderItemsBean.getFulfillmentList();
                        if (fulfillmentList != null && orderItemsBean.getFulfillmentList().size() > 1) {
                            if (fulfillmentList.size() == 2) {
                                for (OrderItemsBean.AddressInfoBean.FulfillmentList fulfillmentItem : fulfillmentList) {
                                    if (!fulfillmentItem.getFulfillmentId().equalsIgnoreCase(orderItemsBean.getFulfillmentId())) {
                                        updateFulfillment(fulfillmentItem);
                                    }
                                }
                            } else {
                                showFulfillmentDialog(null, orderItemsBean.getFulfillmentId(), fulfillmentList);
                            }
                        }
                    }
                }
                break;
            // Confirms with the first slot; this code shows the button only when exactly one slot
            // exists. Requires a cached estimate for the selected address, and with no slots only
            // a toast appears.
            case R.id.button_edit_items_group:
                if(listDeliveryWindow.size()>0){
                    DeliveryWindow deliveryWindow = listDeliveryWindow.get(0);
                    if(deliveryWindow != null) {
                        deliveryWindow.setSelected(true);
                        adapterShoppingCartSelectAddress.notifyDataSetChanged();
                        updateDeliverySchedule(LocalManager.getInstance().getDeliveryEstimateHashMap().get(selectedAddressListItem.getAddressId()).getId(), deliveryWindow);
                    } else {
                        UiUtil.showShortToast(getActivity(), "Please, Select a time slot.");
                    }
                } else {
                    UiUtil.showShortToast(getActivity(), "Error, Please select a Address");
                }
                break;
        }
    }


    /**
     * Leaves the form for the list: clears the zip, hides the keyboard, shows the recycler view
     * and hides the form container. Used by the zip button and after a cart reload.
     */
    private void resetZipEntry() {
        etEnterZipCode.setText(null);
        hideKeyboard(etEnterZipCode);
        recyclerView.setVisibility(View.VISIBLE);
        addNewAddressContainer.setVisibility(View.GONE);
    }

    private void setZipHint(String text, int color) {
        etEnterZipCode.setHint(text);
        etEnterZipCode.setHintTextColor(color);
    }


    /**
     * The message repeats the text still in the zip field, the change link becomes visible, and
     * the hint text and its colour change too.
     */
    final void showZipOutOfArea() {
        tvOutsideOfDeliveryArea.setText(etEnterZipCode.getText().toString() + " is outside of the delivery area");
        tvOutsideOfDeliveryArea.setVisibility(View.VISIBLE);
        viewChangeToRelayStation.setVisibility(View.VISIBLE);
        setZipHint("Enter a different zip code", -1149404);
    }


    /**
     * The change link goes INVISIBLE, keeping its space, while the other two views go GONE.
     */
    final void hideZipMessages() {
        tvOutsideOfDeliveryArea.setVisibility(View.GONE);
        viewChangeToRelayStation.setVisibility(View.INVISIBLE);
        viewValidatingZipCodeMessage.setVisibility(View.GONE);
    }

    private void clearAddressFields() {
        etPhoneNumber.setText(null);
        etAddress1.setText(null);
        etCity.setText(null);
        etState.setText(null);
    }

    /**
     * NEXT on the zip field validates it, NEXT on address 2 or state moves to the next page; DONE
     * on phone builds and saves the address only when validateAddressForm passes. Returns false in
     * every case, so the event is never reported as consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if( actionId == EditorInfo.IME_ACTION_NEXT ){
            switch (v.getId()) {
                case R.id.et_enter_zip_code:
                    validateZipCode();
                    break;
                case R.id.et_address_2:
                    setNextAnimation(viewFlipper);
                    viewFlipper.showNext();
                    circlePageIndicator.postInvalidate();
                    break;
                case R.id.et_state:
                    setNextAnimation(viewFlipper);
                    viewFlipper.showNext();
                    circlePageIndicator.postInvalidate();
                    break;
            }
        } else if( actionId == EditorInfo.IME_ACTION_DONE){
            if (v.getId() == R.id.et_phone_number && validateAddressForm()) {
                AddressListItem newAddress = new AddressListItem();

                String fullname = etFullName.getText().toString().trim();
                // The last word becomes the last name and all earlier words the first name: Mary
                // Ann Lee gives Mary Ann and Lee; a single word gives a first name and an empty
                // last name.
                String[] arr = fullname.split(" ");
                String firstname = "";
                String lastname = "";
                if (arr.length > 1) {
                    firstname = arr[0];
                    for (int i = 1; i < arr.length; i++) {
                        if (i == arr.length - 1) {
                            lastname = arr[arr.length - 1];
                            break;
                        }
                        firstname += " " + arr[i];
                    }
                } else {
                    firstname = arr[0];
                }

                String phone = etPhoneNumber.getText().toString();
                String address1 = etAddress1.getText().toString();
                String address2 = etAddress2.getText().toString();
                // The postal code is the zip last sent for validation, not re-read from the field.
                String postalCode = validZipCode;
                String city = etCity.getText().toString();
                String state = etState.getText().toString();

                newAddress.setAddress1(address1);
                newAddress.setAddress2(address2);
                newAddress.setCity(city);
                newAddress.setCountry("US");
                newAddress.setFirstName(firstname);
                newAddress.setLastName(lastname);
                newAddress.setZipCode(postalCode);
                newAddress.setState(state);
                newAddress.setPhone1(phone);
                // The body carries orderId with the address; saveNewAddress keeps the JSON for
                // replay.
                Request_AddBuyerAddressAfterCheckout addNewAddressCheckout = new Request_AddBuyerAddressAfterCheckout(newAddress, orderId);

                String json = new Gson().toJson(addNewAddressCheckout);

                saveNewAddress(json);
            }
        }
        return false;
    }


    /**
     * Stores the body in json before posting so onResume can resend the same request;
     * addressSavedListener dismisses the progress dialog.
     */
    private void saveNewAddress(String json){
        this.json = json;
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/addBuyerAddressAfterCheckout").toString(), "addBuyerAddressAfterCheckout", addressSavedListener(), json, SecureCheckout.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Saving your new address...");
    }



    /**
     * A blank field gets an error from getZipCodeInput and nothing is sent. Otherwise validZipCode
     * is set, messages reset, the validating note shown and validateZipCodeForDelivAddress posted
     * with zip, seller and order.
     */
    private void validateZipCode() {
        String zipCode = getZipCodeInput();
        if( zipCode != null ) {
            validZipCode=zipCode;
            hideZipMessages();
            viewValidatingZipCodeMessage.setVisibility(View.VISIBLE);

            Request_ValidateZipCodeForDelivAddress callBody = new Request_ValidateZipCodeForDelivAddress(zipCode, sellerId, orderId);
            Gson gson = new Gson();
            String json = gson.toJson(callBody);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/validateZipCodeForDelivAddress").toString(), "validateZipCodeForDelivAddress", zipValidationListener(), json, MessageBean.class);
            UiUtil.setBusy(getActivity(), false);
        }
    }


    /**
     * Code 1 means out of area: the message shows and swipe stays off. Any other code is taken as
     * accepted: geocoding starts, swipe is enabled and the flipper moves to the next page. The
     * response must be non-null.
     */
    private Response.Listener<MessageBean> zipValidationListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                UiUtil.setBusy(getActivity(), false);
                viewValidatingZipCodeMessage.setVisibility(View.GONE);
                if(response.getResponseCode().equalsIgnoreCase("1")){
                    showZipOutOfArea();
                    setSwipeEnabled(false);
                } else {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("address", validZipCode));

                    // Geocodes the zip on an IO thread and handles results on the main thread,
                    // skipping empty or non-OK replies.
                    GoogleAPIClient client = GoogleAPIClient.getInstance();
                    // Fill city and state from the geocoding result of the zip code
                    disposable = client.getGoogleService()
                            .geocodeAddress(validZipCode)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(responseGeoAddresses -> responseGeoAddresses != null &&
                                            responseGeoAddresses.getResults().size() > 0 && responseGeoAddresses
                                            .getStatus()
                                            .equalsIgnoreCase("ok")
                            )
                            .flatMap(responseGeoAddresses -> {
                                        // Only the first result's address components are used.
                                        ResponseGeoAddresses.Result results = responseGeoAddresses.getResults().get(0);
                                        return Observable.fromIterable(results.getAddressComponents());
                                    }
                            )
                            .filter(addressComponent -> addressComponent
                                    .getTypes()
                                    .contains("administrative_area_level_1") || addressComponent.getTypes().contains("locality")
                            )
                            .subscribe(addressComponent -> {

                                // A component typed locality fills city with its long name; the
                                // others passed the filter as state-level and fill state with
                                // their short name. Empty names leave the field unchanged.
                                if(addressComponent.getTypes().contains("locality")) {
                                    if (!TextUtils.isEmpty(addressComponent.getLongName())) {
                                        etCity.setText(addressComponent.getLongName());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(addressComponent.getShortName())) {
                                        etState.setText(addressComponent.getShortName());
                                    }
                                }
                            }, e -> {
                                // Errors are only logged; city and state keep whatever they held.
                                Timber.d("error");
                            }, () -> {
                                Timber.d("complete : ");
                            });
                    // These run right after subscribing, so the page turns while city and state
                    // may still be filling in.
                    hideZipMessages();
                    setSwipeEnabled(true);
                    setNextAnimation(viewFlipper);
                    viewFlipper.showNext();
                }
            }
        };
    }

    /**
     * Holds the latest geocode subscription; each accepted zip replaces it, and onDestroy disposes
     * it if still active.
     */
    Disposable disposable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Returns the raw text, surrounding spaces included, or null after setting an error when it is
     * empty or only whitespace.
     */
    private String getZipCodeInput() {
        String zip = etEnterZipCode.getText().toString();

        if( TextUtils.isEmpty(zip) || zip.trim().length() == 0) {
            etEnterZipCode.setError("Field can not be empty");
            return null;
        }
        return zip;
    }


    /**
     * Checks address 1, city, state, full name and phone in that order; the first empty field gets
     * an error, the flipper jumps to its page and false is returned.
     */
    private boolean validateAddressForm() {
        boolean  result    = false;
        boolean  addition  = true;

        String phone    = etPhoneNumber.getText().toString();
        String address1 = etAddress1.getText().toString();
        String fullName  = etFullName.getText().toString();
        String city    = etCity.getText().toString();
        String state    = etState.getText().toString();
        // Old errors are cleared first so only the current failure is marked.
        etPhoneNumber.setError(null);
        etAddress1.setError(null);
        etFullName.setError(null);
        etCity.setError(null);
        etState.setError(null);


        if( TextUtils.isEmpty(address1) || address1.trim().length() == 0) {
            etAddress1.setError("Field can not be empty");
            setPreviousAnimation(viewFlipper);
            circlePageIndicator.setCurrentDisplayedChild(1);
            viewFlipper.setDisplayedChild(1);
            return false;
        }

        if( TextUtils.isEmpty(city) || city.trim().length() == 0) {
            etCity.setError("Field can not be empty");
            setPreviousAnimation(viewFlipper);
            circlePageIndicator.setCurrentDisplayedChild(2);
            viewFlipper.setDisplayedChild(2);
            return false;
        }

        if( TextUtils.isEmpty(state) || state.trim().length() == 0) {
            etState.setError("Field can not be empty");
            setPreviousAnimation(viewFlipper);
            circlePageIndicator.setCurrentDisplayedChild(2);
            viewFlipper.setDisplayedChild(2);
            return false;
        }

        if( TextUtils.isEmpty(fullName) || fullName.trim().length() == 0) {
            etFullName.setError("Field can not be empty");
            setPreviousAnimation(viewFlipper);
            circlePageIndicator.setCurrentDisplayedChild(3);
            viewFlipper.setDisplayedChild(3);
            return false;
        }

        // A name with no space sets an error and addition false but the checks go on; phone errors
        // still return early. Example: name Ana with phone 5551234567 gives addition false and
        // result true, so false.
        if( !TextUtils.isEmpty(fullName) && fullName.trim().length() > 0) {
            String[] nameSplit = fullName.split(" ");
            if( nameSplit.length < 2) {
                etFullName.setError("Please,Enter your full name");
                setPreviousAnimation(viewFlipper);
                circlePageIndicator.setCurrentDisplayedChild(3);
                viewFlipper.setDisplayedChild(3);
                addition = false;
            }
        }

        if( TextUtils.isEmpty(phone) || phone.trim().length() == 0) {
            etPhoneNumber.setError("Field can not be empty");
            setPreviousAnimation(viewFlipper);
            circlePageIndicator.setCurrentDisplayedChild(3);
            viewFlipper.setDisplayedChild(3);
            return false;
        }

        // Only the trimmed length is checked, which must be exactly 10.
        if( phone.trim().length() != 10) {
            etPhoneNumber.setError("Invalid phone number entered");
            setPreviousAnimation(viewFlipper);
            circlePageIndicator.setCurrentDisplayedChild(3);
            viewFlipper.setDisplayedChild(3);
            return false;
        }
        result = true;
        return addition && result;
    }



    /**
     * Body of the last new-address request, resent by onResume.
     */
    private String json="";

    /**
     * Provides response listener for querying for addBuyerAddressAfterCheckout function
     *
     * @return
     * 			response listener invoked when addBuyerAddressAfterCheckout returns
     */
    private Response.Listener<SecureCheckout> addressSavedListener() {
        return new Response.Listener<SecureCheckout>() {
            @Override
            public void onResponse(SecureCheckout response) {
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);

                try {
                    // A numeric status code other than success or session-expired shows the server
                    // message as a failure. A non-numeric code throws and ends in the catch below,
                    // which only logs.
                    if(null!=response.getStatusData()
                            && Integer.valueOf(response.getStatusData().getResponseCode()) != ErrorMapping.SUCCESS.getCode()
                            && Integer.valueOf(response.getStatusData().getResponseCode()) != ErrorMapping.SESSIONEXPIRED.getCode()) {
                        showMessageDialog("Validation Fail!", response.getStatusData().getRespMessage());
                    } else if(null!=response.getStatusData() && AppUtil.isValidString((response.getStatusData().getResponseCode()))
                            && Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()
                            && getActivity() != null){
                        // Session expiry opens login on a TabPagerSetupActivity or resets the
                        // session on a NoDrawerActivity; other hosts see nothing.
                        if(getActivity() instanceof TabPagerSetupActivity){
                            ((TabPagerSetupActivity)getActivity()).openLoginScreen();
                        }else if(getActivity() instanceof NoDrawerActivity){
                            ((NoDrawerActivity)getActivity()).resetSessionState();
                        }
                    } else {
                        // Reached on success and also when getStatusData is null; the reload then
                        // rebuilds the lists through cartItemsListener.
                        showMessageDialog("Success", "Delivery address successfully added.");
                        if(isForTryBag) {
                            loadTryBag();
                        } else {
                            loadMultipleCartItems();
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, "error! "+e.getMessage());
                }
            }
        };
    }

    private void showMessageDialog(String title, String message){
        UiUtil.createTwoButtonDialog(getActivity(),
                title, message, "OK", null ).show();
    }


    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard opened for the zip field is closed when the view goes away.
        hideKeyboard(etEnterZipCode);
    }



    /**
     * Swipe callbacks of the listener handed to ViewFlipperSwipeGesture in setSwipeEnabled: left
     * goes to the next page, right to the previous.
     */
    @Override
    public void onSwipeLeft(ViewFlipper viewFlipper) {
        setNextAnimation(viewFlipper);
        viewFlipper.showNext();
    }

    @Override
    public void onSwipeRight(ViewFlipper viewFlipper) {
        setPreviousAnimation(viewFlipper);
        viewFlipper.showPrevious();
    }

    /**
     * Slide in from the right and out to the left over 300 ms; must be set before showNext so the
     * flip uses it.
     */
    private void setNextAnimation(ViewFlipper viewFlipper){
        Animation inAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_right);
        Animation outAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_left);
        inAnim.setDuration(300);
        outAnim.setDuration(300);

        viewFlipper.setInAnimation(inAnim);
        viewFlipper.setOutAnimation(outAnim);
    }

    /**
     * Mirror image used for backward moves and for the error jumps in validateAddressForm.
     */
    private void setPreviousAnimation(ViewFlipper viewFlipper){
        Animation inAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_left);
        Animation outAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_right);
        inAnim.setDuration(300);
        outAnim.setDuration(300);

        viewFlipper.setInAnimation(inAnim);
        viewFlipper.setOutAnimation(outAnim);
    }


    /**
     * true builds a new GestureDetector over ViewFlipperSwipeGesture with flipper, indicator and
     * this fragment as swipe listener and routes flipper touches to it; false removes the touch
     * listener. Turned off on form open and out-of-area, on after zip acceptance.
     */
    private void setSwipeEnabled(boolean enable) {
        if(enable) {
            // Instantiate the gesture detector with the
            // application context and an implementation of
            // GestureDetector.OnGestureListener
            final GestureDetector gestureDetector = new GestureDetector(getActivity().getApplicationContext(),
                    new ViewFlipperSwipeGesture(viewFlipper, circlePageIndicator, this));

            // Set the touch listener for the main view to be our custom gesture listener
            viewFlipper.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        } else {
            viewFlipper.setOnTouchListener(null);

        }
    }



    /**
     * Covered addresses compare before uncovered ones and all other pairs, including non-Address
     * objects, compare equal; as Collections.sort is stable, original order holds within each
     * group.
     */
    static class AddressListSort implements Comparator<Object> {
        /**
         * Sorts addresses list items so that covered addresses are at the top
         */
        @Override
        public int compare(Object lhs, Object rhs) {

            if( lhs instanceof Address && rhs instanceof Address ) {
                boolean lhsIsCovered = ((Address) lhs).isAddressCoveredForDeliv();
                boolean rhsIsCovered = ((Address) rhs).isAddressCoveredForDeliv();

                if( lhsIsCovered && !rhsIsCovered) {
                    return -1;
                } else if( !lhsIsCovered && rhsIsCovered ) {
                    return 1;
                } else {
                    return 0;
                }
            }

            return 0;
        }
    }



    /**
     * Collapses group position 1 when there are no addresses, 2 when there are addresses but no
     * slots and 3 when both exist, then refreshes. Example: two addresses and no slots call
     * collapseGroupAtPosition(2).
     */
    private void updateAdapterState(){
        if(addresses.size() == 0) {
            adapterShoppingCartSelectAddress.collapseGroupAtPosition(1);
        } else if(listDeliveryWindow.size() == 0){
            adapterShoppingCartSelectAddress.collapseGroupAtPosition(2);
        } else {
            adapterShoppingCartSelectAddress.collapseGroupAtPosition(3);
        }
        adapterShoppingCartSelectAddress.refreshData();
    }

    /**
     * Slides up from its own height to 0 over 300 ms; before layout the height is 0 and no slide
     * is seen.
     */
    private void showConfirmButton(){
        confirmButtonCotnainer.setVisibility(View.VISIBLE);
        ObjectAnimator transitionAnimator = ObjectAnimator.ofFloat(confirmButtonCotnainer, "translationY", confirmButtonCotnainer.getHeight(), 0f);
        transitionAnimator.setDuration(300);
        transitionAnimator.start();
    }

    /**
     * Slides down by its own height and goes INVISIBLE only when the animation ends, so it reads
     * VISIBLE while moving.
     */
    private void hideConfirmButton(){
        ObjectAnimator transitionAnimator = ObjectAnimator.ofFloat(confirmButtonCotnainer, "translationY", 0f, confirmButtonCotnainer.getHeight() );
        transitionAnimator.setDuration(300);
        transitionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                confirmButtonCotnainer.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        transitionAnimator.start();
    }

    /**
     * Exactly one slot shows the button if it is INVISIBLE; any other count, zero included, runs
     * the hide animation again even if already hidden.
     */
    private void updateConfirmButton(){
        if(listDeliveryWindow.size() == 1) {
            if(confirmButtonCotnainer.getVisibility() == View.INVISIBLE){
                showConfirmButton();
            }
        } else {
            hideConfirmButton();
        }
    }


    /**
     * Only group 1 returns true; groups 0, 2 and any other position return false.
     */
    @Override
    public boolean onGroupClick(View v, int groupPosition, boolean newExpandedState) {
        switch (groupPosition) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                return false;
        }
        return false;
    }

    /**
     * Shows a chooser with the current id and the options; on dismiss a chosen option is sent
     * through updateFulfillment, and a dismiss without a choice does nothing.
     */
    private void showFulfillmentDialog(String deliveryAddressId, String curFulfillmentId, ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentLists) {
        UiMultipleFulfilmentDialog UIMultipleFulfilmentDialog = new UiMultipleFulfilmentDialog(getActivity());
        UIMultipleFulfilmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                UiMultipleFulfilmentDialog UIFullfillment = ((UiMultipleFulfilmentDialog) dialog);
                if (UIFullfillment.getSelectedFulfillment() != null) {
                    updateFulfillment(UIFullfillment.getSelectedFulfillment());
                }
            }
        });
        UIMultipleFulfilmentDialog.setCurrentFulfillmentId(curFulfillmentId);
        UIMultipleFulfilmentDialog.setFulfillmentLists(fulfillmentLists);
        UIMultipleFulfilmentDialog.show();
    }

    /**
     * Last requested fulfillment, kept for onResume to resend.
     */
    private OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment;

    /**
     * Joins the ids of every item in the first order with commas, e.g. 11, 12 and 13 give
     * 11,12,13, and posts updateFulfillmentForItems with multipleOrderItem's order id and the
     * chosen option. Needs both the summary and multipleOrderItem set.
     */
    private void updateFulfillment(OrderItemsBean.AddressInfoBean.FulfillmentList fulfillmentItem){
        fulfillment=fulfillmentItem;
        List<OrderItemsBean> orderItemsList = deliveryFulfillmentSellersSummary.getOrders().get(0).getOrderItemsBeans();
        StringBuilder prodId = new StringBuilder();
        for(int i = 0;i<orderItemsList.size();i++){
            if(i != 0) {
                prodId.append(",");
            }
            prodId.append(orderItemsList.get(i).getId());
        }

        Request_UpdateFulfillmentForItem updateFulfillmentForItem = new Request_UpdateFulfillmentForItem(multipleOrderItem.getOrderId(), prodId.toString(), fulfillmentItem.getItemFulfillment(), fulfillmentItem.getFulfillmentId());
        Gson gson = new Gson();
        String json = gson.toJson(updateFulfillmentForItem);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateFulfillmentForItems").toString(), "updateFulfillmentForItems", fulfillmentUpdateListener(), json, MultipleOrderItems.class);
    }

    private Response.Listener<MultipleOrderItems> fulfillmentUpdateListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems response) {
                UiUtil.setBusy(getActivity(), false);
                // A code 0 reply pops the fragment; a null reply or any other code shows an error
                // toast.
                if(response != null && response.resolveResponseCode().equalsIgnoreCase("0")) {
                    Fragment fragment = AddFragments.getFragmentManager(getActivity())
                            .findFragmentByTag(CartFragment.class.getSimpleName());
                    if (fragment != null) {
                        if( fragment instanceof ShoppingCartFragment ) {
                        }
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    UiUtil.showShortToast(getActivity(), "Error");
                }
            }
        };
    }



    /**
     * Both loaders post an empty Request_Basic and share cartItemsListener; their tags match the
     * onResume cases.
     */
    private void loadMultipleCartItems(){

        Request_Basic requestBasic = new Request_Basic();
        Gson gson = new Gson();
        String json = gson.toJson(requestBasic);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/viewMultipleCartItems/v1").toString(), "viewMultipleCartItems/v1", cartItemsListener(), json, MultipleOrderItems.class);
    }

    private void loadTryBag(){
        Request_Basic requestBasic = new Request_Basic();
        Gson gson = new Gson();
        String json = gson.toJson(requestBasic);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/viewTryBag").toString(), "viewTryBag", cartItemsListener(), json, MultipleOrderItems.class);
    }

    private Response.Listener<MultipleOrderItems> cartItemsListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems response) {
                UiUtil.setBusy(getActivity(), false);
                // Session expiry sends the user to login or resets the session; any other reply
                // updates the cart count, becomes multipleOrderItem, rebuilds the lists through
                // onSlideComplete and returns from the form to the list. The reply must be
                // non-null and its item count numeric.
                if(AppUtil.isValidString(response.resolveResponseCode()) && Integer.parseInt(response.resolveResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()
                        && getActivity() != null){
                    if(getActivity() instanceof TabPagerSetupActivity){
                        ((TabPagerSetupActivity)getActivity()).openLoginScreen();
                    }else if(getActivity() instanceof NoDrawerActivity){
                        ((NoDrawerActivity)getActivity()).resetSessionState();
                    }
                } else {
                    LocalManager.getInstance().setNumItemsInCart(Integer.parseInt(response.getNoOfOrderItems()));
                    multipleOrderItem = response;
                    onSlideComplete();
                    resetZipEntry();
                }
            }
        };
    }

    /**
     * Maps the API tag from LocalManager to the request to resend; NONE covers unknown tags and
     * does nothing.
     */
    private enum ResponseTypes{
        MAKE_ESTIMATE,TRY_BAG_RES, VIEW_MULTIPLE_CART_ITEMS, UPDATE_SCHEDULER, UPDATE_FULFILLMENT,VALIDATE_ZIP,ADD_NEW_ADDRESS, NONE
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeat the request that was pending when the fragment was paused
        if( LocalManager.getInstance().isAfterSuccessfulLogin() ) {
            // The flag is cleared first so the replay happens once per login.
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            ResponseTypes responseType;

            // getCurrentApi must not return null, since switching on a null String throws.
            String response = LocalManager.getInstance().getCurrentApi();
            switch (response) {
                case "makeEstimate":
                    responseType = ResponseTypes.MAKE_ESTIMATE;
                    break;
                case "updateScheduleForSeller":
                    responseType = ResponseTypes.UPDATE_SCHEDULER;
                    break;
                case "updateFulfillmentForItems":
                    responseType = ResponseTypes.UPDATE_FULFILLMENT;
                    break;
                case "viewTryBag":
                    responseType = ResponseTypes.TRY_BAG_RES;
                    break;
                case "viewMultipleCartItems/v1":
                    responseType = ResponseTypes.VIEW_MULTIPLE_CART_ITEMS;
                    break;
                case "validateZipCodeForDelivAddress":
                    responseType = ResponseTypes.VALIDATE_ZIP;
                    break;
                case "addBuyerAddressAfterCheckout":
                    responseType = ResponseTypes.ADD_NEW_ADDRESS;
                    break;
                default:
                    responseType = ResponseTypes.NONE;
                    break;
            }
            // Each replay reuses what the original call saved: schedule and fulfillment replays
            // run only when their fields are set, zip validation re-reads the field, and the
            // estimate replay needs a selected address.
            switch(responseType){
                case MAKE_ESTIMATE:
                    requestEstimate();
                    break;
                case UPDATE_SCHEDULER:
                    if(mDeliveryWindow!=null&&AppUtil.isValidString(estimateId)){
                        updateDeliverySchedule(estimateId, mDeliveryWindow);
                    }
                    break;
                case UPDATE_FULFILLMENT:
                    if(fulfillment != null){
                        updateFulfillment(fulfillment);
                    }
                    break;
                case VALIDATE_ZIP:
                    validateZipCode();
                    break;
                case ADD_NEW_ADDRESS:
                    saveNewAddress(json);
                    break;
                case TRY_BAG_RES:
                    loadTryBag();
                    break;
                case VIEW_MULTIPLE_CART_ITEMS:
                    loadMultipleCartItems();
                    break;
            }
        }
    }

}
