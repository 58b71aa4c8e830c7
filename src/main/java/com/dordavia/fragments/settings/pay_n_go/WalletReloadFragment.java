/*
 * Drives the screen where a user adds money to a stored-value wallet with a saved card and billing
 * address, and where the auto-reload settings are edited. onCreateView reads the address and card
 * lists, balance and ids from the fragment arguments. initViews then wires the listeners and fills
 * the balance, saved-preference, address and card views from the shared LocalManager preference
 * object. Clicks and checks update piAmount and the two selected* fields; the place-order button
 * checks them, asks for a CVV and posts a JSON request through HelperVolley, whose reply goes to
 * handleReloadResponse. On destroy the auto-reload choices are written back into the shared
 * preference and sent to the server through an RxJava call that onStop can dispose.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.commerce.util.CreditCardConversion;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.WalletPrefReload;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.rest.RelayAPIClient;
import com.dordavia.requestbody.Request_LoadWalletCredit;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.UIComponents.WalletCustomListViewAdapter;
import com.dordavia.wallet.UIComponents.WalletNumberPicker;
import com.dordavia.wallet.data_objects.WalletReload;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;
import com.dordavia.wallet.data_objects.WalletUserPreference;
import com.dordavia.wallet.nvl.WalletLoadCredit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for clicks, list item clicks, toggle and radio checks and the
 * number picker, so each handler dispatches on the id of the view that fired.
 */
