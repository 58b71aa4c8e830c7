/*
 * Collects a payment card from typed input or a card.io scan and posts it to the server. A save
 * tap runs submitCard, which checks the name, a 16-digit number, an MM/YY expiry that is in range
 * and not past, and a 3-character CVV. It then hands the cleaned values to addCard. addCard builds
 * an AddCardRequest with the signed-in session key and the FSA checkbox state, and sends it as
 * JSON through DataFetcher. Scanning starts card.io with request code 1111, and onActivityResult
 * copies whatever the scan returned into the same fields, formatted so that submitCard accepts
 * them.
 */
package com.sylenia.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddCardRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.card.AddCardResponse;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

import io.card.payment.CardIOActivity;
import io.card.payment.CardType;
import io.card.payment.CreditCard;

import java.util.Calendar;

public class AddEditCardActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout nameOnCardLayout;
    private EditText nameOnCardField;

    private TextInputLayout cardNumberLayout;
    private EditText cardNumberField;

    private TextInputLayout expiryDateLayout;
    private EditText expiryDateField;

    private TextInputLayout cvvLayout;
    private EditText cvvField;
    /**
     * Its checked state is sent as the fsaEligible flag of the request.
     */
    AppCompatCheckBox fsaCheckBox;

    private Button saveButton;
    private LinearLayout scanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_card);
        initViews();
        AnalyticsTracker.trackScreenView(this, "RxAdd_Card");
    }

    private void initViews() {
        nameOnCardLayout = (TextInputLayout) findViewById(R.id.name_on_card_til);
        nameOnCardField = (EditText) findViewById(R.id.name_on_card_et);

        cardNumberLayout = (TextInputLayout) findViewById(R.id.card_number_til);
        cardNumberField = (EditText) findViewById(R.id.card_number_et);

        expiryDateLayout = (TextInputLayout) findViewById(R.id.expiry_date_til);
        expiryDateField = (EditText) findViewById(R.id.expiry_date_et);

        cvvLayout = (TextInputLayout) findViewById(R.id.cvv_til);
        cvvField = (EditText) findViewById(R.id.cvv_et);
        fsaCheckBox = (AppCompatCheckBox) findViewById(R.id.isFSACardCheckBox);

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        findViewById(R.id.img_back_nav).setOnClickListener(this);

        scanLayout = (LinearLayout) findViewById(R.id.scan_ll);
        scanLayout.setOnClickListener(this);
    }


    /**
     * expDate is the month text exactly as typed, for example "07", and expYear is the four-digit
     * year that submitCard built, for example "2027".
     */
    private void addCard(String cardNumber, String nameOnCard, String cvv, String expDate, String expYear) {
        // card.io's CardType works out the network from the number's digits, and its name is
        // upper-cased for the request.
        String cardType = CardType.fromCardNumber(cardNumber).name.toUpperCase();
        final SignedInUserDetails userDetails = UiUtil.getSignedInUser(this);
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        AddCardRequest cardRequest = new AddCardRequest();
        cardRequest.setSession(session);
        cardRequest.setNameOnCard(nameOnCard);
        cardRequest.setCardNumber(cardNumber);
        cardRequest.setExpirationMonth(expDate);
        cardRequest.setExpirationYear(expYear);
        // The request takes the FSA flag as the string "true" or "false", not as a boolean.
        cardRequest.setFsaEligible(fsaCheckBox.isChecked() ? "true" : "false");
        cardRequest.setFlag("N");
        cardRequest.setCvv(cvv);
        cardRequest.setCardType(cardType);
        cardRequest.setOptionalField("");

        DataFetcher.addCard(this,
                KmartControllor.getGson().toJson(cardRequest),
                new Response.Listener<AddCardResponse>() {
                    @Override
                    public void onResponse(AddCardResponse addCardResponse) {
                        UiUtil.dismissProgress();
                        // Status 0 ends the screen with RESULT_OK. Any other code shows the
                        // server's message and keeps the form open for correction.
                        if (addCardResponse.getStatusData().getStatusCode() == 0) {
                            showToast("Added Successfully");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(addCardResponse.getStatusData().getStatusMessage());
                        }
                    }
                }, AddCardResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Calls BaseActivity's onErrorResponse, since this class defines no
                        // override of its own.
                        AddEditCardActivity.super.onErrorResponse(volleyError);
                        UiUtil.dismissProgress();
                    }
                });

    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.img_back_nav) {
            // Back tells the caller that nothing was added.
            setResult(RESULT_CANCELED);
            finish();
        } else if (resId == R.id.scan_ll) {
            launchCardScanner();
        } else if (resId == R.id.save) {
            submitCard();
        }
    }

    /**
     * Runs its checks in order and stops at the first failure, setting the error on that field
     * only. The expiry is parsed only after the format check has passed.
     */
    private void submitCard() {
        if (nameOnCardField.getText().toString().trim().equalsIgnoreCase("")) {
            nameOnCardField.setError("Enter name on card");
        } else if (cardNumberField.getText().toString().trim().replace(" ", "").length() != 16) {
            cardNumberField.setError("Enter 16 digit valid card number");
        } else if (expiryDateField.getText().toString().trim().length() != 5 || !expiryDateField.getText().toString().trim().contains("/")) {
            expiryDateField.setError("Enter expiry date in valid format");
        } else {
            // The -1 limit keeps trailing empty parts. "0727/" passes the format check but splits
            // into "0727" and "", and parseInt("") then throws and is caught below.
            String[] dateParts = expiryDateField.getText().toString().trim().split("/", -1);
            int month;
            int year;
            try {
                month = Integer.parseInt(dateParts[0]);
                year = Integer.parseInt(dateParts[1]);
            } catch (NumberFormatException e) {
                expiryDateField.setError("Enter expiry date in valid format");
                return;
            }
            // Months outside 1 to 12 are rejected before the expiry comparison.
            if (month > 12 || month < 1) {
                expiryDateField.setError("Enter valid month");
            } else if (isExpired(month, year)) {
                expiryDateField.setError("Card date expired");
            } else if (cvvField.getText().toString().trim().length() != 3) {
                cvvField.setError("Enter 3 digit valid cvv");
            } else {
                // Rebuilds a four-digit year from the two-digit one, for example 27 becomes
                // "2027".
                String expYear = "20" + year;
                // The number is sent without spaces, and the month goes through as typed, so "07"
                // keeps its leading zero.
                addCard(cardNumberField.getText().toString().trim().replace(" ", ""),
                        nameOnCardField.getText().toString().trim(),
                        cvvField.getText().toString().trim(),
                        dateParts[0], expYear);
            }

        }
    }

    /**
     * Compares two-digit years, and the card counts as valid through its whole expiry month. In
     * March 2025, currYear is 25 and currMonth is 3, so 03/25 passes and 02/25 is expired.
     */
    public boolean isExpired(int expMonth, int expYear) {

        Calendar cal = Calendar.getInstance();
        // 2025 % 1000 gives 25, which matches the two-digit year typed after the slash.
        int currYear = cal.get(Calendar.YEAR) % 1000;
        int currMonth = cal.get(Calendar.MONTH) + 1; // Note: months are numbered 0-11, not 0-12 

        return (currYear > expYear) || (currYear == expYear && currMonth > expMonth);
    }

    /**
     * Asks card.io to collect the cardholder name, expiry and CVV as well. The 1111 request code
     * is the one onActivityResult matches.
     */
    public void launchCardScanner() {

        Intent scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.requireCardholderName", true);
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", true);
        startActivityForResult(scanIntent, 1111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Ignores results from other requests, as well as a scan that was cancelled or that
        // returned no card.
        if (requestCode == 1111 && intent != null && intent.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = intent.getParcelableExtra("io.card.payment.scanResult");
            // The formatted number contains spaces, which submitCard strips before counting the
            // digits.
            if (scanResult.getFormattedCardNumber() != null) {
                cardNumberField.setText(scanResult.getFormattedCardNumber());
            }
            if (scanResult.isExpiryValid()) {
                // Writes the expiry in the MM/YY form that submitCard expects: month 7 and year
                // 2027 give "07/27".
                expiryDateField.setText((scanResult.expiryMonth < 10 ? "0" + scanResult.expiryMonth : scanResult.expiryMonth) + "/" + scanResult.expiryYear % 1000);
            }
            // Each scanned value is copied only when present, so fields the scan left empty keep
            // what the user typed.
            if (scanResult.cvv != null) {
                cvvField.setText(scanResult.cvv);
            }
            if (scanResult.cardholderName != null) {
                nameOnCardField.setText(scanResult.cardholderName);
            }
        }
    }
}
