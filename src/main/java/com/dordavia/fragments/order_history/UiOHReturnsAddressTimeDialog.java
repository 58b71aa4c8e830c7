/*
 * Lets the user pick a return address and then a delivery window, all in one dialog that reuses a
 * single list. The dialog first lists the wallet's billing addresses. Tapping one stores it, shows
 * it above the list, hides the list and posts a Gson-encoded estimate request through Volley. The
 * response listener refills the same list with time windows and swaps in a second click listener.
 * Tapping a window stores it and dismisses the dialog. Callers read both choices through the
 * getters afterwards.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.DeliveryEstimate;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_EstimateDeliveryReturn;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;
import com.sylenia.pharmacy.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UiOHReturnsAddressTimeDialog extends Dialog {
	WalletUserCardNAddress walletCardAddressParser;
	String parentOrderId;
	private BillingAddress selectedBAdr;
	private DeliveryWindow selDelWindow;
	private List<BillingAddress> add_list;
	private ArrayList<DeliveryWindow> timeList;
	ListView listView;
	TextView tv_address;
	public UiOHReturnsAddressTimeDialog(Context context, WalletUserCardNAddress walletCardAddressParser, String parentOrderId) {
		super(context);
		// The fields must be set before initViews runs, because initViews reads the billing
		// addresses from walletCardAddressParser.
		this.walletCardAddressParser= walletCardAddressParser;
		this.parentOrderId= parentOrderId;
		initViews();
		
	}

	/**
	 * @return the selDelWindow
	 */
	public DeliveryWindow getSelDelWindow() {
		// Stays null until a time row is tapped, so a dialog closed by other means leaves it null.
		return selDelWindow;
	}

	

	/**
	 * @return the selectedBAdr
	 */
	public BillingAddress getSelectedBAdr() {
		// Set on the first address tap; it stays set even if the estimate call later fails.
		return selectedBAdr;
	}



	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_oh_returns_address_time);
		tv_address = (TextView)findViewById(R.id.tv_address);
		// Hidden until an address is chosen, so it only appears once it has text to show.
		tv_address.setVisibility(View.INVISIBLE);
		listView= (ListView) findViewById(R.id.lv_types);
		// Row positions in the adapter match indexes in add_list, which AddressItemClick relies
		// on.
		add_list = walletCardAddressParser.getBillingAddresses();
		String keys[] = { "address"};
		int ids[] = { R.id.tv_title };
		
		List<Map<String, String>> adapterData = new ArrayList<Map<String, String>>();
		for(BillingAddress bAdr : add_list) {
			Map<String, String> item = new HashMap<String, String>();
			// Each field is appended only if AppUtil.isValidString accepts it, so missing parts
			// add no separator of their own. For example, first "First", last "Last", address1
			// "Street 1", city "Town", state "ST", zip "12345" gives "First Last\nStreet 1\nTown,
			// ST 12345". A missing first name leaves a leading space before the last name.
			String address ="";
			if(AppUtil.isValidString(bAdr.getFirstName())){
				address=bAdr.getFirstName();
			}
			if(AppUtil.isValidString(bAdr.getLastName())){
				address=address+" "+bAdr.getLastName();
			}
			if(AppUtil.isValidString(bAdr.getAddress1())){
				address=address+"\n"+bAdr.getAddress1();
			}
			if(AppUtil.isValidString(bAdr.getAddress2())){
				address=address+" "+bAdr.getAddress2();
			}
			if(AppUtil.isValidString(bAdr.getCity())){
				address=address+"\n"+bAdr.getCity()+",";
			}
			if(AppUtil.isValidString(bAdr.getState())){
				address=address+" "+bAdr.getState();
			}
			if(AppUtil.isValidString(bAdr.getZipCode())){
				address=address+" "+bAdr.getZipCode();
			}
			
			item.put("address", address);
			adapterData.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(getContext(), adapterData, R.layout.row_oh_return_info, keys,
				ids);
		// The list starts in address mode; createEstimateListener later replaces both this
		// listener and the adapter.
		listView.setOnItemClickListener(AddressItemClick );
		listView.setAdapter(adapter);
	}

	AdapterView.OnItemClickListener AddressItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// selectedBAdr must be set before requestDeliveryEstimate, which reads its address id
			// for the request body.
			selectedBAdr = add_list.get(position);
			requestDeliveryEstimate();
			tv_address.setVisibility(View.VISIBLE);
			// Builds the same multi-line text as the address rows in initViews, shown here as the
			// chosen address.
			String address ="";
			if(AppUtil.isValidString(selectedBAdr.getFirstName())){
				address=selectedBAdr.getFirstName();
			}
			if(AppUtil.isValidString(selectedBAdr.getLastName())){
				address=address+" "+selectedBAdr.getLastName();
			}
			if(AppUtil.isValidString(selectedBAdr.getAddress1())){
				address=address+"\n"+selectedBAdr.getAddress1();
			}
			if(AppUtil.isValidString(selectedBAdr.getAddress2())){
				address=address+" "+selectedBAdr.getAddress2();
			}
			if(AppUtil.isValidString(selectedBAdr.getCity())){
				address=address+"\n"+selectedBAdr.getCity()+",";
			}
			if(AppUtil.isValidString(selectedBAdr.getState())){
				address=address+" "+selectedBAdr.getState();
			}
			if(AppUtil.isValidString(selectedBAdr.getZipCode())){
				address=address+" "+selectedBAdr.getZipCode();
			}
			
			
			tv_address.setText(address);
			
		}
	};
	AdapterView.OnItemClickListener TimeItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// timeList was filled by the same response that built these rows, so positions line up
			// with its indexes.
			selDelWindow = timeList.get(position);
			dismiss();
			
		}
	};
	/***
	 * Request delivery estimate API call
	 */
	public void requestDeliveryEstimate() {
		
		// The list stays hidden until the response holds a delivery window list, so the address
		// rows can't be tapped again meanwhile.
		listView.setVisibility(View.INVISIBLE);
		String[] orderIds = new String[1];
		orderIds[0] = this.parentOrderId;
		// The TypeToken keeps the generic element type, so the response parses into
		// DeliveryEstimate objects rather than untyped maps.
		Type type = new TypeToken<ArrayList<DeliveryEstimate>>() {
		}.getType();
		// Sends the single parent order id in a one-element array, along with the chosen address
		// id.
		Request_EstimateDeliveryReturn requestBody= new Request_EstimateDeliveryReturn(selectedBAdr.getAddressId(), orderIds, 1);
		Gson gson = new Gson();
		String payload = gson.toJson(requestBody);
		
		String url = HelperVolley.buildApiUri("/relay/estimateDeliveryReturn/v1").toString();
		HelperVolley.callApiWithJson(getContext(), url, "relay/estimateDeliveryReturn/v1",
				createEstimateListener(), payload, type);

	}
	/***
	 * Fills the list with the returned delivery windows, or shows the error message.
	 */
	private Response.Listener<ArrayList<DeliveryEstimate>> createEstimateListener() {

		return new Response.Listener<ArrayList<DeliveryEstimate>>() {
			@Override
			public void onResponse(final ArrayList<DeliveryEstimate> estimateList) {
				String keys[] = { "address"};
				int ids[] = { R.id.tv_title };
				
				List<Map<String, String>> adapterData = new ArrayList<Map<String, String>>();
				
				// A null or empty response changes nothing, and the list stays hidden.
				if (estimateList != null && estimateList.size() > 0) {

					// This treats the first estimate as a success when it has no message bean, or
					// when its response code equals "0" in any case. Any other code goes to the
					// error dialog below.
					if (!(estimateList.get(0).getMessageBean() != null
							&& !estimateList.get(0).getMessageBean().getResponseCode().equalsIgnoreCase("0"))) {
						timeList= estimateList.get(0).getListDeliveryWindow();
						
						// If the estimate has no window list, the list view stays invisible and no
						// time can be picked.
						if (timeList!=null) {
							for(DeliveryWindow dWnd : timeList) {
								Map<String, String> item = new HashMap<String, String>();
								Date date = new Date();
								// The pattern uses kk, which is the 1–24 hour field. If parsing
								// fails, date keeps the current time from new Date().
								SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.SSS", Locale.getDefault());
								 try {
									date = fmt.parse(dWnd.getStartsAtIso());
								} catch (ParseException e) {
									e.printStackTrace();
								}

								String outputPattern = "MM/dd hh:mm aa";
								SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
								// The row text is the start and end times in the "MM/dd hh:mm aa"
								// pattern, joined by " - ". The text is stored under the "address"
								// key so the same row layout and key array can be reused.
								String address = outputFormat.format(date.getTime())+" - ";
								Date endDate = new Date();
								SimpleDateFormat endfmt = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.SSS", Locale.getDefault());
								try {
									endDate = endfmt.parse(dWnd.getEndsAtIso());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								address =address+ outputFormat.format(endDate.getTime());
								// Lowercasing makes the AM/PM marker lower case.
								item.put("address", address.toLowerCase());
								adapterData.add(item);
							}
							
							listView.setVisibility(View.VISIBLE);
							SimpleAdapter adapter = new SimpleAdapter(getContext(), adapterData, R.layout.row_oh_return_info, keys,
									ids);
							listView.setOnItemClickListener(TimeItemClick);
							listView.setAdapter(adapter);
						}
					} else {
						
						// show error message
						Dialog dialog = UiUtil.createTwoButtonDialog(getContext(), "Error",
								estimateList.get(0).getMessageBean().getMessage(), null, "OK");
						dialog.show();

					}
				}
			}
		};
	}
	
}
