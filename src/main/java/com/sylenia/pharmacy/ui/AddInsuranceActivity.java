/*
 * Shows a form for one insurance record and sends it to the server, starting the form filled from
 * an existing record when the launching intent carries an "edit_insurance" JSON extra. onCreate
 * parses that extra and sets editMode before initViews runs, because initViews reads both to fill
 * the fields. Save checks the three required fields, then submitInsurance copies every field into
 * an AddInsuranceRequest with the signed-in user's session key and posts it through DataFetcher. A
 * reply with status code zero closes the screen, and network errors go to BaseActivity's shared
 * handler.
 */
package com.sylenia.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddInsuranceRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.AddMemberResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.insurance.GetInsuranceResponse;
import com.sylenia.pharmacy.response.insurance.InsuranceDetails;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

public class AddInsuranceActivity extends BaseActivity implements View.OnClickListener{

    private TextView saveButton ;
    private TextView cancelButton ;
    private EditText providerNameField ;
    private EditText firstNameField ;
    private EditText lastNameField ;
    private EditText providerPhoneField ;
    private EditText rxBinField ;
    private EditText groupNumberField ;
    private EditText planNumberField ;
    private EditText memberNumberField ;
    private EditText personCodeField ;
    private EditText pcnField ;
    private SignedInUserDetails  userDetails ;
    private InsuranceDetails insuranceDetails ;
    /**
     * True only when the edit_insurance extra was present; it picks the analytics screen name and
     * decides whether initViews fills the fields.
     */
    private Boolean editMode = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinsurance);
        String insuranceJson = getIntent().getStringExtra("edit_insurance") ;
        // Any non-null extra selects edit mode; a missing extra means a new record.
        editMode = insuranceJson != null ;
        if(editMode){
            insuranceDetails = new Gson().fromJson(insuranceJson,InsuranceDetails.class) ;
            AnalyticsTracker.trackScreenView(this,"RxEdit_insurance");
        }
        else {
            AnalyticsTracker.trackScreenView(this,"RxAdd_insurance");
        }

        // Kept on the activity, although submitInsurance reads the signed-in user again when it
        // builds the session.
        userDetails = UiUtil.getSignedInUser(this);
        TextView title = (TextView)findViewById(R.id.toolbar_title) ;
        // Must come after the Gson parse above, since in edit mode initViews reads
        // insuranceDetails.
        initViews();
    }

    private void initViews() {
        saveButton = (TextView) findViewById(R.id.saveAndContinue);
        saveButton.setOnClickListener(this);
        cancelButton= (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        providerNameField = (EditText) findViewById(R.id.providerName);
        firstNameField = (EditText) findViewById(R.id.firstName);
        lastNameField = (EditText) findViewById(R.id.lastName);
        providerPhoneField = (EditText) findViewById(R.id.providerPhone);
        rxBinField = (EditText) findViewById(R.id.rxBinNumber);
        groupNumberField = (EditText) findViewById(R.id.groupNumber);
        planNumberField = (EditText) findViewById(R.id.planNumber);
        memberNumberField = (EditText) findViewById(R.id.memberNbr);
        personCodeField = (EditText) findViewById(R.id.personCode);
        pcnField = (EditText) findViewById(R.id.pcn);
        // Provider name and first and last name are set as they are, while the other seven fields
        // are set only when their value is non-null, so a missing optional value leaves that field
        // as the layout defines it.
        if(editMode){
            providerNameField.setText(insuranceDetails.getProviderName());
            firstNameField.setText(insuranceDetails.getFirstName());
            lastNameField.setText(insuranceDetails.getLastName());
            if(insuranceDetails.getProviderPhone()!=null) providerPhoneField.setText(insuranceDetails.getProviderPhone());
            if(insuranceDetails.getRxBinNbr()!=null) rxBinField.setText(insuranceDetails.getRxBinNbr());
            if(insuranceDetails.getGroupNbr()!=null) groupNumberField.setText(insuranceDetails.getGroupNbr());
            if(insuranceDetails.getPlanNbr()!=null) planNumberField.setText(insuranceDetails.getPlanNbr());
            if(insuranceDetails.getMemberNbr()!=null) memberNumberField.setText(insuranceDetails.getMemberNbr());
            if(insuranceDetails.getPersonCode()!=null) personCodeField.setText(insuranceDetails.getPersonCode());
            if(insuranceDetails.getPcn()!=null) pcnField.setText(insuranceDetails.getPcn());

        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId() ;
        // Clicks are told apart by view id; the save and cancel views are the ones that register
        // this activity as their listener.
        if(viewId == R.id.saveAndContinue){
            validateAndSubmit();
        }
        else if(viewId == R.id.cancel){
            // Before closing, cancel posts -1 on the bus held by the KmartControllor application
            // object, so whatever listens on that bus receives -1 for a dismissed form.
            KmartControllor kmartControllor = (KmartControllor)getApplication() ;
            kmartControllor.getRxBus().post(-1);
            finish();
        }
    }

    /**
     * Checks the three required fields in order and stops at the first empty one, so only that
     * field shows an error; the other seven fields may be left empty. A field holding only spaces
     * has a length above zero and passes.
     */
    private void validateAndSubmit() {

        if (providerNameField.getText().toString().length() == 0) {
            providerNameField.setError("Please enter valid  Provider Name");
            return;
        }
        if (firstNameField.getText().toString().length() == 0) {
            firstNameField.setError("Please enter valid  First Name");
            return;
        }
        if (lastNameField.getText().toString().length() == 0) {
            lastNameField.setError("Please enter valid  Last Name");
            return;
        }
        submitInsurance() ;
    }

    /**
     * Copies the text of all ten fields, empty ones included, into one request object, so the
     * server always receives the full set of fields.
     */
    public void submitInsurance(){

        AddInsuranceRequest addInsuranceRequest = new AddInsuranceRequest() ;
        addInsuranceRequest.setFirstName(firstNameField.getText().toString());
        addInsuranceRequest.setLastName(lastNameField.getText().toString());
        addInsuranceRequest.setProviderName(providerNameField.getText().toString());
        addInsuranceRequest.setGroupNbr(groupNumberField.getText().toString());
        addInsuranceRequest.setPlanNbr(planNumberField.getText().toString());
        addInsuranceRequest.setMemberNbr(memberNumberField.getText().toString());
        addInsuranceRequest.setPersonCode(personCodeField.getText().toString());
        addInsuranceRequest.setPcn(pcnField.getText().toString());
        addInsuranceRequest.setProviderPhone(providerPhoneField.getText().toString());
        addInsuranceRequest.setRxBinNbr(rxBinField.getText().toString());
        // The session key is read from the signed-in user at submit time and wrapped in a Session
        // object on the request.
        SignedInUserDetails user = UiUtil.getSignedInUser(this) ;
        Session session = new Session();
        session.setSessionKey(user.getSessionKey());
        addInsuranceRequest.setSession(session);
        // The body is the Gson JSON of the request. Success closes the screen, a failure status
        // shows the server's message, and a failed request goes to the error listener below.
        DataFetcher.addInsurance(this, new Gson().toJson(addInsuranceRequest),successListener(), GetInsuranceResponse.class, errorListener());
    }

    /**
     * A non-zero status code means the server refused the record, so the progress indicator is
     * dismissed and the server's own message is shown while the form stays open for correction;
     * status zero shows a confirmation toast, dismisses the progress indicator and finishes the
     * activity.
     */
    private Response.Listener<AddMemberResponse> successListener() {
        return new Response.Listener<AddMemberResponse>() {
            @Override
            public void onResponse(AddMemberResponse response) {
                onAddMemberSuccess(response);
            }

            public void onAddMemberSuccess(AddMemberResponse response){
                if (response.getStatus().getStatusCode() != 0) {
                    UiUtil.dismissProgress();
                    UiUtil.showToast(AddInsuranceActivity.this, response.getStatus().getStatusMessage()) ;
                    return;
                }
                UiUtil.showToast(AddInsuranceActivity.this, "Insurance added succefully") ;
                UiUtil.dismissProgress();
                AddInsuranceActivity.this.finish();
            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns at once when the activity is already finishing, so no toast or login
                // redirect starts from a screen that is closing.
                if(AddInsuranceActivity.this.isFinishing()) return ;
                // BaseActivity turns the error into a message or a login redirect; the progress
                // indicator is dismissed after that.
                AddInsuranceActivity.super.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        } ;
    }


}
