/*
 * Lets a signed-in user add a new delivery address or edit an existing one, chosen by a boolean
 * intent extra. onCreate looks up the views and, in edit mode, fills them from the address
 * parcelable passed in. A save tap runs submitForm, which validates the fields in order, builds an
 * AddAddressRequest and posts it as JSON through DataFetcher while a progress dialog shows. The
 * matching listener checks the reply's status code. On 0 it copies the request into an address
 * object, returns it under the "address" extra with RESULT_OK and finishes; any other code shows
 * the server's message.
 */
package com.sylenia.pharmacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddAddressRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.AddAddressResponse;
import com.sylenia.pharmacy.response.EditAddressResponse;
import com.sylenia.pharmacy.response.PhoneItem;
import com.sylenia.pharmacy.response.PhoneList;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.ViewAddressResponse;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView saveAndContinueView;
    private TextView cancelView;
    private EditText firstNameField, lastNameField, address1Field, address2Field, zipCodeField, stateField, cityField, dayPhoneField;
    private Spinner stateSpinner;

    private SignedInUserDetails signedInUser;
    /**
     * Set by submitForm just before a request goes out. The success listeners read it back to copy
     * the submitted values into address, so it must stay unchanged until the reply arrives.
     */
    AddAddressRequest addressRequest;

    /**
     * In edit mode this is the address passed in by the caller and updated in place; after a
     * successful add it is replaced by a new object. Either way it is sent back as the "address"
     * result extra.
     */
    ViewAddressResponse address;
    /**
     * Decides between the add and edit requests in submitForm, and between the two titles and
     * analytics screen names in onCreate.
     */
    private Boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);

        // A missing extra defaults to false, so the screen opens in add mode.
        isEdit = getIntent().getBooleanExtra(UiConstants.calledFromEditKey, false);
        signedInUser = UiUtil.getSignedInUser(this);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        // Must run before populateFields, which writes into the EditText fields that initViews
        // looks up.
        initViews();
        if (isEdit) {
            title.setText("Edit Address");
            // Edit mode expects an "address" parcelable extra. populateFields and the edit request
            // both read from this object.
            address = getIntent().getParcelableExtra("address");
            populateFields(address);
            AnalyticsTracker.trackScreenView(this, "RxEdit_Address");
        } else {
            title.setText("Add New Address");
            AnalyticsTracker.trackScreenView(this, "RxAdd_Address");
        }
    }

    /**
     * Copies each non-null value into its field, so a null leaves that field as the layout set it.
     */
    private void populateFields(ViewAddressResponse address) {
        if (address.getFirstName()!=null){
            firstNameField.setText(address.getFirstName());
        }
        if (address.getLastName()!=null){
            lastNameField.setText(address.getLastName());
        }
        if (address.getAddress1()!=null){
            address1Field.setText(address.getAddress1());
        }
        if (address.getAddress2()!=null){
            address2Field.setText(address.getAddress2());
        }
        if (address.getZipCode()!=null){
            zipCodeField.setText(address.getZipCode());
        }
        if (address.getCity()!=null){
            cityField.setText(address.getCity());
        }
        if (address.getState()!=null){
            stateField.setText(address.getState());
        }
        // Shows the first number from the phone list first, if there is one.
        if (address.getPhoneList()!=null && address.getPhoneList().getPhone()!=null && !address.getPhoneList().getPhone().isEmpty()){
            dayPhoneField.setText(address.getPhoneList().getPhone().get(0).getNumber());
        }
        // Runs after the phone-list step, so a non-empty dayPhone wins. For example, a list number
        // 5550001111 with dayPhone 5552223333 shows 5552223333.
        if (address.getDayPhone()!=null && !address.getDayPhone().isEmpty()){
            dayPhoneField.setText(address.getDayPhone());
        }

    }

    /**
     * Looks up every form field and wires only the save and cancel views to onClick.
     */
    private void initViews() {
        saveAndContinueView = (TextView) findViewById(R.id.saveAndContinue);
        cancelView = (TextView) findViewById(R.id.cancel);
        saveAndContinueView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        firstNameField = (EditText) findViewById(R.id.firstName);
        lastNameField = (EditText) findViewById(R.id.lastName);
        address1Field = (EditText) findViewById(R.id.address1);
        address2Field = (EditText) findViewById(R.id.address2);
        zipCodeField = (EditText) findViewById(R.id.zipCode);
        cityField = (EditText) findViewById(R.id.city);
        dayPhoneField = (EditText) findViewById(R.id.dayPhone);
        // The formatting watcher is added only on API 21+. It turns 10 typed digits such as
        // 5551234567 into "(555) 123-4567"; submitForm counts only the digits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dayPhoneField.addTextChangedListener(new
                    PhoneNumberFormattingTextWatcher("US"));
        }

        // The state is entered as free text and checked only for being non-blank in submitForm.
        stateField = (EditText) findViewById(R.id.stateEdtTxt);
    }

    @Override
    public void onClick(View view) {
        // Save starts validation and sending, and cancel finishes without setting a result.
        switch (view.getId()) {
            case R.id.saveAndContinue: {
                submitForm();
                break;
            }
            case R.id.cancel: {
                finish();
                break;
            }
            case R.id.dropArrow:
            case R.id.stateEdtTxt: {
                stateSpinner.performClick();
                break;
            }
        }
    }

    /**
     * Runs the checks as one else-if chain, so each tap marks only the first failing field. The
     * request is built only when every check passes, and the isEdit flag picks the endpoint.
     */
    private void submitForm() {
        if (firstNameField.getText().toString().trim().isEmpty()) {
            firstNameField.setError("Please enter valid first name");
        } else if (lastNameField.getText().toString().trim().isEmpty()) {
            lastNameField.setError("Please enter valid last name");
        } else if (address1Field.getText().toString().trim().isEmpty()) {
            address1Field.setError("Please enter valid address");
        } else if (cityField.getText().toString().trim().isEmpty()) {
            cityField.setError("Please enter valid city");
        } else if (stateField.getText().toString().trim().isEmpty()) {
            stateField.setError("Please enter valid state");
        } else if (zipCodeField.getText().toString().trim().length() != 5) {
            zipCodeField.setError("Please enter valid pincode");
        } else if (dayPhoneField.getText().toString().replaceAll("[^0-9]", "").length() != 10) {
            dayPhoneField.setError("Please enter valid phone no");
        } else {
            addressRequest = new AddAddressRequest();
            addressRequest.setFirstName(firstNameField.getText().toString().trim());
            addressRequest.setLastName(lastNameField.getText().toString().trim());
            addressRequest.setAddress1(address1Field.getText().toString().trim());
            addressRequest.setAddress2(address2Field.getText().toString().trim());
            addressRequest.setCity(cityField.getText().toString().trim());
            addressRequest.setState(stateField.getText().toString().trim());
            addressRequest.setZipCode(zipCodeField.getText().toString().trim());
            // The country is always sent as "USA"; the form has no country field.
            addressRequest.setCountry("USA");
            // Only the digits are sent, so the formatting that the watcher added is dropped from
            // the request.
            String strWithoutSpaces=dayPhoneField.getText().toString().trim().replaceAll("[^0-9]", "");
            addressRequest.setDayPhone(strWithoutSpaces);
            Session session = new Session();
            // The session key comes from the signed-in user read in onCreate.
            session.setSessionKey(signedInUser.getSessionKey());
            addressRequest.setSession(session);
            if (isEdit) {
                // The cisId of the address passed in tells the server which address to update.
                addressRequest.setCisId(address.getCisId());
                UiUtil.showProgress(AddAddressActivity.this, "", "Updating...");
                // The request is serialized with the Gson from the controller class and sent as
                // the request body.
                DataFetcher.editAddress(AddAddressActivity.this, KmartControllor.getGson().toJson(addressRequest),
                        editAddressListener(),
                        AddAddressResponse.class,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Hands the error to the activity's shared error handling, then
                                // closes the progress dialog opened above.
                                AddAddressActivity.this.onErrorResponse(volleyError);
                                UiUtil.dismissProgress();
                            }
                        });

            } else {
                // Add mode sends no cisId; the server's reply supplies it.
                UiUtil.showProgress(AddAddressActivity.this, "", "Adding...");
                DataFetcher.addAddress(AddAddressActivity.this, KmartControllor.getGson().toJson(addressRequest),
                        addAddressListener(),
                        AddAddressResponse.class,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                AddAddressActivity.this.onErrorResponse(volleyError);
                                UiUtil.dismissProgress();
                            }
                        });
            }


        }


    }

    /**
     * On status 0 this updates the caller's address object in place with the submitted values and
     * returns it. Otherwise it shows the server's message and leaves the form open for another
     * try.
     */
    private Response.Listener<EditAddressResponse> editAddressListener() {
        return new Response.Listener<EditAddressResponse>() {
            @Override
            public void onResponse(EditAddressResponse editAddressResponse) {
                // Closed before the status check, so both branches leave no dialog open.
                UiUtil.dismissProgress();
                if (editAddressResponse.getStatusData().getStatusCode() == 0) {
                    address.setFirstName(addressRequest.getFirstName());
                    address.setLastName(addressRequest.getLastName());
                    address.setAddress1(addressRequest.getAddress1());
                    address.setAddress2(addressRequest.getAddress2());
                    address.setCity(addressRequest.getCity());
                    address.setState(addressRequest.getState());
                    address.setZipCode(addressRequest.getZipCode());
                    address.setCountry(addressRequest.getCountry());
                    // Also overwrites the first stored phone entry, when one exists, so that
                    // phoneList and dayPhone agree for the caller.
                    if (address.getPhoneList() != null && address.getPhoneList().getPhone() != null && !address.getPhoneList().getPhone().isEmpty()) {
                        address.getPhoneList().getPhone().get(0).setNumber(addressRequest.getDayPhone());
                    }
                    address.setDayPhone(addressRequest.getDayPhone());
                    showToast(" Updated successfully");
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    showToast(editAddressResponse.getStatusData().getStatusMessage());
                }
            }
        };
    }

    /**
     * On status 0 this builds a fresh address from the request plus the cisId returned by the
     * server, then returns it. Otherwise it shows the server's message and keeps the form open.
     */
    private Response.Listener<AddAddressResponse> addAddressListener() {
        return new Response.Listener<AddAddressResponse>() {
            @Override
            public void onResponse(AddAddressResponse addAddressResponse) {
                if (addAddressResponse.getStatusData().getStatusCode() == 0) {
                    UiUtil.dismissProgress();
                    showToast("Address Added successfully");
                    address = new ViewAddressResponse();
                    // The new address's id comes only from the reply, because the request had
                    // none.
                    address.setCisId(addAddressResponse.getCisAddressId());
                    address.setFirstName(addressRequest.getFirstName());
                    address.setLastName(addressRequest.getLastName());
                    address.setAddress1(addressRequest.getAddress1());
                    address.setAddress2(addressRequest.getAddress2());
                    address.setCity(addressRequest.getCity());
                    address.setState(addressRequest.getState());
                    address.setZipCode(addressRequest.getZipCode());
                    address.setCountry(addressRequest.getCountry());
                    // Wraps the phone number in a one-item list, so a caller reading
                    // getPhoneList().getPhone().get(0) finds it just as in a server-sent address.
                    PhoneItem phoneItem = new PhoneItem();
                    phoneItem.setNumber(addressRequest.getDayPhone());
                    ArrayList<PhoneItem> phoneItems = new ArrayList<>();
                    phoneItems.add(phoneItem);
                    PhoneList phoneList = new PhoneList();
                    phoneList.setPhone(phoneItems);
                    address.setPhoneList(phoneList);
                    // The same digits also go into dayPhone, which populateFields prefers when
                    // this address is edited later.
                    address.setDayPhone(addressRequest.getDayPhone());
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    UiUtil.dismissProgress();
                    showToast(addAddressResponse.getStatusData().getStatusMessage());
                }

            }
        };
    }
}
