/*
 * Shows one product's details and sends it to the cart, the try bag or a shopping list.
 * onCreateView reads the product key from its arguments or saved state and draws any name, price
 * and image passed in. It then fetches full details from getLocalProductDetails/v1, and the reply
 * is stored in getLocalProdDetailsParser and rendered by showProductDetails into text, prices,
 * image, size and color tabs and sections. A cart click runs validateSelection to copy the chosen
 * variation into the shared cart field, then validateAndAddToCart fills the rest and either checks
 * the alcohol disclaimer or calls submitCart and addItemsToCart. The add reply picks a follow-up
 * dialog, and onResume replays the last request after a login.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordavia.adapters.TabStripAdapter;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.DateTimeDialog;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BuyerPreferenceAddToProduct;
import com.dordavia.data_objects.BuyerPreferenceUserAction;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CartItems;
import com.dordavia.data_objects.LWHProductResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.LocalProductDetails;
import com.dordavia.data_objects.LocalSoftHardProductDetails;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.PreferencesMysql;
import com.dordavia.data_objects.ProductFulfillmentTypes;
import com.dordavia.data_objects.Variations;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentAddToList;
import com.dordavia.fragments.mall_home.list_new.FragmentListDetail;
import com.dordavia.fragments.order_history.FragmentOrderHistoryDetails;
import com.dordavia.fragments.try_bag.TBShoppingCartFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.ImageFullScreenActivity;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.Constants;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.rest.RelayAPIClient;
import com.dordavia.requestbody.Request_AddItemToTryBag;
import com.dordavia.requestbody.Request_AddMultipleItemsToCart;
import com.dordavia.requestbody.Request_AddProductToShoppingList;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_GetLocalProductDetails;
import com.dordavia.requestbody.Request_GetUserPreference;
import com.dordavia.requestbody.Response_GetUserPreference;
import com.dordavia.requestbody.Request_SetUserPreference;
import com.dordavia.socialshare.SocialShareConstants;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Acts as the click listener for every button and icon wired in initViews, and onClick switches on
 * the view id. The fetched details, the reusable cart and the selection live in fields that
 * outlive the view, so a view rebuilt on the same instance can render without another fetch.
 */
