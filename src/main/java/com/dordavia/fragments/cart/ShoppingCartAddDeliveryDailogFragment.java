/*
 * Collects a new US delivery address for an existing order in a dialog, one ViewFlipper page at a
 * time: zip code, street lines, city and state, then name and phone. The zip code is sent to the
 * server first; any reply other than code "1" moves to the next page, turns on swiping and starts
 * a geocoding lookup that prefills city and state. The Done action on the phone field checks every
 * page and jumps back to a faulty one, then stores the address locally and posts it with the order
 * id. Callers must pass both listeners through setListeners before the save reply arrives, because
 * the reply handler calls them.
 */
package com.dordavia.fragments.cart;

import com.dordavia.malls.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.pagerindicators.ViewFlipperCirclePageIndicator;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.AddressListItem;
import com.dordavia.data_objects.GeoAddressComponents;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.rest.GoogleAPIClient;
import com.dordavia.requestbody.Request_AddBuyerAddressAfterCheckout;
import com.dordavia.requestbody.Request_ValidateZipCodeForDelivAddress;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves as its own editor-action listener for the zip, second address line, state and phone
 * fields, and as the swipe listener handed to the gesture helper.
 */
public class ShoppingCartAddDeliveryDailogFragment extends DialogFragment implements TextView.OnEditorActionListener, ViewFlipperSwipeGesture.ViewFlipperSwipeListener {

    /**
     * Holds the four input pages: index 0 is the zip page and 3 is the name and phone page, as the
     * validation jumps show.
     */
    ViewFlipper viewFlipper = null;
    /**
     * Dot indicator bound to viewFlipper in onCreateView; after each page change it is either
     * redrawn or given the new index.
     */
    ViewFlipperCirclePageIndicator circlePageIndicator = null;


    private EditText etEnterZipCode;
    private EditText etFullName;
    private EditText etPhoneNumber;
    private EditText etAddress1;
    private EditText etAddress2;
    private TextView dialogBottomText;
    /**
     * Replaced by the FOOTER_TITLE argument whenever arguments exist, even with null if that key
     * is missing.
     */
    private String dialogFooterTitle = "";
    Button btnBack;
    private Button btnCancel;
    EditText etCity, etState;
    private ImageView ivUpArrow;

    Address mSelectedPickupAddress;

    OnAddressSaveListener onAddressSaveListener;
    OnDialogFinishListener onDialogListener;
    private String orderId;

    /**
     * Must be called before a save reply arrives; handleSaveResponse calls both listeners without
     * null checks, and any exception thrown there is swallowed.
     */
    public void setListeners(OnAddressSaveListener addressSaveListener, OnDialogFinishListener dialogListener) {
        this.onAddressSaveListener = addressSaveListener;
        this.onDialogListener = dialogListener;
    }

    private TextView tvOutsideOfDeliveryArea;
    private TextView viewChangeToRelayStation;
    /**
     * Progress text shown while the zip request is in flight.
     */
    View viewValidatingZipCodeMessage;

    /**
     * The zip code last sent for validation. The saved address and the geocode lookup both use
     * this value, not the current field text.
     */
    String validZipCode = null;
    /**
     * Body of the last save request, kept by saveAddress.
     */
    private String json = "";
    private String sellerId = "";
    /**
     * Geocode subscription from the last accepted zip; onDestroy disposes it so that a late result
     * does not write into destroyed views.
     */
    Disposable subscription;


