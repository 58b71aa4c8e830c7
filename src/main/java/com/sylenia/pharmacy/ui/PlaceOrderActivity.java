/*
 * Final checkout step. It reads an order id and a delivery address from the launching intent and
 * lets the user pick a card type from a spinner, whose choice is mirrored in a label. The
 * place-order button builds a PlaceOrderRequest from the order id, the address, the stored session
 * key, the stored patient id and fixed field values, and sends it as JSON through
 * DataFetcher.placeOrder. A successful response is only logged; errors go to the activity's shared
 * error handling.
 */
package com.sylenia.pharmacy.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.PlaceOrderRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.GetCartResponse;
import com.sylenia.pharmacy.response.secure_checout.PlaceOrderResponse;
import com.sylenia.pharmacy.util.UiUtil;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView placeOrderButton,cardTypeText;
	private RelativeLayout selectCardLayout;
	private Spinner cardSpinner;
	private String orderId, deliveryAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_placeorder);
		// A missing order_id extra gives the text "0".
		orderId = Integer.toString(getIntent().getIntExtra("order_id",0));
		// Null if the extra is absent; it is sent as the billing address id.
		deliveryAddress = getIntent().getStringExtra("extra_address");
		cardTypeText =(TextView) findViewById(R.id.cardType);
		placeOrderButton = (TextView) findViewById(R.id.placeOrder);
		placeOrderButton.setOnClickListener(this);

		selectCardLayout = (RelativeLayout) findViewById(R.id.selectCardLayout);
		selectCardLayout.setOnClickListener(this);

		cardSpinner = (Spinner) findViewById(R.id.presDropCatagory);

		final ArrayAdapter cardAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
				this.getResources().getStringArray(R.array.cardList));
		
		cardSpinner.setAdapter(cardAdapter);

		cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The index points into the same string array the adapter was built from, so the
				// label matches the chosen row.
				cardTypeText.setText(getResources().getStringArray(R.array.cardList)[i]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.placeOrder:
			placeOrder();
			break;
			
		case R.id.selectCardLayout:
			// performClick opens the spinner's dropdown, so tapping the whole card row opens the
			// card picker.
			cardSpinner.performClick();
			break;
		}
		
	}
	
	public void placeOrder(){
		
		PlaceOrderRequest request = new PlaceOrderRequest();
		request.setOrderId(orderId);
		request.setBillingAddressId(deliveryAddress);
		
		Session session = new Session();
		// Expects a stored signed-in user, normally saved by LoginActivity.
		session.setSessionKey(UiUtil.getSignedInUser(this).getSessionKey());
		request.setSession(session);
		
		// The values from here through setQuantity are constant strings; the card type picked in
		// the spinner is not sent.
		request.setAppDelSplInstr("false");
		request.setPiAmount("0");
		request.setSecurityCode("123");
		request.setExpireMonth("3");
		request.setExpireYear("2022");
		request.setAccount("4444444444444444");
		// Both profile order fields get the same patient id stored at login.
		request.setProfileOrderId(UiUtil.getPatientId(this));
		request.setSelectedProfileOrderId(UiUtil.getPatientId(this));
		request.setArrivalMethod("Same Day Delivery");
		request.setQuantity("3");
		
		DataFetcher.placeOrder(this, new Gson().toJson(request), createPlaceOrderListener(), GetCartResponse.class,
                createErrorListener());
		
	}
	
	private Response.Listener<PlaceOrderResponse> createPlaceOrderListener() {
        return new Response.Listener<PlaceOrderResponse>() {
            @Override
            public void onResponse(PlaceOrderResponse response) {
            	// Dismisses progress and logs the JSON response; it does not navigate or finish
            	// the activity.
            	UiUtil.dismissProgress();
            	Log.d("resresres", ""+new Gson().toJson(response));
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Passes the error to the activity's shared onErrorResponse.
                PlaceOrderActivity.this.onErrorResponse(response);
            }
        };
    }

	
}
