/*
 * Runs a multi-page delivery-address form inside a ViewFlipper. The first page takes a zip code,
 * which is posted to the validateZipCodeForDelivAddress endpoint; the user can only move on once
 * the server accepts it. On acceptance, a geocoding lookup prefills city and state while the
 * flipper moves through the street, city/state and name/phone pages. Done on the phone field
 * validates every page, builds an AddressListItem tied to the order and posts it to
 * addBuyerAddressAfterCheckout. The response then shows an error, redirects to login, or pops the
 * fragment. The fields validZipCode, json, sellerId and orderId carry state between these steps
 * and the login retry in onResume.
 */
package com.dordavia.fragments.cart;

import com.dordavia.malls.R;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.pagerindicators.ViewFlipperCirclePageIndicator;
import com.dordavia.data_objects.AddressListItem;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.response.ResponseGeoAddresses;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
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
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Acts as its own click, IME-action and swipe listener, so the view id of the source decides which
 * branch of each callback runs.
 */
public class FragmentAddNewDelivAddress extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, ViewFlipperSwipeGesture.ViewFlipperSwipeListener {
    private static final String TAG = "FragmentAddNewAddress";
    /**
     * Subscription of the latest geocoding lookup; disposed in onDestroy so a late result does not
     * write into views of a destroyed fragment.
     */
    Disposable disposable;
    private View view = null;
    private TextView tvOutsideOfDeliveryArea = null;
    private TextView viewChangeToRelayStation = null;
    private View addNewAddressContainer = null;
    View viewValidatingZipCodeMessage = null;
    private EditText etEnterZipCode = null;
    ViewFlipper viewFlipper = null;
    private EditText etAddress1 = null;
    private EditText etAddress2 = null;
    private EditText etFullName = null;
    private EditText etPhoneNumber = null;
    EditText etCity = null;
    EditText etState = null;
    View backView = null;
    /**
     * Zip code last sent for validation; the reply handler uses it as the geocoding query and the
     * submitted address uses it as its zip, rather than rereading the zip field.
     */
    String validZipCode = null;
    private ViewFlipperCirclePageIndicator circlePageIndicator = null;
    /**
     * Read from the SELLER_ID and OrderID arguments in onCreateView and left null if absent;
     * sellerId goes only into zip validation, orderId into both the zip and the address request.
     */
    private String sellerId = null;
    private String orderId = null;
    /**
     * Body of the last address submission, kept so onResume can resend it after a session-expiry
     * login; empty until the first submit.
     */
    private String json = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setScreenName("Add Delivery Address");
        this.view = inflater.inflate(R.layout.storeaddaddress_checkoutdel, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("SELLER_ID")) {
            this.sellerId = bundle.getString("SELLER_ID");
        }

        if (bundle != null && bundle.containsKey("OrderID")) {
            this.orderId = bundle.getString("OrderID");
        }