    /**
     * Runs each time the view is created: binds views, prefills the name, wires listeners and
     * resets the dialog to the zip page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater
                .inflate(R.layout.fragment_pickup_dailog, container, false);

        // The no-title feature has to be requested before the dialog window gets its content,
        // which is why it is done here before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//..to get rid of default title bar.

        Bundle bundle = getArguments();
        // Without arguments, the footer, seller id and order id keep their field defaults.
        if (bundle != null) {

            dialogFooterTitle = bundle.getString("FOOTER_TITLE");
            mSelectedPickupAddress = bundle.getParcelable("SELECTED_PICKUP_ADDRESS");
            sellerId = bundle.getString("SELLER_ID");
            orderId = bundle.getString("OrderID");

        }
        // A null footer title is shown as empty text.
        dialogBottomText = (TextView) v.findViewById(R.id.dialogBottomText);
        dialogBottomText.setText(dialogFooterTitle);

        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper); // find
        // the
        // ViewFlipper

        etEnterZipCode = (EditText) v.findViewById(R.id.et_enterzipcode);
        // Next on this field reaches validateZipCode through onEditorAction.
        etEnterZipCode.setOnEditorActionListener(this);
        etEnterZipCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Hides the outside-area notice as soon as the field holds any text, so an old
                // rejection does not stay beside a new zip.
                if (s.length() > 0) {
                    if (tvOutsideOfDeliveryArea.getVisibility() == View.VISIBLE) {
                        tvOutsideOfDeliveryArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewChangeToRelayStation = (TextView) v.findViewById(R.id.viewChangeToRelayStation);

        viewValidatingZipCodeMessage = v.findViewById(R.id.tvValidatingZipCodeMessage);
        tvOutsideOfDeliveryArea = (TextView) v.findViewById(R.id.tvOutsideOfDeliveryArea);
        etAddress1 = (EditText) v.findViewById(R.id.et_address1);
        etAddress2 = (EditText) v.findViewById(R.id.et_address2);
        etFullName = (EditText) v.findViewById(R.id.et_full_name);
        // Built from the stored first and last names; for example "Ann" and "Lee" give "Ann Lee".
        // It is set only when the result passes AppUtil.isValidString.
        String fullName= "";

        if (AppUtil.isValidString(LocalManager.getInstance().getUserFirstName())) {
            fullName = fullName +LocalManager.getInstance().getUserFirstName();
        }
        if (AppUtil.isValidString(LocalManager.getInstance().getUserLastName())) {
            fullName = fullName + " " + LocalManager.getInstance().getUserLastName();
        }
        if (AppUtil.isValidString(fullName)) {
            etFullName.setText(fullName);
        }

        etPhoneNumber = (EditText) v.findViewById(R.id.et_phonenumber);
        etCity = (EditText) v.findViewById(R.id.et_city);
        etState = (EditText) v.findViewById(R.id.et_state);

        // Next on address2 and state, and Done on phone, drive the page flow in onEditorAction.
        etAddress2.setOnEditorActionListener(this);
        etState.setOnEditorActionListener(this);
        etPhoneNumber.setOnEditorActionListener(this);

        circlePageIndicator = (ViewFlipperCirclePageIndicator) v.findViewById(R.id.circlePageIndicator);
        circlePageIndicator.setViewFlipper(viewFlipper);

        // ..............setSwipe Enabled initially

        setSwipeEnabled(false);

        // Starts from a clean zip page: phone, address1, city and state are cleared, page 0 is
        // shown, the zip field is emptied with a gray hint and focused, and swiping stays off so
        // the user cannot skip the zip check.
        clearAddressFields();
        circlePageIndicator.setCurrentDisplayedChild(0);
        viewFlipper.setDisplayedChild(0);
        setZipCodeHint("Enter Zip Code", getActivity().getResources().getColor(R.color.color_gray_999a9d));
        hideZipCodeMessages();
        etEnterZipCode.requestFocus();

        // Asks for the soft keyboard to show with the dialog so the zip can be typed at once.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);

        // Back stays hidden on page 0 and is shown when the dialog moves forward.
        btnBack.setVisibility(View.INVISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The backward animations must be set before showPrevious, because the flipper
                // uses whatever animations are set at the moment it changes pages.
                animateBackward(viewFlipper);

                viewFlipper.showPrevious();
                circlePageIndicator.postInvalidate();//to refresh the view pager indicator

                // Back is hidden again on page 0, since showPrevious there would wrap around to
                // the last page.
                if (viewFlipper.getDisplayedChild() == 0) {
                    btnBack.setVisibility(View.INVISIBLE);
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivUpArrow = (ImageView) v.findViewById(R.id.ivUpArrow);

        ivUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when a fragment with this tag is already in the manager, so repeated taps
        // do not stack two dialogs.
        if (manager.findFragmentByTag(tag) == null)
            super.show(manager, tag);
    }

    final void hideZipCodeMessages() {
        tvOutsideOfDeliveryArea.setVisibility(View.GONE);
        // The relay-station view is made INVISIBLE rather than GONE, so it keeps its layout space.
        viewChangeToRelayStation.setVisibility(View.INVISIBLE);
        viewValidatingZipCodeMessage.setVisibility(View.GONE);
    }

    private void setZipCodeHint(String hint, int color) {
        // Clears the zip text as well as setting the hint, so that the new hint is visible.
        etEnterZipCode.setText("");
        etEnterZipCode.setHint(hint);
        etEnterZipCode.setHintTextColor(color);
    }

    /**
     * Leaves the prefilled full name and the second address line untouched.
     */
    private void clearAddressFields() {
        etPhoneNumber.setText(null);
        etAddress1.setText(null);
        etCity.setText(null);
        etState.setText(null);
    }

