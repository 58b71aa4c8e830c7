/*
 * Shows a stored card for update: the number and type come from the arguments and cannot be
 * changed, while the name and the month/year expiry can. Tapping the expiry opens
 * SelectDateFragment, whose callback writes month/year text back into the expiry view. Submitting
 * runs validateForm, which parses that text into expireMonth and expireYear, and then submitCard
 * sends the update through com.dordavia.rest.AddCreditCard.updateCreditCard. The returned progress
 * dialog is kept so the response listener can close it before it shows either success, which
 * clears cached LocalManager data and resets checkout on dismissal, or an error.
 */
package com.dordavia.commerce.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dordavia.customui.ClearableEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.AddCreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.network.ErrorMapping;
import com.dordavia.util.UiUtil;

import java.util.Calendar;
import java.util.StringTokenizer;

public class EditCreditCardFragment extends BaseFragment implements
        View.OnClickListener {
    private EditText cardNumberField = null;
    private ClearableEditText nameField = null;
    private TextView expiryField = null;
    private TextView cardTypeField = null;
    private Spinner cardTypeSpinner = null;
    private Button submitButton;

    /**
     * expireMonth and expireYear start from the arguments and are overwritten by parseExpiry on
     * each submit attempt, so submitCard sends what the expiry view shows.
     */
    private String accountNumber;
    private String cardType;
    private String cardNameDisplay;
    private String expireMonth;
    private String expireYear;
    private String profileOrderId;
    private String pIId;

    private ProgressDialog progressDialog;
    /**
     * Holds the dialog returned by updateCreditCard; the listener dismisses it when a response
     * arrives.
     */
    private ProgressDialog submitProgress;
    private SavedCreditCard savedCard;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setScreenName("Edit Card Info");

        rootView = inflater.inflate(R.layout.fragment_edit_credit_card,
                container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountNumber = bundle.getString("accountNumber");
            cardType = bundle.getString("cardType");
            cardNameDisplay = bundle.getString("cardNameDisplay");
            expireMonth = bundle.getString("cardExpireMonth");
            expireYear = bundle.getString("cardExpireYear");
            profileOrderId = bundle.getString("profileOrderId");
            pIId = bundle.getString("pIId");
        }
        initViews();
        UiUtil.setActivityTitle(getActivity(),
                getResources().getString(R.string.update_card));
        return rootView;
    }

    private void initViews() {
        nameField = (ClearableEditText) rootView
                .findViewById(R.id.card_name_on_card);
        nameField.setText(cardNameDisplay);
        cardNumberField = (EditText) rootView.findViewById(R.id.card_number);
        cardNumberField.setText(accountNumber);
        // The card number is shown but disabled, and the type spinner is hidden in favour of the
        // plain type text, so only the name and the expiry can be edited.
        cardNumberField.setEnabled(false);
        cardTypeField = (TextView) rootView.findViewById(R.id.card_type);
        cardTypeField.setText(cardType);
        cardTypeSpinner = (Spinner) rootView.findViewById(R.id.spinner_type);
        cardTypeSpinner.setVisibility(View.INVISIBLE);
        cardTypeField.setVisibility(View.VISIBLE);
        expiryField = (TextView) rootView.findViewById(R.id.expiry);
        // When the expiry arguments are missing this shows "null/null"; parseExpiry then reads the
        // month "null", which the month-length check rejects.
        expiryField.setText(expireMonth + "/" + expireYear);
        expiryField.setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        Button cancelButton = (Button) rootView
                .findViewById(R.id.clear_and_cancel_button);
        cancelButton.setOnClickListener(this);
    }

    private Response.Listener<AddCreditCard> createAddCardListener() {
        return new Response.Listener<AddCreditCard>() {

            @Override
            public void onResponse(AddCreditCard response) {
                handleAddCardResponse(response);
            }

            // The progress dialog is closed before the result is examined. Status "0" is success,
            // a null response gets a generic retry message, and other statuses with status data
            // show the server's message.
            public void handleAddCardResponse(AddCreditCard addCreditCard) {
                if (submitProgress != null && submitProgress.isShowing()) {
                    submitProgress.dismiss();
                }
                if (addCreditCard != null) {
                    if (addCreditCard.getStatusData() != null
                            && "0".equalsIgnoreCase(addCreditCard.getStatusData().getStatusCode())) {
                        showSuccessDialog(
                                getResources().getString(R.string.successString),
                                "You have successfully updated the card details!");
                        // After a successful update the cached wallet preference, secure checkout,
                        // profile and wallet address parsers are set to null.
                        LocalManager.getInstance().setWalletUserPref(null);
                        LocalManager.getInstance().setSecureCheckOutParser(null);
                        LocalManager.getInstance().setProfileParser(null);
                        LocalManager.getInstance()
                                .setWalletUserAddressParser(null);
                    } else if (addCreditCard.getStatusData() != null
                            && addCreditCard.getStatusData().getStatusCode() != null
                            && Integer.parseInt(addCreditCard.getStatusData()
                                    .getStatusCode()) == ErrorMapping.SESSIONEXPIRED
                                    .getCode() && getActivity() != null) {

                    } else if (addCreditCard != null
                            && addCreditCard.getStatusData() != null) {
                        showErrorDialog(getResources().getString(R.string.errorTitle),
                                addCreditCard.getStatusData().getMessage());
                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.errorTitle),
                            "Unable to get response, Please try after sometime");
                }
            }
        };
    }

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

    private void showErrorDialog(String title, String msg) {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(title);
        // fromHtml(...).toString() removes HTML tags from server messages so they appear as plain
        // text.
        dialog.setMessage(Html.fromHtml(msg).toString());
        dialog.setPositiveText(getResources().getString(R.string.ok));
        dialog.show();
    }

    /**
     * Written by the date callback and overwritten again by onSlideComplete with the current year
     * and month.
     */
    int selectedYear, selectedMonth, selectedDay;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
            // %02d pads the month to two digits, so month 3 becomes "03", and the text splits back
            // into month and year at the slash.
            expiryField.setText(new StringBuilder()
                    .append(String.format("%02d", selectedMonth)).append("/")
                    .append(selectedYear));
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.submit_button:
            if (validateForm()) {
                submitCard();
            }
            break;
        case R.id.expiry:
            SelectDateFragment mPickerDialog = new SelectDateFragment();
            mPickerDialog.setOnDateSetListener(dateSetListener);
            // Preselects the picker from the last parsed or argument values; parseIntSafe falls
            // back to 15 for missing or non-numeric ones.
            mPickerDialog.setMonth(parseIntSafe(expireMonth));
            mPickerDialog.setYear(parseIntSafe(expireYear));
            mPickerDialog.show(getFragmentManager(), "MonthYearPickerDialog");
            break;
        case R.id.clear_and_cancel_button:
            break;
        default:
            break;
        }
    }

    /**
     * Checks stop at the first failure, which is shown as a toast. parseExpiry must run before the
     * month and year checks because it is the step that updates expireMonth and expireYear from
     * the text on screen.
     */
    private boolean validateForm() {
        boolean valid = false;
        String msg = "";
        if (nameField.getText().toString().trim().equalsIgnoreCase("")) {
            msg = "Please enter name.";
            nameField.requestFocus();
        } else if (cardNumberField.getText().toString().trim()
                .equalsIgnoreCase("")) {
            msg = "Please enter card number.";
            cardNumberField.requestFocus();
        } else if (expiryField.getText().toString().trim()
                .equalsIgnoreCase("")) {
            msg = "Please enter card expiration date.";
            expiryField.requestFocus();
        } else if (!parseExpiry(expiryField.getText().toString())) {
            msg = "Please enter proper card expiration date.";
            expiryField.requestFocus();
        } else if (expireMonth.length() > 2 || parseIntSafe(expireMonth) > 12) {
            msg = "Please enter proper card expiration month.";
            expiryField.requestFocus();
        } else if (expireYear.length() > 4) {
            msg = "Please enter proper card expiration year.";
            expiryField.requestFocus();
        }
         else if (onSlideComplete()) {
             // Reaching this check means the month and year passed their length checks.
             // onSlideComplete then rejects expiries before the current month; for example, a
             // two-digit year such as 30 is smaller than the current four-digit year and counts as
             // past.
             msg = "Please select a future expiry date";
         }

         else {
            valid = true;
        }
        if (!valid) {
            showToast(msg);
        }
        return valid;
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the values validated just before, with agreeTerms fixed to "Y"; the card type is the
     * argument value, not anything the user chose.
     */
    private void submitCard() {
        savedCard = new SavedCreditCard();
        savedCard.setCardNameDisplay(nameField.getText().toString());
        savedCard.setAccountNumber(cardNumberField.getText().toString());
        savedCard.setCardType(cardType);
        savedCard.setExpiryMonth(expireMonth);
        savedCard.setExpiryYear(expireYear);
        savedCard.setProfileOrderId(profileOrderId);
        savedCard.setAgreeTerms("Y");
        submitProgress = com.dordavia.rest.AddCreditCard.updateCreditCard(
                getActivity(), savedCard, pIId,
                createAddCardListener());
        // Lets the user dismiss the progress dialog; the listener checks isShowing before
        // dismissing, so a dialog that is already closed is skipped.
        submitProgress.setCancelable(true);
    }

    // splits "MM/YYYY" into the expiry month and year
    private boolean parseExpiry(String date) {
        // Empty tokens are skipped, so "/" alone or "12/" gives one token and fails, and "1/2/3"
        // gives three and fails; only exactly two parts update the fields.
        StringTokenizer tokenizer = new StringTokenizer(date, "/");
        if (tokenizer.countTokens() == 2) {
            expireMonth = tokenizer.nextToken();
            expireYear = tokenizer.nextToken();
            return true;
        }
        return false;
    }

    /**
     * Returns 15 when parsing fails, including for null input, which makes parseInt throw
     * NumberFormatException.
     */
    private int parseIntSafe(String input) {

        int result = 15;
        try {
            result = Integer.parseInt(input);
        } catch (Exception ex) {
            Log.e("JumioNetswipeSDKSample", "error! " + ex.getMessage());
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes progressDialog if it is open; submitProgress is not closed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

     // true when the expiry date lies before the current month
     public boolean onSlideComplete() {

         // Months are made 1-based to match the expiry text. An expiry in the current month is
         // still accepted: with expiry month 6 and current month 6 the second test is false, while
         // current month 7 makes it true. Both comparisons go through parseIntSafe, so non-numeric
         // values count as 15.
         Calendar now = Calendar.getInstance();
         selectedYear = now.get(Calendar.YEAR);
         selectedMonth = now.get(Calendar.MONTH) + 1;

         if (selectedYear > parseIntSafe(expireYear)) {

             return true;
         } else if (selectedYear == parseIntSafe(expireYear) && selectedMonth > parseIntSafe(expireMonth)) {

             return true;
         }

         return false;
     }
}
