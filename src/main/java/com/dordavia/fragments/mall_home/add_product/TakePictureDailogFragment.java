/*
 * Collects a product description (name, price, store, notes and an optional picture) in a dialog
 * and then adds it to the cart, opens the add-to-list screen with it, or posts it into a runner
 * chat. onCreateView reads the mode and any prefill values from the arguments, binds the views,
 * and fills the store spinner. Each action passes through validateInput, then builds a request,
 * serializes it with Gson and posts it through HelperVolley, and the listener for that request
 * closes the progress indicator and shows the result. Sending to a runner needs a chat id, so an
 * empty one first goes through initiateChat, whose listener then calls sendToRunner. When the cart
 * reports a conflict, the user can empty the cart, and the empty-cart listener then calls
 * addToCart again.
 */
package com.dordavia.fragments.mall_home.add_product;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.CategoryGroups;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.Response_AddUserSuggestedItemToCart;
import com.dordavia.data_objects.Response_SendUserProductToChat;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.cart.CartNew.ResponseViewMultipleCart;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentAddToList;
import com.dordavia.fragments.mall_home.runner.Request_InitiateChat;
import com.dordavia.fragments.mall_home.runner.Response_InitiateChat;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.Constants;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_AddUserSuggestedItemToCart;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_SendUserSuggestedProductToChat;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.dordavia.fragments.mall_home.search.SearchResultFragment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that acts as the click listener for every action view in its layout, so onClick
 * tells the actions apart by view id.
 */
