/*
 * Collects a new payment card's name, number, type and expiry, checks them locally and posts them
 * to /addBuyerAccount. The fields are filled by typing, by a month-year picker that writes the
 * expiry text, or by a card.io scan whose result returns through onActivityResult. On save,
 * validateInputs parses the expiry text into expiryMonth and expiryYear, and submitCard copies
 * them into a SavedCreditCard. The request runs under a progress dialog that the response listener
 * or onPause dismisses. A success response clears several LocalManager caches and returns to the
 * previous screen once its dialog is dismissed.
 */
package com.dordavia.commerce.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.AddCreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.ViewBuyerPref;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_AddBuyerAccount;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;
import com.dordavia.wallet.data_objects.WalletUserPreference;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.StringTokenizer;

public class CreditCardFragment extends BaseFragment implements
        View.OnClickListener {

    private View rootView;

    private ClearableEditText nameField;
    private EditText cardNumberField;
    private TextView expiryField;
    private Spinner cardTypeSpinner;
    private Button saveButton;
    private Button scanButton;
    /**
     * Card type id sent to the server, taken from card_type_ids at the index selected in the
     * card_type spinner; it stays null until a selection event fires.
     */
    private String cardType;

    /**
     * Set only by parseExpiry during validation and read by submitCard, so each save parses them
     * again from the expiry field text.
     */
    private String expiryMonth;
    private String expiryYear;

    private SavedCreditCard savedCard = null;

    private ProgressDialog progressDialog;
    /**
     * Order id from the "orderId" argument; when it is null, submitCard falls back to cached
     * checkout or cart data.
     */
    private String orderId;
    /**
     * Written both by the date picker and by onSlideComplete, which overwrites them with the
     * current year and 1-based month on each validation that reaches it.
     */
    int year;
    int month;
    int dayOfMonth;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            StringBuilder expiryDate = null;

            CreditCardFragment.this.year = year;
            CreditCardFragment.this.month = month;
            dayOfMonth = day;

            expiryDate = new StringBuilder();

            // The month is zero-padded to two digits and followed by the year as given, so month 7
            // gives "07/" plus the year; parseExpiry later splits this text on the slash.
            expiryDate
                    .append(String.format("%02d", (CreditCardFragment.this.month)))
                    .append("/").append(CreditCardFragment.this.year);
            expiryField.setText(expiryDate);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containder,
                             Bundle savedInstanceState) {

        setScreenName("Add Card");

        rootView = inflater.inflate(R.layout.credit_card_fragment, containder,
                false);

        Bundle args = getArguments();
        if (args != null)
            orderId = args.getString("orderId");


        initViews();

        int defaultResourceID = R.string.title_screen_add_credit_card;
        UiUtil.setActivityTitle(getActivity(), getResources().getString(defaultResourceID));

        return rootView;
    }

    private void initViews() {

        nameField = (ClearableEditText) rootView.findViewById(R.id.edit_name);
        // First and last name are joined with a space. With only a last name the text starts with
        // a space, and if neither is valid the field is left untouched.
        String name = "";

        if (AppUtil.isValidString(LocalManager.getInstance().getUserFirstName())) {
            name += LocalManager.getInstance().getUserFirstName();
        }
        if (AppUtil.isValidString(LocalManager.getInstance().getUserLastName())) {
            name += " " + LocalManager.getInstance().getUserLastName();
        }

        if (AppUtil.isValidString(name)) {
            nameField.setText(name);
        }

        cardNumberField = (EditText) rootView
                .findViewById(R.id.edit_credit_card_no);
        cardTypeSpinner = (Spinner) rootView.findViewById(R.id.spinner_type);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.card_type, android.R.layout.simple_list_item_1);
        cardTypeSpinner.setAdapter(adapter);
        // Position 0 is selected at first, and validateInputs rejects position 0, so the first
        // card_type entry works as a prompt.
        cardTypeSpinner.setSelection(0);
        cardTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // The same position indexes both arrays, so card_type_ids must be at least
                        // as long as card_type.
                        cardType = getResources().getStringArray(R.array.card_type_ids)[parent
                                .getSelectedItemPosition()];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        expiryField = (TextView) rootView.findViewById(R.id.expire);
        expiryField.setOnClickListener(this);
        saveButton = (Button) rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);


        scanButton = (Button) rootView.findViewById(R.id.scan_button);

        scanButton.setOnClickListener(this);

    }

    private Response.Listener<AddCreditCard> createAddCardListener() {
        return new Response.Listener<AddCreditCard>() {

            @Override
            public void onResponse(AddCreditCard response) {
                handleAddCardResponse(response);
            }

            public void handleAddCardResponse(AddCreditCard response) {

                // Dismissed first so the progress dialog is gone before any result dialog opens.
                if (progressDialog != null) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (response != null) {

                    // Status code "0" means the card was added.
                    if (response.getStatusData() != null
                            && "0".equalsIgnoreCase(response.getStatusData()
                            .getStatusCode())) {
                        // Section 0 makes the dialog return to the previous screen when it is
                        // dismissed.
                        showDialog(
                                getResources().getString(
                                        R.string.title_credit_card_added),
                                "You have successfully  added a new credit card!",
                                0);
                        LocalManager.getInstance().setWalletUserPref((WalletUserPreference) null);
                        LocalManager.getInstance().setSecureCheckOutParser((SecureCheckout) null);
                        LocalManager.getInstance().setProfileParser((ViewBuyerPref) null);
                        LocalManager.getInstance().setWalletUserAddressParser((WalletUserCardNAddress) null);

                    } else if ((response.getStatusData() == null
                            || response.getStatusData().getStatusCode() == null
                            || Integer.parseInt(response.getStatusData()
                            .getStatusCode()) != ErrorMapping.SESSIONEXPIRED
                            .getCode())
                            && getActivity() != null) {
                        // nothing is shown for an expired session
                        if (response.getStatusData() != null
                                && AppUtil.isValidString(response
                                .getStatusData().getMessage())) {

                            // Section 1 only shows the server message and keeps the user on the
                            // form.
                            showDialog(getResources().getString(
                                            R.string.title_screen_credit_cards),
                                    response.getStatusData().getMessage(),
                                    1);
                        } else {

                            UiUtil
                                    .createTwoButtonDialog(
                                            getActivity(),
                                            "Error",
                                            getActivity()
                                                    .getResources()
                                                    .getString(
                                                            R.string.validation_common_error_message),
                                            "OK",
                                            null).show();
                        }
                    }
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error",
                            getActivity().getResources().getString(
                                    R.string.validation_common_error_message),
                            "OK",
                            null).show();
                }
            }

        };
    }

    @SuppressWarnings("deprecation")
    private void showDialog(String title, String message, final int section) {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveText(getResources().getString(
                R.string.dialog_button_caption_ok));
        dialog.show();
        if (section == 0) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    AddFragments.goBack(getActivity());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // The expiry case has no break but is the last case, so nothing falls through.
        switch (v.getId()) {
            case R.id.save_button: {
                if (validateInputs()) {
                    submitCard();
                }
                break;
            }
            case R.id.scan_button: {
                scanCard(scanButton);
                break;
            }
            case R.id.expire: {
                // The picked date comes back through dateSetListener, which writes the expiry
                // text.
                SelectDateFragment date = new SelectDateFragment();
                date.setOnDateSetListener(dateSetListener);
                date.show(getFragmentManager(), "MonthYearPickerDialog");
            }
        }
    }

    private boolean validateInputs() {

        // Checks run in order and stop at the first failure, so a single toast names only the
        // first problem found.
        boolean validated = true;
        String message = "";

        if (nameField.getText().toString().trim().equalsIgnoreCase("")) {
            validated = false;
            nameField.requestFocus();
            message = "Please enter name.";

        } else if (cardNumberField.getText().toString().trim()
                .equalsIgnoreCase("")) {
            validated = false;
            cardNumberField.requestFocus();
            message = "Please enter card number.";
        } else if (!AppUtil.startsWithDigits(cardNumberField.getText()
                .toString())) {
            validated = false;
            cardNumberField.requestFocus();
            message = "Please enter proper card number.";
        } else if (expiryField.getText().toString().trim()
                .equalsIgnoreCase("")) {
            validated = false;
            expiryField.requestFocus();
            message = "Please enter card expiration date.";
        } else if (cardTypeSpinner.getSelectedItemPosition() == 0) {
            validated = false;
            expiryField.requestFocus();
            message = "Please select card type.";
        } else if (!parseExpiry(expiryField.getText().toString())) {
            validated = false;
            expiryField.requestFocus();
            message = "Please enter proper card expiration date.";
        } else if (expiryMonth.length() > 2
                || parseIntSafe(expiryMonth) > 12) {
            validated = false;
            message = "Please enter proper card expiration month.";
            expiryField.requestFocus();
        } else if (expiryYear.length() > 4) {
            validated = false;
            message = "Please enter proper card expiration year.";
            expiryField.requestFocus();
        } else if (onSlideComplete()) {
            validated = false;
            message = "Please select a future expiry date";
        }

        if (!validated) {
            showToast(message);
        }

        return validated;
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void submitCard() {

        // Built on each submit from the current field text and from the month and year parsed
        // during validation.
        savedCard = new SavedCreditCard();
        savedCard.setNameOnCard(nameField.getText().toString());
        savedCard.setAccountNumber(cardNumberField.getText().toString());
        savedCard.setCardType(cardType);
        savedCard.setExpiryMonth(expiryMonth);
        savedCard.setExpiryYear(expiryYear);
        // The order id comes from the argument first, then the secure checkout, then the viewed
        // cart. If none of these exist, no order id is set.
        if (orderId != null) {
            savedCard.setProfileOrderId(orderId);
        } else if (LocalManager.getInstance().getSecureCheckOutParser() != null) {
            savedCard.setProfileOrderId(LocalManager.getInstance().getSecureCheckOutParser().getOrderId());
        } else if (LocalManager.getInstance().getResponseViewMultipleCart() != null) {
            savedCard.setProfileOrderId(LocalManager.getInstance().getResponseViewMultipleCart().getOrderId());
        }

        progressDialog = ProgressDialog.show(getActivity(), "",
                "Adding card info. Please wait..", true);

        Request_AddBuyerAccount requestAddBuyerAccount = new Request_AddBuyerAccount(
                savedCard);

        Gson gson = new Gson();
        String requestJsonData = gson.toJson(requestAddBuyerAccount);

        // The response goes to the listener from createAddCardListener, which closes the progress
        // dialog and reports the result.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley
                        .buildApiUri("/addBuyerAccount").toString(),
                "addBuyerAccount", createAddCardListener(),
                requestJsonData, AddCreditCard.class);
        UiUtil.setBusy(getActivity(), false);

    }

    /**
     * Succeeds only when the text splits into exactly two non-empty pieces. "07/" plus a year
     * gives month "07". Text with no slash, or with one side empty, gives a single token and
     * fails, and the previous month and year values are kept.
     */
    private boolean parseExpiry(String expiry) {
        StringTokenizer tokenizer = new StringTokenizer(expiry, "/");
        if (tokenizer.countTokens() == 2) {
            expiryMonth = tokenizer.nextToken();
            expiryYear = tokenizer.nextToken();
            return true;
        }
        return false;

    }

    private int parseIntSafe(String value) {
        // Returns 15 when the text is not a valid int, null included; 15 is above any month, so
        // validation rejects such a month.
        int defaultLimit = 15;
        try {
            defaultLimit = Integer.parseInt(value);
        } catch (Exception e) {
            Log.e("JumioNetswipeSDKSample", "error! " + e.getMessage());
        }
        return defaultLimit;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes a progress dialog that is still showing when the fragment pauses; the response
        // listener dismisses it too if it is still showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    // Start of scanning methods.

    public void scanCard(View v) {

        // The scan requires an expiry but not a CVV or postal code; onActivityResult matches the
        // request code 2002 again.
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        // the request code is only used within this fragment
        startActivityForResult(scanIntent, 2002);
    }

    /**
     * Compares the current year and 1-based month with the parsed expiry and returns true only
     * when the expiry is strictly earlier, so a card expiring this month is accepted. Both flags
     * are set together, so the result equals the condition. A non-numeric year parses to 15 and
     * therefore counts as past.
     */
    public boolean onSlideComplete() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        boolean yearMatched = false;
        boolean monthMatched = false;
        if (year > parseIntSafe(expiryYear)
                || (year == parseIntSafe(expiryYear) && (month > parseIntSafe(expiryMonth)))) {

            yearMatched = true;
            monthMatched = true;
        }
        return (yearMatched && monthMatched);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the scan request code are handled here; other codes go to super alone.
        if (requestCode == 2002) {
            String resultDisplayStr;
            if (data != null
                    && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data
                        .getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                // Only the redacted number goes into the debug string, while the full number is
                // written into the field.
                resultDisplayStr = "Card Number: " + scanResult.getRedactedCardNumber()
                        + "\n";
                if (AppUtil.isValidString(scanResult.cardNumber))
                    cardNumberField.setText(scanResult.cardNumber);

                if (scanResult.isExpiryValid()) {
                    resultDisplayStr += "Expiration Date: "
                            + scanResult.expiryMonth + "/"
                            + scanResult.expiryYear + "\n";
                    // The month is written without padding, so month 3 gives "3/" plus the year;
                    // parseExpiry and the month length check still accept it.
                    expiryField.setText(scanResult.expiryMonth + "/"
                            + scanResult.expiryYear);
                }

                if (scanResult.cvv != null) {
                    // Never log or display a CVV
                    resultDisplayStr += "CVV has " + scanResult.cvv.length()
                            + " digits.\n";
                }

                if (scanResult.postalCode != null) {
                    resultDisplayStr += "Postal Code: " + scanResult.postalCode
                            + "\n";
                }

                if (AppUtil.isValidString(scanResult.cardholderName))
                    nameField.setText(scanResult.cardholderName);

            } else {
                // A null intent, or one without a scan result, leaves every field unchanged.
                resultDisplayStr = "Scan was canceled.";
            }
            UiUtil.logDebug(this.getClass().getSimpleName(), resultDisplayStr);
        }

    }

    // End of scanning methods.
}
