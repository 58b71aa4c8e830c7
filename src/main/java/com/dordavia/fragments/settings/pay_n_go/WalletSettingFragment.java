/*
 * Shows the Pay & Go wallet settings screen: the saved billing address, the default card, the
 * passcode toggle and the wallet balance. Data arrives through two chained calls. The buyer
 * preference is fetched first, and its handler then fetches the user's addresses and wallet. Both
 * results are kept in the LocalManager singleton, so other screens share them, and the wallet
 * response is also kept in a field. refreshWalletViews renders from that field and the shared
 * preference, and it may write a default address or card back into the preference. The preference
 * is saved through SaveWalletPreference when the cancel button is pressed or the fragment is
 * destroyed.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.commerce.util.CreditCardConversion;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.apiCallResponse.SaveWalletPreference;
import com.dordavia.requestbody.Request_GetUserAddressAndWallet;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.UserPreference;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;
import com.dordavia.wallet.data_objects.WalletUserPreference;
import com.dordavia.wallet.nvl.WalletGetPreferenceNVL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * purpose - Wallet setting fragment
 */
public class WalletSettingFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Holds the last valid wallet response. It starts null and is only set in the wallet handler.
     * Because it outlives the view, a fragment whose view is recreated from the back stack can
     * render at once without fetching again.
     */
    WalletUserCardNAddress walletUserAddressParser = null;
    private View rootView = null;
    private TextView tvBillingInfo = null;
    private TextView tvNameOnCard = null;
    private TextView tvCardType = null;
    private TextView tvCardNo = null;
    private TextView tvCardExp = null;
    /**
     * Holds the balance line built as HTML in updateBalance.
     */
    private TextView tvPayGoBalance = null;
    /**
     * Opens the passcode screen when clicked. Its checked state always comes from the shared
     * preference, never from saved view state.
     */
    private ToggleButton tbPassCode = null;
    private ToggleButton tbPreviewCart = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab index and the screen name are set before inflation, so the host chrome matches
        // this screen even while data is loading.
        setScreenName("Pay & Go");
        UiUtil.selectTab(getActivity(), 8);

        rootView = inflater.inflate(R.layout.wallet_settings_screen, container, false);
        UiUtil.setActivityTitle(getActivity(), getResources().getString(R.string.wallet_settings));
        onSlideComplete();

        // Both the shared preference and this fragment's own response must be present to skip the
        // network. A new fragment instance always has a null response field, so it always starts
        // the buyer-preference call, which then chains into the wallet call.
        if(LocalManager.getInstance().getWalletUserPref() != null
                && walletUserAddressParser != null){
            refreshWalletViews();
        } else{
            fetchBuyerPreference();
        }
        // Records this class as the root fragment tag, which AddFragments reads for its
        // navigation.
        AddFragments.rootFragmentTag = this.getClass().getSimpleName();

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        // When a login prompted by an expired session is cancelled, the tag stored by
        // fetchBuyerPreference tells which call was interrupted. For the buyer-preference call,
        // the screen has no data to show, so it navigates back. Any other tag leaves the screen as
        // it is.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            switch (LocalManager.getInstance().getCurrentApi()) {
                case "getBuyerPref":
                    AddFragments.goBack(getActivity());
                    break;
            }
        }

        // After a successful login, the whole two-step fetch is restarted, and the flag is cleared
        // first so it runs only once.
        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            fetchBuyerPreference();
        }
    }


    /**
     * Binds the views and click targets. The five wallet text views start INVISIBLE rather than
     * GONE, so the layout keeps its space until data arrives and a field that never gets a valid
     * value stays hidden.
     */
    private void onSlideComplete() {
        rootView.findViewById(R.id.ll_wallet_billing_info).setOnClickListener(this);
        rootView.findViewById(R.id.ll_wallet_credit_info).setOnClickListener(this);
        tvPayGoBalance = (TextView) rootView.findViewById(R.id.tv_wallet_pay_go_balance);
        tvBillingInfo = (TextView) rootView.findViewById(R.id.tv_wallet_billing_info);
        tvBillingInfo.setVisibility(View.INVISIBLE);
        tvNameOnCard = (TextView) rootView.findViewById(R.id.tv_wallet_name_on_card);
        tvNameOnCard.setVisibility(View.INVISIBLE);
        tvCardExp = (TextView) rootView.findViewById(R.id.tv_wallet_card_exp);
        tvCardExp.setVisibility(View.INVISIBLE);
        tvCardNo = (TextView) rootView.findViewById(R.id.tv_wallet_card_no);
        tvCardNo.setVisibility(View.INVISIBLE);
        tvCardType = (TextView) rootView.findViewById(R.id.tv_wallet_card_type);
        tvCardType.setVisibility(View.INVISIBLE);
        tbPassCode = (ToggleButton) rootView.findViewById(R.id.tb_passcode);
        // Turning off state saving stops Android from restoring the toggle's old checked state
        // over the value that updatePassCodeToggle sets from the preference.
        tbPassCode.setSaveEnabled(false);
        // The preview-cart toggle gets no listener here. One is attached only after a valid wallet
        // response, so taps made before that change nothing.
        tbPreviewCart = (ToggleButton) rootView.findViewById(R.id.tb_previewcart);
        tbPassCode.setOnClickListener(this);


        rootView.findViewById(R.id.btn_reload).setOnClickListener(this);
        rootView.findViewById(R.id.btn_reload).setSelected(true);
        rootView.findViewById(R.id.btn_use_in_stores).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);



    }

    /**
     * Shows the wallet credits rounded to two decimals, with 0.00 when there is no response or the
     * credits string is invalid. For example, "25" becomes "Balance $25.00" in large bold text,
     * followed on a second line by "as of TODAY at" and the current time.
     */
    private void updateBalance(){
        String strBalance = "0.00";
        if(walletUserAddressParser != null && AppUtil.isValidString(walletUserAddressParser.getAvailableCredits())) {
            strBalance = walletUserAddressParser.getAvailableCredits();
        }

        strBalance = String.format("%.2f", Float.parseFloat(strBalance));
        Spanned html = Html.fromHtml("<html><body><big><big><b>Balance $" + strBalance +
                "</b></big></big><br/>as of TODAY at " + getCurrentTime() +
                "</body></html>");
        tvPayGoBalance.setText(html);
    }

    /**
     * Formats the current time as hours and minutes on a 12-hour clock with an AM/PM marker, in
     * the device's default locale, for example "03:45 PM".
     */
    private String getCurrentTime(){
        String strDate = "";
        String pattern = "hh:mm aa";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Date currentDate = new Date();
        strDate = dateFormat.format(currentDate);
        return strDate;
    }

    /**
     * The toggle shows unchecked when no preference has been loaded.
     */
    private void updatePassCodeToggle(){
        boolean isEnabled = false;
        if(LocalManager.getInstance().getWalletUserPref() != null){
            isEnabled = LocalManager.getInstance().getWalletUserPref().isValidatePassCodeEnabled();
        }
        tbPassCode.setChecked(isEnabled);
    }

    /**
     * Switches from the placeholder text to the setup layout and then redraws every section. The
     * billing and card steps run before the balance and may write default choices into the shared
     * preference.
     */
    private void refreshWalletViews(){
        rootView.findViewById(R.id.tv_wallet_user_grpidn).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_wallet_setup_grpidn).setVisibility(View.VISIBLE);
        updateBillingInfo();
        updateCardInfo();
        updatePassCodeToggle();
        updateBalance();
    }


    /**
     * Serializes a request object with Gson and posts it as JSON to the getUserAddressAndWallet
     * endpoint. The response is parsed into WalletUserCardNAddress and handed to the listener
     * built below.
     */
    private void fetchWalletInfo(){
        Request_GetUserAddressAndWallet getWallet = new Request_GetUserAddressAndWallet();
        Gson gson = new Gson();
        String strJson = gson.toJson(getWallet);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(), "getUserAddressAndWallet",
                createWalletListener(), strJson, WalletUserCardNAddress.class);
    }

    private Response.Listener<WalletUserCardNAddress> createWalletListener(){
        return new Response.Listener<WalletUserCardNAddress>() {
            @Override
            public void onResponse(WalletUserCardNAddress response) {
                handleWalletResponse(response);
            }


            public void handleWalletResponse(WalletUserCardNAddress parser) {
                // The response can arrive after the fragment has detached, and a null activity
                // would break every UI call that follows.
                if (getActivity () == null) {
                    return;
                }

                // A null response shows an error dialog, and closing that dialog leaves the
                // screen.
                if(parser == null){
                    showFetchError();
                    return;
                }

                // an expired session or a failed call leaves the screen unchanged
                boolean isValidResponse = true;
                // The response code is a numeric string. It is checked only when both the status
                // data and the code are present, so a response with no status counts as valid.
                if ((parser.getStatusData() != null && parser.getStatusData().getResponseCode() != null)) {
                    if (Integer.parseInt(parser.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()) {

                        if(getActivity() != null){
                            isValidResponse = false;
                        }
                    } else if(Integer.parseInt(parser.getStatusData().getResponseCode()) == ErrorMapping.FAILURE.getCode()){
                        isValidResponse = false;
                    }
                }

                if (isValidResponse) {
                    WalletUserPreference walletUserPreference =  LocalManager.getInstance().getWalletUserPref();
                    // A default is chosen only when no card has been saved yet, as with the empty
                    // preference made after an empty buyer-preference reply. The default is the
                    // first billing address plus the first card from the wallet info. If addresses
                    // exist but the wallet info holds no card, the preference already in the local
                    // variable is stored again unchanged, which may be null.
                    if(walletUserPreference == null || (walletUserPreference != null && walletUserPreference.getCardNo() == null)){
                        if(parser != null && parser.getBillingAddresses() != null && parser.getBillingAddresses().size() > 0 ){
                            if(parser.getWalletInfo() != null && parser.getWalletInfo().getCardInfo() != null
                                    && parser.getWalletInfo().getCardInfo().size() > 0){
                                String billingAddressId = parser.getBillingAddresses().get(0).getAddressId();
                                walletUserPreference = new WalletUserPreference();
                                walletUserPreference.setBillingAdd(billingAddressId);

                                CreditCard creditCard = parser.getWalletInfo().getCardInfo().get(0);
                                walletUserPreference.setCardNo(creditCard.getAccountNumber());
                                walletUserPreference.setCardType(creditCard.getCardType());
                                walletUserPreference.setExpMn(creditCard.getExpiryMonth());
                                walletUserPreference.setExpYr(creditCard.getExpiryYear());
                                walletUserPreference.setNameOnCard(creditCard.getNameOnCard());
                            }
                            LocalManager.getInstance().setWalletUserPref(walletUserPreference);
                        }
                    }

                    // The response is stored both locally and in the singleton before the redraw,
                    // because refreshWalletViews reads this fragment's field.
                    walletUserAddressParser = parser;
                    LocalManager.getInstance().setWalletUserAddressParser(parser);
                    refreshWalletViews();
                    // The preview-cart listener is attached only here, after a valid response, so
                    // its click handler finds a loaded preference.
                    tbPreviewCart.setOnClickListener(WalletSettingFragment.this);
                }
                // The busy state and progress are cleared for valid and rejected responses alike.
                UiUtil.setBusy(getActivity(), false);
                UiUtil.dismissProgress();

            }
        };
    }


    /**
     * The tag "getBuyerPref" is stored before the call so that onResume can tell that a cancelled
     * login interrupted this request.
     */
    private void fetchBuyerPreference(){
        WalletGetPreferenceNVL walletGetPreferenceNVL = new WalletGetPreferenceNVL();
        LocalManager.getInstance().setCurrentApi("getBuyerPref");
        HelperVolley.getBuyerPref(getActivity(), walletGetPreferenceNVL.getParams(),
                createPreferenceListener());
    }


    private Response.Listener<ArrayList<UserPreference>> createPreferenceListener() {
        return new Response.Listener<ArrayList<UserPreference>>() {
            @Override
            public void onResponse(ArrayList<UserPreference> response) {
                handleBuyerPreferences(response);
            }


            public void handleBuyerPreferences(ArrayList<UserPreference> parser) {
                // Even when the fragment has detached, the busy state and progress are cleared so
                // the indicator does not stay up. The chained wallet call is not started.
                if (getActivity() == null) {
                    UiUtil.setBusy(getActivity(), false);
                    UiUtil.dismissProgress();
                    return;
                }

                // Only the first preference in the list is used. If it is null, the preference
                // already stored is kept. Either way the wallet fetch follows, so the two calls
                // always run in this order.
                if(parser != null && parser.size() > 0){
                    WalletUserPreference walletUserPref = parser.get(0).getUserPreferences();
                    if(walletUserPref != null){
                        LocalManager.getInstance().setWalletUserPref(walletUserPref);
                    }
                    fetchWalletInfo();

                } else{

                    // An empty reply installs a blank preference. Its null card number makes the
                    // wallet handler pick a default card and address.
                    LocalManager.getInstance().setWalletUserPref(new WalletUserPreference());
                    fetchWalletInfo();

                }
            }

        };
    }

    /**
     * The dialog has an empty negative text and an "OK" button. Dismissing it, by any means, calls
     * onBackPressed on the host. That requires the host activity to be a NoDrawerActivity, or the
     * cast fails.
     */
    private void showFetchError(){
        TwoButtonDialog dBuilder;
        dBuilder = UiUtil.createTwoButtonDialog(getActivity(), "Error", "Unable to fetch information now. Please try after some time."
                , "", "OK");

        dBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((NoDrawerActivity) getActivity()).onBackPressed();
            }
        });
        dBuilder.show();
    }


    private void updateBillingInfo(){
        BillingAddress selectedAddress = null;

        // The saved address id is matched case-insensitively against the response's billing
        // addresses. For example, a saved "A2" with addresses [A1, A2] selects A2. A saved "A9"
        // selects A1 and rewrites the saved id to A1, so the saved choice always names an address
        // from the current response.
        if(walletUserAddressParser!=null && walletUserAddressParser.getBillingAddresses()!= null &&
                walletUserAddressParser.getBillingAddresses().size()>0) {
            if(LocalManager.getInstance().getWalletUserPref()!= null &&
                    AppUtil.isValidString(LocalManager.getInstance().getWalletUserPref().getBillingAdd())){
                boolean isMatched = false;
                for (BillingAddress billingAddress : walletUserAddressParser.getBillingAddresses()) {
                    if(billingAddress.getAddressId().equalsIgnoreCase(LocalManager.getInstance().getWalletUserPref().getBillingAdd())){
                        selectedAddress = billingAddress;
                        isMatched = true;
                        break;
                    }
                }

                if(! isMatched){
                    selectedAddress = walletUserAddressParser.getBillingAddresses().get(0);
                    LocalManager.getInstance().getWalletUserPref().setBillingAdd(walletUserAddressParser.getBillingAddresses().get(0).getAddressId());
                }

            } else{
                if(walletUserAddressParser.getBillingAddresses().size() > 0){
                    selectedAddress = walletUserAddressParser.getBillingAddresses().get(0);
                }

                // With no saved id, the first address is chosen and its id is written into the
                // preference. This path dereferences the preference directly, so a preference must
                // already be loaded.
                LocalManager.getInstance().getWalletUserPref().setBillingAdd(walletUserAddressParser.getBillingAddresses().get(0).getAddressId());
            }
        }

        if(selectedAddress != null){
            // Builds text such as "Jane Doe\n1 Main St\nApt 2\nSpringfield, IL 62701", leaving out
            // invalid parts. The name and street lines appear only when the city, state and zip
            // part is not empty.
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtil.isValidString(selectedAddress.getFirstName()) ? selectedAddress.getFirstName() + " " : "");
            sb.append(AppUtil.isValidString(selectedAddress.getLastName()) ? selectedAddress.getLastName()+ "\n" : "");
            sb.append(AppUtil.isValidString(selectedAddress.getAddressLine1()) ? selectedAddress.getAddressLine1(): "");
            sb.append(AppUtil.isValidString(selectedAddress.getAddressLine2()) ? "\n" + selectedAddress.getAddressLine2(): "");
            String strCity = AppUtil.isValidString(selectedAddress.getCity()) ? selectedAddress.getCity() : "";
            strCity += AppUtil.isValidString(selectedAddress.getState()) ? ", " + selectedAddress.getState() : "";
            strCity += AppUtil.isValidString(selectedAddress.getZipCode()) ? " " + selectedAddress.getZipCode() : "";
            if(AppUtil.isValidString(strCity)){
                tvBillingInfo.setText(sb.toString() + "\n" + strCity);
            } else{
                tvBillingInfo.setText(strCity);
            }
            tvBillingInfo.setVisibility(View.VISIBLE);

        } else{
            // With no billing addresses, or with no response yet, the text becomes a prompt. The
            // click handler then opens the address list.
            tvBillingInfo.setText("Click to enter billing address");
            tvBillingInfo.setVisibility(View.VISIBLE);

        }
    }

    private void updateCardInfo(){
        CreditCard selectedCreditCard = null;
        CreditCard walletCreditCard = null;

        // A card is rebuilt from the five card fields in the preference only when it holds a valid
        // card number. Without one, no card is selected and the placeholder prompt is shown.
        if(LocalManager.getInstance().getWalletUserPref() != null &&
                AppUtil.isValidString(LocalManager.getInstance().getWalletUserPref().getCardNo())){
            walletCreditCard = new CreditCard();
            WalletUserPreference walletUserPref = LocalManager.getInstance().getWalletUserPref();
            walletCreditCard.setAccountNumber(walletUserPref.getCardNo());
            walletCreditCard.setExpiryMonth(walletUserPref.getExpMn());
            walletCreditCard.setExpiryYear(walletUserPref.getExpYr());
            walletCreditCard.setNameOnCard(walletUserPref.getNameOnCard());
            walletCreditCard.setCardType(walletUserPref.getCardType());
        }

        // This compares against getCreditCards(), while the default in the wallet handler comes
        // from getWalletInfo().getCardInfo().
        if(walletCreditCard != null && walletUserAddressParser != null &&
                walletUserAddressParser.getCreditCards() != null && walletUserAddressParser.getCreditCards().size()>0){
            boolean isMatched = false;

            if(walletCreditCard != null){
                for (CreditCard creditCard : walletUserAddressParser.getCreditCards()) {
                    // isSameCard decides the match, and on a match the card built from the
                    // preference, not the list entry, is displayed.
                    if(creditCard.isSameCard(walletCreditCard)){
                        selectedCreditCard = walletCreditCard;
                        isMatched = true;
                        break;
                    }
                }
            }

            // If the saved card is no longer in the response's card list, the first listed card is
            // shown and all five of its fields are copied into the preference. That updated
            // default is what onDestroy later saves.
            if(! isMatched || walletCreditCard == null){
                selectedCreditCard = walletUserAddressParser.getCreditCards().get(0);

                WalletUserPreference walletUserPref = LocalManager.getInstance().getWalletUserPref();
                if(walletUserPref != null){
                    walletUserPref.setCardNo(selectedCreditCard.getAccountNumber());
                    walletUserPref.setCardType(selectedCreditCard.getCardType());
                    walletUserPref.setExpMn(selectedCreditCard.getExpiryMonth());
                    walletUserPref.setExpYr(selectedCreditCard.getExpiryYear());
                    walletUserPref.setNameOnCard(selectedCreditCard.getNameOnCard());
                }


            }
        }

        // Each field is shown only when it is valid. A field without a valid value keeps its
        // earlier visibility, which starts INVISIBLE. The expiry reads, for example,
        // "(Exp:04/2027)", and the year is not checked.
        if(selectedCreditCard!= null){
            if(AppUtil.isValidString(selectedCreditCard.getNameOnCard())){
                tvNameOnCard.setText(selectedCreditCard.getNameOnCard());
                tvNameOnCard.setVisibility(View.VISIBLE);
            }
            if(AppUtil.isValidString(selectedCreditCard.getCardType())){
                tvCardType.setText(selectedCreditCard.getCardType());
                tvCardType.setVisibility(View.VISIBLE);
            }
            if(AppUtil.isValidString(selectedCreditCard.getAccountNumber())){
                tvCardNo.setText(selectedCreditCard.getAccountNumber());
                tvCardNo.setVisibility(View.VISIBLE);
            }
            if(AppUtil.isValidString(selectedCreditCard.getExpiryMonth())){
               tvCardExp.setText("(Exp:" + selectedCreditCard.getExpiryMonth()+ "/" + selectedCreditCard.getExpiryYear() + ")");
                tvCardExp.setVisibility(View.VISIBLE);
            }
        } else{
            // With no card, the name view carries the prompt and the other three views are set
            // GONE so the prompt stands alone.
            tvNameOnCard.setText("Click here to add credit/debit card details");
            tvNameOnCard.setVisibility(View.VISIBLE);
            tvCardType.setVisibility(View.GONE);
            tvCardExp.setVisibility(View.GONE);
            tvCardNo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Before the reload screen opens, each card and address gets a flag from the saved
            // preference. A card is marked for Pay & Go only when its number, name, expiry month,
            // expiry year and type all match case-insensitively, and an address is marked selected
            // when its id matches. When the preference has no card number or no address id, the
            // flags are left as they were.
            case R.id.btn_reload:
                if(walletUserAddressParser != null){
                    List<CreditCard> lstCreditCard =  walletUserAddressParser.getCreditCards();
                    List<BillingAddress> lstBillingAddress = walletUserAddressParser.getBillingAddresses();
                    boolean isDefaultCard = true;
                    if(lstCreditCard != null && lstCreditCard.size() > 0){
                        if(LocalManager.getInstance().getWalletUserPref() != null &&
                                AppUtil.isValidString(LocalManager.getInstance().getWalletUserPref().getCardNo())){
                            WalletUserPreference walletUserPref = LocalManager.getInstance().getWalletUserPref();
                            for (CreditCard creditCard : lstCreditCard) {
                                if(creditCard.getAccountNumber().equalsIgnoreCase(walletUserPref.getCardNo()) &&
                                        creditCard.getNameOnCard().equalsIgnoreCase(walletUserPref.getNameOnCard()) &&
                                        creditCard.getExpiryMonth().equalsIgnoreCase(walletUserPref.getExpMn()) &&
                                        creditCard.getExpiryYear().equalsIgnoreCase(walletUserPref.getExpYr()) &&
                                        creditCard.getCardType().equalsIgnoreCase(walletUserPref.getCardType())){
                                    creditCard.setPayGoStatus(true);
                                } else {
                                    creditCard.setPayGoStatus(false);
                                }
                            }
                        }
                    } else{
                        // With no cards, the reload screen is not opened, and the address check is
                        // skipped, so only one alert appears.
                        isDefaultCard = false;
                        showAlert("Default Payment Required", "Please choose a default credit card and billing address before reloading");
                    }

                    if(isDefaultCard){
                        if(lstBillingAddress != null && lstBillingAddress.size() > 0){
                            if(LocalManager.getInstance().getWalletUserPref() != null &&
                                    AppUtil.isValidString(LocalManager.getInstance().getWalletUserPref().getBillingAdd())){
                                for (BillingAddress billingAddress : lstBillingAddress) {
                                    if(billingAddress.getAddressId().equalsIgnoreCase(LocalManager.getInstance().getWalletUserPref().getBillingAdd())){
                                        billingAddress.setSelected(true);
                                    } else {
                                        billingAddress.setSelected(false);
                                    }
                                }
                            }
                        } else {
                            isDefaultCard = false;
                            showAlert("Default Payment Required", "Please choose a default credit card and billing address before reloading");
                        }
                    }

                    // The current credits, or "0.00", are passed as a string along with the wallet
                    // id and address id. The flagged lists are passed as well, so the reload
                    // screen sees the flags set above.
                    String walletAmount = "0.00";
                    if(AppUtil.isValidString(walletUserAddressParser.getAvailableCredits())){
                         walletAmount = walletUserAddressParser.getAvailableCredits();
                    }
                    if(isDefaultCard){
                        String walletId = walletUserAddressParser.getWalletId();
                        String addressId = walletUserAddressParser.getUserAddressId();
                        AddFragments.showWalletReload(getActivity(), lstBillingAddress, lstCreditCard, walletAmount, walletId, addressId);
                    }
                }
                break;

            case R.id.btn_use_in_stores:
                showAlert("Coming Soon!", "The ability to use your Pay&Go funds to pay in stores is coming soon!");
                break;

            case R.id.btn_cancel:
                // Saves the preference on demand, the same call that onDestroy makes.
                SaveWalletPreference.updateWalletPreference(getActivity());

                break;

            case R.id.ll_wallet_credit_info:
                // Clears the shared selected card and sets the CreditCardRO flag before the card
                // list opens. Without a wallet response, nothing opens.
                LocalManager.getInstance().setSelectedCard(null);
                LocalManager.getInstance().setCreditCardRO(true);
                if(walletUserAddressParser != null){
                    AddFragments.showWalletCreditCards(getActivity(), CreditCardConversion.copyCreditCards(walletUserAddressParser.getCreditCards()),
                            walletUserAddressParser.getWalletId(), walletUserAddressParser.getUserAddressId());
                }
                break;
            case R.id.ll_wallet_billing_info:

                // The same reset applies to addresses. With a response, the billing addresses are
                // listed. Otherwise the general address list opens with a null list.
                LocalManager.getInstance().setSelectedAddress(null);
                LocalManager.getInstance().setAddressRO(true);
                if(walletUserAddressParser != null){
                    AddFragments.showAddressListFromBilling(getActivity(), walletUserAddressParser.getBillingAddresses());
                }
				else{
					AddFragments.showAddressList(getActivity(), null);
				}
                break;

            case R.id.tb_passcode:
                Bundle extras = new Bundle();
                // The passcode screen opens in validation mode when the preference's reset flag is
                // set. This reads the preference directly, so one must be loaded.
                if(LocalManager.getInstance().getWalletUserPref().isPasscodeResetFlagEnabled()){
                    extras.putBoolean("isForValidation", true);
                } else{
                    extras.putBoolean("isForValidation", false);
                }
                AddFragments.addFragmentToActivity(getActivity(), extras, WalletSettingPasscodeFragment.class);
                break;
            case R.id.tb_previewcart:
                // Records "Y" or "N" from the toggle's new state. Nothing is sent here, and the
                // flag is persisted with the rest of the preference when it is next saved.
                if(tbPreviewCart.isChecked()){
                    LocalManager.getInstance().getWalletUserPref().setPreviewCart("Y");
                } else{
                    LocalManager.getInstance().getWalletUserPref().setPreviewCart("N");
                }
                break;

        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        UiUtil.logDebug(getClass().getName(), "================= saving user wallet pref..");
        // Progress is dismissed first. Then any loaded preference, including defaults chosen
        // during rendering and toggle changes, is sent to be saved, and the busy state is cleared.
        UiUtil.dismissProgress();
        if(LocalManager.getInstance().getWalletUserPref() != null){
            SaveWalletPreference.updateWalletPreference(getActivity());
            UiUtil.setBusy(getActivity(), false);
            }
    }

    /**
     * Shows a dialog with only a positive "OK" button and no listener, so closing it keeps the
     * user on this screen, unlike the fetch error dialog.
     */
    private void showAlert(String title, String message) {
    TwoButtonDialog dBuilder = new TwoButtonDialog(getActivity());
    dBuilder.setMessage(message);
    dBuilder.setTitle(title);
    dBuilder.setPositiveText("OK");
    dBuilder.show();
}


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



}
