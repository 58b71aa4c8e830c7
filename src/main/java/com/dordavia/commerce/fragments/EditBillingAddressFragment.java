/*
 * Shows an address form prefilled from the fragment arguments, checks the entries and, unless the
 * arguments select new-address mode, sends the edited address to the editBuyerAddress API.
 * onCreateView reads the arguments into fields, initViews fills the state spinner and the inputs
 * from those fields, and onClick runs validateInput and then submitAddress. The request is turned
 * into JSON with Gson and sent through HelperVolley. Its listener closes the progress indicator
 * and then either reports success and clears several cached LocalManager objects, or shows the
 * server's message. Closing the success dialog resets the checkout state through AddFragments.
 */
package com.dordavia.commerce.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.FloatingHintEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BuyerAddress;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_EditBuyerAddress;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

/**
 * Arguments are copied into the String fields once, in onCreateView; after that the form widgets
 * hold the values that get validated and submitted.
 */
public class EditBillingAddressFragment extends BaseFragment implements
        View.OnClickListener {
    private TextView titleView;
    private Button updateButton;
    private RadioButton secondaryRadio = null;
    private RadioButton primaryRadio = null;
    private FloatingHintEditText firstNameField = null;
    /**
     * The first-name input that is prefilled, validated and submitted; it is looked up under
     * R.id.frt.
     */
    private FloatingHintEditText firstNameEdit = null;
    private FloatingHintEditText lastNameField = null;
    private FloatingHintEditText phoneField = null;
    private FloatingHintEditText addressField = null;
    private FloatingHintEditText address2Field = null;
    private FloatingHintEditText cityField = null;
    private FloatingHintEditText zipField = null;
    private Spinner stateSpinner = null;
    /**
     * Built by onSlideComplete from R.array.state_array in the same order, so a spinner position
     * is also an index into that array.
     */
    private ArrayList<String> stateNames = null;
    /**
     * Set from the boolean argument "DelFragment"; when true the activity title reads "Enter New
     * Address" and the update button validates the form without sending anything.
     */
    private boolean newAddressMode = false;
    private String firstName;
    private String lastName;
    /**
     * Holds only the digit characters of the "phoneNumber" argument; it stays null when that
     * argument is missing or empty, which leaves the phone input blank.
     */
    private String phoneDigits;
    private String address;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private int selectedStateIndex = 0;
    /**
     * Passed unchanged into the Address that submitAddress sends, so the request carries the id
     * the screen was opened with.
     */
    private String addressId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setScreenName("Edit Address");
        // Inflated without a parent, so the root element's layout params are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.fragment_edit_address, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstName = bundle.getString("firstName");
            lastName = bundle.getString("lastName");
            address = bundle.getString("address");
            address2 = bundle.getString("address2");
            city = bundle.getString("city");
            state = bundle.getString("state");
            zipCode = bundle.getString("zipCode");

            String tempPhone = bundle.getString("phoneNumber");
            if (tempPhone != null && tempPhone.length() > 0) {
                // keep only the digits of the phone number
                StringBuffer sb = new StringBuffer("");
                // For example, "(555) 123-4567" becomes "5551234567", ten digits, which is the
                // length the phone validation message asks for.
                for (int i = 0; i < tempPhone.length(); i++) {
                    char ch = tempPhone.charAt(i);
                    if (Character.isDigit(ch)) {
                        sb.append(ch);
                    }
                }
                phoneDigits = sb.toString();
            }
            addressId = bundle.getString("addressId");
            newAddressMode = bundle.getBoolean("DelFragment");
        }
        // initViews must run after the arguments are read, because it prefills the inputs and
        // picks the spinner position from those fields.
        initViews(rootView);
        if (!newAddressMode) {
            UiUtil.setActivityTitle(getActivity(), "Edit Address");
        } else {
            UiUtil.setActivityTitle(getActivity(), "Enter New Address");
        }
        return rootView;
    }

    private void initViews(View rootView) {
        primaryRadio = (RadioButton) rootView
                .findViewById(R.id.primary_address_radio);
        secondaryRadio = (RadioButton) rootView
                .findViewById(R.id.secondary_address_radio);
        firstNameField = (FloatingHintEditText) rootView
                .findViewById(R.id.firstName);
        firstNameEdit = (FloatingHintEditText) rootView.findViewById(R.id.frt);
        lastNameField = (FloatingHintEditText) rootView
                .findViewById(R.id.lastName);
        phoneField = (FloatingHintEditText) rootView.findViewById(R.id.phone);
        addressField = (FloatingHintEditText) rootView.findViewById(R.id.adds);
        address2Field = (FloatingHintEditText) rootView
                .findViewById(R.id.add2);
        cityField = (FloatingHintEditText) rootView.findViewById(R.id.city);
        zipField = (FloatingHintEditText) rootView.findViewById(R.id.postalcode);
        titleView = (TextView) rootView.findViewById(R.id.address_text);
        // The heading and the button label are fixed here whatever newAddressMode is; only the
        // activity title changes with the mode.
        titleView.setText("Edit Billing Address");
        updateButton = (Button) rootView.findViewById(R.id.create_edit_button);
        updateButton.setText("Update");
        updateButton.setOnClickListener(this);
        stateSpinner = (Spinner) rootView.findViewById(R.id.state);
        // Fills stateNames; it must run before the adapter is built, because the adapter is
        // created with that list.
        onSlideComplete();
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                R.layout.simple_line_spinner_item, stateNames);
        stateSpinner.setAdapter(adapter);
        int selectedState = 0;
        // Without a usable state argument the spinner stays at position 0.
        if (AppUtil.isValidString(state)) {
            String[] stateArray = getActivity().getResources().getStringArray(
                    R.array.state_array);
            // Linear search that compares each adapter entry, trimmed, to the state argument,
            // ignoring case; the argument itself is not trimmed. With a three-entry array and no
            // match the loop ends at 3, which is reset to 0, so an unknown state selects the first
            // entry.
            for (; selectedState < stateArray.length; selectedState++) {
                String tempState = (String) adapter.getItem(selectedState);
                if (tempState.trim().equalsIgnoreCase(state)) {
                    break;
                }
            }
            if (selectedState == stateArray.length) {
                selectedState = 0;
            }
        }
        selectedStateIndex = selectedState;
        stateSpinner.setSelection(selectedStateIndex);
        firstNameEdit.setText(firstName);
        lastNameField.setText(lastName);
        addressField.setText(address);
        address2Field.setText(address2);
        cityField.setText(city);
        phoneField.setText(phoneDigits);
        zipField.setText(zipCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.create_edit_button:
            if (validateInput()) {
                if (!newAddressMode) {
                    submitAddress();
                }
            }
            break;
        default:
            break;
        }
    }

    private void onSlideComplete() {
        stateNames = new ArrayList<String>();
        for (int i = 0; i < getResources().getStringArray(R.array.state_array).length; i++) {
            stateNames.add(getResources().getStringArray(R.array.state_array)[i]);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets the message and moves
     * focus to that input; one dialog then shows the message. Blank means empty after trim, but
     * the format checks get the untrimmed text. The zip code is only checked for being non-blank.
     */
    private boolean validateInput() {
        String errorMessage = "";
        boolean validInput = false;

        if (firstNameEdit.getText().toString().trim().equalsIgnoreCase("")) {
            errorMessage = "Please enter first name.";
            firstNameEdit.requestFocus();
        } else if (lastNameField.getText().toString().trim()
                .equalsIgnoreCase("")) {
            errorMessage = "Please enter last name.";
            lastNameField.requestFocus();
        } else if (phoneField.getText().toString().trim().equalsIgnoreCase("")) {
            errorMessage = "Please enter phone number.";
            phoneField.requestFocus();
        } else if (!AppUtil.isValidPhone(phoneField.getText().toString())) {
            errorMessage = "Please enter a valid phone number."
                    + "\nPhone number should be 10 digit";
            phoneField.requestFocus();
        } else if (addressField.getText().toString().trim().equalsIgnoreCase("")) {
            errorMessage = "Please enter address.";
            addressField.requestFocus();
        } else if (!AppUtil.isValidAddress(addressField.getText().toString())) {
            errorMessage = "Only alphanumeric, space, coma and period allowed.";
            addressField.requestFocus();
        } else if (cityField.getText().toString().trim().equalsIgnoreCase("")) {
            errorMessage = "Please enter city.";
            cityField.requestFocus();
        } else if (!AppUtil.isAlphabeticWithSpaces(cityField.getText()
                .toString())) {
            errorMessage = "Only alphabet and space allowed.";
            cityField.requestFocus();
        } else if (zipField.getText().toString().trim().equalsIgnoreCase("")) {
            errorMessage = "Please enter zip code.";
            zipField.requestFocus();
        } else if (AppUtil.isValidString(address2Field.getText().toString())) {
            // The optional second line is checked last, and only when AppUtil.isValidString
            // accepts its text, so it may be left empty; this branch is also where a fully valid
            // form ends when that line is filled in.
            if (!AppUtil.isValidStreetAddress(address2Field.getText()
                    .toString())) {
                errorMessage = "Only alphanumeric, space, coma, period and hash allowed.";
                address2Field.requestFocus();
            } else {
                validInput = true;
            }
        } else {
            validInput = true;
        }

        if (!validInput) {
            showErrorDialog("Error!", errorMessage);
        }
        return validInput;
    }

    /**
     * Builds the Address from the current inputs rather than the original arguments, so whatever
     * the user edited is sent; phone2 and mobile are always sent empty and the country is always
     * "US".
     */
    private void submitAddress() {
        Address address = new Address();
        address.setPhone2("");
        address.setMobile("");
        // Defaults to empty and is replaced only when the second-line input is non-blank after
        // trim, so whitespace-only input is sent as an empty string.
        address.setAddressLine2("");
        address.setFirstName(firstNameEdit.getText().toString());
        address.setLastName(lastNameField.getText().toString());
        address.setAddressLine1(addressField.getText().toString());
        if (!address2Field.getText().toString().trim().equalsIgnoreCase("")) {
            address.setAddressLine2(address2Field.getText().toString());
        }
        address.setCity(cityField.getText().toString());
        // The state comes from the spinner's selected entry of stateNames, so it is one of the
        // state_array strings rather than the original argument.
        address.setState((String) stateSpinner.getSelectedItem());
        address.setZipCode(zipField.getText().toString());
        address.setPhone1(phoneField.getText().toString());
        address.setCountry("US");
        address.setAddressId(addressId);

        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Updating billing address. Please wait...");

        // The Address is wrapped in the request type and turned into JSON by Gson; the response is
        // parsed into BuyerAddress and handed to the listener from createUpdateListener.
        Request_EditBuyerAddress requestAddress = new Request_EditBuyerAddress(
                address);
        Gson gson = new Gson();
        String requestAddressString = gson.toJson(requestAddress);
        String url = HelperVolley.buildApiUri("/editBuyerAddress")
                .toString();
        HelperVolley.callApiWithJson(getActivity(), url, "editBuyerAddress",
                createUpdateListener(), requestAddressString, BuyerAddress.class);

    }
    
    /**
     * Response code "0" means success. On success the cached wallet preference, secure checkout,
     * profile and wallet address parsers in LocalManager are set to null, which drops the copies
     * held from before the edit. Other responses that carry a non-empty message show that message
     * in an error dialog.
     */
    private Response.Listener<BuyerAddress> createUpdateListener() {
        return new Response.Listener<BuyerAddress>() {

            @Override
            public void onResponse(BuyerAddress response) {
                handleUpdateResponse(response);
            }

            public void handleUpdateResponse(BuyerAddress responseAddress) {
                // The progress indicator is closed before any branch runs, so it goes away
                // whatever the result.
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                if (responseAddress.getResponseStatus() != null
                        && "0".equalsIgnoreCase(responseAddress.getResponseStatus()
                                .getResponseCode())) {
                    showSuccessDialog(getResources().getString(
                            R.string.successString),
                            "Your address has been successfully updated!");
                    LocalManager.getInstance().setWalletUserPref(null);
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                    LocalManager.getInstance().setProfileParser(null);
                    LocalManager.getInstance().setWalletUserAddressParser(null);
                } else if (responseAddress.getResponseStatus() != null
                        && responseAddress.getResponseStatus().getResponseCode() != null
                        && Integer.parseInt(responseAddress.getResponseStatus()
                                .getResponseCode()) == ErrorMapping.SESSIONEXPIRED
                                .getCode() && getActivity() != null) {
                } else if (responseAddress.getResponseStatus() != null
                        && AppUtil.isValidString(responseAddress
                        .getResponseStatus().getResponseMessage())) {
                    showMessageDialog(
                            getResources().getString(R.string.errorString),
                            responseAddress.getResponseStatus().getResponseMessage());
                }
            }
        };
    }
    
    /**
     * Used for local validation messages; it goes through UiUtil.createTwoButtonDialog with "OK"
     * as the first label and null as the second.
     */
    private void showErrorDialog(String title, String msg) {
        UiUtil.createTwoButtonDialog(getActivity(),
                title, msg, "OK", null).show();
    }

    /**
     * Unlike the other dialogs, dismissing this one calls AddFragments.resetCheckoutState, so
     * closing the success message also resets the checkout state for the activity.
     */
    private void showSuccessDialog(String title, String msg) {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveText(getResources().getString(R.string.ok));
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                AddFragments.resetCheckoutState(getActivity());
            }
        });
    }

    /**
     * Shows a server message with only the OK label and no dismiss action.
     */
    private void showMessageDialog(String title, String msg) {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveText(getResources().getString(R.string.ok));
        dialog.show();
    }
}
