/*
 * Lets the user choose a saved address from the server and returns it to the activity that opened
 * this screen. onCreate reads the signed-in user, wires the back and add buttons and starts the
 * fetch, and a successful reply fills the list with a new adapter. Tapping a row stores the
 * address in LocalManager and finishes with RESULT_OK, putting the address in the "address" extra;
 * back finishes with RESULT_CANCELED. Adding an address opens AddAddressActivity with request code
 * 10102, and a RESULT_OK reply from it triggers a new fetch.
 */
package com.sylenia.pharmacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.SelectAdddressAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.ViewAddressResponse;
import com.sylenia.pharmacy.response.ViewAddressResponseDetails;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView addressRecycler;
    private SelectAdddressAdapter addressAdapter;
    /**
     * Read once in onCreate. Its session key is used for every fetch, including the one after an
     * address is added.
     */
    private SignedInUserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        userDetails = UiUtil.getSignedInUser(this);
        addressRecycler = (RecyclerView) findViewById(R.id.selectAddressRecycler);
        findViewById(R.id.img_back_nav).setOnClickListener(this);
        findViewById(R.id.add_address_plus).setOnClickListener(this);
        fetchAddresses();
        AnalyticsTracker.trackScreenView(this,"RxSelect_Address");
    }

    private void fetchAddresses() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        ViewAddressRequest request = new ViewAddressRequest();
        request.setSession(session);
        DataFetcher.viewAddress(this,
                new Gson().toJson(request),
                createAddressListener(),
                ViewAddressResponseDetails.class,
                createErrorListener());
    }

    private Response.Listener<ViewAddressResponseDetails> createAddressListener() {
        return new Response.Listener<ViewAddressResponseDetails>() {
            @Override
            public void onResponse(ViewAddressResponseDetails response) {
                handleAddressResponse(response);
            }

            public void handleAddressResponse(ViewAddressResponseDetails viewAddressResponseDetails) {
                // Only a "success" status, matched without regard to case, dismisses the progress
                // indicator and shows the list. Any other status leaves the list as it was.
                if(viewAddressResponseDetails.getStatus().equalsIgnoreCase("success")){
                    UiUtil.dismissProgress();

                    Log.d("resresres", "" + new Gson().toJson(viewAddressResponseDetails));
                    // A new adapter is built on each success, so the fetch after adding an address
                    // replaces the whole list and shows the new entry.
                    addressAdapter = new SelectAdddressAdapter(SelectAddressActivity.this, viewAddressResponseDetails.getUserAddresses(), SelectAddressActivity.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SelectAddressActivity.this, LinearLayoutManager.VERTICAL, false);
                    addressRecycler.setLayoutManager(layoutManager);
                    addressRecycler.setAdapter(addressAdapter);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error goes to BaseActivity's handler, and then the progress indicator is
                // dismissed.
                SelectAddressActivity.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_plus:
                // 10102 is the request code that onActivityResult matches to refetch.
                startActivityForResult(new Intent(this, AddAddressActivity.class) , 10102);
                break;
            case R.id.selectAddresLL:
                ViewAddressResponse info = (ViewAddressResponse) v.getTag();
                // The chosen address is stored in LocalManager and also returned in the result
                // intent, so callers can read it either way.
                LocalManager.getInstance().setViewAddressResponse(info);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("address", info);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
        }
        // Back is handled in its own switch. It cancels the result so the caller can tell that no
        // address was chosen.
        switch (v.getId()) {
            case R.id.img_back_nav:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply triggers a refetch. Leaving the add screen any other way keeps
        // the current list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10102:
                    fetchAddresses();
                    break;
            }
        }
    }
}
