/*
 * Runs the second step of an order return: it lists the returnable items of the order held in
 * LocalManager and lets the user choose relay drop-off or home pickup before handing the choice to
 * ReturnProcess. For home pickup, the address spinner is filled from cached wallet data or from
 * the getUserAddressAndWallet call. Choosing an address requests relay delivery estimates, whose
 * windows fill the time spinner. The checkbox, spinner and network callbacks share returnMode,
 * selectedBAdr, selDelWindow, addressList and timeList, and the send button checks those fields in
 * order before submitting.
 */
package com.dordavia.fragments.order_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordavia.R;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.DeliveryEstimate;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.FragmentAddNewDelivAddress;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_EstimateDeliveryReturn;
import com.dordavia.requestbody.Request_GetUserAddressAndWallet;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentReturnStepTwo extends BaseFragment implements View.OnClickListener,
	CompoundButton.OnCheckedChangeListener {
    /**
     * Backing list for the address spinner, shared by reference with AddressAdapter;
     * onSlideComplete puts a placeholder at index 0, so spinner positions index this list
     * directly.
     */
    List<BillingAddress> addressList = new ArrayList<BillingAddress>();
    private OrdersBeans ordersBean;

    private DeliveryWindow selDelWindow;
    private BillingAddress selectedBAdr;
    private CheckBox cbHomePickup, cbDropoff;
    /**
     * Empty until a return checkbox is checked, then holds ReturnProcess.RelayDrop or
     * ReturnProcess.HomePickUp; send rejects the empty value.
     */
    private String returnMode = "";
    private View view;
    private LinearLayout llDropOff;
    private LinearLayout llPickup;
    private LinearLayout llProdContainer;
    private ScrollView scrollView;

    /**
     * Holds the pickup address and time pickers; it is made visible only for home pickup.
     */
    private View llAddNTimeContatiner;
    private LinearLayout llTimeDropContainer;
    private Spinner spAddress, spTime;
    /**
     * Windows from the last successful estimate; the time spinner's positions index this list.
     */
    private ArrayList<DeliveryWindow> timeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	setScreenName("Return Step 2");
	view = inflater.inflate(R.layout.fragment_return_step_two,
		container, false);

	// initViews must run first because loadProductItems adds rows to llProdContainer, which
	// initViews looks up.
	initViews();
	loadProductItems();
	UiUtil.setActivityTitle(getActivity(), "Order History");
	return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// A checked box is disabled so it cannot be unchecked by tapping it; the only way out is
	// checking the other option, whose handler unchecks this one and re-enables it here.
	if (isChecked) {
	    buttonView.setEnabled(false);
	} else {
	    buttonView.setEnabled(true);
	}
	switch (buttonView.getId()) {
	case R.id.cb_relay_drop:
	    if (isChecked) {
		llDropOff.setEnabled(false);
		// Unchecking home pickup re-enters this method with isChecked false, which only re-enables
		// that box.
		cbHomePickup.setChecked(false);
		llPickup.setEnabled(true);
		returnMode = ReturnProcess.RelayDrop;

		// The pickup address and time are kept but hidden; in relay mode the send button passes
		// null for both anyway.
		llAddNTimeContatiner.setVisibility(View.INVISIBLE);
	    }
	    break;
	case R.id.cb_home_pickup:
	    if (isChecked) {
		cbDropoff.setChecked(false);
		llPickup.setEnabled(false);
		llDropOff.setEnabled(true);
		returnMode = ReturnProcess.HomePickUp;
		llAddNTimeContatiner.setVisibility(View.VISIBLE);
		// Cached wallet data avoids a second network call when the user switches back to home
		// pickup.
		if (LocalManager.getInstance()
			.getWalletUserAddressParser() != null) {
		    onSlideComplete();
		} else {
		    requestAddressAndWallet();
		}
	    }
	    break;
	}
    }

    private void initViews() {
	view.findViewById(R.id.btn_send).setOnClickListener(this);
	scrollView = (ScrollView) view.findViewById(R.id.scrollView);
	llProdContainer = (LinearLayout) view
		.findViewById(R.id.ll_content_container);
	cbHomePickup = (CheckBox) view.findViewById(R.id.cb_home_pickup);
	cbDropoff = (CheckBox) view.findViewById(R.id.cb_relay_drop);
	cbHomePickup.setOnCheckedChangeListener(this);
	cbDropoff.setOnCheckedChangeListener(this);

	spAddress = (Spinner) view.findViewById(R.id.sp_add_name);
	spTime = (Spinner) view.findViewById(R.id.sp_time_slots);

	llAddNTimeContatiner = view
		.findViewById(R.id.ll_address_and_time_container);
	// INVISIBLE keeps the section's space in the layout, while the time dropdown below is GONE and
	// takes no space until an estimate arrives.
	llAddNTimeContatiner.setVisibility(View.INVISIBLE);

	llTimeDropContainer = (LinearLayout) view
		.findViewById(R.id.ll_spin_time_drop_down);
	llTimeDropContainer.setVisibility(View.GONE);

	llPickup = (LinearLayout) view.findViewById(R.id.ll_home_pickup);
	llDropOff = (LinearLayout) view.findViewById(R.id.ll_dropoff);

	llPickup.setOnClickListener(this);
	llDropOff.setOnClickListener(this);
	view.findViewById(R.id.tv_add_address).setOnClickListener(this);

	spAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int position, long id) {
		// position 0 is the "Select Pickup Address" placeholder
		if (position == 0) {
		    llTimeDropContainer.setVisibility(View.GONE);
		    selectedBAdr = null;
		    selDelWindow = null;
		} else {
		    // Any earlier time window is cleared, and the time dropdown hidden, because windows
		    // belong to the previous address and must be fetched again for this one.
		    selDelWindow = null;
		    // addressList.get(position) matches the tapped row because the adapter wraps this same
		    // list.
		    LocalManager.getInstance().setCurrentBillingAddress(
			    addressList.get(position));
		    llTimeDropContainer.setVisibility(View.GONE);
		    selectedBAdr = addressList.get(position);
		    requestDeliveryEstimate();
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	});

	spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int position, long id) {
		// timeList is the list the current TimeAdapter was built from, so positions line up.
		selDelWindow = timeList.get(position);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	});
    }

    @Override
    public void onClick(View view) {

	switch (view.getId()) {
	case R.id.ll_home_pickup:
	    cbHomePickup.setChecked(true);
	    break;
	case R.id.ll_dropoff:
	    cbDropoff.setChecked(true);
	    break;
	case R.id.tv_add_address:
	    openAddAddress();
	    break;
	case R.id.btn_send:

	    // Checks run in order: return mode, then pickup address, then pickup time; only the first
	    // missing item is reported.
	    if (AppUtil.isValidString(returnMode)) {
		if (returnMode
			.equalsIgnoreCase(ReturnProcess.HomePickUp)) {
		    if (selectedBAdr == null) {
			UiUtil.createTwoButtonDialog(
					getActivity(),
					"Missing Information",
					"Please Select pickup address before proceed.",
					null, "OK").show();
		    } else if (selDelWindow == null) {

			UiUtil.createTwoButtonDialog(
					getActivity(),
					"Missing Information",
					"Please Select pickup time before proceed.",
					null, "OK").show();

		    } else {
			new ReturnProcess(getActivity(), null, ordersBean)
				.requestReturnMode(returnMode, selectedBAdr,
					selDelWindow);
		    }
		} else {
		    new ReturnProcess(getActivity(), null, ordersBean)
			    .requestReturnMode(returnMode, null, null);
		}

		break;
	    } else {
		UiUtil.showShortToast(getActivity(),
			"Please select return option");
		// Posting the scroll defers it until pending layout finishes, so getBottom reflects the
		// current content and the options at the bottom come into view.
		scrollView.post(new Runnable() {
		    @Override
		    public void run() {
			scrollView.scrollTo(0, scrollView.getBottom());
		    }
		});

	    }
	}
    }

    private void openAddAddress() {
	// Re-reads the selected order from LocalManager, so this works even if the field was not set
	// yet.
	ordersBean = LocalManager.getInstance().getSelectedReturnOrderBean();
	String sellerId = "";
	if (ordersBean != null) {
	    String orderId = ordersBean.getId();
	    List<orderItems> items = ordersBean.getOrderDetails().getOrderItems();
	    // The seller id comes from the first order item that has return data; if none has it, or
	    // its seller id is empty, the add-address screen is not opened.
	    for (orderItems orderItems : items) {

		if (orderItems.getReturnjson() != null) {
		    sellerId = orderItems.getSellerId();
		    break;
		}
	    }

	    if (AppUtil.isValidString(sellerId)) {
		Bundle bundle = new Bundle();
		bundle.putString("SELLER_ID", sellerId);
		bundle.putString("OrderID", orderId);
		AddFragments.addFragmentToActivity(getActivity(), bundle,
			FragmentAddNewDelivAddress.class);
	    }
	}
    }

    private void loadProductItems() {
	ordersBean = LocalManager.getInstance().getSelectedReturnOrderBean();
	if (ordersBean != null) {
	    List<orderItems> items = ordersBean.getOrderDetails().getOrderItems();
	    // One row is added per order item with return data; items without it are not shown.
	    for (orderItems orderItems : items) {

		if (orderItems.getReturnjson() != null) {
		    ReturnStep2ProductItem item = (ReturnStep2ProductItem) LayoutInflater
			    .from(getActivity()).inflate(
				    R.layout.row_return_step2_product_item,
				    null);
		    item.bindViews();
		    item.setDataToUI(orderItems);
		    llProdContainer.addView(item);
		}
	    }
	}
    }

    private void requestAddressAndWallet() {
	Request_GetUserAddressAndWallet request = new Request_GetUserAddressAndWallet();
	// The order id is sent only when a return order is selected; otherwise the request goes
	// without it.
	if (LocalManager.getInstance().getSelectedReturnOrderBean() != null)
	    request.setOrderId(LocalManager.getInstance()
		    .getSelectedReturnOrderBean().getId());
	Gson gson = new Gson();
	String requestObject = gson.toJson(request);

	HelperVolley.callApiWithJson(
		getActivity(),
		HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(),
		"getUserAddressAndWallet", walletResponseListener(),
		requestObject, WalletUserCardNAddress.class);
    }

    /**
     * Response listener for getUserAddressAndWallet; stores the wallet and
     * its default billing address and card, then fills the address spinner.
     */
    private Response.Listener<WalletUserCardNAddress> walletResponseListener() {
	return new Response.Listener<WalletUserCardNAddress>() {
	    @Override
	    public void onResponse(WalletUserCardNAddress response) {
		handleAddressResponse(response);
	    }

	    public void handleAddressResponse(WalletUserCardNAddress response) {
		// Progress and busy state are cleared before any branch, so they are reset even when
		// nothing else is done.
		UiUtil.dismissProgress();
		UiUtil.setBusy(getActivity(), false);
		if (response != null) {
		    // Response codes are numeric text parsed with Integer.parseInt; a session-expired code
		    // (with an activity attached) or a failure code leaves the cache and the spinner
		    // unchanged.
		    if ((response.getStatusData() != null
			    && response.getStatusData().getResponseCode() != null && Integer
				.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED
				.getCode())
			    && getActivity() != null) {

		    } else {
			if (response.getStatusData() != null
				&& response.getStatusData().getResponseCode() != null
				&& Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.FAILURE
				.getCode()) {

			} else {
			    // Caching the response here lets a later home-pickup check reuse it without
			    // calling the server again.
			    LocalManager.getInstance().setWalletUserAddressParser(response);

			    if (response != null
				    && response.getBillingAddresses() != null
				    && response.getBillingAddresses().size() > 0) {
				// setting default first element from list
				LocalManager
					.getInstance()
					.setCurrentBillingAddress(response
						.getBillingAddresses().get(0));
				// setting address which is equal to
				// default_add_id
				for (BillingAddress address : response
					.getBillingAddresses()) {
				    // The first address is the fallback; one whose id matches defaultAddressId
				    // (ignoring case) replaces it. For addresses A, B, C with the default equal to
				    // B's id, B becomes current; with no match, A stays.
				    if (address
					    .getAddressId()
					    .equalsIgnoreCase(
						    response.getDefaultAddressId())) {
					LocalManager.getInstance()
						.setCurrentBillingAddress(
							address);
					break;
				    }
				}
			    }
			    if (response != null
				    && response.getCreditCards() != null
				    && response.getCreditCards().size() > 0) {
				// setting default first element from list
				LocalManager.getInstance()
					.setCurrentCardDetails(
						response.getCreditCards().get(0));
				// setting card which is equal to default_card_id
				for (CreditCard card : response.getCreditCards()) {
				    // Same rule for cards: the first card unless one card's PIId matches
				    // defaultPiid, ignoring case.
				    if (card.getPIId().equalsIgnoreCase(
					    response.getDefaultPiid())) {
					LocalManager.getInstance()
						.setCurrentCardDetails(card);
					break;
				    }
				}
			    }

			    onSlideComplete();
			}
		    }

		} else {
		    // A null response reports a generic error and leaves the cache untouched.
		    UiUtil.showShortToast(getActivity().getApplicationContext(),
			    "Error occurred, Please try after some time");
		}

	    }

	};

    }

    public void onSlideComplete() {

	WalletUserCardNAddress walletAdr = LocalManager.getInstance()
		.getWalletUserAddressParser();

	if (walletAdr != null) {
	    List<BillingAddress> list = walletAdr.getBillingAddresses();

	    // The list is rebuilt on each call, so repeated calls do not duplicate entries.
	    addressList.clear();
	    if (list != null)
		addressList.addAll(list);
	    // The placeholder has only a first name and the id "-10"; the address listener treats
	    // position 0 as "nothing selected". With two wallet addresses the list holds three
	    // entries, and position 1 is the first wallet address.
	    BillingAddress ba = new BillingAddress();
	    ba.setFirstName("Select Pickup Address");
	    ba.setId("-10");
	    addressList.add(0, ba);

	    // A new adapter replaces the old one, which resets the spinner's selection.
	    AddressAdapter adapter = new AddressAdapter(addressList);
	    spAddress.setAdapter(adapter);
	}
    }

    public void requestDeliveryEstimate() {

	// Requires ordersBean and selectedBAdr to be set; the address listener calls this only after
	// assigning selectedBAdr.
	String[] ids = new String[1];
	ids[0] = ordersBean.getId();

	// A TypeToken keeps the ArrayList<DeliveryEstimate> element type, which Gson cannot recover
	// from a plain class object.
	final Type jsonType = new TypeToken<ArrayList<DeliveryEstimate>>() {
	}.getType();
	Request_EstimateDeliveryReturn estimateDelRequest = new Request_EstimateDeliveryReturn(
		selectedBAdr.getAddressId(), ids, 1);

	Gson gson = new Gson();
	String requestObject = gson.toJson(estimateDelRequest);

	HelperVolley.callApiWithJson(
		getActivity(),
		HelperVolley.buildApiUri("/relay/estimateDeliveryReturn/v1")
			.toString(), "relay/estimateDeliveryReturn/v1",
		estimateResponseListener(), requestObject, jsonType);
	// The busy state is set after the call is queued; the estimate listener clears it.
	UiUtil.setBusy(getActivity(), true);
    }

    /**
     * Response listener for the delivery estimate; fills the pickup time
     * spinner or shows the returned error.
     */
    private Response.Listener<ArrayList<DeliveryEstimate>> estimateResponseListener() {
	return new Response.Listener<ArrayList<DeliveryEstimate>>() {

	    @Override
	    public void onResponse(ArrayList<DeliveryEstimate> response_a) {
		handleEstimateResponse(response_a);
	    }

	    public void handleEstimateResponse(
		    ArrayList<DeliveryEstimate> response_a) {
		// dismiss progress bar
		UiUtil.setBusy(getActivity(), false);
		ArrayList<DeliveryWindow> list = new ArrayList<DeliveryWindow>();
		if (response_a != null) {
		    if (response_a.size() > 0) {
			// Only the first estimate is read; it counts as a success when it has no message bean
			// or its response code is "0".
			if (response_a.get(0).getMessageBean() == null
				|| response_a.get(0).getMessageBean().getResponseCode()
					.equalsIgnoreCase("0")) {

			    llTimeDropContainer.setVisibility(View.VISIBLE);
			    timeList = response_a.get(0)
				    .getListDeliveryWindow();
			    TimeAdapter adapter = new TimeAdapter(timeList);
			    spTime.setAdapter(adapter);

			    UiUtil.showShortToast(getActivity(),
				    "Please select pickup time");

			    scrollView.post(new Runnable() {
				@Override
				public void run() {
				    scrollView.scrollTo(0,
					    scrollView.getBottom());
				}
			    });
			} else {
			    // A failed estimate shows a dialog only when it carries a non-empty message; an
			    // empty response list shows nothing and only clears the busy state.
			    if (AppUtil.isValidString(response_a.get(0).getMessageBean()
				    .getMessage())) {
				UiUtil.createTwoButtonDialog(getActivity(),
						"Error", response_a.get(0).getMessageBean()
							.getMessage(), null, "OK").show();
			    }
			}

		    }
		}
	    }
	};
    }

    /**
     * Spinner adapter over addressList; each call to getView inflates a fresh row and ignores
     * convertView.
     */
    class AddressAdapter extends BaseAdapter {

	private List<BillingAddress> add_list;

	private AddressAdapter(List<BillingAddress> add_list) {
	    this.add_list = add_list;
	}

	@Override
	public int getCount() {
	    if (add_list == null)
		return 0;
	    else
		return add_list.size();
	}

	@Override
	public Object getItem(int position) {
	    return add_list.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // Ids are all 0; the listeners work only with positions.
	    return 0;
	}

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {

	    convertView = LayoutInflater
		    .from(getActivity()).inflate(
			    R.layout.row_return2_address, null);
	    TextView tv_Name = (TextView) convertView
		    .findViewById(R.id.tv_address_name);
	    TextView tvAddress = (TextView) convertView
		    .findViewById(R.id.tv_address);

	    BillingAddress bAdr = add_list.get(position);
	    // The name is built as "First Last", using whichever parts are non-empty.
	    String name = "";
	    if (AppUtil.isValidString(bAdr.getFirstName()))
		name = bAdr.getFirstName();

	    if (AppUtil.isValidString(bAdr.getLastName()))
		name += " " + bAdr.getLastName();

	    // Builds "address1 address2 city, state zip" from the non-empty parts; for example "1 Main
	    // St", city "Springfield", state "IL" and zip "62701" give "1 Main St Springfield, IL
	    // 62701".
	    String fullAdr = "";
	    if (AppUtil.isValidString(bAdr.getAddress1()))
		fullAdr = "" + bAdr.getAddress1();

	    if (AppUtil.isValidString(bAdr.getAddress2()))
		fullAdr += " " + bAdr.getAddress2();

	    if (AppUtil.isValidString(bAdr.getCity()))
		fullAdr += " " + bAdr.getCity() + ",";
	    if (AppUtil.isValidString(bAdr.getState()))
		fullAdr += " " + bAdr.getState();
	    if (AppUtil.isValidString(bAdr.getZipCode()))
		fullAdr += " " + bAdr.getZipCode();

	    if (AppUtil.isValidString(name))
		tv_Name.setText(name);
	    if (AppUtil.isValidString(fullAdr)) {
		tvAddress.setText(fullAdr);
	    } else {
		// The placeholder has no address fields, so its address line is hidden and only "Select
		// Pickup Address" shows.
		tvAddress.setVisibility(View.GONE);
	    }
	    return convertView;
	}
    }

    /**
     * Spinner adapter over the estimate's delivery windows; each row shows the start and end as
     * "MM/dd hh:mm aa - MM/dd hh:mm aa".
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
	    else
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
	public View getView(final int position, View convertView,
		ViewGroup parent) {

	    convertView = LayoutInflater.from(getActivity()).inflate(
		    R.layout.row_return_spinner_item, null);
	    TextView tv_Name = (TextView) convertView
		    .findViewById(R.id.tv_date_range_item);

	    DeliveryWindow dw = timeList.get(position);

	    Date startdate = new Date();
	    // The pattern has no zone field and kk reads hours 1 to 24; DateFormat.parse(String)
	    // ignores trailing text such as a zone suffix, and the time is read in the device's
	    // default time zone.
	    SimpleDateFormat sdf = new SimpleDateFormat(
		    "yyyy-MM-dd'T'kk:mm:ss.SSS", Locale.getDefault());
	    try {
		startdate = sdf.parse(dw.getStartsAtIso());
	    } catch (ParseException e) {
		e.printStackTrace();
	    }
	    // hh with aa converts to twelve-hour time, so a start at hour 14, minute 30 prints as
	    // 02:30 PM after the month and day.
	    String converted = new SimpleDateFormat("MM/dd hh:mm aa",
		    Locale.getDefault()).format(startdate.getTime()) + " - ";

	    Date endDate = new Date();
	    SimpleDateFormat endSdf = new SimpleDateFormat(
		    "yyyy-MM-dd'T'kk:mm:ss.SSS", Locale.getDefault());
	    try {
		// The end time follows the same rule as the start, including the fallback to the current
		// time when parsing fails.
		endDate = endSdf.parse(dw.getEndsAtIso());
	    } catch (ParseException e) {
		e.printStackTrace();
	    }
	    String converted2 = new SimpleDateFormat("MM/dd hh:mm aa",
		    Locale.getDefault()).format(endDate.getTime());

	    tv_Name.setText(converted + converted2);

	    return convertView;
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// The ReturnProcess is built for the order currently selected in LocalManager, not for the
	// ordersBean field, and deleteReturnItems runs each time this fragment is destroyed.
	ReturnProcess returnProcess = new ReturnProcess(getActivity(), null,
		LocalManager.getInstance().getSelectedReturnOrderBean());
	returnProcess.deleteReturnItems();
    }

}