    /**
     * Enabling builds a new GestureDetector over a ViewFlipperSwipeGesture and sends every flipper
     * touch to it; disabling removes the touch listener so the flipper ignores swipes.
     */
    private void setSwipeEnabled(boolean enable) {
        if (enable) {
            final GestureDetector gestureDetector = new GestureDetector(getActivity().getApplicationContext(), new ViewFlipperSwipeGesture(viewFlipper, circlePageIndicator, this));

            viewFlipper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

        } else {
            viewFlipper.setOnTouchListener(null);
        }
    }


    /**
     * Returns false in every case, so the keyboard's default handling of Next or Done still runs
     * after this code.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT) {

            switch (v.getId()) {
                // address2 is the last field on page 1; Next moves to page 2 and shows Back.
                case R.id.et_address2:
                    btnBack.setVisibility(View.VISIBLE);
                    animateForward(viewFlipper);
                    viewFlipper.showNext();
                    circlePageIndicator.postInvalidate();//to refresh the view pager indicator

                    break;
                // state is the last field on page 2; Next moves to page 3.
                case R.id.et_state:
                    animateForward(viewFlipper);
                    viewFlipper.showNext();
                    circlePageIndicator.postInvalidate();//to refresh the view pager indicator
                    break;
                // Next on the zip field only sends the validation request; the page changes later,
                // in the zip response handler.
                case R.id.et_enterzipcode:
                    validateZipCode();
                    break;
                default:
                    break;
            }

        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            switch (v.getId()) {
                case R.id.et_phonenumber:
                    // Nothing is built or sent unless every field passes, and
                    // validateAddressFields has already moved to the page with the faulty field.
                    if (validateAddressFields()) {
                        AddressListItem newAddress = new AddressListItem();

                        String name = etFullName.getText().toString();
                        // Splits the trimmed name on single spaces. The last word becomes lastName
                        // and all earlier words form firstName, so "Mary Ann Smith" gives
                        // firstName "Mary Ann" and lastName "Smith". A single word leaves lastName
                        // empty.
                        String[] arrName = name.trim().split(" ");
                        String firstName = "";
                        String lastName = "";

                        if (arrName.length > 1) {
                            firstName = arrName[0];
                            for (int index = 1; index < arrName.length; index++) {
                                if (index == arrName.length - 1) {
                                    lastName = arrName[arrName.length - 1];
                                    break;
                                } else {
                                    firstName = firstName + " ";
                                    firstName = firstName + arrName[index];
                                }
                            }
                        } else {
                            firstName = arrName[0];
                        }

                        String phone = etPhoneNumber.getText().toString();
                        String address1 = etAddress1.getText().toString();
                        String address2 = etAddress2.getText().toString();
                        // Uses the zip that was sent for validation, not the current field text.
                        String zipCode = validZipCode;
                        String city = etCity.getText().toString();
                        String state = etState.getText().toString();

                        newAddress.setAddress1(address1);
                        newAddress.setAddress2(address2);
                        newAddress.setCity(city);
                        newAddress.setCountry("US");
                        newAddress.setFirstName(firstName);
                        newAddress.setLastName(lastName);
                        newAddress.setZipCode(zipCode);
                        newAddress.setState(state);
                        newAddress.setPhone1(phone);

                        // A second copy of the same values, as an Address, is stored in
                        // LocalManager before the request is sent, so it is set even if the save
                        // later fails.
                        Address saveAddress = new Address();
                        saveAddress.setAddress1(address1);
                        saveAddress.setAddress2(address2);
                        saveAddress.setCity(city);
                        saveAddress.setCountry("US");
                        saveAddress.setFirstName(firstName);
                        saveAddress.setLastName(lastName);
                        saveAddress.setZipcode(zipCode);
                        saveAddress.setState(state);
                        saveAddress.setPhone1(phone);

                        LocalManager.getInstance().setNewlySavedAddress(saveAddress);

                        // Wraps the address and order id in one request object, which Gson
                        // serializes to JSON.
                        Request_AddBuyerAddressAfterCheckout request = new Request_AddBuyerAddressAfterCheckout(newAddress, orderId);

                        String json = new Gson().toJson(request);

                        saveAddress(json);
                    }

                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Posts the body to addBuyerAddressAfterCheckout, parses the reply as SecureCheckout, and
     * shows a progress message that handleSaveResponse dismisses.
     */
    private void saveAddress(String json) {
        this.json = json;
        String url = HelperVolley.buildApiUri("/addBuyerAddressAfterCheckout").toString();
        HelperVolley.callApiWithJson(getActivity(), url, "addBuyerAddressAfterCheckout", createAddressSaveListener(), json, SecureCheckout.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Saving your new address...");
    }

    private Response.Listener<SecureCheckout> createAddressSaveListener() {
        return new Response.Listener<SecureCheckout>() {
            @Override
            public void onResponse(SecureCheckout response) {
                handleSaveResponse(response);

            }

            // Status data that is present with a code other than SUCCESS or SESSIONEXPIRED reports
            // failure to the dialog listener. Missing status data falls through to the success branch.
            public void handleSaveResponse(SecureCheckout obj) {
                // The progress message is dismissed first, so it goes away whichever branch runs.
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                try {

                    // Integer.valueOf throws on a non-numeric code; the catch below swallows that
                    // exception and any other, and then neither listener is called.
                    if (obj.getStatusData() != null && Integer.valueOf(obj.getStatusData().getResponseCode()) != ErrorMapping.SUCCESS.getCode()
                            && Integer.valueOf(obj.getStatusData().getResponseCode()) != ErrorMapping.SESSIONEXPIRED.getCode()) {
                        onDialogListener.onDialogResult(false);

                    } else if (obj.getStatusData() != null && AppUtil.isValidString(obj.getStatusData().getResponseCode()) && Integer.parseInt(obj.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode() && getActivity() != null) {

                        // On session expiry the action depends on the host activity's type; any
                        // other activity type gets no action.
                        if (getActivity() instanceof TabPagerSetupActivity) {
                            ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                        } else if (getActivity() instanceof NoDrawerActivity) {
                            ((NoDrawerActivity) getActivity()).resetSessionState();
                        }
                    } else {

                        // Success, or a reply without status data, reports true first and then
                        // notifies the save listener.
                        onDialogListener.onDialogResult(true);
                        onAddressSaveListener.onAddressSaved();
                    }

                } catch (Exception e) {
                }
            }

        };
    }

    /**
     * Checks address1, city, state and name in that order and stops at the first failure; the
     * phone is always checked afterwards. Each failure sets the field error, plays the backward
     * animation and jumps to that field's page, so when the address part and the phone both fail,
     * the phone page is shown. Returns true only when both parts pass.
     */
    private boolean validateAddressFields() {

        boolean addressValid = true;
        boolean result = false;
        String phone = etPhoneNumber.getText().toString();
        String address1 = etAddress1.getText().toString();
        String name = etFullName.getText().toString();
        String city = etCity.getText().toString();
        String state = etState.getText().toString();

        // Clears earlier errors so that only failures from this pass are shown.
        etPhoneNumber.setError(null);
        etAddress1.setError(null);
        etFullName.setError(null);
        etCity.setError(null);
        etState.setError(null);

        if (TextUtils.isEmpty(address1) || (address1.trim().length() == 0)) {
            etAddress1.setError("Field can not be empty");
            animateBackward(viewFlipper);

            /**
             * Changing the page view for indicating the page number
             */

            circlePageIndicator.setCurrentDisplayedChild(1);
            viewFlipper.setDisplayedChild(1);

            addressValid = false;
        } else if (TextUtils.isEmpty(city) || (city.trim().length() == 0)) {
            etCity.setError("Field can not be empty");
            animateBackward(viewFlipper);

            /**
             * Changing the page view for indicating the page number
             */
            circlePageIndicator.setCurrentDisplayedChild(2);
            viewFlipper.setDisplayedChild(2);

            addressValid = false;
        } else if (TextUtils.isEmpty(state) || (state.trim().length() == 0)) {
            etState.setError("Field can not be empty");
            animateBackward(viewFlipper);

            /**
             * Changing the page view for indicating the page number
             */
            circlePageIndicator.setCurrentDisplayedChild(2);
            viewFlipper.setDisplayedChild(2);

            addressValid = false;
        } else if (TextUtils.isEmpty(name) || (name.trim().length() == 0)) {
            etFullName.setError("Field can not be empty");
            animateBackward(viewFlipper);

            /**
             * Changing the page view for indicating the page number
             */
            circlePageIndicator.setCurrentDisplayedChild(3);
            viewFlipper.setDisplayedChild(3);

            addressValid = false;
        } else if (!TextUtils.isEmpty(name) || (name.trim().length() > 0)) {
            String[] arrAfterSplit = name.split(" ");
            if (arrAfterSplit.length < 2) {
                etFullName.setError("Please,Enter your full name");
                animateBackward(viewFlipper);

                /**
                 * Changing the page view for indicating the page number
                 */
                circlePageIndicator.setCurrentDisplayedChild(3);
                viewFlipper.setDisplayedChild(3);

                addressValid = false;
            }
        }

        // Runs after the address chain whatever its result.
        if (TextUtils.isEmpty(phone) || (phone.trim().length() == 0)) {
            etPhoneNumber.setError("Field can not be empty");
            animateBackward(viewFlipper);

            /**
             * Changing the page view for indicating the page number
             */
            circlePageIndicator.setCurrentDisplayedChild(3);
            viewFlipper.setDisplayedChild(3);

            result = false;
        } else if (TextUtils.isEmpty(phone) || (phone.trim().length()) > 0) {
            // Exactly 10 characters after trimming are required, so "5551234567" passes and
            // "555123456" fails; no check for digits is made. A wrong length also clears the field
            // and focuses it.
            if (!(phone.trim().length() == 10)) {

                etPhoneNumber.setError("Invalid phone number entered");
                animateBackward(viewFlipper);

                /**
                 * Changing the page view for indicating the page number
                 */
                circlePageIndicator.setCurrentDisplayedChild(3);
                viewFlipper.setDisplayedChild(3);

                etPhoneNumber.setText("");
                etPhoneNumber.requestFocus();

                result = false;
            } else {
                // This is the only place the method can return true, and only when addressValid is
                // still true.
                result = addressValid;
            }
        }
        return result;
    }

    /**
     * Sets 300 ms slide-in-right and slide-out-left animations for the next page change; callers
     * must call it before showNext.
     */
    final void animateForward(ViewFlipper viewFlipper) {
        Animation in = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.slide_out_left);
        in.setDuration(300);
        out.setDuration(300);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * Mirror of animateForward for backward moves; it is also called before validation jumps to an
     * earlier page.
     */
    private void animateBackward(ViewFlipper viewFlipper) {
        Animation in = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.slide_out_right);
        in.setDuration(300);
        out.setDuration(300);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * When the zip is blank, this only sets the field error.
     */
    private void validateZipCode() {
        final String zipCode = getZipCodeInput();
        // A zip shorter than 5 characters gets an error mark but is still sent.
        if (zipCode != null) {
            // Stored before the request so that the response handler and the later save use the
            // submitted value.
            validZipCode = zipCode;
            hideZipCodeMessages();
            viewValidatingZipCodeMessage.setVisibility(View.VISIBLE);

            Request_ValidateZipCodeForDelivAddress request = new Request_ValidateZipCodeForDelivAddress(zipCode, sellerId, orderId);
            String json = new Gson().toJson(request);

            String url = HelperVolley.buildApiUri("/validateZipCodeForDelivAddress").toString();
            HelperVolley.callApiWithJson(getActivity(), url, "validateZipCodeForDelivAddress", createZipCodeListener(), json, MessageBean.class);
            UiUtil.setBusy(getActivity(), false);

        }
    }

    /**
     * Returns null only for blank input; any other text is returned untrimmed.
     */
    private String getZipCodeInput() {
        String input = etEnterZipCode.getText().toString();
        if (TextUtils.isEmpty(input) || (input.trim().length() == 0)) {
            etEnterZipCode.setError("Field can not be empty");
            return null;
        } else {
            if (input.trim().length() < 5) {
                etEnterZipCode.setError("Zip code is not valid.");
            }
            return input;
        }
    }

    private Response.Listener<MessageBean> createZipCodeListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                handleZipCodeResponse(response);

            }

            public void handleZipCodeResponse(MessageBean obj) {
                UiUtil.setBusy(getActivity(), false);
                viewValidatingZipCodeMessage.setVisibility(View.GONE);
                // A response code of "1", ignoring case, keeps the user on the zip page with the
                // outside-area message and swiping off; any other code, or none at all, accepts
                // the zip.
                if (AppUtil.isValidString(obj.getResponseCode()) && (obj.getResponseCode().equalsIgnoreCase("1"))) {

                    showOutsideDeliveryMessage();
                    setSwipeEnabled(false);
                } else {

                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("address", validZipCode));

                    // Look up city and state for the zip code and prefill the fields
                    GoogleAPIClient googleAPIClient = GoogleAPIClient.getInstance();
                    // Geocodes the accepted zip on the io scheduler and delivers results on the
                    // main thread, so setText runs on the UI thread. A reply that is null, has no
                    // results or has a status other than "ok" emits nothing and leaves city and
                    // state as they are. The first result's components are filtered to locality,
                    // which fills the city with its long name, and administrative_area_level_1,
                    // which fills the state with its short name.
                    subscription = googleAPIClient.getGoogleService().geocodeAddress(validZipCode).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(responseGeoAddresses -> {
                                return responseGeoAddresses != null && responseGeoAddresses.getResults().size() > 0 && responseGeoAddresses.getStatus().equalsIgnoreCase("ok");
                            })
                            .flatMap(responseGeoAddresses -> {
                                return Observable.fromIterable(responseGeoAddresses.getResults().get(0).getAddressComponents());
                            })
                            .filter(addressComponent -> {
                                return addressComponent.getTypes().contains("administrative_area_level_1") || addressComponent.getTypes().contains("locality");
                            })
                            .subscribe(addressComponent -> {
                                        if (addressComponent.getTypes().contains("locality")) {
                                            if (!TextUtils.isEmpty(addressComponent.getLongName())) {
                                                etCity.setText(addressComponent.getLongName());
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(addressComponent.getShortName())) {
                                                etState.setText(addressComponent.getShortName());
                                            }
                                        }
                                    },
                                    e -> {
                                        // Errors are only logged, so after a failed lookup the
                                        // fields are left for the user to fill in.
                                        Timber.d("error");
                                    },
                                    () -> {
                                        Timber.d("complete : ");
                                    });

                    // The page advances at once, without waiting for the lookup; city and state on
                    // page 2 fill in when it emits.
                    hideZipCodeMessages();
                    btnBack.setVisibility(View.VISIBLE);
                    setSwipeEnabled(true);
                    animateForward(viewFlipper);
                    viewFlipper.showNext();
                    circlePageIndicator.postInvalidate();//to refresh the view pager indicator
                }
            }
        };
    }

    /**
     * Parses a raw JSON string into geoAddressComponents and copies its city and state into the
     * fields; a JSON parse error is printed and the fields stay unchanged.
     */
    private Response.Listener<String> createGeoCodeListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleGeoResponse(response);

            }

            public void handleGeoResponse(String obj) {
                UiUtil.setBusy(getActivity(), false);
                UiUtil.logDebug("==========================", obj);

                try {
                    geoAddressComponents = new GeoAddressComponents(new JSONObject(obj));
                    etCity.setText(geoAddressComponents.getCity());
                    etState.setText(geoAddressComponents.getState());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Holds the last result parsed by createGeoCodeListener.
     */
    GeoAddressComponents geoAddressComponents;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only the most recent geocode subscription.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    final void showOutsideDeliveryMessage() {
        // The message must read the zip text before setZipCodeHint empties the field.
        tvOutsideOfDeliveryArea.setText(etEnterZipCode.getText().toString() + " is outside of the delivery area");
        tvOutsideOfDeliveryArea.setVisibility(View.VISIBLE);
        setZipCodeHint("Enter a different zip code", getActivity().getResources().getColor(R.color.color_gray_999a9d));
    }


    /**
     * The swipe callbacks do nothing in this dialog.
     */
    @Override
    public void onSwipeLeft(ViewFlipper viewFlipper) {

    }

    @Override
    public void onSwipeRight(ViewFlipper viewFlipper) {

    }

    /**
     * Called only after a successful save, straight after onDialogResult(true).
     */
    public interface OnAddressSaveListener {
        public void onAddressSaved();
    }

    /**
     * Receives false when the save response carries a non-success status code other than session
     * expired, and true on success.
     */
    public interface OnDialogFinishListener {
        public void onDialogResult(boolean isSuccess);
    }
}