        // Binds all views and resets the form to the zip page before the inflated view is
        // returned.
        this.onSlideComplete();
        return this.view;
    }

    private void onSlideComplete() {
        this.viewFlipper = this.view.findViewById(R.id.vfFlipViews);
        this.circlePageIndicator = this.view.findViewById(R.id.circlePageIndicator);
        this.circlePageIndicator.setViewFlipper(this.viewFlipper);
        this.addNewAddressContainer = this.view.findViewById(R.id.addNewAddressContainer);
        this.view.findViewById(R.id.btnClose).setOnClickListener(this);
        this.backView = this.view.findViewById(R.id.btnBack);
        this.backView.setOnClickListener(this);
        this.tvOutsideOfDeliveryArea = this.view.findViewById(R.id.outsideOfDeliveryArea);
        this.viewValidatingZipCodeMessage = this.view.findViewById(R.id.validatingZipCodeMessage);
        this.etEnterZipCode = this.view.findViewById(R.id.etEnterZipCode);
        this.viewChangeToRelayStation = this.view.findViewById(R.id.changeToRelayStation);
        this.viewChangeToRelayStation.setOnClickListener(this);
        this.etEnterZipCode.setOnEditorActionListener(this);
        this.etAddress1 = this.view.findViewById(R.id.etAddress1);
        this.etAddress2 = this.view.findViewById(R.id.etAddress2);
        this.etFullName = this.view.findViewById(R.id.etFullName);
        // Prefills the name from the stored profile, e.g. first "Ann" and last "Lee" give "Ann
        // Lee"; with neither present the field keeps its layout default.
        String fullName = "";
        if (AppUtil.isValidString(LocalManager.getInstance().getUserFirstName())) {
            fullName = fullName + LocalManager.getInstance().getUserFirstName();
        }

        if (AppUtil.isValidString(LocalManager.getInstance().getUserLastName())) {
            fullName = fullName + " " + LocalManager.getInstance().getUserLastName();
        }

        if (AppUtil.isValidString(fullName)) {
            this.etFullName.setText(fullName);
        }

        this.etPhoneNumber = this.view.findViewById(R.id.etPhoneNumber);
        this.etCity = this.view.findViewById(R.id.etCity);
        this.etState = this.view.findViewById(R.id.etState);
        // etAddress2 and etState advance a page and etPhoneNumber submits; the layout must give
        // them Next or Done IME actions for onEditorAction to match them.
        this.etAddress2.setOnEditorActionListener(this);
        this.etState.setOnEditorActionListener(this);
        this.etPhoneNumber.setOnEditorActionListener(this);
        this.hideZipMessages();
        this.resetToZipCodeStep();
    }

    /**
     * Returns the form to page 0 with swiping turned off, so the user cannot skip zip validation,
     * Back hidden, the default red hint, and the keyboard shown on the zip field.
     */
    private void resetToZipCodeStep() {
        this.setSwipeGestureEnabled(false);
        this.backView.setVisibility(View.INVISIBLE);
        this.circlePageIndicator.setCurrentDisplayedChild(0);
        this.viewFlipper.setDisplayedChild(0);
        this.setZipHint("Enter Zip Code", this.getActivity().getResources().getColor(R.color.red_2));
        this.hideZipMessages();
        this.addNewAddressContainer.setVisibility(View.VISIBLE);
        this.etEnterZipCode.requestFocus();
        this.showKeyboard(etEnterZipCode);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_NEXT advances a step. IME_ACTION_DONE on the phone field validates and
        // submits.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.etEnterZipCode:
                    // Page 0 never advances here; only an accepting server reply in the zip
                    // listener moves the flipper forward.
                    this.validateZipCode();
                    break;
                case R.id.etAddress2:
                    this.applyForwardAnimation(this.viewFlipper);
                    this.viewFlipper.showNext();
                    // Redraws the indicator so its highlighted dot follows the new page.
                    this.circlePageIndicator.postInvalidate();
                    break;
                case R.id.etState:
                    this.applyForwardAnimation(this.viewFlipper);
                    this.viewFlipper.showNext();
                    this.circlePageIndicator.postInvalidate();
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            switch (v.getId()) {
                case R.id.etPhoneNumber:
                    // On failure, validateAddressForm has already set the error and jumped to the
                    // offending page, so nothing else happens here.
                    if (this.validateAddressForm()) {
                        AddressListItem addressField = new AddressListItem();
                        // Only the name is trimmed before splitting; the other fields are sent as
                        // typed.
                        String fullName = this.etFullName.getText().toString().trim();
                        String phoneNumber = this.etPhoneNumber.getText().toString();
                        String street1 = this.etAddress1.getText().toString();
                        String street2 = this.etAddress2.getText().toString();
                        String zipCode = this.validZipCode;
                        String city = this.etCity.getText().toString();
                        String state = this.etState.getText().toString();
                        String firstName = "";
                        String lastName = "";
                        // Everything but the last word is the first name, the last word is the last name
                        String[] strings = fullName.split(" ");
                        // For example "Mary Ann Smith" splits into three words: firstName becomes
                        // "Mary Ann" and lastName "Smith"; a single word "Cher" goes to firstName
                        // with lastName left empty.
                        if (strings.length > 1) {
                            firstName = strings[0];

                            for (int index = 1; index < strings.length; ++index) {
                                if (index == strings.length - 1) {
                                    lastName = strings[strings.length - 1];
                                    break;
                                }

                                firstName = firstName + " " + strings[index];
                            }
                        } else {
                            firstName = strings[0];
                        }

                        addressField.setAddress1(street1);
                        addressField.setAddress2(street2);
                        addressField.setCity(city);
                        // Country is fixed to US regardless of input.
                        addressField.setCountry("US");
                        addressField.setFirstName(firstName);
                        addressField.setLastName(lastName);
                        addressField.setZipCode(zipCode);
                        addressField.setState(state);
                        addressField.setPhone1(phoneNumber);
                        Request_AddBuyerAddressAfterCheckout dt = new Request_AddBuyerAddressAfterCheckout(addressField, this.orderId);
                        String json = (new Gson()).toJson(dt);
                        this.submitNewAddress(json);
                    }
            }
        }

        // Returning false leaves the event unconsumed, so the platform's default handling for the
        // action still runs after this method.
        return false;
    }

    /**
     * Stores the body before sending so a session-expiry login can replay this exact request from
     * onResume; the progress dialog stays up until the response listener dismisses it.
     */
    private void submitNewAddress(String json) {
        this.json = json;
        HelperVolley.callApiWithJson(this.getActivity(), HelperVolley.buildApiUri("/addBuyerAddressAfterCheckout").toString(), "addBuyerAddressAfterCheckout", this.createAddressResponseListener(), json, SecureCheckout.class);
        UiUtil.setBusy(this.getActivity(), false);
        UiUtil.showProgress(this.getActivity(), "", "Saving your new address...");
    }

    /**
     * Checks fields in page order and stops at the first failure: street 1 (page 1), city then
     * state (page 2), then full name, its word count, then phone (page 3). Each failure sets an
     * error on that field and jumps the flipper and indicator to its page with the backward slide.
     * Old errors on all five fields are cleared first, so only the current problem shows. Street 2
     * is never checked.
     */
    private boolean validateAddressForm() {
        String phoneNumber = this.etPhoneNumber.getText().toString();
        String street1 = this.etAddress1.getText().toString();
        String fullName = this.etFullName.getText().toString();
        String city = this.etCity.getText().toString();
        String state = this.etState.getText().toString();
        this.etPhoneNumber.setError(null);
        this.etAddress1.setError(null);
        this.etFullName.setError(null);
        this.etCity.setError(null);
        this.etState.setError(null);
        if (!TextUtils.isEmpty(street1) && street1.trim().length() != 0) {
            if (!TextUtils.isEmpty(city) && city.trim().length() != 0) {
                if (!TextUtils.isEmpty(state) && state.trim().length() != 0) {
                    if (!TextUtils.isEmpty(fullName) && fullName.trim().length() != 0) {
                        // Splits the untrimmed text on single spaces, so "Cher" yields one word
                        // and fails, while "Ann Lee" yields two and passes.
                        if (fullName.split(" ").length < 2) {
                            this.etFullName.setError("Please,Enter your full name");
                            this.applyBackwardAnimation(this.viewFlipper);
                            this.circlePageIndicator.setCurrentDisplayedChild(3);
                            this.viewFlipper.setDisplayedChild(3);
                            return false;
                        }

                        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.trim().length() != 0) {
                            // Requires exactly 10 characters after trimming, e.g. "5551234567"
                            // passes but "555-123-4567" (12 characters) fails.
                            if (phoneNumber.trim().length() != 10) {
                                this.etPhoneNumber.setError("Invalid phone number entered");
                                this.applyBackwardAnimation(this.viewFlipper);
                                this.circlePageIndicator.setCurrentDisplayedChild(3);
                                this.viewFlipper.setDisplayedChild(3);
                                return false;
                            }

                            return true;
                        }

                        this.etPhoneNumber.setError("Field can not be empty");
                        this.applyBackwardAnimation(this.viewFlipper);
                        this.circlePageIndicator.setCurrentDisplayedChild(3);
                        this.viewFlipper.setDisplayedChild(3);
                        return false;
                    }

                    this.etFullName.setError("Field can not be empty");
                    this.applyBackwardAnimation(this.viewFlipper);
                    this.circlePageIndicator.setCurrentDisplayedChild(3);
                    this.viewFlipper.setDisplayedChild(3);
                    return false;
                }

                this.etState.setError("Field can not be empty");
                this.applyBackwardAnimation(this.viewFlipper);
                this.circlePageIndicator.setCurrentDisplayedChild(2);
                this.viewFlipper.setDisplayedChild(2);
                return false;
            }

            this.etCity.setError("Field can not be empty");
            this.applyBackwardAnimation(this.viewFlipper);
            this.circlePageIndicator.setCurrentDisplayedChild(2);
            this.viewFlipper.setDisplayedChild(2);
            return false;
        }

        this.etAddress1.setError("Field can not be empty");
        this.applyBackwardAnimation(this.viewFlipper);
        this.circlePageIndicator.setCurrentDisplayedChild(1);
        this.viewFlipper.setDisplayedChild(1);
        return false;
    }

    /**
     * Handles the addBuyerAddressAfterCheckout reply; the raw listener casts each response to
     * SecureCheckout.
     */
    private Response.Listener<SecureCheckout> createAddressResponseListener() {
        return new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                this.handleResponse((SecureCheckout) response);
            }

            public void handleResponse(SecureCheckout secureCheckout) {
                // Dismisses the progress dialog opened in submitNewAddress before any outcome is
                // shown.
                UiUtil.dismissProgress();
                UiUtil.setBusy(FragmentAddNewDelivAddress.this.getActivity(), false);

                try {
                    // Three outcomes. A numeric code that is neither success nor session-expired
                    // shows the server message. Session-expired sends the user to log in, after
                    // which onResume resends json. Anything else, including a missing status
                    // block, counts as success. A non-numeric code throws NumberFormatException,
                    // which the catch below only logs, so no dialog appears.
                    if (null != secureCheckout.getStatusData() && Integer.valueOf(secureCheckout.getStatusData().getResponseCode()) != ErrorMapping.SUCCESS.getCode() && Integer.valueOf(secureCheckout.getStatusData().getResponseCode()) != ErrorMapping.SESSIONEXPIRED.getCode()) {
                        FragmentAddNewDelivAddress.this.showMessageDialog("Validation Fail!", secureCheckout.getStatusData().getRespMessage());
                    } else if (null != secureCheckout.getStatusData() && AppUtil.isValidString(secureCheckout.getStatusData().getResponseCode()) && Integer.parseInt(secureCheckout.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode() && FragmentAddNewDelivAddress.this.getActivity() != null) {
                        // The login route depends on the hosting activity's type; in any other
                        // activity nothing happens.
                        if (FragmentAddNewDelivAddress.this.getActivity() instanceof TabPagerSetupActivity) {
                            ((TabPagerSetupActivity) FragmentAddNewDelivAddress.this.getActivity()).openLoginScreen();
                        } else if (FragmentAddNewDelivAddress.this.getActivity() instanceof NoDrawerActivity) {
                            ((NoDrawerActivity) FragmentAddNewDelivAddress.this.getActivity()).resetSessionState();
                        }
                    } else {
                        // Clears the cached wallet address parser before leaving, then returns to
                        // the previous screen and confirms.
                        LocalManager.getInstance().setWalletUserAddressParser(null);
                        AddFragments.getFragmentManager(FragmentAddNewDelivAddress.this.getActivity()).popBackStack();
                        FragmentAddNewDelivAddress.this.showMessageDialog("Success", "Address added successfully.");
                    }
                } catch (Exception e) {
                    Log.e("FragmentAddNewAddress", "error! " + e.getMessage());
                }

            }
        };
    }

    private void showMessageDialog(String title, String message) {
        UiUtil.createTwoButtonDialog(this.getActivity(), title, message, "OK", null).show();
    }

    @Override
    public void onClick(View v) {
        // Back steps one page and hides itself on page 0, matching resetToZipCodeStep.
        if (v.getId() == R.id.btnBack) {
            this.applyBackwardAnimation(this.viewFlipper);
            this.viewFlipper.showPrevious();
            if (this.viewFlipper.getDisplayedChild() == 0) {
                this.backView.setVisibility(View.INVISIBLE);
            }
        } else if (v.getId() == R.id.btnClose) {
            // Close leaves the whole form without saving anything.
            AddFragments.getFragmentManager(this.getActivity()).popBackStack();
        }

    }

    public void hideKeyboard(EditText view) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService("input_method");
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may decline.
        imm.showSoftInput(view, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that resetToZipCodeStep opened, so it does not stay up after the
        // form's view is gone.
        this.hideKeyboard(this.etEnterZipCode);
    }

    /**
     * Swipe callbacks only arrive once the zip is accepted, because setSwipeGestureEnabled
     * attaches the detector only then.
     */
    @Override
    public void onSwipeLeft(ViewFlipper viewFlipper) {
        this.applyForwardAnimation(viewFlipper);
        viewFlipper.showNext();
    }

    @Override
    public void onSwipeRight(ViewFlipper viewFlipper) {
        this.applyBackwardAnimation(viewFlipper);
        viewFlipper.showPrevious();
    }

    /**
     * Left-to-right slide of 300 ms each way, used for Back, right swipes and validation jumps; it
     * takes effect only if set before the flipper changes page.
     */
    private void applyBackwardAnimation(ViewFlipper viewFlipper) {
        Animation in = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.slide_out_right);
        in.setDuration(300L);
        out.setDuration(300L);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * Sends the zip and both ids to the server; a blank field gets an error and nothing is sent.
     * validZipCode is stored at send time, so the reply handler and the later submission use this
     * value.
     */
    private void validateZipCode() {
        String zipCode = this.getEnteredZipCode();
        if (zipCode != null) {
            this.validZipCode = zipCode;
            this.hideZipMessages();
            // The validating message stays visible until the zip listener hides it.
            this.viewValidatingZipCodeMessage.setVisibility(View.VISIBLE);
            Request_ValidateZipCodeForDelivAddress dt = new Request_ValidateZipCodeForDelivAddress(zipCode, this.sellerId, this.orderId);
            String json = (new Gson()).toJson(dt);
            HelperVolley.callApiWithJson(this.getActivity(), HelperVolley.buildApiUri("/validateZipCodeForDelivAddress").toString(), "validateZipCodeForDelivAddress", this.createZipValidationListener(), json, MessageBean.class);
            UiUtil.setBusy(this.getActivity(), false);
        }

    }

    /**
     * Hides all three zip-page messages; called before each validation and after acceptance.
     */
    final void hideZipMessages() {
        this.tvOutsideOfDeliveryArea.setVisibility(View.GONE);
        this.viewChangeToRelayStation.setVisibility(View.INVISIBLE);
        this.viewValidatingZipCodeMessage.setVisibility(View.GONE);
    }

    /**
     * Returns null for empty or whitespace-only input; otherwise it returns the text untrimmed, so
     * " 12345" is sent with its space.
     */
    private String getEnteredZipCode() {
        String zipCode = this.etEnterZipCode.getText().toString();
        if (TextUtils.isEmpty(zipCode) || zipCode.trim().length() == 0) {
            this.etEnterZipCode.setError("Field can not be empty");
            return null;
        } else {
            return zipCode;
        }
    }

    /**
     * Handles the zip reply: response code "1" in any case means outside the delivery area; every
     * other code, including a missing one, counts as accepted.
     */
    private Response.Listener<MessageBean> createZipValidationListener() {
        return new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                this.handleResponse((MessageBean) response);
            }

            public void handleResponse(MessageBean messageBean) {
                UiUtil.setBusy(FragmentAddNewDelivAddress.this.getActivity(), false);
                FragmentAddNewDelivAddress.this.viewValidatingZipCodeMessage.setVisibility(View.GONE);
                if (AppUtil.isValidString(messageBean.getResponseCode()) && messageBean.getResponseCode().equalsIgnoreCase("1")) {
                    FragmentAddNewDelivAddress.this.showOutsideDeliveryMessage();
                    // Swiping stays off, so the user must enter a different zip to continue.
                    FragmentAddNewDelivAddress.this.setSwipeGestureEnabled(false);
                } else {
                    BasicNameValuePair params = new BasicNameValuePair("address", FragmentAddNewDelivAddress.this.validZipCode);
                    List keyValues = new ArrayList();
                    keyValues.add(params);
                    GoogleAPIClient mApiClient = GoogleAPIClient.getInstance();
                    // Look up the zip code to prefill city and state
                    FragmentAddNewDelivAddress.this.disposable = mApiClient.getGoogleService()
                            .geocodeAddress(FragmentAddNewDelivAddress.this.validZipCode)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter((Predicate<ResponseGeoAddresses>) (geoCodeResponse) -> {
                                // Drops replies that are null, empty or not status "ok", so a
                                // failed lookup leaves city and state for manual entry.
                                return geoCodeResponse != null && geoCodeResponse.getResults().size() > 0 && geoCodeResponse.getStatus().equalsIgnoreCase("ok");
                            }).flatMap((Function<ResponseGeoAddresses, ObservableSource<ResponseGeoAddresses.AddressComponent>>) (response) -> {
                                // Only the first result's address components are used, emitted one
                                // by one.
                                return Observable.fromIterable(response.getResults().get(0).getAddressComponents());
                            }).filter((Predicate<ResponseGeoAddresses.AddressComponent>) addressComp -> {
                                // Keeps only city-level (locality) and state-level
                                // (administrative_area_level_1) components.
                                return addressComp.getTypes().contains("administrative_area_level_1") || addressComp.getTypes().contains("locality");
                            }).subscribe(addressComp -> {
                                // A component carrying both types fills the city; the city takes
                                // the long name, while the state takes the short name, e.g. "CA"
                                // rather than "California".
                                if (addressComp.getTypes().contains("locality")) {
                                    if (!TextUtils.isEmpty(addressComp.getLongName())) {
                                        etCity.setText(addressComp.getLongName());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(addressComp.getShortName())) {
                                        etState.setText(addressComp.getShortName());
                                    }
                                }
                            }, throwable -> {
                                // Lookup errors are logged and otherwise ignored; the form still
                                // works with manual entry.
                                Timber.d("error");
                            }, () -> {
                                Timber.d("complete : ");
                            });
                    // These run right after subscribing, so the flipper moves to page 1 before
                    // city and state arrive; those fields fill in whenever the lookup completes.
                    FragmentAddNewDelivAddress.this.hideZipMessages();
                    backView.setVisibility(View.VISIBLE);
                    FragmentAddNewDelivAddress.this.setSwipeGestureEnabled(true);
                    applyForwardAnimation(FragmentAddNewDelivAddress.this.viewFlipper);
                    FragmentAddNewDelivAddress.this.viewFlipper.showNext();
                }

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending geocode callback from calling setText on views of a destroyed
        // fragment.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

    }

    /**
     * Right-to-left slide used for forward moves; the mirror of applyBackwardAnimation.
     */
    final void applyForwardAnimation(ViewFlipper viewFlipper) {
        Animation in = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.slide_out_left);
        in.setDuration(300L);
        out.setDuration(300L);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * Shows the zip as typed with the out-of-area note, reveals the relay station option, and
     * turns the hint orange to ask for another zip.
     */
    final void showOutsideDeliveryMessage() {
        this.tvOutsideOfDeliveryArea.setText(this.etEnterZipCode.getText().toString() + " is outside of the delivery area");
        this.tvOutsideOfDeliveryArea.setVisibility(View.VISIBLE);
        this.viewChangeToRelayStation.setVisibility(View.VISIBLE);
        this.setZipHint("Enter a different zip code", Color.rgb(238, 118, 36));
    }

    private void setZipHint(String textHint, int redColor) {
        this.etEnterZipCode.setHint(textHint);
        this.etEnterZipCode.setHintTextColor(redColor);
    }

    /**
     * Enabling attaches a new GestureDetector, built around a ViewFlipperSwipeGesture that gets
     * this fragment as its swipe listener; disabling removes the touch listener entirely.
     */
    private void setSwipeGestureEnabled(boolean enable) {
        if (enable) {
            final GestureDetector gestureDetector = new GestureDetector(this.getActivity().getApplicationContext(), new ViewFlipperSwipeGesture(this.viewFlipper, this.circlePageIndicator, this));
            this.viewFlipper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning the detector's result lets the flipper handle touches the detector
                    // does not consume.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        } else {
            this.viewFlipper.setOnTouchListener(null);
        }

    }

    /**
     * After a login caused by an expired session, replays whichever of this form's two calls was
     * stored as current; the flag is cleared first, so the replay happens once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Retry the call that was interrupted by a login
        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            String apiCall = LocalManager.getInstance().getCurrentApi();
            byte apiIndex = -1;
            // Each hash case is confirmed with equals, so only an exact name sets apiIndex; any
            // other stored call leaves it at -1 and nothing is replayed.
            switch (apiCall.hashCode()) {
                case -371570592:
                    if (apiCall.equals("addBuyerAddressAfterCheckout")) {
                        apiIndex = 1;
                    }
                    break;
                case 329675757:
                    if (apiCall.equals("validateZipCodeForDelivAddress")) {
                        apiIndex = 0;
                    }
            }

            switch (apiIndex) {
                case 0:
                    // Re-reads the zip field rather than reusing validZipCode.
                    this.validateZipCode();
                    break;
                case 1:
                    // Resends the body stored by the last submitNewAddress call.
                    this.submitNewAddress(json);
            }
        }

    }
}