public class WalletReloadFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener ,
        WalletNumberPicker.onNumberPickerValueSetListener{

    /**
     * Log tag used when the amount check throws.
     */
    private static final String TAG = "WalletReloadFragment";
    private View rootView = null;
    private TextView tvEmpty = null;
    private TextView tvReloadCard = null;
    private TextView tvReloadBill = null;
    private ToggleButton tbReloadAuto = null;
    private EditText etReloadAuto = null;
    /**
     * Addresses and cards come from the fragment arguments; either stays null when its key is
     * absent.
     */
    private List<BillingAddress> billingAddressList = null;
    private List<CreditCard> cardList = null;
    private ListView lvCard = null;
    private WalletCustomListViewAdapter adapterCard = null;
    private ListView lvBillAddress = null;
    private WalletCustomListViewAdapter adapterBillAddress = null;
    private RadioButton rbOther = null;
    /**
     * Built on first use by showNumberPicker and reused afterwards, so the picker listener is
     * attached only once.
     */
    private Dialog numberPickerDialog = null;
    private RelativeLayout rlEnterAutoRelaod;
    /**
     * userid and orderid are only passed on to the card list screen.
     */
    private String userid;
    private String orderid;
    /**
     * Holds the pending preference save from savePreferences so that onStop can cancel it.
     */
    Disposable disposable;
    /**
     * Shown in the balance line and replaced by the "walletBalance" argument.
     */
    private String walletBalance = "0.00";

    private TextView tvPayGoBalance;
    private TextView tvBillingInfo;
    private TextView tvNameOnCard;
    private TextView tvCardExp;
    private TextView tvCardNo;
    private TextView tvCardType;
    /**
     * Reload amount as text, such as "25.0". It is empty until a preset, the picker or the saved
     * preference sets it, and the amount check refuses to continue until then.
     */
    private String piAmount = "";

    /**
     * The address and card a reload will charge. The update*View methods, the collapsed list
     * rebuild and item clicks set them; validateAndConfirmReload and submitReload read them.
     */
    private BillingAddress selectedBillingAddress;
    private CreditCard selectedCreditCard;
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are made once per fragment instance; the toggle methods clear and refill
        // their item lists instead of making new adapters.
        adapterCard = new WalletCustomListViewAdapter(getActivity().getApplicationContext());
        adapterBillAddress = new WalletCustomListViewAdapter(getActivity()
                .getApplicationContext());
    }

    //////////////////////////////////////////////////////////////////////////////////
    /////////////////Below Overrided methods are from Fragment class//////////////////
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setScreenName("Wallet Reload");
        // Without a wallet preference the screen goes back and returns no view, so initViews and
        // everything after it never run.
        if(LocalManager.getInstance().getWalletUserPref()==null){
            AddFragments.goBack(getActivity());
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_pay_and_go_reload,
                container, false);

        // Argument keys are matched exactly; the three strings are read even when their keys are
        // missing and are then null.
        Bundle args = this.getArguments();
        if(args != null){
            if(args.containsKey("WALLETBILLINGADDRESSES")){
                billingAddressList =
                        args.getParcelableArrayList("WALLETBILLINGADDRESSES");
            }
            if(args.containsKey("WALLETCREDITCARDS")){
                cardList =
                        args.getParcelableArrayList("WALLETCREDITCARDS");
            }
            walletBalance = args.getString("walletBalance");
            orderid = args.getString("orderid");
            userid = args.getString("userid");
        }
        // Must come after inflation, since initViews looks every widget up in rootView.
        initViews();
        UiUtil.selectTab(getActivity(), 8);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    //////////////////////////////////////////////////////////////////////////////////
    /////////////////Below all private methods are responsible for UI/////////////////
    /////////////////////////////////////////////////////////////////////////////////

    private void initViews(){

        tvEmpty = (TextView)rootView.findViewById(R.id.tv_empty);
        tvReloadCard = (TextView)rootView.findViewById(R.id.tvReloadCard);
        // Both headers start tagged false (collapsed). onClick casts the tag to Boolean, so a
        // missing tag would fail when unboxed.
        tvReloadCard.setTag(false);
        tvReloadCard.setOnClickListener(this);
        tvReloadBill = (TextView)rootView.findViewById(R.id.tvReloadBill);
        tvReloadBill.setTag(false);
        tvReloadBill.setOnClickListener(this);
        lvCard = (ListView)rootView.findViewById(R.id.lvCard);
        lvBillAddress = (ListView)rootView.findViewById(R.id.lvBillAddress);
        tbReloadAuto = (ToggleButton)rootView.findViewById(R.id.tbReloadAuto);
        // Stops Android from restoring the toggle's own saved checked state, so the value set by
        // applySavedPreferences is the one shown.
        tbReloadAuto.setSaveEnabled(false);
        tbReloadAuto.setOnCheckedChangeListener(this);
        rlEnterAutoRelaod = (RelativeLayout)rootView.findViewById(R.id.rlEnterAutoRelaod);
        etReloadAuto = (EditText)rootView.findViewById(R.id.etReloadAuto);
        rbOther = (RadioButton)rootView.findViewById(R.id.rbOther);
        // rbOther has both a check listener and a click listener, and both can open the number
        // picker; showNumberPicker's isShowing check keeps it to one dialog.
        rbOther.setOnCheckedChangeListener(this);
        rbOther.setOnClickListener(this);
        tvPayGoBalance = (TextView)rootView.findViewById(R.id.tvPayGoBalance);
        rootView.findViewById(R.id.btnPlaceOrder).setOnClickListener(this);
        rootView.findViewById(R.id.rbAmount1).setOnClickListener(this);
        rootView.findViewById(R.id.rbAmount2).setOnClickListener(this);
        rootView.findViewById(R.id.rbAmount3).setOnClickListener(this);
        tvBillingInfo = (TextView)rootView.findViewById(R.id.tvBillingInfo);
        tvNameOnCard = (TextView)rootView.findViewById(R.id.tvNameOnCard);
        tvCardExp = (TextView)rootView.findViewById(R.id.tvCardExp);
        tvCardNo = (TextView)rootView.findViewById(R.id.tvCardNo);
        tvCardType = (TextView)rootView.findViewById(R.id.tvCardType);
        rootView.findViewById(R.id.btnAddNewBillingAddress).setOnClickListener(this);
        rootView.findViewById(R.id.btnAddNewCard).setOnClickListener(this);

        // These four only set text, visibility, piAmount and the selected* fields, from the
        // arguments already read and from the shared preference.
        updateBalanceText();

        applySavedPreferences();

        updateBillingAddressView();

        updateCardView();
    }

    private void applySavedPreferences() {
        WalletUserPreference walletUserPreference = LocalManager.getInstance()
                .getWalletUserPref();
        if(walletUserPreference!=null) {
            // The toggle and the reload limit are restored only when the saved flag passes
            // AppUtil.isValidString; the amount below is restored on its own.
            if(AppUtil.isValidString(walletUserPreference.getAutoReloadFlag())){
                if(walletUserPreference.getAutoReloadFlag().equalsIgnoreCase("true")){
                    tbReloadAuto.setChecked(true);
                    rlEnterAutoRelaod.setVisibility(View.VISIBLE);
                }else{
                    tbReloadAuto.setChecked(false);
                    rlEnterAutoRelaod.setVisibility(View.INVISIBLE);
                }
                // Example: a flag of "true" with no saved limit shows the toggle on, the limit row
                // visible and "5.00" in the field.
                if(AppUtil.isValidString(walletUserPreference.getReloadLimit())){
                    etReloadAuto.setText(walletUserPreference.getReloadLimit());
                }else{
                    etReloadAuto.setText("5.00");
                }
            }

            if(AppUtil.isValidString(walletUserPreference.getAutoReloadAmount())){
                piAmount = walletUserPreference.getAutoReloadAmount();
                // The amount is matched as text against the three presets. Any other value except
                // "0.0", such as "30.0", is written on the Other button as "$30.0" without
                // checking that button.
                if(piAmount.equalsIgnoreCase("25.0")){
                    ((RadioButton)rootView.findViewById(R.id.rbAmount1)).setChecked(true);
                }
                else if(piAmount.equalsIgnoreCase("50.0")){
                    ((RadioButton)rootView.findViewById(R.id.rbAmount2)).setChecked(true);
                }
                else if(piAmount.equalsIgnoreCase("75.0")){
                    ((RadioButton)rootView.findViewById(R.id.rbAmount3)).setChecked(true);
                }
                else if(!piAmount.equalsIgnoreCase("0.0")){
                    rbOther.setText("$"+piAmount);
                }
            }
        }
    }

    private void updateBalanceText() {
        // Example: a balance of "12.50" at 3:05 in the afternoon shows a large bold "Balance
        // $12.50" above "as of TODAY at 03:05 PM"; the marker text follows the default locale.
        Spanned balanceText= Html.fromHtml("<html><body><big><big><b>Balance $"
                +walletBalance+"</b></big></big><br/>as of "
                +"TODAY at "
                +getCurrentTimeText()
                +"</body></html>");
        tvPayGoBalance.setText(balanceText);
    }

    private String getCurrentTimeText() {
        // "hh" is the 12-hour clock with a leading zero and "aa" the AM/PM marker, both formatted
        // in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;

    }


    private void updateBillingAddressView() {
        // This local shadows the field, which is assigned only at the end.
        BillingAddress selectedBillingAddress = null;
        if(billingAddressList!=null && !(billingAddressList.isEmpty())){
            // With a saved billing address id, the list is searched by id, ignoring case. The loop
            // has no break, so with duplicate ids the last match wins; when none matches nothing
            // is selected.
            if(LocalManager.getInstance().getWalletUserPref()!=null &&
                    AppUtil.isValidString(LocalManager.getInstance().getWalletUserPref()
                            .getBillingAdd())){
                for (BillingAddress address : billingAddressList) {
                    if(address.getAddressId().equalsIgnoreCase(LocalManager.getInstance()
                            .getWalletUserPref().getBillingAdd())){
                        selectedBillingAddress = address;
                    }
                }
            }else{
                // With no saved id the first address is chosen and its id is written into the
                // shared preference, so later calls find it by id.
                if(billingAddressList.size()>0){
                    selectedBillingAddress = billingAddressList.get(0);
                }
                if(LocalManager.getInstance().getWalletUserPref()!=null){
                    LocalManager.getInstance().getWalletUserPref().setBillingAdd(
                                    billingAddressList.get(0).getAddressId());
                }
            }
        }

        if(selectedBillingAddress !=null ){
            // displayText collects the name and street lines; locationText collects "city, state
            // zip".
            String displayText = "";
            String locationText = "";
            if(AppUtil.isValidString(selectedBillingAddress.getFirstName()))
                displayText+=selectedBillingAddress.getFirstName()+" ";
            if(AppUtil.isValidString(selectedBillingAddress.getLastName()))
                displayText+=selectedBillingAddress.getLastName()+"\n";
            if(AppUtil.isValidString(selectedBillingAddress.getAddressLine1()))
                displayText+=selectedBillingAddress.getAddressLine1();
            if(AppUtil.isValidString(selectedBillingAddress.getAddressLine2()))
                displayText+="\n"+selectedBillingAddress.getAddressLine2();
            if(AppUtil.isValidString(selectedBillingAddress.getCity()))
                locationText+=selectedBillingAddress.getCity();
            if(AppUtil.isValidString(selectedBillingAddress.getState()))
                locationText+=", "+selectedBillingAddress.getState();
            if(AppUtil.isValidString(selectedBillingAddress.getZipCode()))
                locationText+=" "+selectedBillingAddress.getZipCode();

            // Example: name "Jo Park", street "1 Main St", city "Austin", state "TX" and zip
            // "78701" give "Jo Park\n1 Main St\nAustin, TX 78701". When no location part is
            // accepted, the view gets that empty text, so the name and street lines are not shown
            // either.
            if(AppUtil.isValidString(locationText))
                tvBillingInfo.setText(displayText + "\n" + locationText);
            else
                tvBillingInfo.setText(locationText);
            tvBillingInfo.setVisibility(View.VISIBLE);
        }else{
            // With no selection the text prompts for an address and the field becomes null, which
            // blocks placing an order.
            tvBillingInfo.setText("Click to enter billing address");
        }

        // Published to the field last, so validateAndConfirmReload and submitReload use the
        // address shown here.
        this.selectedBillingAddress = selectedBillingAddress;
    }

    private void updateCardView() {
        //first check if selected card in preference matches with credie card saved for user
        //if not then follow below process
        CreditCard prefCard = null;
        CreditCard selectedCreditCard = null;

        if(LocalManager.getInstance().getWalletUserPref()!=null &&
                AppUtil.isValidString(LocalManager.getInstance().getWalletUserPref().getCardNo())){
            // The saved card is rebuilt from the five preference fields so it can be compared with
            // the stored cards.
            prefCard = new CreditCard();
            WalletUserPreference preferances = LocalManager.getInstance().getWalletUserPref();
            prefCard.setAccountNumber( preferances.getCardNo());
            prefCard.setExpiryMonth( preferances.getExpMn());
            prefCard.setExpiryYear( preferances.getExpYr());
            prefCard.setCardNameDisplay( preferances.getNameOnCard());
            prefCard.setCardType( preferances.getCardType());
        }

        // The stored cards come from LocalManager's user card-and-address data, not from the
        // cardList argument.
        WalletUserCardNAddress userInfo= LocalManager.getInstance().getWalletUserAddressParser();

        if(userInfo!=null && userInfo.getCreditCards()!=null
                && userInfo.getCreditCards().size()>0){
            //check if previously selected card is available in any of the cards in list

            boolean found= true;
            //if previously selected card is not null
            if(prefCard!= null){
                // found starts true and changes only when a saved card exists. Each card that
                // differs sets it false; the first card equal on number, expiry month, expiry
                // year, name and type (ignoring case) sets it true and stops the loop. Example: a
                // match on the second of three cards ends true, and no match ends false.
                for (CreditCard creditCard: userInfo.getCreditCards()) {
                    if(!prefCard.getAccountNumber().equalsIgnoreCase(creditCard.getAccountNumber()) ||
                            !prefCard.getExpiryMonth().equalsIgnoreCase(creditCard.getExpiryMonth()) ||
                            !prefCard.getExpiryYear().equalsIgnoreCase(creditCard.getExpiryYear()) ||
                            !prefCard.getCardNameDisplay().equalsIgnoreCase(creditCard.getCardNameDisplay()) ||
                            !prefCard.getCardType().equalsIgnoreCase(creditCard.getCardType())){
                        found = false;
                    }else{
                        found = true;
                        break;
                    }
                }
            }

            // The saved card is used only when it matched a stored card. Otherwise, or when there
            // is no saved card, the first stored card is chosen; with no stored cards nothing is
            // selected.
            if(!found || prefCard==null){
                selectedCreditCard = userInfo.getCreditCards().get(0);
            }else{
                selectedCreditCard = prefCard;
            }

        }



        if(selectedCreditCard !=null ){

            // Each card detail is shown only when AppUtil.isValidString accepts it. The expiry is
            // written as "(Exp:month/year)", so month "04" and year "27" give "(Exp:04/27)".
            if(AppUtil.isValidString(selectedCreditCard.getCardNameDisplay())){
                tvNameOnCard.setText(selectedCreditCard.getCardNameDisplay());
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
                tvCardExp.setText("(Exp:"+selectedCreditCard.getExpiryMonth()+"/"+selectedCreditCard.getExpiryYear()+")");
                tvCardExp.setVisibility(View.VISIBLE);
            }
        }else{
            // With no card only the prompt stays visible, and the other card views are removed
            // from the layout.
            tvNameOnCard.setText("Click to enter card details");
            tvNameOnCard.setVisibility(View.VISIBLE);
            tvCardType.setVisibility(View.GONE);
            tvCardExp.setVisibility(View.GONE);
            tvCardNo.setVisibility(View.GONE);
        }

        // Published last, as with the address, so the order uses the card shown here.
        this.selectedCreditCard = selectedCreditCard;
    }



    //////////////////////////////////////////////////////////////////////////////////
    /////////////////Below Interface methods are responsible for Event handling///////
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Each case flips a list header, sets an amount, opens another screen or starts the order.
        switch(v.getId()){
            case R.id.tvReloadCard:
                // the tag tells whether the list is expanded
                if(((Boolean)v.getTag())){
                    // Collapsing shows the expand arrow and rebuilds the list with only the
                    // flagged card; expanding shows the collapse arrow and lists every card.
                    v.setTag(false);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_expand_arrow, 0);
                    toggleCardList(false);
                }else{
                    v.setTag(true);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_collapse_arrow, 0);
                    toggleCardList(true);

                }
                break;

            case R.id.tvReloadBill:
                // the tag tells whether the list is expanded
                if(((Boolean)v.getTag())){
                    v.setTag(false);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_expand_arrow, 0);
                    toggleBillingAddressList(false);
                }else{
                    v.setTag(true);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_collapse_arrow, 0);
                    toggleBillingAddressList(true);

                }
                break;

            case R.id.rbAmount1:
                // The presets store the same text that applySavedPreferences matches saved amounts
                // against.
                piAmount = "25.0";
                break;

            case R.id.rbAmount2:
                piAmount = "50.0";
                break;

            case R.id.rbAmount3:
                piAmount = "75.0";
                break;

            case R.id.rbOther:
                // A click also arrives when the user taps an Other button that is already checked,
                // which onCheckedChanged does not report, so the picker can be reopened to change
                // the amount.
                if(rbOther.isChecked()){
                    showNumberPicker();
                }
                break;

            case R.id.btnAddNewBillingAddress:
                // The read-only flag is set on the shared LocalManager before the address screen
                // opens.
                LocalManager.getInstance().setAddressRO(true);
                if(billingAddressList!=null){
                    AddFragments.showAddressListFromBilling(getActivity(),billingAddressList);
                }else{
                    AddFragments.showAddressListFromBilling(getActivity(),(List<BillingAddress>)null);
                }
                break;

            case R.id.btnAddNewCard:
                LocalManager.getInstance().setCreditCardRO(true);
                if(cardList!=null){
                    // The card screen gets the result of CreditCardConversion.copyCreditCards,
                    // plus the order and user ids from the arguments.
                    AddFragments.showWalletCreditCards(getActivity(), CreditCardConversion.copyCreditCards(cardList), orderid, userid);
                }else{
                    AddFragments.showWalletCreditCards(getActivity(), null, orderid, userid);
                }
                break;

            case R.id.btnPlaceOrder:
                validateAndConfirmReload();
                break;
        }
    }

    private void toggleCardList(boolean showing){
        // The items are cleared first, so repeated toggles never duplicate entries.
        adapterCard.getItems().clear();
        // Expanded (showing true): every card is listed and the rows are striped. Collapsed: only
        // cards flagged by onItemClick are listed, and the last such card becomes
        // selectedCreditCard. The "add new card" label is hidden whenever a card is added.
        for (CreditCard card : cardList) {
            if(showing){
                rootView.findViewById(R.id.tvAddNewCard).setVisibility(View.GONE);
                adapterCard.getItems().add(card);
            }
            else {
                if(card.isPayGoStatus()){
                    rootView.findViewById(R.id.tvAddNewCard).setVisibility(View.GONE);
                    adapterCard.getItems().add(card);
                    selectedCreditCard= card;
                }
            }
        }
        adapterCard.setStriped(showing);
        adapterCard.notifyDataSetChanged();
    }


    private void toggleBillingAddressList(boolean showing) {
        adapterBillAddress.getItems().clear();
        // Works as toggleCardList does, over the addresses; the collapsed pass sets
        // selectedBillingAddress from the flagged address.
        for (BillingAddress address : billingAddressList) {
            if(showing){
                rootView.findViewById(R.id.tvAddNewBillAddress).setVisibility(View.GONE);
                adapterBillAddress.getItems().add(address);
            }
            else {
                if(address.isPayGoStatus()){
                    rootView.findViewById(R.id.tvAddNewBillAddress).setVisibility(View.GONE);
                    adapterBillAddress.getItems().add(address);
                    selectedBillingAddress = address;
                }
            }
        }
        adapterBillAddress.setStriped(showing);
        adapterBillAddress.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly on billingAddressList or cardList. That matches the adapter
        // while the list is expanded, because then it holds every item in the same order.
        switch (parent.getId()) {

            case R.id.lvBillAddress:
                BillingAddress clickedAddress = billingAddressList.get(position);
                // The flag is cleared on every address before it is set on the clicked one, so at
                // most one address is flagged, and the collapsed list shows that one.
                for (BillingAddress address : billingAddressList) {
                    if(address.isPayGoStatus()){
                        address.setPayGoStatus(false);
                    }
                }
                clickedAddress.setPayGoStatus(true);
                selectedBillingAddress = clickedAddress;
                adapterBillAddress.notifyDataSetChanged();
                break;
            case R.id.lvCard:
                // Same single-flag rule for cards: at most one card is flagged after a click.
                CreditCard clickedCard = cardList.get(position);
                for (CreditCard card : cardList) {
                    if(card.isPayGoStatus()){
                        card.setPayGoStatus(false);
                    }
                }
                clickedCard.setPayGoStatus(true);
                selectedCreditCard = clickedCard;
                adapterCard.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()){
            case R.id.tbReloadAuto:
                if (isChecked) {
                    // The limit row becomes INVISIBLE rather than GONE, so it keeps its space in
                    // the layout.
                    rootView.findViewById(R.id.rlEnterAutoRelaod).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.rlEnterAutoRelaod).setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.rbOther:
                // Moving the check to Other from another option opens the picker; unchecking it
                // does nothing.
                if(isChecked){
                    showNumberPicker();
                }
                break;
        }
    }

    private void showNumberPicker() {
        if(numberPickerDialog==null){
            numberPickerDialog = new Dialog(getActivity());
            numberPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            numberPickerDialog.setContentView(R.layout.wallet_number_picker_layout);
            WalletNumberPicker walletNumberPicker =
                    (WalletNumberPicker)numberPickerDialog.findViewById(R.id.walletNumberPicker1);
            walletNumberPicker.setOnNumberPickerValueSetListener(this);
        }
        // Guards against the double call when a tap on Other fires both the check and the click
        // handlers.
        if(!numberPickerDialog.isShowing())
            numberPickerDialog.show();
    }


    @Override
    public void onValueSet(String value) {
        // The picker reports the value as text; it becomes the amount and is written on Other, so
        // "40" shows as "$40".
        if(numberPickerDialog.isShowing()){
            numberPickerDialog.dismiss();
        }
        piAmount=value;
        rbOther.setText("$"+piAmount);
    }



    private Response.Listener<JsonObjectResponse> createReloadListener(){
        // Volley listener that hands the parsed reload reply to handleReloadResponse.
        return new Response.Listener<JsonObjectResponse>() {
            @Override
            public void onResponse(JsonObjectResponse response) {
                handleReloadResponse(response);
            }
        };
    }

    /**
     * Progress and the busy state are cleared whatever the result. A response code of "0" means
     * success. The session-expired code shows nothing. Any other code shows the server's message.
     */
    private void handleReloadResponse(JsonObjectResponse response){
        UiUtil.dismissProgress();
        UiUtil.setBusy(getActivity(), false);
        if(response.getStatusData().getResponseCode().equalsIgnoreCase("0")){
            // The success dialog goes back only once it is dismissed.
            showDialogThenGoBack(
                    getResources().getString(R.string.str_success),
                    "Your reload was processed sucessfully. " +
                            "It may take a few minutes for the balance to reflect this change. Thank you!");


        }else if(response.getStatusData()!=null && response.getStatusData().getResponseCode()!=null &&
                Integer.parseInt(response.getStatusData().getResponseCode())==
                        ErrorMapping.SESSIONEXPIRED.getCode()&&
                getActivity()!=null){
            // no message is shown when the session has expired
        }else{
            showMessageDialog(
                    getResources().getString(R.string.str_error),
                    response.getStatusData().getMessage());
        }
    }

    /**
     * Volley listener that routes a BasicResponse to handleBasicResponse.
     */
    private Response.Listener<BasicResponse> createBasicResponseListener(){
        return new Response.Listener<BasicResponse>() {
            @Override
            public void onResponse(BasicResponse response) {
                handleBasicResponse(response);
            }
        };
    }

    public void handleBasicResponse(BasicResponse response) {
        // the response is not used
    }

    /**
     * Needs both selected fields to be non-null, which validateAndConfirmReload checks before
     * asking for the CVV. The CVV arrives as an argument and goes only into the two request
     * objects, never into a field.
     */
    private void submitReload(String cvv){

        WalletReload reload = new WalletReload();
        reload.setAccount(selectedCreditCard.getAccountNumber());
        reload.setAddress1(selectedBillingAddress.getAddressLine1());
        reload.setAddress2(selectedBillingAddress.getAddressLine2());
        reload.setCcBrand(selectedCreditCard.getCardType());
        reload.setCity(selectedBillingAddress.getCity());
        reload.setCountry(selectedBillingAddress.getCountry());
        reload.setExpireMonth(selectedCreditCard.getExpiryMonth());
        reload.setExpireYear(selectedCreditCard.getExpiryYear());
        reload.setFirstName(selectedBillingAddress.getFirstName());
        // "Ship" is sent as the indicator value in both request objects.
        reload.setIndicatorA("Ship");
        reload.setLastName(selectedBillingAddress.getLastName());
        reload.setNameOnCard(selectedCreditCard.getCardNameDisplay());
        reload.setPiAmount(piAmount);
        reload.setSecurityCode(cvv);
        reload.setState(selectedBillingAddress.getState());
        reload.setZipCode(selectedBillingAddress.getZipCode());
        reload.setBillingAddId(selectedBillingAddress.getAddressId());


        // Constructed with the reload details; the instance is not kept.
        new WalletLoadCredit(reload);

        // This object, not the WalletReload, is serialized to JSON by Gson and posted through
        // HelperVolley.loadWalletCredit, whose listener leads to handleReloadResponse.
        Request_LoadWalletCredit walletCredit=new Request_LoadWalletCredit(selectedBillingAddress.getFirstName(),
                selectedBillingAddress.getLastName(),
                selectedBillingAddress.getAddress1(),
                selectedBillingAddress.getAddress2(),
                selectedBillingAddress.getState(),
                selectedBillingAddress.getZipCode(),
                selectedBillingAddress.getCity(),
                selectedBillingAddress.getCountry(),
                selectedCreditCard.getAccountNumber(),
                cvv,
                selectedCreditCard.getCardType(),
                selectedCreditCard.getCardNameDisplay(),
                selectedCreditCard.getExpiryMonth(),
                selectedCreditCard.getExpiryYear(),
                piAmount,
                "Ship",
                selectedBillingAddress.getAddressId()
        );


        Gson gson = new Gson();
        String requestBody = gson.toJson(walletCredit);
        HelperVolley.loadWalletCredit(getActivity(), requestBody, createReloadListener());

    }


    private void showMessageDialog(String title, String message){
        TwoButtonDialog alert =
                UiUtil.createTwoButtonDialog(getActivity(), title, message, "OK", null);
        alert.show();
    }


    private void showDialogThenGoBack(String title, String message){
        TwoButtonDialog alert =
                UiUtil.createTwoButtonDialog(getActivity(), title, message, "OK", null);
        // Going back is tied to dismissal, so the user reads the success message before the screen
        // closes.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AddFragments.goBack(getActivity());
            }
        });
        alert.show();
    }



    private void validateAndConfirmReload(){

        try{
            // Float.parseFloat runs only when AppUtil.isNumeric accepts the string, because ||
            // stops at the first true side. An amount such as "0.0" parses to 0 and is refused.
            if(!AppUtil.isNumeric(piAmount)||Float.parseFloat(piAmount)<=0){
                showMessageDialog("Select Amount", "Please selecet amount to reload");
                return;
            }
        }catch(Exception e){
            Log.e(TAG, "error! "+e.getMessage());
        }

        // The address is checked before the card, so when both are missing only the address
        // message appears.
        if(selectedBillingAddress==null){
            showMessageDialog("Select Billing Address", "Please selecet a billing address");
            return;
        }
        if(selectedCreditCard==null){
            showMessageDialog("Select Card", "Please select a card");
            return;
        }


        final TwoButtonDialog dialog =
                UiUtil.createTwoButtonDialog(getActivity(), "Enter CVV", "Please Enter your credit card security code(CVV)", "Cancel", "Continue");
        dialog.showInput("Enter CVV");
        dialog.setNumberMode();
        // The CVV input takes digits and is masked like a password.
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        dialog.show();
        // The listener is attached after show, but it runs only once the user closes the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;

                int result = dialog.getResult();
                // 2 is the second ("Continue") button
                if (result == 2) {

                    // Empty input and input that AppUtil.startsWithDigits refuses each get a short
                    // toast; only accepted input reaches submitReload. Any result other than 2,
                    // such as Cancel, does nothing.
                    if(!dialog.getInputText().equalsIgnoreCase("")) {
                        if(AppUtil.startsWithDigits(dialog.getInputText())){
                            submitReload(dialog.getInputText());
                        }else{
                            Toast.makeText(getActivity(), "Please enter proper CVV", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                        Toast.makeText(getActivity(), "Need CVV to place order", Toast.LENGTH_SHORT).show();
                }

            }

        });


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toggle state is written into the shared preference object first, because
        // savePreferences reads those values back from it.
        WalletUserPreference walletUserPreference = LocalManager.getInstance()
                .getWalletUserPref();
        if(walletUserPreference==null)
            return;
        // Example: toggle on, limit field "10.00" and amount "50.0" save "true", "10.00" and
        // "50.0"; toggle on with no amount saves "0.00" as the amount. Toggle off always saves
        // "false", "5.00" and "0.00".
        if(tbReloadAuto.isChecked()){
            walletUserPreference.setAutoReloadFlag("true");
            if(AppUtil.isValidString(etReloadAuto.getText().toString())){
                walletUserPreference.setReloadLimit(etReloadAuto.getText().toString());
            }
            if(AppUtil.isValidString(piAmount)){
                walletUserPreference.setAutoReloadAmount(piAmount);
            }else{
                walletUserPreference.setAutoReloadAmount("0.00");
            }
        }else{
            walletUserPreference.setAutoReloadFlag("false");
            walletUserPreference.setReloadLimit("5.00");
            walletUserPreference.setAutoReloadAmount("0.00");
        }
        savePreferences();
    }

    private void savePreferences() {
        if(LocalManager.getInstance().getWalletUserPref()==null)
            return;
        // Copies the three auto-reload fields from the shared preference into a WalletPrefReload
        // body, sent with the "WALLET_PREFERENCE" name and the local session key.
        WalletPrefReload walletPrefReload = new WalletPrefReload();
        walletPrefReload.setAutoReloadFlag(LocalManager.getInstance().getWalletUserPref().getAutoReloadFlag());
        walletPrefReload.setReloadLimit(LocalManager.getInstance().getWalletUserPref().getReloadLimit());
        walletPrefReload.setAutoReloadAmount(LocalManager.getInstance().getWalletUserPref().getAutoReloadAmount());

        // The call runs on the io scheduler and reports on the main thread. The response, any
        // error and completion are all ignored, so a failed save is never shown.
        disposable = RelayAPIClient.getInstance().getApiService().updateBuyerPrefForWallets(
                "WALLET_PREFERENCE",
                LocalManager.getInstance().getLocalSessionKey(),
                walletPrefReload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // the response is not used
                        },
                        error -> {
                            // errors are ignored
                        },
                        () -> {
                            // nothing to do on completion
                        });


    }


    @Override
    public void onStop() {
        super.onStop();
        // Disposes a preference save that is still in flight when the fragment stops.
        if(disposable!=null&&!disposable.isDisposed())
            disposable.dispose();
    }
}