public class ProductDetailsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ProductDetailsFragment";
    private View mRootView;
    protected TextView tvQuantityCount = null;
    protected EditText etInstructions = null;
    protected TextView tvDiscountPrice = null;
    /**
     * Starts at 1. tv_minus never takes it below 1 and tv_plus has no upper bound. It reaches the
     * server only through cart.setQuantity in validateAndAddToCart.
     */
    protected int quantity = 1;
    /**
     * Tab titles for the size and color pagers, filled by buildVariationMaps. When a map has more
     * than one key, the first title is a "Select Size" or "Select Color" placeholder that matches
     * no variation.
     */
    protected ArrayList<String> sizeArrayList = new ArrayList<>();
    protected ArrayList<String> colorArrayList = new ArrayList<>();
    /**
     * Holds the fetched details reply. Null means not yet fetched, and bindInitialData then
     * requests it. It is also set to null when the user leaves through the checkout-original
     * dialog, and it stays null after a null reply.
     */
    protected LocalProductDetails getLocalProdDetailsParser;
    /**
     * Size keys are kept in first-seen order because this is a LinkedHashMap, so size tabs follow
     * the server's variant order. Each value lists every variation of that size.
     */
    protected LinkedHashMap<String, ArrayList<Variations>> sizeMap;
    protected Button addToCart;
    protected ArrayList<ProductFulfillmentTypes> fulfilments;
    private ProductFulfillmentTypes selectedfulfilment;
    protected ViewPager sizeTabs;
    protected ViewPager colorTabs;
    protected ViewPager FulfilmentTabs;
    protected ImageButton btnList;
    protected ImageButton btnShare;
    protected Button btnAddToCart, btTryBag;

    /**
     * Titles of the chosen size and color tabs. They stay null until a tab is selected or until
     * validateSelection falls back to the first title of each list.
     */
    private String selectedSize;
    private String selectedcolor;

    private TextView tvOriginalPrice = null;
    private TextView tvProductName = null;
    private TextView tvMallName = null;
    private TextView tvDescriptionDetails = null;
    private ImageView imageViewProduct = null;
    /**
     * The single Cart filled and sent by every add path, including the onResume replays and the
     * empty-cart retry. Fields set by an earlier attempt remain unless the next attempt overwrites
     * them.
     */
    Cart cart = new Cart();

    protected String productSourceId;
    private String mallId;
    /**
     * Cart passed in the arguments under "cart". addItemsToCart prefers its list name to the one
     * in LocalManager.
     */
    private Cart listDetailCart;
    private ImageView ivLike, ivWant, ivHave;
    private boolean isWcsProduct = false;
    /**
     * The image shown or about to be loaded. It starts as the argument URL, the details render
     * replaces it, and color tab changes switch it to a variation image. defaultImageUrl keeps the
     * rendered choice to fall back to.
     */
    private String imageUrl = "";
    private String defaultImageUrl = "";
    /**
     * Nothing in this class reassigns these. validateAndAddToCart copies them into cart on every
     * call, so a pickup time set by the date dialog lasts only until the next button press.
     */
    private String pickUpLocationId = "";
    private String pickUpTime = "";
    /**
     * Current holds the LIKE, WANT and HAVE flags as toggled on screen, and previous holds those
     * the server returned. onPause compares the two.
     */
    private Set<String> buyerProdPrefSetCurrent = new HashSet<>();
    private Set<String> buyerProdPrefSetPrefSetPrevious = new HashSet<>();
    private String sellerName = null;
    private String mallName = null;
    private String itemDes;
    protected String mPartNumber;
    protected View addToCartButtonContainer = null;
    protected View tryBagButtonContainer = null;
    /**
     * Set on each button press: true for the try bag button, false for both cart buttons. It
     * chooses the success dialog text, the cart-count call and the screen opened afterwards.
     */
    private boolean addToTry = false;
    private String productName = null;
    private String productSalePrice = null;
    private String productRegularPrice = null;
    private RelativeLayout pdp_rl_loading = null;
    private ProgressBar pdp_pb_loading = null;
    /**
     * True below Lollipop or when the SHOW_SLIDING argument says so. When true the image loads
     * directly. When false it loads with a listener that starts the postponed shared-element
     * transition.
     */
    private boolean showSliding = false;
    private TabStripAdapter sizead, colorad;
    private RelativeLayout rl_product_image;
    protected LinearLayout card_view_lwh;
    /**
     * Maps each color to its variations across every size. It is a HashMap, so color tab order is
     * hash order, not server order. updateColorsForSize never changes this field.
     */
    private HashMap<String, ArrayList<Variations>> colorMap;
    /**
     * Fallback timer: the message queued in onCreateView starts the postponed enter transition
     * after 500 ms if the image has not loaded by then.
     */
    private Handler mHandler;
    /**
     * Copied from the details reply in showPdpSections. When true, validateAndAddToCart checks the
     * stored alcohol disclaimer before adding.
     */
    private boolean isAlcoholProduct = false;
    /**
     * Holds the latest buyer preference subscription so that onStop can dispose it.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setScreenName("Product Description");
        mRootView = inflater.inflate(R.layout.fragment_product_details2, null);
        Bundle bundle = getArguments();
        // The handler ignores the message id and only starts the postponed transition, on Lollipop
        // and later.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startPostponedTransition(imageViewProduct);
                }

            }
        };
        // Queues message 0 for 500 ms. onImageLoaded and onDestroyView remove it, so the
        // transition starts on image load, on timeout, or not at all if the view goes away first.
        mHandler.sendEmptyMessageDelayed(0, 500);
        if (bundle != null) {

            // Arguments win over saved state: the else branch below runs only when there is no
            // arguments bundle at all.
            listDetailCart = bundle.getParcelable("cart");
            Timber.d("list detail cart : " + listDetailCart);

            mPartNumber = bundle.getString("partNumber", null);
            productSourceId = bundle.getString("productSourceId");

            if (bundle.containsKey("MALL_NAME")) {
                mallName = bundle.getString("MALL_NAME");
            }

            if (bundle.containsKey("SELLER_NAME")) {
                sellerName = bundle.getString("SELLER_NAME");
            }

            // The SDK check runs before the SHOW_SLIDING argument is read, so the argument can
            // still set showSliding to false below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                showSliding = true;
            }

            if (bundle.containsKey("SHOW_SLIDING")) {
                showSliding = bundle.getBoolean("SHOW_SLIDING");
            }

            imageUrl = bundle.getString("imageURL");
            productName = bundle.getString("productName");
            productSalePrice = bundle.getString("productSalePrice");
            productRegularPrice = bundle.getString("productRegularPrice");
        } else {

            // Restores the product keys and user id written by onSaveInstanceState. With neither
            // bundle, mPartNumber and productSourceId stay null and the details request is sent
            // with nulls.
            if (savedInstanceState != null) {
                mPartNumber = savedInstanceState.getString("partNumber");
                productSourceId = savedInstanceState.getString("productSourceId");
                LocalManager.getInstance().setUserID(savedInstanceState.getString("userID"));
            }
        }

        // The mall and seller names from the arguments are kept when they pass AppUtil.isValidString.
        // Otherwise they are taken from LocalManager, but only when that source is non-null.
        if (!AppUtil.isValidString(mallName)) {
            if (LocalManager.getInstance().getMall() != null) {
                mallName = LocalManager.getInstance().getMall().getMallName();
            }
        }

        if (!AppUtil.isValidString(sellerName)) {
            if (LocalManager.getInstance().getSellerInfo() != null) {
                sellerName = LocalManager.getInstance().getSellerInfo().getSellerName();
            }
        }
        // initViews must run before bindInitialData, which writes into the views that initViews
        // looks up.
        UiUtil.setActivityTitle(getActivity(), "Product details");
        initViews(mRootView);
        bindInitialData();
        return mRootView;
    }

    // ----------------------- OnDestroyView --------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending message and nulling the handler stop the fallback timer and make
        // onImageLoaded skip its work, which would otherwise touch a view that is gone.
        mHandler.removeMessages(0);
        mHandler = null;

        // Clearing the drawables before dropping the references lets the images be released
        // together with the view.
        imageViewProduct.setImageDrawable(null);
        imageViewProduct = null;

        ivLike.setImageDrawable(null);
        ivHave.setImageDrawable(null);
        ivWant.setImageDrawable(null);

        ivLike = null;
        ivHave = null;
        ivWant = null;

        mRootView = null;
    }

    // ---------------- OnSaveInstance ----------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what onCreateView reads back when it gets no arguments bundle.
        outState.putString("partNumber", mPartNumber);
        outState.putString("productSourceId", productSourceId);
        outState.putString("userID", LocalManager.getInstance().getUserID());
    }

    private void initViews(View rootView) {
        tvProductName = (TextView) rootView.findViewById(R.id.tvProductName);
        tvMallName = (TextView) rootView.findViewById(R.id.tvMallName);
        tvDiscountPrice = (TextView) rootView.findViewById(R.id.tvDiscountPrice);
        tvOriginalPrice = (TextView) rootView.findViewById(R.id.tvOriginalPrice);
        tvDescriptionDetails = (TextView) rootView.findViewById(R.id.tvDescriptionDetails);
        tvQuantityCount = (TextView) rootView.findViewById(R.id.tvQuantityCount);
        imageViewProduct = (ImageView) rootView.findViewById(R.id.iv_top);
        imageViewProduct.setOnClickListener(this);

        etInstructions = (EditText) rootView.findViewById(R.id.etDescription);

        // Strikes through the original price, which setPrices shows beside the sale price.
        tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        addToCart = (Button) rootView.findViewById(R.id.addtocart);
        addToCart.setOnClickListener(this);

        // addtocart and button_addtocart lead to the same onClick case.
        btnAddToCart = (Button) rootView.findViewById(R.id.button_addtocart);
        btnAddToCart.setOnClickListener(this);

        btTryBag = (Button) rootView.findViewById(R.id.button_tryBag);
        btTryBag.setOnClickListener(this);

        btnList = (ImageButton) rootView.findViewById(R.id.btnList);
        btnList.setOnClickListener(this);

        btnShare = (ImageButton) rootView.findViewById(R.id.btnShare);
        btnShare.setEnabled(true);
        btnShare.setOnClickListener(this);

        ivLike = (ImageView) rootView.findViewById(R.id.iv_like);
        ivWant = (ImageView) rootView.findViewById(R.id.iv_want);
        ivHave = (ImageView) rootView.findViewById(R.id.iv_have);

        ivLike.setOnClickListener(this);
        ivWant.setOnClickListener(this);
        ivHave.setOnClickListener(this);
        rootView.findViewById(R.id.tv_plus).setOnClickListener(this);
        rootView.findViewById(R.id.tv_minus).setOnClickListener(this);

        addToCartButtonContainer = rootView.findViewById(R.id.layout_addtocart);
        tryBagButtonContainer = rootView.findViewById(R.id.layout_button_tryBag);

        pdp_rl_loading = (RelativeLayout) rootView.findViewById(R.id.pdp_rl_loading);
        pdp_pb_loading = (ProgressBar) rootView.findViewById(R.id.pdp_loader);

        rl_product_image = (RelativeLayout) rootView.findViewById(R.id.rl_product_image);
        card_view_lwh = (LinearLayout) rootView.findViewById(R.id.card_view_lwh);
    }

    private void bindInitialData() {

        // Builds "seller | mall" from whichever names are valid. Example: seller "A" and mall "B"
        // give "A | B", seller "A" alone gives "A | ", and mall "B" alone gives "B".
        StringBuilder tempBuilder = new StringBuilder();

        if (AppUtil.isValidString(sellerName)) {
            tempBuilder.append(sellerName);
            tempBuilder.append(" | ");
        }

        if (AppUtil.isValidString(mallName)) {
            tempBuilder.append(mallName);
        }

        tvMallName.setText(tempBuilder.toString());

        if (productName != null) {
            tvProductName.setText(productName);
        }

        // Only the regular price is checked as numeric. If the sale price fails to parse,
        // including when it is null, the catch shows the raw regular price text without the $
        // prefix. Example: regular "20" and sale "15" show "$ 15.00" and a struck "$ 20.00".
        if (AppUtil.isNumeric(productRegularPrice)) {
            try {
                setPrices(Float.parseFloat(productSalePrice), Float.parseFloat(productRegularPrice));
            } catch (Exception e) {
                tvDiscountPrice.setText(productRegularPrice);
            }
        }

        // When showSliding is false, the load is posted so it runs after the view is attached. Its
        // listener calls onImageLoaded to start the transition.
        if (imageUrl != null) {
            if (showSliding) {
                loadProductImage();
            } else {
                imageViewProduct.post(new Runnable() {
                    @Override
                    public void run() {
                        loadProductImageWithListener();
                    }
                });
            }
        }

        // cart is never reassigned, and it survives view rebuilds on the same instance. A part
        // name set by an earlier add therefore replaces the argument name here.
        if (cart != null && AppUtil.isValidString(cart.getPartName())) {
            tvProductName.setText(cart.getPartName());
        }


        // Details that are already held, as when the view is rebuilt, are rendered without a new
        // request. Otherwise every add button is disabled and hidden until showProductDetails
        // turns them back on.
        if (getLocalProdDetailsParser == null) {

            addToCart.setEnabled(false);
            btnAddToCart.setEnabled(false);
            btTryBag.setEnabled(false);
            addToCartButtonContainer.setVisibility(View.GONE);
            tryBagButtonContainer.setVisibility(View.GONE);
            requestProductDetails();
        } else {
            showProductDetails(false);
        }


    }

    protected void requestProductDetails() {
        // Sends the part number and product source id as JSON to getLocalProductDetails/v1. The
        // reply goes to getProductDetailsListener.
        Request_GetLocalProductDetails getLocalProductDetails = new Request_GetLocalProductDetails(mPartNumber, productSourceId);
        final String body = new Gson().toJson(getLocalProductDetails);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getLocalProductDetails/v1").toString(), "getLocalProductDetails/v1", getProductDetailsListener(), body, LocalProductDetails.class);
        // The global busy state is cleared and this fragment's own loading overlay is shown
        // instead. handleLocalDetails hides it again.
        UiUtil.setBusy(getActivity(), false);

        showLoading(true);
    }

    private Response.Listener<LocalProductDetails> getProductDetailsListener() {

        return new Response.Listener<LocalProductDetails>() {
            @Override
            public void onResponse(LocalProductDetails responseData) {
                handleLocalDetails(responseData);
            }

            public void handleLocalDetails(LocalProductDetails response) {
                UiUtil.setBusy(getActivity(), false);
                showLoading(false);
                // A null reply shows the error dialog but does not return. The null is still
                // stored and rendered, which shows the card and footer with no details, and
                // tracking skips it. Dismissing the dialog then leaves the screen.
                if (response == null && getActivity() != null) {
                    TwoButtonDialog mallDialog = UiUtil.createTwoButtonDialog(getActivity(), "Error", "There was an issue while getting the product details, please try again ", "OK", null);
                    mallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (getActivity() != null) {
                                    // On Lollipop and later, the back stack is popped only when
                                    // more than one entry exists. Otherwise ActivityCompat.finishAfterTransition is
                                    // called on the activity.
                                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                        getActivity().onBackPressed();
                                    } else {
                                        ActivityCompat.finishAfterTransition(getActivity());
                                    }
                                }
                            } else {
                                // Before Lollipop, dismissal always goes back through
                                // onBackPressed.
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }

                        }
                    });
                    mallDialog.show();
                }
                getLocalProdDetailsParser = response;
                // mRootView is null after onDestroyView. The reply is still kept, so the next
                // onCreateView renders it through bindInitialData without fetching again.
                if (mRootView != null) {
                    showProductDetails(false);
                }
                // Tracking runs once per fetch, after the render.
                trackProductView();
            }
        };
    }

    // ---------------- OnClick -----------------------------------------
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Both cart buttons and the try bag button share one rule: validateSelection must
            // first copy a variation into cart. Otherwise a toast asks for a choice and nothing is
            // sent.
            case R.id.addtocart:
                if (validateSelection()) {
                    addToTry = false;
                    validateAndAddToCart();
                } else {
                    Toast.makeText(getActivity(), "Please pick the selections ", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btnList:
                // When a list is already chosen in LocalManager, the product is added to it by a
                // direct request, and the list's global id is passed as listCreatedBy. The mall id
                // comes from LocalManager's mall when one is set, otherwise from the rendered
                // details.
                if (!TextUtils.isEmpty(LocalManager.getInstance().getAddToListName()) && !TextUtils.isEmpty(LocalManager.getInstance().getAddToListGlobalId())) {
                    addProductToShoppingList(LocalManager.getInstance().getAddToListName(), LocalManager.getInstance().getAddToListGlobalId(), mPartNumber, productSourceId, LocalManager.getInstance().getMall() != null ? LocalManager.getInstance().getMall().getMallId() : mallId);
                } else {

                    // Otherwise the list picker opens with the product's data. prodDescription is
                    // included only once the details are loaded.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("partNumber", mPartNumber);
                    mBundle.putString("productSourceId", productSourceId);
                    if (getLocalProdDetailsParser != null && getLocalProdDetailsParser.getPreferredProductDetails() != null) {
                        mBundle.putString("prodDescription", getLocalProdDetailsParser.getPreferredProductDetails().getShortDescription());
                    }
                    mBundle.putString("imageUrl", imageUrl);
                    mBundle.putString("productSellerName", sellerName);
                    // The name is read from the screen, so it is whichever of the argument name,
                    // the cart's part name or the details name was set last.
                    mBundle.putString("productName", tvProductName.getText().toString());
                    AddFragments.startNoDrawerFragment(getActivity(), mBundle, FragmentAddToList.class);
                }

                break;

            case R.id.btnShare:
                shareProduct();
                break;

            case R.id.button_addtocart:
                if (validateSelection()) {
                    addToTry = false;
                    validateAndAddToCart();
                } else {
                    Toast.makeText(getActivity(), "Please pick the selections ", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.button_tryBag:

                if (validateSelection()) {
                    // Marks this add as a try bag add. The request still goes through
                    // validateAndAddToCart and addItemsToCart, like a cart add.
                    addToTry = true;
                    validateAndAddToCart();
                } else {
                    Toast.makeText(getActivity(), "Please pick the selections ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_top:

                // Full screen zoom only opens when AppUtil.isWebUrl accepts the current image URL.
                if (AppUtil.isWebUrl(imageUrl)) {
                    Intent zoomImageDialog = new Intent(getActivity(), ImageFullScreenActivity.class);
                    zoomImageDialog.putExtra("image_url", imageUrl);
                    getActivity().startActivity(zoomImageDialog);
                }

                break;

            case R.id.iv_like:
                // Each tap toggles one flag. Through updatePreferenceIcons(true) it then sends all
                // three flags to the server at once.
                if (buyerProdPrefSetCurrent.contains("LIKE")) {
                    buyerProdPrefSetCurrent.remove("LIKE");
                } else {
                    buyerProdPrefSetCurrent.add("LIKE");
                }

                updatePreferenceIcons(true);

                break;

            case R.id.iv_want:

                if (buyerProdPrefSetCurrent.contains("WANT")) {
                    buyerProdPrefSetCurrent.remove("WANT");
                } else {
                    buyerProdPrefSetCurrent.add("WANT");
                }
                updatePreferenceIcons(true);
                break;

            case R.id.iv_have:

                if (buyerProdPrefSetCurrent.contains("HAVE")) {
                    buyerProdPrefSetCurrent.remove("HAVE");
                } else {
                    buyerProdPrefSetCurrent.add("HAVE");
                }

                updatePreferenceIcons(true);

                break;

            case R.id.tv_plus:
                // No upper bound is applied. The count is written into cart only when an add is
                // submitted.
                quantity++;
                tvQuantityCount.setText(String.valueOf(quantity));
                break;

            case R.id.tv_minus:
                // The floor is 1: pressing minus at 1 only rewrites "1".
                if (quantity > 1) quantity--;
                tvQuantityCount.setText(String.valueOf(quantity));
                break;

        }

    }

    /**
     * The isNextSize flag picks getSoftHardProductDetails() instead of getPreferredProductDetails() only for rendering. Cart submission, tracking
     * and preference sending always read getPreferredProductDetails().
     */
    protected void showProductDetails(boolean isNextSize) {

        // Lollipop and later slide the details card in, and older versions just show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animateDetailsCard();
        } else {
            card_view_lwh.setVisibility(View.VISIBLE);
        }

        // The loading overlay is hidden even when nothing is rendered below.
        showLoading(false);

        if (getLocalProdDetailsParser != null) {
            LocalSoftHardProductDetails detailsObject;
            if (isNextSize) {
                detailsObject = getLocalProdDetailsParser.getSoftHardProductDetails();
            } else {
                detailsObject = getLocalProdDetailsParser.getPreferredProductDetails();
            }

            // Returning here also skips revealing the footer at the end of the method.
            if (detailsObject == null) {
                return;
            }

            // Names from the details replace the argument or LocalManager names only when they are
            // valid. Otherwise the earlier names stay, and the header is rebuilt from whatever is
            // current.
            if (AppUtil.isValidString(detailsObject.getRetailerName())) {
                sellerName = detailsObject.getRetailerName();
            }

            if (AppUtil.isValidString(detailsObject.getMallName())) {
                mallName = detailsObject.getMallName();
            }

            StringBuilder tempBuilder = new StringBuilder();

            if (AppUtil.isValidString(sellerName)) {
                tempBuilder.append(sellerName);
                tempBuilder.append(" | ");
            }

            if (AppUtil.isValidString(mallName)) {
                tempBuilder.append(mallName);
            }

            tvMallName.setText(tempBuilder.toString());

            // mallId prefers the details' mall seller id and falls back to LocalManager's mall.
            // With neither, it keeps any earlier value, possibly null, and that value is sent with
            // cart and list requests.
            if (AppUtil.isValidString(detailsObject.getMallSellerId())) {
                mallId = detailsObject.getMallSellerId();
            } else if (LocalManager.getInstance().getMall() != null) {
                mallId = LocalManager.getInstance().getMall().getMallId();
            }

            if (detailsObject != null) {

                detailsObject.isTryEligible();
                // The try bag container is set GONE on every render while the add-to-cart
                // container is shown, even though btTryBag is enabled.
                addToCartButtonContainer.setVisibility(View.VISIBLE);
                tryBagButtonContainer.setVisibility(View.GONE);
                addToCart.setEnabled(true);
                btnAddToCart.setEnabled(true);
                btTryBag.setEnabled(true);
                btnShare.setEnabled(true);

                // The image URL is picked in priority order: the large image, then the medium image, then the image bean, then the first image
                // string. It is reset first so a URL from an earlier render cannot survive.
                // defaultImageUrl keeps this choice for color tabs that have no image of their
                // own.
                imageUrl = "";
                // The large image only has to be a valid string, while the other three candidates
                // must pass AppUtil.isWebUrl.
                if (detailsObject.getLargeImageBean() != null && AppUtil.isValidString(detailsObject.getLargeImageBean().getUrl())) {
                    imageUrl = detailsObject.getLargeImageBean().getUrl();
                } else if (detailsObject.getMediumImageBean() != null && AppUtil.isWebUrl(detailsObject.getMediumImageBean().getUrl())) {
                    imageUrl = detailsObject.getMediumImageBean().getUrl();
                } else if (detailsObject.getImageBean() != null && AppUtil.isWebUrl(detailsObject.getImageBean().getUrl())) {
                    imageUrl = detailsObject.getImageBean().getUrl();
                } else if (detailsObject.getFirstImageUrl() != null && AppUtil.isWebUrl(detailsObject.getFirstImageUrl())) {
                    imageUrl = detailsObject.getFirstImageUrl();
                }

                defaultImageUrl = imageUrl;

                // Without showSliding, the new imageUrl is not loaded here. The image loaded in
                // bindInitialData stays until a color tab change.
                if (showSliding) {
                    loadProductImage();
                }

                if (AppUtil.isValidString(detailsObject.getShortDescription())) {
                    setDescription(detailsObject.getShortDescription());
                }

                // Prices, name, variation maps and tabs are refreshed in this order, because
                // setUpVariationTabs reads the lists that buildVariationMaps fills.
                showPrices(detailsObject);
                tvProductName.setText(detailsObject.getDescriptionName());
                buildVariationMaps(detailsObject);
                setUpVariationTabs(detailsObject);
                if (detailsObject.getUserProductActions() != null) {
                    // Server actions go into both sets, so onPause sees no change until the user
                    // taps. The sets are only added to here, so a render never clears a flag set
                    // earlier on this instance.
                    for (String buPreference : detailsObject.getUserProductActions()) {
                        buyerProdPrefSetCurrent.add(buPreference);
                        buyerProdPrefSetPrefSetPrevious.add(buPreference);
                    }
                }

                // false means the icons are redrawn but nothing is sent to the server.
                updatePreferenceIcons(false);
                showPdpSections();

                onProductDetailsShown();
            }

        }

        View vheader = mRootView.findViewById(R.id.footer);
        vheader.setVisibility(View.VISIBLE);
    }

    private void trackProductView() {
        if (getLocalProdDetailsParser != null) {
            LocalSoftHardProductDetails detailsObject = getLocalProdDetailsParser.getPreferredProductDetails();
            if (detailsObject != null) {
                // The tracking memo is the product name and part number joined with no separator.
                String memo = detailsObject.getDescriptionName() + detailsObject.getPartNumber();
                // The event uses the "Store Parts Views" category with sellerName in the action
                // slot, so a missing seller name is passed as null.
                AppTrackingWrapper.trackEvent(getActivity(), "Store Parts Views", sellerName, memo);
            }
        }

    }

    /*
    product detail sections
     */
    private void showPdpSections() {
        // Callers guarantee the details object is non-null here. Old section views are removed
        // first, so repeated renders do not stack duplicates. Only sections whose isShow() is true get
        // a view, and isAlcoholProduct is set whether or not any section exists.
        LinearLayout ll = (LinearLayout) mRootView.findViewById(R.id.main_ll);
        isAlcoholProduct = getLocalProdDetailsParser.isAlcoholFlag();
        // With no sections, the container keeps its previous visibility and children.
        if (getLocalProdDetailsParser.getPdpSections() != null && getLocalProdDetailsParser.getPdpSections().size() > 0) {
            ll.setVisibility(View.VISIBLE);
            if (ll.getChildCount() > 0)
                ll.removeAllViews();

            for (LocalProductDetails.PdpSections sections : getLocalProdDetailsParser.getPdpSections()) {

                if (sections.isShow()) {
                    View desContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_product_description, null);

                    // A missing header or text leaves an empty title or body in that section's
                    // view.
                    if (AppUtil.isValidString(sections.getHeader())) {
                        ((TextView) desContainer.findViewById(R.id.tvDescriptionTitle)).setText(sections.getHeader());
                    } else {
                        ((TextView) desContainer.findViewById(R.id.tvDescriptionTitle)).setText("");
                    }
                    if (AppUtil.isValidString(sections.getText())) {
                        ((TextView) desContainer.findViewById(R.id.tvDescription)).setText(sections.getText());
                    } else {
                        ((TextView) desContainer.findViewById(R.id.tvDescription)).setText("");
                    }
                    ll.addView(desContainer);
                }
            }
        }
    }

    /**
     * Redraws all three icons from buyerProdPrefSetCurrent. An icon that is on gets its label as
     * content description, and one that is off gets an empty one.
     */
    private void updatePreferenceIcons(boolean isClicked) {
        if (buyerProdPrefSetCurrent.contains("LIKE")) {
            ivLike.setContentDescription("Like");
            ivLike.setImageResource(R.drawable.ic_pdp_like_on_white);
        } else {
            ivLike.setContentDescription("");
            ivLike.setImageResource(R.drawable.ic_pdp_like_off_white);
        }
        if (buyerProdPrefSetCurrent.contains("WANT")) {
            ivWant.setContentDescription("Want");
            ivWant.setImageResource(R.drawable.ic_pdp_want_on_white);
        } else {
            ivWant.setContentDescription("");
            ivWant.setImageResource(R.drawable.ic_pdp_want_off_white);
        }
        if (buyerProdPrefSetCurrent.contains("HAVE")) {
            ivHave.setContentDescription("Have");
            ivHave.setImageResource(R.drawable.ic_pdp_have_on_white);
        } else {
            ivHave.setContentDescription("");
            ivHave.setImageResource(R.drawable.ic_pdp_have_off_white);
        }

        // Only taps pass true, so only a tap sends preferences.
        if (isClicked) {
            sendBuyerPreferences();
        }
    }

    private void setUpVariationTabs(LocalSoftHardProductDetails detailsObject) {

        // sizeTabs and colorTabs are looked up on every render. Their adapter and listener are
        // replaced only when the matching list is non-empty. Otherwise the pager and its divider
        // are hidden.
        sizeTabs = (ViewPager) mRootView.findViewById(R.id.sizeTabs);

        if (sizeArrayList.size() > 0) {
            PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.sizePagerTabStrip);
            pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.orange_primary));
            pagerTabStrip.setTextSpacing(30);
            pagerTabStrip.setDrawFullUnderline(false);
            // Child 1 of the strip is styled as the highlighted title, orange and bold, when it is
            // a TextView.
            View tab = pagerTabStrip.getChildAt(1);
            if (tab instanceof TextView) {
                TextView t = (TextView) tab;
                t.setTextColor(getResources().getColor(R.color.orange_primary));
                t.setTypeface(null, Typeface.BOLD);
            }

            sizead = new TabStripAdapter(getChildFragmentManager(), sizeArrayList);
            sizeTabs.setAdapter(sizead);
            // selectedSize starts at the first title. With several sizes that is the "Select Size"
            // placeholder, which sizeMap does not contain, so validateSelection returns false
            // until a real size is picked.
            selectedSize = (String) sizead.getPageTitle(0);
            sizeTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // On a size change, the color tabs are rebuilt for that size first. Then every
                    // variation of the size with a parsable regular and sale price calls setPrices, so the
                    // last such variation sets the shown price. Parse failures are skipped
                    // silently.
                    selectedSize = (String) sizead.getPageTitle(i);
                    updateColorsForSize(selectedSize);

                    float f;
                    // This lookup reads the sizeMap field, because the local map of the same name
                    // is declared after it. Picking the placeholder finds no entry, so prices and
                    // colors stay as they were.
                    ArrayList<Variations> devices = sizeMap.get(selectedSize);
                    if (devices != null && devices.size() > 0) {
                        HashMap<String, ArrayList<Variations>> sizeMap = new HashMap<>();

                        Iterator<Variations> itr = devices.iterator();
                        while (itr.hasNext()) {
                            Variations resultVariations = itr.next();
                            if (resultVariations.getSize() != null) {
                                if (sizeMap.containsKey(resultVariations.getSize())) {
                                    ArrayList<Variations> mvariations = sizeMap.get(resultVariations.getSize());
                                    mvariations.add(resultVariations);
                                } else {
                                    ArrayList<Variations> mvariations = new ArrayList<>();
                                    mvariations.add(resultVariations);
                                    sizeMap.put(resultVariations.getSize(), mvariations);
                                }

                                // Each matching variation passes its sale price first and its
                                // regular price second. Example: regular "20" and sale "15" show
                                // "$ 15.00" over a struck "$ 20.00". A null sale price throws in
                                // parseFloat and is skipped.
                                if (selectedSize.equals(resultVariations.getSize())) {

                                    if (AppUtil.isValidString(resultVariations.getRegularPrice())) {
                                        try {
                                            f = Float.parseFloat(resultVariations.getRegularPrice());
                                            float originalPrice = Float.parseFloat(resultVariations.getSalePrice());
                                            setPrices(originalPrice, f);
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            sizeTabs.setVisibility(View.GONE);
            mRootView.findViewById(R.id.divider3).setVisibility(View.GONE);
        }
        colorTabs = (ViewPager) mRootView.findViewById(R.id.colorTabs);

        if (colorArrayList.size() > 0) {

            PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.colorPagerTabStrip);
            pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.orange_primary));
            pagerTabStrip.setDrawFullUnderline(false);
            View tab = pagerTabStrip.getChildAt(1);
            if (tab instanceof TextView) {

                TextView t = (TextView) tab;
                t.setTextColor(getResources().getColor(R.color.orange_primary));
                t.setTypeface(null, Typeface.BOLD);
            }

            colorad = new TabStripAdapter(getChildFragmentManager(), colorArrayList);
            colorTabs.setAdapter(colorad);
            colorTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                    // Choosing the "Select Color" placeholder finds no entry and shows the default
                    // image. Otherwise only variations with a non-null size are visited, and the
                    // last one visited decides imageUrl: its own product image if present, else the
                    // default.
                    selectedcolor = (String) colorad.getPageTitle(i);

                    float f = -1;
                    float originalPrice = -1;
                    // colorMap here is the field built from all variants, so the lookup is not
                    // limited to the colors of the chosen size. updateColorsForSize changes only
                    // the tab titles.
                    ArrayList<Variations> devices = colorMap.get(selectedcolor);
                    if (devices != null && devices.size() > 0) {
                        HashMap<String, ArrayList<Variations>> sizeMap = new HashMap<>();

                        Iterator<Variations> itr = devices.iterator();
                        while (itr.hasNext()) {
                            Variations resultVariations = itr.next();
                            if (resultVariations.getSize() != null) {
                                if (sizeMap.containsKey(resultVariations.getSize())) {
                                    ArrayList<Variations> mvariations = sizeMap.get(resultVariations.getSize());
                                    mvariations.add(resultVariations);
                                } else {
                                    ArrayList<Variations> mvariations = new ArrayList<>();
                                    mvariations.add(resultVariations);
                                    sizeMap.put(resultVariations.getSize(), mvariations);
                                }

                                if (selectedcolor.equals(resultVariations.getColor())) {
                                    if (AppUtil.isValidString(resultVariations.getProductImageUrl())) {
                                        imageUrl = resultVariations.getProductImageUrl();

                                    } else {
                                        imageUrl = defaultImageUrl;
                                    }
                                    // Prices follow the same rule as in the size listener: sale
                                    // first, regular second, and parse failures ignored.
                                    if (AppUtil.isValidString(resultVariations.getRegularPrice())) {
                                        try {
                                            f = Float.parseFloat(resultVariations.getRegularPrice());
                                            originalPrice = Float.parseFloat(resultVariations.getSalePrice());
                                            setPrices(originalPrice, f);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    imageUrl = defaultImageUrl;
                                }
                            }
                        }
                    } else {
                        imageUrl = defaultImageUrl;
                    }
                    // The load is posted to the image view's queue. loadProductImage skips invalid
                    // strings, so an empty default leaves the current image in place.
                    if (imageUrl != null) {
                        imageViewProduct.post(new Runnable() {
                            @Override
                            public void run() {
                                loadProductImage();
                            }
                        });
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            colorTabs.setVisibility(View.GONE);
            mRootView.findViewById(R.id.divider2).setVisibility(View.GONE);
        }

        // The fulfilment strip is styled and then always hidden, together with divider1.
        FulfilmentTabs = (ViewPager) mRootView.findViewById(R.id.fulfilmentsTabs);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.FulfilmentPagerTabStrip);
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.orange_primary));
        pagerTabStrip.setDrawFullUnderline(false);
        View tab = pagerTabStrip.getChildAt(1);
        if (tab instanceof TextView) {

            TextView t = (TextView) tab;
            t.setTextColor(getResources().getColor(R.color.orange_primary));
            t.setTypeface(null, Typeface.BOLD);
        }

        FulfilmentTabs.setVisibility(View.GONE);
        mRootView.findViewById(R.id.divider1).setVisibility(View.GONE);

    }

    /**
     * Rebuilds the color tab titles from the variations of one size. The color map here is local,
     * so the colorMap field still covers every size. A placeholder or unknown size changes
     * nothing.
     */
    protected void updateColorsForSize(String selectedSize) {
        if (sizeMap != null && AppUtil.isValidString(selectedSize)) {
            ArrayList<Variations> devices = sizeMap.get(selectedSize);
            if (devices != null && devices.size() > 0) {
                HashMap<String, ArrayList<Variations>> colorMap = new HashMap<>();

                Iterator<Variations> itr = devices.iterator();
                while (itr.hasNext()) {
                    Variations resultVariations = itr.next();
                    if (resultVariations.getColor() != null) {
                        if (colorMap.containsKey(resultVariations.getColor())) {
                            ArrayList<Variations> mvariations = colorMap.get(resultVariations.getColor());
                            mvariations.add(resultVariations);
                        } else {
                            ArrayList<Variations> mvariations = new ArrayList<>();
                            mvariations.add(resultVariations);
                            colorMap.put(resultVariations.getColor(), mvariations);
                        }
                    }
                }

                // The same list object backs colorad, so it is cleared in place and refilled.
                colorArrayList.clear();

                if (colorMap.size() > 0) {
                    // A placeholder is added only when there are two or more colors. Example: a
                    // size with Red and Blue gives "Select Color" followed by both colors in hash
                    // order.
                    if (colorMap.size() > 1) {
                        colorArrayList.add("Select Color");
                    }
                    colorArrayList.addAll(colorMap.keySet());
                    // colorad exists here because a colored variation in this size means
                    // buildVariationMaps filled the color list, so setUpVariationTabs created the
                    // adapter.
                    colorad.setTitles(colorArrayList);
                    colorad.notifyDataSetChanged();
                    // Moves back to the first tab, which is the placeholder when there are several
                    // colors.
                    colorTabs.setCurrentItem(0, true);
                }
            }

        }
    }


    private void showPrices(LocalSoftHardProductDetails detailsObject) {
        // The sale price is passed as the shown price and the regular price as the struck one.
        setPrices(detailsObject.getSalePrice(), detailsObject.getRegularPrice());
    }

    /**
     * A positive discount is shown as "$ x.xx", with the original struck beside it only when the
     * original is positive and different. Example: (15, 20) shows "$ 15.00" and "$ 20.00", (20,
     * 20) hides the original, and (0, 20) shows "$ 20.00" alone.
     */
    private void setPrices(float discountPrice, float originalPrice) {
        try {

            if (discountPrice > 0.0d) {
                tvDiscountPrice.setText("$ " + String.format("%.2f", discountPrice));
                if (originalPrice != discountPrice && originalPrice > 0.0d) {
                    tvOriginalPrice.setText("$ " + String.format("%.2f", originalPrice));
                } else
                    tvOriginalPrice.setVisibility(View.GONE);
            } else {
                // A zero or negative discount means no sale, so the original price becomes the
                // main price and the struck view is hidden.
                tvDiscountPrice.setText("$ " + String.format("%.2f", originalPrice));
                tvOriginalPrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //controlled Exception
        }

    }

    /**
     * Nothing loads when AppUtil.isValidString rejects the URL. The current image then stays in place.
     */
    public void loadProductImage() {
        if (AppUtil.isValidString(imageUrl)) {
            // Loads through RelayImageLoader.loadCircleImage into the product image view.
            RelayImageLoader.loadCircleImage(getActivity(), this.imageUrl, this.imageViewProduct);
        }
    }

    private void loadProductImageWithListener() {
        if (AppUtil.isValidString(imageUrl)) {
            // A failed load shows the default product drawable. Both success and error call
            // onImageLoaded, so the postponed transition starts either way.
            new RelayImageLoader().load(getActivity(), imageUrl)
                    .error(R.drawable.ic_product_default_pdp)
                    .setPriority(RelayImageLoader.Priority.HIGH)
                    .fit()
                    .noFade()
                    .into(imageViewProduct, new RelayImageLoader.ImageLoadListener() {
                        @Override
                        public void onSuccess() {

                            onImageLoaded(true);
                        }

                        @Override
                        public void onError() {
                            onImageLoaded(false);

                        }
                    });
        }
    }

    private void setDescription(String description) {
        // itemDes keeps the raw string, while the view renders it as HTML.
        itemDes = description;
        if (AppUtil.isValidString(description)) {
            tvDescriptionDetails.setText(Html.fromHtml(description));
        }
    }

    /**
     * Preconditions: the details object and its preferred details are non-null. The buttons that lead here are
     * only enabled after showProductDetails has rendered them.
     */
    final void validateAndAddToCart() {

        // Only the length is checked. Text of 1000 characters or more stops the add with this
        // dialog and focuses the field.
        if (etInstructions.getText().toString().length() > 999) {
            showMessageDialog("Validation Fail!", "Instruction supports only alpha numeric, space, comma and period.");
            etInstructions.requestFocus();
            return;
        }

        // Every add overwrites quantity, instructions, pickup fields, buyer, price, session keys,
        // name, source id and image on the shared cart. Part number, color and size were just set
        // by validateSelection.
        cart.setQuantity(String.valueOf(quantity));
        cart.setInstructions(etInstructions.getText().toString());
        cart.setPickUpLocationId(pickUpLocationId);
        cart.setPickuptime(pickUpTime);

        LocalManager mgr = LocalManager.getInstance();

        cart.setBuyerId(mgr.getUserID());
        // The unit price sent is the sale price when it is greater than 0, otherwise the regular price. This matches which
        // price showPrices displays as the main one.
        if (getLocalProdDetailsParser.getPreferredProductDetails().getSalePrice() > 0) {
            // Example: a sale price of 15.0 sends "15.0", while a sale price of 0.0 with a regular
            // price of 20.0 sends "20.0".
            cart.setPrice(String.valueOf(getLocalProdDetailsParser.getPreferredProductDetails().getSalePrice()));
        } else {
            cart.setPrice(String.valueOf(getLocalProdDetailsParser.getPreferredProductDetails().getRegularPrice()));
        }

        cart.setLocalSessionKey(mgr.getLocalSessionKey());
        cart.setSessionKey(mgr.getClientSessionKey());
        cart.setWcsProduct(false);
        cart.setPartName(getLocalProdDetailsParser.getPreferredProductDetails().getDescriptionName());

        cart.setProductSourceId(productSourceId);
        // An invalid image URL is sent as an empty string.
        if (AppUtil.isValidString(imageUrl)) {
            cart.setRetProductImageUrl(imageUrl);
        } else {
            cart.setRetProductImageUrl("");
        }
        // An alcohol product first reads the stored age disclaimer; the listener then adds the
        // cart or asks. A retried "getUserPreference" comes back here through onResume.
        if (isAlcoholProduct) {
            // fragment must be set before the request, because the reply reads fragment.cart and
            // calls back into this instance.
            AlcoholDisclaimerPreferenceListener preferenceListener = new AlcoholDisclaimerPreferenceListener();
            preferenceListener.fragment = this;
            String body = new Gson().toJson(new Request_GetUserPreference("alcoholDisclaimer"));
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getUserPreference").toString(), "getUserPreference", preferenceListener, body, Response_GetUserPreference.class);
            return;
        }
        // A product that is not alcohol goes straight to the cart request.
        submitCart(cart);
    }

    /**
     * Every caller passes the cart field. Any value that validateSelection stored through setPartNumber is
     * replaced here by mPartNumber.
     */
    protected void submitCart(Cart cart) {
        // Writes through the field, which is the same object the callers pass in.
        this.cart.setPartNumber(mPartNumber);
        addItemsToCart(cart);
    }

    final void saveAlcoholDisclaimerPreference() {
        // Stores the YES answer on the server under alcoholDisclaimer. The reply is not acted on.
        Request_SetUserPreference getData = new Request_SetUserPreference("alcoholDisclaimer", "YES");
        String body = new Gson().toJson(getData);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/setUserPreference").toString(), "setUserPreference", getSavePreferenceListener(), body, MessageBean.class);
        UiUtil.setBusy(getActivity(), false);
    }


    /**
     * Puts the product into the cart without validation
     *
     * @param cart the Cart object
     */
    protected void addItemsToCart(Cart cart) {

        // The part number is set again here, so a path that skips submitCart, such as the
        // disclaimer listener, still sends mPartNumber.
        cart.setPartNumber(mPartNumber);
        // List name priority is the list detail cart's name, then LocalManager's add-to-list name.
        // With neither, any name already on cart is left in place.
        if (listDetailCart != null && !TextUtils.isEmpty(listDetailCart.getListName())) {
            cart.setListName(listDetailCart.getListName());
            Timber.d("list name from list detail cart: " + listDetailCart.getListName());
        } else if (!TextUtils.isEmpty(LocalManager.getInstance().getAddToListName())) {
            cart.setListName(LocalManager.getInstance().getAddToListName());
            Timber.d("list name from local instance: " + LocalManager.getInstance().getAddToListName());
        } else {
            Timber.d("no list name exists");
        }
        // sellerName and mallId come from the last render, or from the arguments and LocalManager
        // when details never loaded.
        Request_AddMultipleItemsToCart getData = new Request_AddMultipleItemsToCart(cart, sellerName, mallId);
        String body = new Gson().toJson(getData);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/addMultipleItemsToCart/v1").toString(), "addMultipleItemsToCart/v1", getAddToCartListener(), body, CartItems.class);
        UiUtil.setBusy(getActivity(), false);
        // The progress dialog stays up until the reply handler in getAddToCartListener dismisses
        // it.
        UiUtil.showProgress(getActivity(), "", "Adding to cart. Please wait.");
    }

    private Response.Listener<CartItems> getAddToCartListener() {
        return new Response.Listener<CartItems>() {
            @Override
            public void onResponse(CartItems result) {
                handleCartResponse(result);
            }

            public void handleCartResponse(CartItems result) {
                UiUtil.dismissProgress();
                // The outcome is read from getBeanMessageText. "0" is success, "3" offers a pickup
                // time, the session-expired code does nothing, and "13" offers the original
                // checkout. Any other value shows getBeanResponseCode as the error text when that
                // is valid.
                if (result != null) {

                    LocalManager.getInstance().getNumItemsInCart();
                    int count = quantity;

                    // On success, the matching CartItemNumberHandler call runs: release() for the try
                    // bag, requestCartCount() for the cart.
                    if (AppUtil.isValidString(result.getBeanMessageText()) && result.getBeanMessageText().equalsIgnoreCase("0")) {
                        CartItemNumberHandler cartItemNumberHandler = new CartItemNumberHandler(getActivity());

                        //Cart actions Tracking

                        AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Add To Cart", cart.getPartName());
                        // Tracking reads the price and quantity strings already stored on cart.
                        AppTrackingWrapper.trackAddToCart(getActivity(), cart.getPrice(), cart.getQuantity(), cart.getPartName(), cart.getPartNumber());


                        String title, msg, label;

                        if (addToTry) {
                            title = "Added to Try bag";
                            label = "View Try bag";

                            msg = "Would you like to view try bag or \ncontinue shopping?";

                            cartItemNumberHandler.release();
                        } else {
                            title = "Added To Cart";
                            label = "Pay Now";

                            // A disclaimer text in the reply is appended only to the cart message,
                            // not to the try bag one.
                            if (AppUtil.isValidString(result.getAlcoholDisclaimerText())) {
                                msg = "Would you like to pay now or \ncontinue shopping?\n\n" + result.getAlcoholDisclaimerText();
                            } else {
                                msg = "Would you like to pay now or \ncontinue shopping?";
                            }

                            cartItemNumberHandler.requestCartCount();
                        }

                        // isAddtoList true makes the dismissal navigate, as described on
                        // showCartResultDialog.
                        showCartResultDialog(title, msg, "Continue", label, true);

                    } else if (AppUtil.isValidString(result.getBeanMessageText()) && result.getBeanMessageText().equalsIgnoreCase("3")) {
                        // Offers a pickup time choice. Choosing one resubmits the same cart.
                        showAddToCartErrorDialog(getResources().getString(R.string.add_to_cart_error_title), getResources()
                                .getString(R.string
                                .add_to_cart_error));
                    } else if (AppUtil.isValidString(result.getBeanMessageText()) && Integer.parseInt(result.getBeanMessageText()) == ErrorMapping
                            .SESSIONEXPIRED.getCode()) {
                        //do nothing
                    } else if (AppUtil.isValidString(result.getBeanMessageText()) && result.getBeanMessageText().equalsIgnoreCase("13")) {

                        // The reply's response code string becomes the dialog body, and the dialog
                        // cannot be cancelled.
                        showCheckoutOriginalDialog(getActivity().getResources().getString(R.string.checkout_original_title), result.getBeanResponseCode
                                (), "Checkout Original", "Add New Item", false);

                    } else {
                        if (AppUtil.isValidString(result.getBeanResponseCode())) {
                            showCartResultDialog(getActivity().getResources().getString(R.string.commom_error_title), result.getBeanResponseCode(), "OK", null, false);
                        }
                    }
                } else {
                    // A null reply shows a generic error and nothing else happens.
                    showCartResultDialog(getActivity().getResources().getString(R.string.commom_error_title), "Something wrong", "OK", null, false);
                }
            }
        };
    }


    /**
     * Only a getResult() of 2 opens the pickup time picker, which resubmits the cart. Any other
     * dismissal leaves the item unadded.
     */
    protected void showAddToCartErrorDialog(String title, String msg) {
        TwoButtonDialog alert = UiUtil.createTwoButtonDialog(getActivity(), title, msg, "No Thanks", "Yes");
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((TwoButtonDialog) dialog).getResult() == 2) {
                    showDateTimeDialog();
                }
            }
        });
        alert.show();
    }

    /**
     * With isAddtoList false, dismissing only closes the dialog. With true, result 2 goes to the
     * try bag or cart screen. Any other result pops back to a list or order history screen if one
     * is in the fragment list; otherwise the activity's closeWithTransition() runs on Lollipop and later, or closeActivity()
     * below.
     */
    protected void showCartResultDialog(String title, String msg, String btnPositive, String btnNegativeLabel, final boolean isAddtoList) {

        TwoButtonDialog alert = UiUtil.createTwoButtonDialog(getActivity(), title, msg, btnPositive, btnNegativeLabel);
        if (isAddtoList) {
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (((TwoButtonDialog) dialog).getResult() == 2) {
                        // Clears the back stack down to its root and drops the cached cart view in
                        // LocalManager before opening the try bag or cart screen.
                        AddFragments.popBackStackTo(getActivity(), 0);
                        LocalManager.getInstance().setResponseViewMultipleCart(null);

                        if (addToTry) {
                            AddFragments.addFragmentToActivity(getActivity(), null, TBShoppingCartFragment.class);
                        } else {
                            AddFragments.addFragmentToActivity(getActivity(), null, CartFragment.class);
                        }
                    } else {
                        // The cast requires the host to be a NoDrawerActivity.
                        NoDrawerActivity mActivity = (NoDrawerActivity) getActivity();

                        boolean isItemFound = false;

                        // Fragments are matched by simple class name, ignoring case.
                        List<Fragment> fragmentList = mActivity.getSupportFragmentManager().getFragments();

                        if (fragmentList != null) {
                            for (Fragment existingfragment : fragmentList) {
                                if (existingfragment != null &&
                                        (existingfragment.getClass().getSimpleName().equalsIgnoreCase(FragmentOrderHistoryDetails.class.getSimpleName())
                                                || existingfragment.getClass().getSimpleName().equalsIgnoreCase(FragmentListDetail.class.getSimpleName())
                                                || (existingfragment.getClass().getSimpleName().equalsIgnoreCase(FragmentAddList.class.getSimpleName())))) {
                                    isItemFound = true;
                                    break;
                                }
                            }
                        }

                        if (isItemFound) {
                            // Pops one entry, going back toward the list or order screen found
                            // above.
                            mActivity.getSupportFragmentManager().popBackStack();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mActivity.closeWithTransition();
                            } else {
                                mActivity.closeActivity();
                            }

                        }
                    }
                }
            });

        }
        alert.show();
    }

    protected void showCheckoutOriginalDialog(String title, String msg, String btnPositive, String btnNegativeLabel, boolean isShowShopping) {
        TwoButtonDialog alert = UiUtil.createTwoButtonDialog(getActivity(), title, msg, btnPositive, btnNegativeLabel);
        // Not cancelable, so the back key and outside touches do not close it.
        alert.setCancelable(false);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (((TwoButtonDialog) dialog).getResult() == 2) {
                    // Result 2 empties the server cart, and its listener resubmits the same cart
                    // on success.
                    emptyCart();
                } else {
                    // Any other result drops the details and the checkout and cart caches, then
                    // opens the cart screen. With the details null, a view rebuilt on this
                    // instance fetches them again.
                    getLocalProdDetailsParser = null;
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.startNoDrawerFragment(getActivity(), null, CartFragment.class);

                }
            }
        });
        alert.show();
    }

    public void emptyCart() {
        // Sends a basic request body to emptyMultipleCartItems, and the outcome is handled by
        // getEmptyCartListener.
        Request_Basic getData = new Request_Basic();
        String body = new Gson().toJson(getData);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/emptyMultipleCartItems").toString(), "emptyMultipleCartItems", getEmptyCartListener(), body, MessageBean.class);

    }

    private Response.Listener<MessageBean> getEmptyCartListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean result) {
                handleEmptyCartResult(result);
            }

            public void handleEmptyCartResult(MessageBean result) {
                // Response code "0" resubmits the shared cart through submitCart. A null reply or
                // any other code shows a generic error.
                if (result != null && AppUtil.isValidString(result.getResponseCode()) && result.getResponseCode().equalsIgnoreCase("0")) {
                    submitCart(cart);
                } else {
                    UiUtil.setBusy(getActivity(), false);
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.commom_error_msg), "OK", null).show();
                }
            }
        };
    }

    protected void showMessageDialog(String title, String msg) {
        UiUtil.createTwoButtonDialog(getActivity(), title, msg, "OK", null).show();
    }

    /**
     * The picker is seeded with cart.getSellerId(). Only result 2 stores the chosen pickup time on the cart
     * and resubmits it.
     */
    private void showDateTimeDialog() {

        com.dordavia.customui.DateTimeDialog df = new com.dordavia.customui.DateTimeDialog(getActivity());
        df.setPickupDetails(cart.getSellerId(), null);
        df.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DateTimeDialog df = (DateTimeDialog) dialog;
                if (df.getResult() == 2) {
                    String pickupTime = df.getSelectedTime();
                    // Resubmits through submitCart rather than validateAndAddToCart, so the
                    // instruction length check and the alcohol disclaimer check are not repeated.
                    cart.setPickuptime(pickupTime);
                    submitCart(cart);
                }
            }
        });
        df.show();
    }

    /**
     * Variations are grouped by size into sizeMap and by color into colorMap. A variation lacking one
     * key appears only in the other map. Example: S/Red, S/Blue and M/Red give sizes ["Select
     * Size", "S", "M"] and two color groups. A single distinct key gets no placeholder. With an
     * empty or null variation list, maps and lists keep their earlier contents.
     */
    private void buildVariationMaps(LocalSoftHardProductDetails detailsObject) {

        if (detailsObject.getVariants() != null && detailsObject.getVariants().size() > 0) {

            // Fresh maps are created on each call that has variants, so a re-render drops groups
            // left from earlier details.
            sizeMap = new LinkedHashMap<>();
            colorMap = new HashMap<>();

            Iterator<Variations> itr = detailsObject.getVariants().iterator();
            while (itr.hasNext()) {
                Variations resultVariations = itr.next();
                // A null size or color keeps the variation out of that map only.
                if (resultVariations.getSize() != null) {
                    if (sizeMap.containsKey(resultVariations.getSize())) {
                        ArrayList<Variations> mvariations = sizeMap.get(resultVariations.getSize());
                        mvariations.add(resultVariations);
                    } else {
                        ArrayList<Variations> mvariations = new ArrayList<>();
                        mvariations.add(resultVariations);
                        sizeMap.put(resultVariations.getSize(), mvariations);
                    }
                }

                if (resultVariations.getColor() != null) {
                    if (colorMap.containsKey(resultVariations.getColor())) {
                        ArrayList<Variations> mvariations = colorMap.get(resultVariations.getColor());
                        mvariations.add(resultVariations);
                    } else {
                        ArrayList<Variations> mvariations = new ArrayList<>();
                        mvariations.add(resultVariations);
                        colorMap.put(resultVariations.getColor(), mvariations);
                    }
                }
            }

            if (!colorMap.isEmpty()) {
                // New list objects replace the old ones, and setUpVariationTabs, which runs next,
                // builds its adapters on them. An empty map leaves the old list in place.
                colorArrayList = new ArrayList<>();
                if (colorMap.size() > 1) {
                    colorArrayList.add("Select Color");
                }
                colorArrayList.addAll(colorMap.keySet());
            }

            if (!sizeMap.isEmpty()) {
                sizeArrayList = new ArrayList<>();
                if (sizeMap.size() > 1) {
                    sizeArrayList.add("Select Size");
                }
                sizeArrayList.addAll(sizeMap.keySet());
            }

        }
    }

    /**
     * Copies the chosen variation's part number, color and size into the cart. It returns true with nothing
     * copied when the product has no variation list, and false when a placeholder is selected or
     * nothing matches.
     */
    protected boolean validateSelection() {

        List<Variations> vList = null;
        // This catches a null details object or null preferred details. Both are treated as a product without
        // variations.
        try {
            vList = getLocalProdDetailsParser.getPreferredProductDetails().getVariants();
        } catch (NullPointerException e) {
            //there is no product map for ill products
            return true;
        }
        if (vList == null) {
            return true;
        }

        // An unset choice defaults to the first title, which is a placeholder when the list has
        // several entries. An empty list leaves the choice null and logs the error.
        if (selectedSize == null) {
            try {
                selectedSize = sizeArrayList.get(0);
            } catch (Exception e) {
                Log.e(TAG, "error! " + e.getMessage());
            }
        }

        if (selectedcolor == null) {
            try {
                selectedcolor = colorArrayList.get(0);
            } catch (Exception e) {
                Log.e(TAG, "error! " + e.getMessage());
            }
        }

        // Sizes take priority: colors are consulted only when there are no sizes at all.
        if (sizeMap != null && sizeMap.size() > 0) {
            if (sizeMap.containsKey(selectedSize)) {
                ArrayList<Variations> vArray = sizeMap.get(selectedSize);
                // A size with one variation settles the choice, whatever color is selected.
                if (vArray.size() == 1) {
                    Variations variation = vArray.get(0);
                    cart.setPartNumber(variation.getPartNumber());
                    cart.setVariationColor(variation.getColor());
                    cart.setVariationSize(variation.getSize());
                    return true;
                } else {
                    // Without a color adapter, the first variation of the size is taken.
                    if (colorad == null) {
                        Variations variation = vArray.get(0);
                        cart.setPartNumber(variation.getPartNumber());
                        cart.setVariationColor(variation.getColor());
                        cart.setVariationSize(variation.getSize());
                        return true;
                    }

                    // Otherwise the color must match, ignoring case. Example: size S with S/Red
                    // and S/Blue and color "Blue" picks S/Blue. The "Select Color" placeholder
                    // matches nothing, so false is returned.
                    Iterator<Variations> itr = vArray.iterator();
                    while (itr.hasNext()) {
                        Variations v1 = itr.next();
                        String colorIs = v1.getColor();
                        if (colorIs != null && colorIs.equalsIgnoreCase(selectedcolor)) {
                            cart.setPartNumber(v1.getPartNumber());
                            cart.setVariationColor(v1.getColor());
                            cart.setVariationSize(v1.getSize());
                            return true;
                        }
                    }
                }
            }
        } else if (colorMap != null && colorMap.size() > 0) {
            // A product with colors but no sizes takes the first variation of the chosen color.
            if (colorMap.containsKey(selectedcolor)) {
                ArrayList<Variations> vArray = colorMap.get(selectedcolor);
                if (vArray.size() > 0) {
                    Variations variation = vArray.get(0);
                    cart.setPartNumber(variation.getPartNumber());
                    cart.setVariationColor(variation.getColor());
                    cart.setVariationSize(variation.getSize());
                    return true;
                }
            }
        } else {
            // When both maps are empty, variants exist but all have a null size and color, and the
            // first variant is used. An empty variant list with no maps from an earlier render
            // ends at false.
            if (getLocalProdDetailsParser.getPreferredProductDetails().getVariants() != null && getLocalProdDetailsParser.getPreferredProductDetails().getVariants().size() > 0) {
                Variations v = getLocalProdDetailsParser.getPreferredProductDetails().getVariants().get(0);
                cart.setPartNumber(v.getPartNumber());
                cart.setVariationColor(v.getColor());
                cart.setVariationSize(v.getSize());
                return true;
            }
        }

        return false;
    }


    // -------------------- OnPause ---------------------------

    @Override
    public void onPause() {
        super.onPause();

        // The sets are compared by their toString text. When they differ, setLwhProductResponse
        // and setLWHprods in LocalManager are cleared. Toggling a flag on and off again counts as
        // no change.
        if (!buyerProdPrefSetCurrent.toString().equalsIgnoreCase(buyerProdPrefSetPrefSetPrevious.toString())) {
            LocalManager.getInstance().setLwhProductResponse(null);
            LocalManager.getInstance().setLWHprods(null);
        }
    }

    /*
       Buyer product preference
    */
    private void sendBuyerPreferences() {

        BuyerPreferenceAddToProduct products = new BuyerPreferenceAddToProduct();
        products.setLocalSessionKey(LocalManager.getInstance().getLocalSessionKey());
        // Precondition: getLocalProdDetailsParser is non-null, because it is dereferenced before
        // any check.
        LocalSoftHardProductDetails detailsObject = getLocalProdDetailsParser.getPreferredProductDetails();

        if (detailsObject != null) {
            products.setMallName(mallName);
            products.setPartNumber(mPartNumber);
            products.setPartName(detailsObject.getDescriptionName());
            // Prices are sent as float text. Example: 15.0f gives "15.0".
            products.setSalePrice(detailsObject.getSalePrice() + "");
            products.setRegularPrice(detailsObject.getRegularPrice() + "");
            products.setUserId(LocalManager.getInstance().getUserID());
            products.setSourceApp(Constants.mallChannel);
            products.setProductImageUrl(detailsObject.getFirstImageUrl());
            products.setRetSellerName(sellerName);

            // All three actions are sent every time, each with true or false, so the server gets
            // the full state and not just the flag that was toggled.
            ArrayList<BuyerPreferenceUserAction> listActions = new ArrayList<>();

            BuyerPreferenceUserAction userAction = new BuyerPreferenceUserAction();
            userAction.setActionName("LIKE");

            if (buyerProdPrefSetCurrent.contains("LIKE")) {
                userAction.setActionValue(true);
            } else {
                userAction.setActionValue(false);
            }
            listActions.add(userAction);

            userAction = new BuyerPreferenceUserAction();
            userAction.setActionName("WANT");

            if (buyerProdPrefSetCurrent.contains("WANT")) {
                userAction.setActionValue(true);
            } else {
                userAction.setActionValue(false);
            }
            listActions.add(userAction);

            userAction = new BuyerPreferenceUserAction();
            userAction.setActionName("HAVE");

            if (buyerProdPrefSetCurrent.contains("HAVE")) {
                userAction.setActionValue(true);
            } else {
                userAction.setActionValue(false);
            }
            listActions.add(userAction);

            products.setUserActions(listActions);

            Gson sidGson = new GsonBuilder().create();

            Timber.d("json =" + sidGson.toJson(products).toString());

            // The request runs on the io scheduler and reports on the main thread, and its
            // callbacks only log. disposable keeps the latest subscription for onStop.
            disposable = RelayAPIClient.getInstance().getApiService().addToBuyerProductPreferences(AppUtil.getAppVersion(),
                    Constants.platform,
                    products,
                    AppUtil.getAppVersion(),
                    "android")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                Timber.d("next");
                            },
                            throwable -> {
                                Timber.d("fail");
                            },
                            () -> Timber.d("success"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing here stops the preference callbacks once the fragment stops.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void shareProduct() {
        // Shares a fixed text that does not name this product.
        SocialShareConstants.share(getActivity(), 2, "Shop all your favorite stores at once , with the ease of consolidated 1-spot pickup or home delivery! - #SYWRelay\u2122", "link");
    }

    private Response.Listener<MessageBean> getSavePreferenceListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean result) {
                handleSavePreferenceResult(result);
            }

            public void handleSavePreferenceResult(MessageBean result) {
            }
        };
    }

    // Hook for subclasses, called once the product details are shown.
    protected void onProductDetailsShown() {
    }

    //---------------------- OnResume ------------------------------
    @Override
    public void onResume() {
        // When isAfterSuccessfulLogin() is true it is reset with setAfterSuccessfulLogin(false), and the key from getCurrentApi() picks which call to
        // repeat. These keys must match the request tags passed to HelperVolley exactly, including
        // the leading space in " addItemToTryBag".
        super.onResume();
        ((NoDrawerActivity) getActivity()).hideCartButton();
        boolean reqStatus = LocalManager.getInstance().isAfterSuccessfulLogin();
        if (reqStatus) {

            LocalManager.getInstance().setAfterSuccessfulLogin(false);

            String url = LocalManager.getInstance().getCurrentApi();

            // getCurrentApi() must be non-null here, because a switch on a null String throws
            // NullPointerException. Any key not listed replays nothing.
            switch (url) {

                case "addMultipleItemsToCart/v1":
                    if (cart != null) {
                        // Replays the cart add with the cart as it stood, skipping validation and
                        // the alcohol check.
                        submitCart(cart);
                    }
                    break;

                case " addItemToTryBag":

                    if (cart != null) {
                        addItemToTryBag(cart);
                    }

                    break;
                case "getUserPreference":
                    if (cart != null) {
                        // Reruns the add from the top, including the alcohol disclaimer lookup,
                        // with the selection already stored in cart.
                        validateAndAddToCart();
                    }
                    break;


            }

        } else {
            // With no pending replay, the quantity label is rewritten from the field, which keeps
            // its value across view rebuilds.
            tvQuantityCount.setText("" + quantity);

        }

        // Both casts in this method require the host activity to be a NoDrawerActivity.
        NoDrawerActivity activity = (NoDrawerActivity) getActivity();
        activity.setNotificationBadgeShown(true);
        activity.getCurrentFragment();
    }