public class TakePictureDailogFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayout rlAddToCart;
    private LinearLayout rlAddtoList;
    private LinearLayout rlSendToRunner;

    /**
     * Mode read from the "ADD_OPTION" argument, and 0 when there are no arguments. Only QUICK_ADD
     * and ADD_URL show the form fields, load the store list, attach the price formatter and allow
     * the add-to-list action.
     */
    private int addProductOption;

    /**
     * Set by loadProductImage even when the image is not displayed. While it is still null, the
     * cart and chat requests leave their image field unset, and the add-to-list bundle carries
     * null.
     */
    private String productImageUrl =null;
    private String partNumber;
    /**
     * bindViews reads this flag only once, so it affects the dialog only when set before the view
     * is created. After that, use showImageLoading instead.
     */
    private boolean showProgressBar =false;

    private ArrayList<CategoryGroups> categoryGroups;
    /**
     * Index 0 always holds the "Select a Store" placeholder, and validateInput rejects that entry
     * by comparing against the same text.
     */
    private List<String> mallStoresList;

    private View productDetailView;
    private EditText etProductName;
    private EditText etEstimatePrice;
    private Spinner spStoreList;
    private EditText etMoreDetails;
    private TextView tvDialogCancel;

    private ImageView addCameraImage;
    private ProgressBar pbImageView;
    private ImageView productImage;
    private TextView tvRequired;
    private ImageButton ibListAdd;

    /**
     * Prefill values copied from the nested "ADD_URL_BUNDLE" argument. They are used only in
     * ADD_URL mode for the name, the price, the image and the store preselection.
     */
    private String productNameFromAddUrl="";
    private String productImageFromAddUrl="";
    private String productPriceFromAddUrl="";
    private String productStoreNameFromAddUrl="";

    /**
     * Filled from RunnerChatService when the view is created. An empty value makes the runner
     * action start a chat first, and a successful start stores the new id here, so later sends
     * from this dialog skip that step.
     */
    private String chatId;

    /**
     * Skips showing when the manager already holds a fragment with this tag, so repeated calls do
     * not stack duplicate dialogs.
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        if (manager.findFragmentByTag(tag)==null){
            super.show(manager, tag);
        }
    }


    /**
     * Does nothing before onCreateView has bound the progress bar, because the field is still null
     * then.
     */
    public void showImageLoading(){
        if (pbImageView!=null){
            pbImageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The camera icon forwards its click here. With no listener registered, the click is ignored,
     * because the dialog opens no camera itself.
     */
    public void setOnQuickAddProductListener(final OnQuickAddProductListener onQuickAddProductListener) {
        this.onQuickAddProductListener = onQuickAddProductListener;
    }

    private OnQuickAddProductListener onQuickAddProductListener;

    /**
     * The dialog only reports the camera request through this interface. The picture is expected
     * to come back through the public loadProductImage method.
     */
    public interface OnQuickAddProductListener{
        void onCameraRequested();
    }
    /**
     * Current mall taken from LocalManager in onCreateView. Its seller id goes into both the cart
     * request and the chat request.
     */
    Mall sInfo;

    /**
     * The arguments are read before bindViews because bindViews branches on the mode and copies
     * the URL prefill into the fields. The store list is loaded after bindViews because it needs
     * the spinner.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view =null;
        view = inflater.inflate(R.layout.fragment_take_picture_dialog, container, false);
        // Removes the title bar. This has to happen here, before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Bundle bundle = getArguments();
        if (bundle!=null){
            addProductOption = bundle.getInt("ADD_OPTION");


            // Each lookup re-reads the nested bundle. Bundle.getString returns null for a missing
            // key, which would replace the empty-string defaults.
            if(bundle.containsKey("ADD_URL_BUNDLE")){
                if(bundle.getBundle("ADD_URL_BUNDLE")!=null){
                    productImageFromAddUrl= bundle.getBundle("ADD_URL_BUNDLE").getString("imageUrl");
                    productNameFromAddUrl= bundle.getBundle("ADD_URL_BUNDLE").getString("productName");
                    productPriceFromAddUrl= bundle.getBundle("ADD_URL_BUNDLE").getString("price");
                    productStoreNameFromAddUrl= bundle.getBundle("ADD_URL_BUNDLE").getString("productSellerName");
                }
            }

        }
        sInfo = LocalManager.getInstance().getMall();
        bindViews(view);
        // The store spinner is filled only in the two form modes. In any other mode it keeps no
        // adapter.
        if(addProductOption == SearchResultFragment.QUICK_ADD|| addProductOption == SearchResultFragment.ADD_URL){
            loadMallStores();
        }

        // Asks for the soft keyboard to be visible as soon as the dialog opens.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        chatId = RunnerChatService.getInstance(getActivity()).getChatId();

        return view;
    }

    /**
     * On every resume, stretches the dialog window to the full display width, with the height
     * wrapping its content.
     */
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels * 9 / 10;
        final int width = (int) (displayMetrics.widthPixels );
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Only stored here. The progress bar's visibility is set from this flag later, in bindViews.
     */
    public void setShowProgressBar(final boolean showProgressBar){
        this.showProgressBar=showProgressBar;
    }


    /**
     * The four product inputs are looked up inside the product detail container, and the other
     * views in the root view. The click listeners are attached in every mode, while visibility and
     * input behaviour are set only for QUICK_ADD and ADD_URL.
     */
    private void bindViews(final View view) {

        productDetailView = (View) view.findViewById(R.id.ll_product_detail);
        etProductName = (EditText) productDetailView.findViewById(R.id.et_product_name);
        etEstimatePrice = (EditText) productDetailView.findViewById(R.id.et_estimate_price);
        spStoreList = (Spinner) productDetailView.findViewById(R.id.sp_store_list);
        etMoreDetails = (EditText) productDetailView.findViewById(R.id.et_more_details);
        pbImageView = (ProgressBar) view.findViewById(R.id.pb_loading);
        productImage = (ImageView) view.findViewById(R.id.iv_product_image);
        addCameraImage = (ImageView) view.findViewById(R.id.iv_add_camera);
        ibListAdd = (ImageButton) view.findViewById(R.id.ib_list_add);
        ibListAdd.setOnClickListener(this);
        tvRequired = (TextView)view.findViewById(R.id.tv_required);
        tvDialogCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tvDialogCancel.setOnClickListener(this);

        rlAddToCart = (LinearLayout) view.findViewById(R.id.ll_add_to_cart);
        rlAddToCart.setOnClickListener(this);
        rlAddtoList = (LinearLayout) view.findViewById(R.id.ll_add_to_list);
        rlAddtoList.setOnClickListener(this);
        rlSendToRunner = (LinearLayout) view.findViewById(R.id.ll_send_to_runner);
        rlSendToRunner.setOnClickListener(this);



        // Starting visibility of the image progress bar, taken from the flag set before creation.
        if(showProgressBar){
            pbImageView.setVisibility(View.VISIBLE);
        } else {
            pbImageView.setVisibility(View.GONE);
        }

        if(addProductOption== SearchResultFragment.QUICK_ADD || addProductOption == SearchResultFragment.ADD_URL) {

            etProductName.setVisibility(View.VISIBLE);
            etEstimatePrice.setVisibility(View.VISIBLE);
            spStoreList.setVisibility(View.VISIBLE);
            etMoreDetails.setVisibility(View.VISIBLE);
            // Swaps in the required-fields hint that matches the form modes.
            tvRequired.setText(getResources().getString(R.string.add_product_required_fields));

            rlAddToCart.setVisibility(View.VISIBLE);
            rlAddtoList.setVisibility(View.VISIBLE);
            rlSendToRunner.setVisibility(View.VISIBLE);



            // Keyboard action chain: name and price move on with Next, and the details field ends
            // with Done.
            etProductName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            etEstimatePrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            etMoreDetails.setImeOptions(EditorInfo.IME_ACTION_DONE);

            addCameraImage.setVisibility(View.VISIBLE);
            addCameraImage.setOnClickListener(this);

            // Prefill happens before the price watcher is attached, so the "$" + price text is not
            // reformatted. For example, "12.50" becomes "$12.50", which already matches the price
            // pattern.
            if(addProductOption == SearchResultFragment.ADD_URL) {

                etProductName.setText(productNameFromAddUrl);
                etEstimatePrice.setText("$"+productPriceFromAddUrl);
                loadProductImage(productImageFromAddUrl);
            }


            etEstimatePrice.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(final Editable s) { }
                public void beforeTextChanged(final CharSequence s, final int start,
                                              final int count, final int after) { }
                public void onTextChanged(final CharSequence s, final int start,
                                          final int before, final int count) {

                    final String enterPrice = s.toString();
                    // Accepts a "$" followed by comma-grouped digits or plain digits, with an
                    // optional two-digit fraction. For example, "$1,234.56", "$1234" and "$12" all
                    // match, while "$0.071" does not.
                    final String priceFormatRegx = "^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$";
                    // Text that does not match is rebuilt as cents. Non-digits are stripped,
                    // leading zeros are dropped while more than three digits remain, the result is
                    // padded to three digits, and a point goes before the last two. For example,
                    // "$0.071" gives "0071", then "071", then "$0.71". A single typed "7" gives
                    // "$0.07", and clearing the field gives "$0.00".
                    if (!enterPrice.matches(priceFormatRegx)) {
                        String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                        final StringBuilder cashAmountBuilder = new StringBuilder(userInput);
                        while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                            cashAmountBuilder.deleteCharAt(0);
                        }
                        while (cashAmountBuilder.length() < 3) {
                            cashAmountBuilder.insert(0, '0');
                        }
                        cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                        cashAmountBuilder.insert(0, '$');
                        // setText fires onTextChanged again, but the rebuilt text always matches
                        // the pattern, so the second pass makes no change and the formatting
                        // stops.
                        etEstimatePrice.setText(cashAmountBuilder.toString());
                        // keeps the cursor always to the right
                        Selection.setSelection(etEstimatePrice.getText(), cashAmountBuilder
                                .toString().length());
                    }
                }
            });
        }

    }

    /**
     * Builds a fresh list each time, with the placeholder first and the mall's store names from
     * LocalManager after it, then attaches it to the spinner.
     */
    private void loadMallStores(){
        final List<String> mallStoreStrList = LocalManager.getInstance().getMallStoreNames();
        mallStoresList = new ArrayList<>();
        mallStoresList.add("Select a Store");
        mallStoresList.addAll(mallStoreStrList);
        setupStoreAdapter();
    }

    /**
     * In ADD_URL mode, preselects the store whose name exactly equals the prefilled seller name.
     * With no match, the placeholder stays selected and the user must pick a store before any
     * action passes validation.
     */
    private void setupStoreAdapter() {
        final ArrayAdapter<String> storeAdapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.item_store_spinner,
                mallStoresList);
        spStoreList.setAdapter(storeAdapter);
        if(addProductOption == SearchResultFragment.ADD_URL) {
            if(mallStoresList.contains(productStoreNameFromAddUrl))
                spStoreList.setSelection(storeAdapter.getPosition(productStoreNameFromAddUrl));
        }
    }

    /**
     * Always records the URL. The image is loaded and the progress bar hidden only when the URL is
     * a valid string and the image view is bound. Before the views exist, the URL is stored but
     * nothing is drawn.
     */
    public void loadProductImage(final String imageUrl){

        productImageUrl=imageUrl;
        if(AppUtil.isValidString(imageUrl) && productImage != null){
            pbImageView.setVisibility(View.GONE);
            final RelayImageLoader imageLoader = new RelayImageLoader();
            imageLoader.load(getActivity(), imageUrl).into(productImage);

        }

    }

    /**
     * Dispatches on the clicked view id. The list button and the add-to-list row do the same
     * thing, and the cancel text just dismisses the dialog.
     */
    @Override
    public void onClick(final View view) {
        if(view.getId() == R.id.iv_add_camera){
            if (onQuickAddProductListener != null){

                onQuickAddProductListener.onCameraRequested();
            }
        } else if(view.getId() == R.id.ib_list_add){
            addToListIfValid();
        } else if(view.getId() == R.id.tv_dialog_cancel){
            dismiss();
        } else if(view.getId() == R.id.ll_add_to_list){
            addToListIfValid();
        } else if(view.getId() == R.id.ll_send_to_runner){
            // The runner action needs a non-empty client session key. Without one, it opens the
            // login screen and leaves this dialog open.
            if(!LocalManager.getInstance().getClientSessionKey().equals("") && LocalManager.getInstance().getClientSessionKey()!= null) {
                if(validateInput()) {
                    // With no chat yet, initiateChat obtains an id, and its listener calls
                    // sendToRunner afterwards. Otherwise the product is sent straight into the
                    // existing chat.
                    if (chatId.equals("")) {
                        initiateChat();
                    } else {
                        sendToRunner();
                    }
                }
            }else{
                final Intent intent = new Intent(getActivity(), LoginActivity_New.class);
                getActivity().startActivity(intent);
            }
        } else if(view.getId() == R.id.ll_add_to_cart){
            // Unlike the list action, add-to-cart does not check the mode or the session. It only
            // requires valid input.
            if(validateInput()) {
                addToCart();
            }
        }
    }

    /**
     * In modes other than QUICK_ADD and ADD_URL, the list actions are silently ignored.
     */
    private void addToListIfValid() {
        if(addProductOption == SearchResultFragment.QUICK_ADD || addProductOption == SearchResultFragment.ADD_URL) {
            addProductToList();
        }
    }

    /**
     * Passes the product to FragmentAddToList as a creation request tagged "QuickAdd", then closes
     * this dialog. Only "$" is removed from the price, so "$1,234.00" is sent as "1,234.00".
     */
    private void addProductToList() {

        if(validateInput()) {

            String price = etEstimatePrice.getText().toString();
            if(price.contains("$"))
                price=price.replace("$", "");

            final Bundle bundle = new Bundle();
            bundle.putString("imageUrl", productImageUrl);
            bundle.putString("productName", etProductName.getText().toString());
            bundle.putString("price", price);
            bundle.putString("productSellerName", spStoreList.getSelectedItem().toString());
            bundle.putBoolean("isForProductCreation", true);
            bundle.putString("productSource", "QuickAdd");
            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentAddToList.class);
            dismiss();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and returns false.
     * The name is checked, then the price as a number, then the price against the one-dollar
     * minimum, then the store. Focus moves to the failing field, except for the store check. The
     * price check runs on the text with "$" removed, so "$0.50" reaches the minimum-price check.
     */
    private boolean validateInput() {

        String productName=etProductName.getText().toString();
        String productPrice=etEstimatePrice.getText().toString();
        String sellerName=(String)spStoreList.getSelectedItem();
        if(productPrice.contains("$"))
            productPrice=productPrice.replace("$", "");

        if(!AppUtil.isValidString(productName)){
            UiUtil.showShortToast(getActivity(), "Please enter a valid product name.");
            etProductName.requestFocus();
            return false;
        } else if(!AppUtil.isNumeric(productPrice)){
            UiUtil.showShortToast(getActivity(), "Please enter valid product price.");
            etEstimatePrice.requestFocus();
            return false;
        }else if(!AppUtil.isNumberAtLeastOne(productPrice)){
            UiUtil.showShortToast(getActivity(), "Please enter product price greater or equal to $1.0");
            etEstimatePrice.requestFocus();
            return false;
        } else if(sellerName.equalsIgnoreCase("Select a Store")){
            UiUtil.showShortToast(getActivity(), "Please select a store.");
            return false;
        }
        return true;
    }

    /**
     * Reads the current form values each time, so a call from the empty-cart listener resends
     * whatever the form holds at that moment. The image and instructions are set only when
     * present. The response is handled in createAddToCartListener.
     */
    private void addToCart() {

        Request_AddUserSuggestedItemToCart request = new Request_AddUserSuggestedItemToCart();
        request.setProductName(etProductName.getText().toString());

        String price = etEstimatePrice.getText().toString();
        if(price.contains("$"))
            price=price.replace("$", "");
        request.setPrice(price);
        request.setRetailerName((String)spStoreList.getSelectedItem());
        request.setMallSellerId(sInfo.getSellerId());
        if(productImageUrl!=null){
            request.setImageUrl(productImageUrl);
        }
        if(etMoreDetails.getText().toString().length()>0){
            request.setInstructions(etMoreDetails.getText().toString());
        }

        final Gson gson = new Gson();
        final String json = gson.toJson(request);

        final URI builder = HelperVolley.buildApiUri("/addUserSuggestedItemToCart");
        HelperVolley.callApiWithJson(getActivity(), builder.toString(), "addUserSuggestedItemToCart", createAddToCartListener(), json, Response_AddUserSuggestedItemToCart.class);
        // Makes the progress dialog non-cancelable until the listener calls dismissProgress.
        UiUtil.setDialogCancelable(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Adding product to cart. Please wait...");


    }

    /**
     * Wraps the product in a chat message for chatId. The current user id is both the message
     * owner and the chat initiator, the participant id stays empty, and the more-details text
     * becomes the message content only when it is non-empty.
     */
    private void sendToRunner() {
        final Request_SendUserSuggestedProductToChat request = new Request_SendUserSuggestedProductToChat();


        Request_SendUserSuggestedProductToChat.ProductDetails item= new Request_SendUserSuggestedProductToChat.ProductDetails();

        item.setProductName(etProductName.getText().toString());
        String price = etEstimatePrice.getText().toString();
        if(price.contains("$"))
            price=price.replace("$", "");
        item.setPrice(price);
        item.setRetailerName((String)spStoreList.getSelectedItem());
        item.setMallSellerId(sInfo.getSellerId());
        item.setDescription("");
        if(productImageUrl!=null){
            item.setImageLink(productImageUrl);
        }
        request.setProductDetails(item);

        request.setChatId(chatId);
        request.setChatParticipantId("");
        request.setMessageOwnerId(""+ LocalManager.getInstance().getUserID());
        request.setChatInitiatorId(""+ LocalManager.getInstance().getUserID());
        if(etMoreDetails.getText().toString().length()>0){
            request.setContent(etMoreDetails.getText().toString());
        }

        final Gson gson = new Gson();
        final String json = gson.toJson(request);


        final URI builder = HelperVolley.buildApiUri("/userProducts/sendUserSuggestedProductToChat");
        HelperVolley.callApiWithJson(getActivity(), builder.toString(), "userProducts/sendUserSuggestedProductToChat", createSendToChatListener(), json,
                Response_SendUserProductToChat.class);
        UiUtil.setDialogCancelable(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Sending product to runner. Please wait...");


    }

    /**
     * Closes the progress indicator, then branches on the response code. "0" records tracking
     * events, refreshes the cart count and offers to view the cart. "13" opens the cart-conflict
     * dialog. Any other code with a message shows that message. A null response shows the generic
     * unknown-issue error, while a response without a message bean or code shows nothing.
     */
    private Response.Listener<Response_AddUserSuggestedItemToCart> createAddToCartListener() {
        return new Response.Listener<Response_AddUserSuggestedItemToCart>() {
            @Override
            public void onResponse(final Response_AddUserSuggestedItemToCart response) {
                handleAddToCartResponse(response);
            }

            public void handleAddToCartResponse(final Response_AddUserSuggestedItemToCart from_addUserSuggestedItemToCart) {
                UiUtil.dismissProgress();
                if (from_addUserSuggestedItemToCart != null) {
                    if (from_addUserSuggestedItemToCart.getMessageBean() != null && AppUtil.isValidString(from_addUserSuggestedItemToCart.getMessageBean().getResponseCode())) {
                        final String responseCode = from_addUserSuggestedItemToCart.getMessageBean().getResponseCode();
                        if (responseCode.equalsIgnoreCase("0")) {
                            final String itemPrice = etEstimatePrice.getText().toString();
                            final String newPrice;
                            if(itemPrice.contains("$")) {
                                newPrice = itemPrice.replace("$", "");
                            } else {
                                newPrice= itemPrice;
                            }
                            AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Add To Cart", null);
                            // Tracking receives the price without "$" and a fixed quantity of "1".
                            AppTrackingWrapper.trackAddToCart(getActivity(), newPrice, "1", etProductName.getText().toString(), null);
                            final CartItemNumberHandler cartItemNumberHandler = new CartItemNumberHandler(getActivity());
                            cartItemNumberHandler.requestCartCount();

                            // Passing true makes the dismiss handler route to the cart or close
                            // this dialog.
                            showTwoButtonDialog("Added To Cart", "Would you like to view cart or \ncontinue shopping?",
                                    "Continue", "View Cart", true);

                        } else if (responseCode.equalsIgnoreCase("13")) {
                            // The conflict text comes from the server message, and the choice is
                            // handled by showCheckoutDialog.
                            showCheckoutDialog(getActivity().getResources().getString(R.string.cart_conflict_title), from_addUserSuggestedItemToCart.getMessageBean().getMessage(),
                                    "Checkout Original", "Add New Item", false);

                        } else if (AppUtil.isValidString(from_addUserSuggestedItemToCart.getMessageBean().getMessage())) {

                            showTwoButtonDialog(getActivity().getResources().getString(R.string.error_generic_title), from_addUserSuggestedItemToCart.getMessageBean().getMessage(), "OK", null, false);

                        }

                    }

                } else {

                    UiUtil.setDialogCancelable(getActivity(), false);
                    final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(),
                            "Error", getActivity().getResources().getString(R.string.error_unknown_issue), "OK",
                            null);
                    dialog.show();
                }
            }
        };
    }

    /**
     * On code "0", when the host is a TabPagerSetupActivity, it builds a bundle that describes the
     * product as a user product and shows FragmentTabsFragment with it. Under any other host,
     * success only closes the progress indicator. Failures mirror the add-to-cart listener.
     */
    private Response.Listener<Response_SendUserProductToChat> createSendToChatListener() {
        return new Response.Listener<Response_SendUserProductToChat>() {
            @Override
            public void onResponse(final Response_SendUserProductToChat response) {
                handleSendToChatResponse(response);
            }

            public void handleSendToChatResponse(final Response_SendUserProductToChat response) {
                UiUtil.dismissProgress();
                if (response != null) {
                    if (response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode())) {
                        final String responseCode = response.getMessageBean().getResponseCode();
                        if (responseCode.equalsIgnoreCase("0")) {
                            if(getActivity() instanceof TabPagerSetupActivity){
                                final Bundle data = new Bundle();
                                data.putString("mallSellerId", sInfo.getSellerId());
                                data.putString("productName", etProductName.getText().toString());
                                data.putString("imageLink",productImageUrl);
                                data.putBoolean("isUserProduct",true);
                                String price = etEstimatePrice.getText().toString();
                                if(price.contains("$"))
                                    price=price.replace("$", "");
                                data.putString("price",price);
                                data.putString("retailerName",(String)spStoreList.getSelectedItem());
                                dismiss();
                                ((TabPagerSetupActivity) getActivity()).showFragment(Fragment.instantiate(getActivity(), FragmentTabsFragment.class.getName(), data));
                                dismiss();


                            }


                        } else if (AppUtil.isValidString(response.getMessageBean().getMessage())) {

                            showTwoButtonDialog(getActivity().getResources().getString(R.string.error_generic_title), response.getMessageBean().getMessage(), "OK", null, false);

                        }

                    }

                } else {

                    UiUtil.setDialogCancelable(getActivity(), false);
                    final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(),
                            "Error", getActivity().getResources().getString(R.string.error_unknown_issue), "OK",
                            null);
                    dialog.show();
                }
            }
        };
    }

    /**
     * Wraps UiUtil's two-button dialog. When isCartAction is true, its dismiss handler checks the
     * result. A result of 2 clears the stored multi-cart response and opens CartFragment, but only
     * under TabPagerSetupActivity, and any other result closes both dialogs. With isCartAction
     * false, the dialog is just shown.
     */
    protected void showTwoButtonDialog(final String title, final String message, final String firstButtonName,
                                       final String secondButtonName, final boolean isCartAction) {
        final TwoButtonDialog helpDialog = UiUtil.createTwoButtonDialog(getActivity(), title, message, firstButtonName, secondButtonName);
        if (isCartAction) {
            helpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (((TwoButtonDialog) dialog).getResult() == 2) {

                        LocalManager.getInstance().setResponseViewMultipleCart((ResponseViewMultipleCart) null);
                        if(getActivity() instanceof TabPagerSetupActivity) {
                            dismiss();
                            final TabPagerSetupActivity activity = (TabPagerSetupActivity) getActivity();
                            AddFragments.startNoDrawerFragment(activity, null, CartFragment.class);
                        }
                    } else {
                        helpDialog.dismiss();
                        dismiss();
                    }
                }
            });
        }
        helpDialog.show();

    }

    /**
     * Made non-cancelable so the conflict is always resolved by a button. A result of 2 empties
     * the cart so the new item can be re-added. Any other result clears the stored checkout and
     * multi-cart data and opens CartFragment to continue with the existing cart.
     */
    protected void showCheckoutDialog(final String title, final String message, final String firstButtonName,
                                      final String secondButtonName, final boolean isCartAction) {
        final TwoButtonDialog helpDialog = UiUtil.createTwoButtonDialog(getActivity(), title, message, firstButtonName, secondButtonName);
        helpDialog.setCancelable(false);
        helpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (((TwoButtonDialog) dialog).getResult() == 2) {

                    // Add item
                    emptyCart();

                } else {
                    // Checkout original item
                    LocalManager.getInstance().setSecureCheckOutParser((SecureCheckout) null);
                    LocalManager.getInstance().setResponseViewMultipleCart((ResponseViewMultipleCart) null);

                    AddFragments.startNoDrawerFragment(getActivity(), null, CartFragment.class);


                }
            }
        });
        helpDialog.show();

    }

    /**
     * Posts an empty basic request to clear all cart items. No progress is shown here, because the
     * follow-up addToCart shows its own.
     */
    public void emptyCart() {

        final Request_Basic request = new Request_Basic();

        final Gson gson = new Gson();
        final String json = gson.toJson(request);

        final URI empty_cart_uri = HelperVolley.buildApiUri("/emptyMultipleCartItems");
        HelperVolley.callApiWithJson(getActivity(), empty_cart_uri.toString(), "emptyMultipleCartItems", createEmptyCartListener(), json, MessageBean.class);

    }

    private Response.Listener<MessageBean> createEmptyCartListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(final MessageBean response) {
                handleEmptyCartResponse(response);
            }

            public void handleEmptyCartResponse(final MessageBean from_emptyCart) {

                if (from_emptyCart != null) {
                    // Only code "0" counts as success and re-adds the product. A missing or other
                    // code shows the generic unknown-issue error, and the product is not added.
                    if (from_emptyCart != null && AppUtil.isValidString(from_emptyCart.getResponseCode()) && from_emptyCart.getResponseCode().equalsIgnoreCase("0")) {

                        // Add product to cart
                        addToCart();

                    } else {

                        UiUtil.setDialogCancelable(getActivity(), false);
                        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(),
                                "Error", getActivity().getResources().getString(R.string.error_unknown_issue), "OK",
                                null);
                        dialog.show();

                    }

                } else {

                    UiUtil.setDialogCancelable(getActivity(), false);
                    final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(),
                            "Error", getActivity().getResources().getString(R.string.error_unknown_issue), "OK",
                            null);
                    dialog.show();
                }
            }
        };
    }

    /**
     * Uses the mall id from a fresh LocalManager read as the seller id in the chat request, or an
     * empty string when the mall or its id is missing. The channel comes from
     * Constants.mallChannel.
     */
    private void initiateChat() {
        final Gson gson = new Gson();
        final Mall sInfo = LocalManager.getInstance().getMall();
        String sellerId = "";
        if (sInfo != null && sInfo.getMallId() != null) {
            sellerId = sInfo.getMallId();
        }
        final String channel = Constants.mallChannel;

        final Request_InitiateChat request = new Request_InitiateChat("" + LocalManager.getInstance().getUserID(), channel, sellerId);
        final String json = gson.toJson(request);

        final URI builder = HelperVolley.buildApiUri("/sendChatRequest");
        HelperVolley.callApiWithJson(getActivity(), builder.toString(), "/sendChatRequest", createInitiateChatListener(),
                json, Response_InitiateChat.class);
        UiUtil.setDialogCancelable(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Initiating the chat. Please wait...");
    }

    /**
     * On code "0", stores the returned chat id and immediately calls sendToRunner, so the product
     * is sent without a second click. A failure with a message shows it in an error dialog, and
     * any other failure only closes the progress indicator.
     */
    private Response.Listener<Response_InitiateChat> createInitiateChatListener() {
        return new Response.Listener<Response_InitiateChat>() {
            @Override
            public void onResponse(final Response_InitiateChat response) {
                handleInitiateChatResponse(response);
            }

            public void handleInitiateChatResponse(final Response_InitiateChat response) {
                if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode()) && response.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                    UiUtil.dismissProgress();
                    chatId = response.getChatId();
                    sendToRunner();


                } else if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getMessage())) {
                    UiUtil.dismissProgress();
                    showTwoButtonDialog(getActivity().getResources().getString(R.string.error_generic_title), response.getMessageBean().getMessage(), "OK", null, false);

                } else {
                    UiUtil.dismissProgress();
                }
            }

        };
    }
}