//-------------------------- Add-to-List api method ----------------------------------

    /**
     * method to add item from shared product to a list
     *
     * @param listName        - currently selected list name
     * @param listCreatedBy   - currently selected list created by
     * @param partNumber      - partNumber
     * @param productSourceId - product source id
     * @param mallId          - mall id
     */
    private void addProductToShoppingList(String listName, String listCreatedBy, String partNumber, String productSourceId,
                                          String mallId) {

        // The user id comes from LocalManager and the last field is sent empty. The reply goes to
        // addProductToListlistener.
        Request_AddProductToShoppingList getData = new Request_AddProductToShoppingList(LocalManager.getInstance().getUserID(),
                listName, partNumber, productSourceId, mallId, listCreatedBy, "");

        String body = new Gson().toJson(getData);
        Timber.d("requestAddProductToList : " + body);
        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/addProductToShoppingList/v1").toString(),
                "addProductToShoppingList/v1", addProductToListlistener,
                body, MessageBean.class);
    }

    // ---------------------- add-to-list listener ------------------------------------
    Response.Listener<MessageBean> addProductToListlistener = new Response.Listener<MessageBean>() {
        @Override
        public void onResponse(MessageBean result) {
            handleAddToListResponse(result);
        }

        public void handleAddToListResponse(MessageBean result) {
            UiUtil.setBusy(getActivity(), false);

            // Success raises both refresh flags in LocalManager and shows a toast. A failure code
            // shows the server's message when there is one, otherwise a generic error. A null
            // reply or blank code also shows the generic error.
            if (result != null && AppUtil.isValidString(result.getResponseCode())) {
                if (Integer.parseInt(result.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    LocalManager.getInstance().setRefreshShoppingList(true);
                    LocalManager.getInstance().setListItemsNeedRefresh(true);
                    UiUtil.showShortToast(getActivity(), "Added successfully");
                } else {
                    if (AppUtil.isValidString(result.getMessage())) {
                        showErrorDialog("", result.getMessage());
                    } else {
                        showErrorDialog(getResources().getString(R.string.commom_error_title),
                                getResources().getString(R.string
                                        .commom_error_msg));
                    }
                }
            } else {
                showErrorDialog(getResources().getString(R.string.commom_error_title),
                        getResources().getString(R.string
                                .commom_error_msg));
            }
        }
    };

    protected void showErrorDialog(String title, String msg) {
        // Unlike showMessageDialog, OK is passed as the second label, with no first label.
        UiUtil.createTwoButtonDialog(getActivity(), title, msg, null, "OK").show();
    }

    //_____________________________________ From TRY Bag ___________________________________

    private void addItemToTryBag(Cart data) {
        // Reached only from the onResume replay. The tag keeps its leading space so it matches the
        // key onResume checks. It shares getAddToCartListener, so addToTry decides the success
        // text.
        data.setPartNumber(mPartNumber);
        Request_AddItemToTryBag getData = new Request_AddItemToTryBag(data, sellerName, mallId);
        String body = new Gson().toJson(getData);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/ addItemToTryBag").toString(), " addItemToTryBag", getAddToCartListener(), body, CartItems.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Adding to try bag. Please wait.");
    }

    public void showLoading(boolean isLoadingStarts) {

        // Does nothing until initViews has found both views.
        if (pdp_rl_loading != null && pdp_pb_loading != null) {
            if (isLoadingStarts) {
                pdp_rl_loading.setVisibility(View.VISIBLE);
                pdp_pb_loading.setVisibility(View.VISIBLE);
            } else {
                pdp_rl_loading.setVisibility(View.GONE);
                pdp_pb_loading.setVisibility(View.GONE);
            }
        }
    }

    private void animateDetailsCard() {
        Slide slideSide = new Slide();
        slideSide.setSlideEdge(Gravity.RIGHT);
        slideSide.setDuration(500);
        // beginDelayedTransition must run before the visibility change so that the card slides in
        // from the right over 500 ms.
        TransitionManager.beginDelayedTransition(rl_product_image, slideSide);
        card_view_lwh.setVisibility(View.VISIBLE);
    }

    public void onImageLoaded(boolean isImageLoaded) {
        // Both references are null after onDestroyView, so a late image callback does nothing.
        // Otherwise the 500 ms fallback is cancelled and the transition starts now.
        if (mHandler != null && imageViewProduct != null) {
            mHandler.removeMessages(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startPostponedTransition(imageViewProduct);
            }
        }

    }

    private void startPostponedTransition(final View sharedElement) {
        // Waits for the next pre-draw pass so the image is laid out before the activity's
        // postponed enter transition starts. The listener removes itself, so it runs once, and
        // returning true lets the frame draw.
        sharedElement.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (sharedElement != null) {
                    {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        getActivity().startPostponedEnterTransition();
                    }
                }
                return true;
            }
        });
    }
}
