/*
 * Shows the products of one shopping list, loaded from the server, and lets the user search, sort,
 * select, move and delete them, or pick keywords that lead into product search. fetchProducts
 * posts the list identity, search text and sort key; the response listener fills the seller
 * groups, user-created products, keywords and active sort options, and updateProductList turns
 * these into productMap for a freshly built AdapterListToCart. Selecting products and selecting
 * keywords exclude each other: whichever one is in use disables the other's controls and swaps the
 * bottom button. A LocalManager singleton carries the cross-screen state: the refresh flag, the
 * add-to-list target and the per-product add state.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.data_objects.Deals;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.data_objects.ProductsBySellerResponse;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.data_objects.UserCreatedProduct;
import com.dordavia.data_objects.response.SortingOption;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.FragmentSelectItems;
import com.dordavia.fragments.add_list.models.ListItemDao;
import com.dordavia.fragments.mall_home.list_new.adapter.KeywordsRecyclerViewAdapter;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.FragmentViewScanReceipt;
import com.dordavia.fragments.mall_home.search.SearchResultFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DeleteProductFromShoppingList;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CustomDialogList;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FragmentListDetail extends BaseFragment implements View.OnClickListener, AdapterListToCart.ItemSelectionListener, KeywordsRecyclerViewAdapter.KeywordItemActionListener {

    /**
     * Public tag keys and group names; the two tags mark the select-all icon's state, and the two
     * group names become keys in productMap next to the server's own group names.
     */
    public static final String LIST_DETAILS_ADD_ITEM = "LIST_DETAILS_ADD_ITEM";
    public static final String SELECT_ALL = "SELECT_ALL";
    public static final String UN_SELECT_ALL = "UN_SELECT_ALL";
    public static final String SELLER_PRODUCTS_GROUP = "Seller Products";

    /**
     * Key for the user-created products group; buildUserProducts writes it on each bean and
     * enterEditMode/exitEditMode remove and restore the group under this exact key.
     */
    public static final String YOUR_PRODUCTS_GROUP = " Your Products";

    private RecyclerView mRecyclerView;
    private RecyclerView mKeywordsRecyclerView;
    private TextView tvSortBy;

    private TextView tvPendingListConversion;

    private LinearLayout selectAllSortByContainerWrapper;

    /**
     * Read from the "addToCart" argument; nothing else in this class reads it.
     */
    private boolean addToCart = false;

    private Button mBtnSelectItems;
    private FrameLayout mBtnSelectItemsContainer;
    private Button mBtnAddToCart;
    private FrameLayout mBtnAddToCartContainer;

    private ImageView sortByIcon;
    private ImageView selectAllIcon;
    private ImageView moveToListIcon;

    private View mRlMoveToList;

    /**
     * currentSortBy is the sort the server reports it used and is shown as preselected in the sort
     * dialog; targetSortBy is the user's latest pick and is what every fetch sends.
     */
    private String currentSortBy = "";
    private String targetSortBy = "";

    private String mListName = "";
    private String createdDate = "";
    /**
     * Seller products from the last response, keyed by group name in response order; an empty map
     * together with empty keywords makes refreshList fetch again.
     */
    private LinkedHashMap<String, List<ProductByLocations>> products = new LinkedHashMap<String, List<ProductByLocations>>();
    List<UserCreatedProduct> urProducts = new ArrayList<>();
    private View mRootView;

    private AdapterListToCart mproductsAdapter;

    private List<SortingOption> sortingOptions;

    private TextView tvSelectAll;
    private TextView tvMoveToList;
    private TextView showEmptyText;
    private View llViewReceipt;
    private TextView tvReceiptDate;
    /**
     * Cleared in onDestroyView; no other code here reads it.
     */
    private boolean getListCallMade = false;
    /**
     * Count of seller products in productMap, rebuilt by buildProductMap; user-created products
     * are not included, so select-all compares only against seller items.
     */
    private int totalProductCount = 0;
    /**
     * Gate checked by refreshList; the response listener resets it to false.
     */
    private boolean isLoading = false;

    private View overlay;

    /**
     * Sent twice in each request body, in the two list-id positions of the request constructors.
     */
    private String globalId = "";
    private String userId = "";

    private ArrayList<String> receiptUrls;
    private ArrayList<ListItemDao> keywordsList;
    private ShoppingListBean.ScheduleDetails scheduleDetails;

    private KeywordsRecyclerViewAdapter keywordsRecyclerViewAdapter;

    /**
     * Current in-list search text, sent with every fetch and overwritten by fetchProducts'
     * argument.
     */
    private String searchKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the shared per-product add state so a previous list's choices do not carry over
        // into this one.
        super.onCreate(savedInstanceState);
        LocalManager.getInstance().getAddItemToListProductStateMap().clear();
        Bundle bundle = getArguments();
        // Default owner is the signed-in user; a "userId" argument replaces it below, so this
        // fragment can show another user's list.
        userId = LocalManager.getInstance().getUserID();
        Timber.d("bundle  = " + bundle);
        if (bundle != null) {
            if (bundle.containsKey("addToCart")) {
                addToCart = bundle.getBoolean("addToCart");
            }
            if (bundle.containsKey("ListName")) {
                mListName = bundle.getString("ListName");
            }
            if(bundle.containsKey("globalId")) {
                globalId = bundle.getString("globalId");
            }
            if(bundle.containsKey("userId")) {
                userId = bundle.getString("userId");
            }
            if(bundle.containsKey("Receipt_Urls")){
                receiptUrls =bundle.getStringArrayList("Receipt_Urls");
            }
            if(bundle.containsKey("createdDate")){
               createdDate= bundle.getString("createdDate");
            }
            if(bundle.containsKey("SEARCH_KEY")) {
                searchKey = bundle.getString("SEARCH_KEY");
            }
            //scheduleDetails
            if(bundle.containsKey("scheduleDetails")){
                // Optional; passed through unchanged to FragmentAddList and may stay null.
                scheduleDetails = (ShoppingListBean.ScheduleDetails) bundle.getSerializable("scheduleDetails");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Shopping List Products");
        // The inflated view is kept and reused when the view is recreated, for example after
        // returning from the back stack, so the wiring and first refresh run only once per
        // fragment instance; code after this block runs on every onCreateView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shopping_list_products, container, false);
            selectAllSortByContainerWrapper = (LinearLayout) mRootView.findViewById(R.id.selectAllSortByContainerWrapper);

            mRootView.findViewById(R.id.ll_select_all_container).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_sort_container).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_search_list_container).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_moveto_list_container).setOnClickListener(this);

            ((NoDrawerActivity) getActivity()).hideListActionOne();

            sortByIcon = (ImageView) mRootView.findViewById(R.id.img_sort_shopping_list);
            tvSortBy = (TextView) mRootView.findViewById(R.id.tv_sort_shopping_list);

            selectAllIcon = (ImageView) mRootView.findViewById(R.id.img_select_all_shopping_list);
            tvSelectAll = (TextView) mRootView.findViewById(R.id.tv_select_all_shopping_list);

            moveToListIcon = (ImageView) mRootView.findViewById(R.id.img_moveto_list);
            tvMoveToList = (TextView) mRootView.findViewById(R.id.tv_moveto_list);
            // Starts unchecked so the select-all icon has a tag before the first click reads it.
            setSelectAllChecked(false);

            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_shopping_list);
            mKeywordsRecyclerView = (RecyclerView)mRootView.findViewById(R.id.keywordsRecyclerViewList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mKeywordsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Nested scrolling is turned off on both lists so they scroll as part of the
            // surrounding layout.
            ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
            ViewCompat.setNestedScrollingEnabled(mKeywordsRecyclerView, false);

            tvPendingListConversion = (TextView) mRootView.findViewById(R.id.tv_pending);
            llViewReceipt = mRootView.findViewById(R.id.ll_view_recipt);
            tvReceiptDate = (TextView) mRootView.findViewById(R.id.tv_last_update_info);
            mRootView.findViewById(R.id.tv_view_receipt).setOnClickListener(this);
            showEmptyText = (TextView) mRootView.findViewById(R.id.deal_empty_text);

            mRlMoveToList = mRootView.findViewById(R.id.rl_moveto_list);

            mBtnAddToCart = (Button) mRootView.findViewById(R.id.btn_order);
            mBtnSelectItems = (Button) mRootView.findViewById(R.id.btn_orderSelect);
            mBtnAddToCartContainer = (FrameLayout) mRootView.findViewById(R.id.btn_orderContainer);
            mBtnSelectItemsContainer = (FrameLayout) mRootView.findViewById(R.id.btn_orderSelectContainer);

            overlay = mRootView.findViewById(R.id.overlay);
            // Move-to-list and add-to-cart stay disabled until at least one product is selected.
            setMoveToListEnabled(false);

            mBtnAddToCartContainer.setOnClickListener(this);
            mBtnSelectItemsContainer.setOnClickListener(this);
            mBtnAddToCart.setOnClickListener(this);
            mBtnSelectItems.setOnClickListener(this);

            showDisabledToolbar();

            ((NoDrawerActivity) getActivity()).hideListShareButton();

            refreshList();
        }

        if (mListName != null) {
            UiUtil.setActivityTitle(getActivity(), mListName);
        }

        setOverlayVisible(false);

        // A listener is registered on each onCreateView. When the back stack changes and this
        // fragment is again the activity's current fragment, it refreshes the list, which picks up
        // changes made on the screens it opened.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The activity may be gone or stopped by the time the callback runs; each check
                // guards the casts and the refresh.
                if (getActivity() != null) {
                    if (getActivity() instanceof NoDrawerActivity) {
                        NoDrawerActivity noDrawerActivity = (NoDrawerActivity) getActivity();
                        if (noDrawerActivity.isStarted()) {
                            android.support.v4.app.Fragment fragment = ((NoDrawerActivity) getActivity()).getCurrentFragment();
                            if (fragment != null && fragment instanceof FragmentListDetail) {
                                refreshList();
                            }
                        }
                    }

                }
            }
        });

        return mRootView;
    }

    /**
     * While visible, the overlay consumes every touch so the list underneath cannot be used during
     * a delete request; hiding it also drops the touch listener.
     */
    private void setOverlayVisible(boolean isVisible) {
        if (isVisible) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // Consume
                }
            });
        } else {
            overlay.setVisibility(View.GONE);
            overlay.setOnTouchListener(null);
        }
    }

    /**
     * Picks between a server fetch and a redraw from memory. A set global refresh flag forces a
     * fetch and is cleared at once, so only one screen consumes it. Otherwise it fetches only when
     * both products and keywords are empty, and else redraws whichever of the two is present from
     * the cached data.
     */
    private void refreshList() {
        if (!isLoading) {
            if (LocalManager.getInstance().isListItemsNeedRefresh()) { //need to refresh from server or not
                fetchProducts(searchKey, targetSortBy);
                LocalManager.getInstance().setListItemsNeedRefresh(false);
            } else {
                if ((products == null || products.size() == 0) && (keywordsList == null || keywordsList.size() == 0)) {
                    fetchProducts(searchKey, targetSortBy);
                } else {
                    if (products != null && products.size() > 0) {
                        updateProductList();
                    }
                    if (keywordsList != null && keywordsList.size() > 0) {
                        showKeywords(keywordsList);
                    }
                }
            }
        }
    }

    /**
     * Full toolbar state used once seller products exist: sort and select-all enabled at full
     * opacity, with the add-to-cart button in place of the select-items button.
     */
    public void onSlideComplete() {
        setToolbarEnabled(true);
        selectAllSortByContainerWrapper.setVisibility(View.VISIBLE);
        selectAllSortByContainerWrapper.setAlpha(1f);
        mBtnSelectItemsContainer.setVisibility(View.GONE);
        mBtnAddToCartContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The toolbar stays visible but is dimmed and its two containers ignore clicks, so sort and
     * select-all cannot act before products are loaded.
     */
    public void showDisabledToolbar() {
        setToolbarEnabled(false);

        selectAllSortByContainerWrapper.setVisibility(View.VISIBLE);
        selectAllSortByContainerWrapper.setAlpha(0.7f); // Fades container, but views retain.
    }

    public void setToolbarEnabled(boolean enabled) {

        applyToolbarState(enabled);

        mRootView.findViewById(R.id.ll_select_all_container).setEnabled(enabled);
        mRootView.findViewById(R.id.ll_sort_container).setEnabled(enabled);
    }

    /**
     * The tag, not the image, is what the select-all click reads to decide whether to check or
     * uncheck all.
     */
    public void setSelectAllChecked(boolean checked) {
        tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.brand_red));

        if (checked) {
            selectAllIcon.setImageResource(R.drawable.check);
            selectAllIcon.setTag(SELECT_ALL);
        } else {
            selectAllIcon.setImageResource(R.drawable.uncheck_nobackground);
            selectAllIcon.setTag(UN_SELECT_ALL);
        }

        selectAllIcon.setPadding(0, 0, 0, 0);
    }

    /**
     * Off means keywords are being selected: the select-all control is greyed and disabled,
     * product rows stop being selectable, and the select-items button replaces add-to-cart. On
     * reverses each of these.
     */
    private void setSelectionMode(boolean inSelectionMode) {
        if (inSelectionMode) {
            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.brand_red));
            selectAllIcon.setImageResource(R.drawable.uncheck_nobackground);
            selectAllIcon.setPadding(0, 0, 0, 0);
            selectAllIcon.setEnabled(true);
            tvSelectAll.setEnabled(true);

            if (mproductsAdapter != null) {
                mproductsAdapter.setSelectionEnabled(true);
            }

            mBtnSelectItemsContainer.setVisibility(View.GONE);
            mBtnAddToCartContainer.setVisibility(View.VISIBLE);

        } else {
            selectAllIcon.setImageResource(R.drawable.uncheck);

            // The uncheck drawable is shown with extra padding when disabled, while the enabled
            // no-background drawable uses none; setSelectAllChecked and applyToolbarState repeat
            // the same pairing.
            int padding = getResources().getDimensionPixelSize(R.dimen.edit_select_uncheck_padding);
            selectAllIcon.setPadding(padding, padding, padding, padding);

            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_on_search));

            if (mproductsAdapter != null) {
                mproductsAdapter.setSelectionEnabled(false);
            }

            selectAllIcon.setEnabled(false);
            tvSelectAll.setEnabled(false);

            mBtnSelectItemsContainer.setVisibility(View.VISIBLE);
            mBtnAddToCartContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets colours, icons and enabled flags for both sort and select-all; the enabled branch also
     * resets the select-all icon to unchecked, so callers that need it checked must call
     * setSelectAllChecked afterwards.
     */
    private void applyToolbarState(boolean enabled) {
        if (enabled) {
            tvSortBy.setTextColor(ContextCompat.getColor(getActivity(), R.color.brand_red));
            sortByIcon.setImageResource(R.drawable.icon_sort_pharmacy);
            sortByIcon.setEnabled(true);
            tvSortBy.setEnabled(true);

            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.brand_red));
            selectAllIcon.setImageResource(R.drawable.uncheck_nobackground);
            selectAllIcon.setPadding(0, 0, 0, 0);
            selectAllIcon.setEnabled(true);
            tvSelectAll.setEnabled(true);
        } else {
            sortByIcon.setImageResource(R.drawable.icon_sort_pharmacy);
            tvSortBy.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_on_search));
            sortByIcon.setEnabled(false);
            tvSortBy.setEnabled(false);

            selectAllIcon.setImageResource(R.drawable.uncheck);
            int padding = getResources().getDimensionPixelSize(R.dimen.edit_select_uncheck_padding);
            selectAllIcon.setPadding(padding, padding, padding, padding);

            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_on_search));
            selectAllIcon.setEnabled(false);
            tvSelectAll.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        // The activity's search bar is reused for in-list search and refilled with the current
        // search text each time the fragment resumes.
        super.onResume();
        ((NoDrawerActivity) getActivity()).showSearchInput();
        ((NoDrawerActivity) getActivity()).setSearchHint("Search products in list");
        ((NoDrawerActivity) getActivity()).setSearchText(searchKey);

        refreshList();
    }

    /**
     * Stores the query first, so refreshList, deletes and sort changes all repeat it. The result
     * reaches the screen only through createProductsListener; a failure hides the overlay and
     * hands the error to HelperVolley, leaving the old list displayed.
     */
    public void fetchProducts(String q,String sortBy) {
        this.searchKey = q;
        RequestSearchProductFromList request = new RequestSearchProductFromList(userId, mListName, globalId, globalId, q, sortBy);
        Gson gson = new Gson();
        String jsonValue = gson.toJson(request);
        Timber.d("getProductsInShoppingList/v3 = " + jsonValue);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(),
                HelperVolley.buildApiUri("/getProductsInShoppingList/v3").toString(), "getProductsInShoppingList/v3", createProductsListener(), jsonValue,
                Deals.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setOverlayVisible(false);
                        HelperVolley.handleError(error);
                    }
                });
    }

    /**
     * Rebuilds all list state from one response in a fixed order: sort options, keywords, seller
     * groups, user products, then the adapter. Selection controls are reset before the rebuild
     * because the new adapter starts with nothing selected.
     */
    private Response.Listener<Deals> createProductsListener() {
        return new Response.Listener<Deals>() {
            @Override
            public void onResponse(Deals deals) {
                isLoading = false;
                // Sort options are replaced only when the response has both options and a sort
                // key; otherwise the previous options and currentSortBy stay. Only active options
                // are kept for the dialog.
                if (deals != null && deals.getSortingOptions() != null && deals.getSortBy() != null) {
                    currentSortBy = deals.getSortBy();
                    if (sortingOptions == null) {
                        sortingOptions = new ArrayList<SortingOption>();
                    } else {
                        sortingOptions.clear();
                    }
                    for (SortingOption sortingOption : deals.getSortingOptions()) {
                        if (sortingOption.isActive()) {
                            sortingOptions.add(sortingOption);
                        }
                    }
                }

                // The keyword list is cleared and refilled rather than replaced, so the same list
                // instance that was given to the keywords adapter on first display is the one
                // updated here.
                if (keywordsList != null) {
                    keywordsList.clear();
                } else {
                    keywordsList = new ArrayList<ListItemDao>();
                }

                if(deals != null && deals.getKeywords() != null && deals.getKeywords().size() > 0) {
                    for(String word: deals.getKeywords()) {
                        ListItemDao item = new ListItemDao(word);
                        keywordsList.add(item);
                    }
                }

                setMoveToListEnabled(false);
                setSelectAllChecked(false);

                showKeywords(keywordsList);


                // products is cleared first, so a failure inside this block still leaves no stale
                // groups; a null response throws here as well and is handled by the catch.
                try {
                    products.clear();
                    UiUtil.setBusy((Context) getActivity(), false);


                    if (deals.getProductsBySellerResponseBeans() != null && deals.getProductsBySellerResponseBeans().size() > 0) {
                        UiUtil.setBusy((Context) getActivity(), false);
                        for (ProductsBySellerResponse productsBySellerResponse : deals.getProductsBySellerResponseBeans()) {
                            // A non-empty groupBy becomes the map key; a missing or empty one
                            // falls back to SELLER_PRODUCTS_GROUP. Groups without products are
                            // skipped, and a repeated key replaces the earlier group's list while
                            // keeping its first position.
                            if (productsBySellerResponse.getGroupBy() != null && !productsBySellerResponse.getGroupBy().isEmpty()) {
                                if (productsBySellerResponse.getProductByLocations() != null && productsBySellerResponse.getProductByLocations().size() > 0) {
                                    products.put(productsBySellerResponse.getGroupBy(), productsBySellerResponse.getProductByLocations());
                                }
                            } else {
                                if (productsBySellerResponse.getProductByLocations() != null && productsBySellerResponse.getProductByLocations().size() > 0) {
                                    products.put(SELLER_PRODUCTS_GROUP, productsBySellerResponse.getProductByLocations());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if(mRecyclerView != null) {
                        products.clear();
                        showDisabledToolbar();
                    }
                }

                urProducts.clear();
                if (deals != null && deals.getYourProducts() != null && deals.getYourProducts().size() > 0) {
                    urProducts.addAll(deals.getYourProducts());
                }

                updateProductList();
                // Any selection held by the adapter is cleared after the rebuild so it matches the
                // reset select-all and move controls.
                if(mproductsAdapter != null && mproductsAdapter.getTempProducts() != null && mproductsAdapter.getTempProducts().size() > 0) {
                    mproductsAdapter.getTempProducts().clear();
                }
                ((NoDrawerActivity) getActivity()).setProgressVisible(false);
                setOverlayVisible(false);
            }
        };
    }

    /**
     * Creates the keywords adapter once and afterwards only notifies it, then hides the list when
     * empty. If any keyword is already selected, product selection mode is switched off to keep
     * the two kinds of selection apart.
     */
    private void showKeywords(ArrayList<ListItemDao> keywords) {
        if(keywords != null && keywords.size() > 0) {
            if(keywordsRecyclerViewAdapter == null) {
                keywordsRecyclerViewAdapter = new KeywordsRecyclerViewAdapter(getActivity(), keywords, this);
                mKeywordsRecyclerView.setAdapter(keywordsRecyclerViewAdapter);
            } else {
                keywordsRecyclerViewAdapter.notifyDataSetChanged();
            }
            mKeywordsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mKeywordsRecyclerView.setVisibility(View.GONE);
        }

        for(ListItemDao item: keywords) {
            if(item.isSelected()) {
                setSelectionMode(false);
                break;
            }
        }
    }

    /**
     * listProducts is only scratch space for buildProductMap; productMap holds the final groups
     * handed to the adapter.
     */
    private List<ListProductBean> listProducts = new LinkedList<ListProductBean>();
    private List<ListProductBean> userProducts = new LinkedList<ListProductBean>();

    private LinkedHashMap<String, List<ListProductBean>> productMap = new LinkedHashMap<String, List<ListProductBean>>();

    /**
     * Resets all derived lists and the count, then either shows an empty state or rebuilds
     * productMap with seller groups first and the user group last, and creates a new adapter from
     * it. With products present but only user-created ones, the toolbar stays disabled because
     * select-all and sort apply to seller products. The receipt row is decided separately
     * afterwards.
     */
    private void updateProductList() {
        listProducts.clear();
        userProducts.clear();
        productMap.clear();
        totalProductCount = 0;
        if ((products == null || products.size() == 0) && (urProducts == null || urProducts.size() == 0)) {
            showDisabledToolbar();
            mRecyclerView.setVisibility(View.GONE);
            // An empty list that came from scanned receipts and is not being searched shows the
            // pending-conversion text instead of the empty message, on the basis that its items
            // have not been converted yet.
            if(receiptUrls != null && receiptUrls.size() > 0 && !AppUtil.isValidString(searchKey)){
                tvPendingListConversion.setVisibility(View.VISIBLE);
            } else {
                showEmptyMessage();
            }
        } else {
            if(products != null && products.size() > 0) {
                buildProductMap();
            }

            if (urProducts.size() > 0) {
                buildUserProducts();
                addUserProducts();
            }

            mproductsAdapter = new AdapterListToCart(getActivity(), productMap, listItemClick, menuClick, this, mListName, getChildFragmentManager());
            mproductsAdapter.setOnlySingleList(false);
            mRecyclerView.setAdapter(mproductsAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (products != null && products.size() > 0) {
                onSlideComplete();
            } else {
                showDisabledToolbar();
            }
            tvPendingListConversion.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showEmptyText.setVisibility(View.GONE);
            ((NoDrawerActivity) getActivity()).showSearchInput();
        }
        // The receipt row is shown for any list except one named "ALL" (any letter case) that has
        // receipt URLs; the date line is set only when a created date was passed in.
        if (!mListName.equalsIgnoreCase("ALL") && receiptUrls != null && receiptUrls.size() > 0) {
            llViewReceipt.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.platDividerView).setVisibility(View.VISIBLE);
            if (AppUtil.isValidString(createdDate)){
                tvReceiptDate.setText("Created from Receipt: " + formatReceiptDate(createdDate));
            }
        } else {
            llViewReceipt.setVisibility(View.GONE);
            mRootView.findViewById(R.id.platDividerView).setVisibility(View.GONE);
        }
    }

    /**
     * Converts each server group into ListProductBean rows under the same key. For groups of 3 and
     * 2 products, productMap gets two entries in response order and totalProductCount ends at 5.
     */
    private void buildProductMap() {
        for (String key : products.keySet()) {

            List<ProductByLocations> productsList = products.get(key);

            // A new list per group is needed because productMap keeps a reference to each one;
            // reusing one list would make every group share the same rows.
            listProducts = new ArrayList<ListProductBean>();
            for (ProductByLocations productsTemp : productsList) {
                ListProductBean bean = new ListProductBean();
                bean.setGroup(key);
                bean.setId(productsTemp.getId());
                bean.setParentPartNumber(productsTemp.getParentPartNumber());
                bean.setImageUrl(productsTemp.getImage());
                bean.setDescription(productsTemp.getDescription());
                bean.setMallName(productsTemp.getMallName());
                bean.setName(productsTemp.getName());
                bean.setPartNumber(productsTemp.getPartNumber());
                bean.setProductSourceId(productsTemp.getProductSourceId());
                bean.setRegularPrice(productsTemp.getRegularPrice());
                bean.setSalePrice(productsTemp.getSalePrice());
                bean.setSellerID(productsTemp.getSellerID());
                bean.setSellerName(productsTemp.getSellerName());
                bean.setVariants(productsTemp.getVariants());
                bean.setAlcohol(productsTemp.isAlcoholFlag());
                bean.setSortKey(productsTemp.getSortKey());



                // When a large image is present, its image replaces the product image set above.
                if (productsTemp.getLargeImageBean() != null) {
                    bean.setDudeImage(productsTemp.getLargeImageBean().hasDudeImage());
                    bean.setImageUrl(productsTemp.getLargeImageBean().getUrl());
                }

                listProducts.add(bean);
            }

            totalProductCount += listProducts.size();

            productMap.put(key, listProducts);
        }
    }

    /**
     * User-created products carry a single price, so it is used as both regular and sale price,
     * and each bean is flagged as a user product.
     */
    private void buildUserProducts() {
        userProducts.clear();

        for (UserCreatedProduct userCreatedProduct : urProducts) {
            ListProductBean bean = new ListProductBean();
            bean.setGroup(YOUR_PRODUCTS_GROUP);
            bean.setImageUrl(userCreatedProduct.getImageUrl());
            bean.setName(userCreatedProduct.getProductName());
            bean.setPartNumber(userCreatedProduct.getPartNumber());
            bean.setProductSourceId(userCreatedProduct.getProductSourceId());
            bean.setRegularPrice(userCreatedProduct.getPrice());
            bean.setSalePrice(userCreatedProduct.getPrice());
            bean.setSellerID(userCreatedProduct.getMallSellerId());
            bean.setSellerName(userCreatedProduct.getRetailerName());
            bean.setSortKey(userCreatedProduct.getSortKey());
            bean.setUserProduct(true);
            userProducts.add(bean);
         }
    }

    /**
     * Takes the user group out of productMap while editing; userProducts keeps the beans so
     * addUserProducts can restore them.
     */
    private void removeUserProducts() {
        if (productMap.containsKey(YOUR_PRODUCTS_GROUP)) {
            productMap.remove(YOUR_PRODUCTS_GROUP);
        }
    }

    /**
     * Put adds the group at the end of the insertion order, so restored user products appear after
     * the seller groups again.
     */
    private void addUserProducts() {
        if (userProducts.size() > 0) {
            productMap.put(YOUR_PRODUCTS_GROUP, userProducts);
        }
    }

    /**
     * Starts a delete of one product from this list; the overlay shown by menuClick stays up until
     * the refetch or a failure path hides it.
     */
    private void deleteProduct(String productId) {
        Request_DeleteProductFromShoppingList request = new Request_DeleteProductFromShoppingList(userId, mListName, productId, globalId, globalId);
        String jsonValue = new Gson().toJson(request);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(),
                HelperVolley.buildApiUri("/deleteProductFromShoppingList/v1").toString(), "deleteProductFromShoppingList/v1", createDeleteListener(), jsonValue,
                MessageBean.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setOverlayVisible(false);
                        HelperVolley.handleError(error);
                    }
                });
    }

    private Response.Listener<MessageBean> createDeleteListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean messageBean) {
                UiUtil.setBusy((Context) getActivity(), false);
                // On success the shared refresh flag tells other list screens to reload, and this
                // screen refetches with the same search and sort, which also hides the overlay.
                if (messageBean != null && Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    LocalManager.getInstance().setRefreshShoppingList(true);
                    fetchProducts(searchKey, targetSortBy);
                } else {
                    // A server message is shown as-is when present; otherwise a generic error
                    // string is used. Either way the overlay is removed so the list is usable
                    // again.
                    if (messageBean != null && AppUtil.isValidString(messageBean.getMessage())) {
                        UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "OK").show();
                    } else {
                        UiUtil.createTwoButtonDialog((Context) getActivity(), "Error",
                                getActivity().getResources().getString(R.string.no_products_error), "OK", (String) null).show();
                    }
                    setOverlayVisible(false);
                }
            }
        };
    }

    private void showEmptyMessage() {
        mRecyclerView.setVisibility(View.GONE);
        showEmptyText.setText(getResources().getString(R.string.empty_list_message));
        showEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Edit mode hides the user group, so only seller products are selected, and then selects all
     * of them. If the adapter ends up with no selected products, select-all and move stay off.
     */
    public void enterEditMode() {
        removeUserProducts();
        mproductsAdapter.collapseGroupAtPosition(2);
        showDisabledToolbar();
        ((NoDrawerActivity) getActivity()).showListShareButton();
        mproductsAdapter.checkAll();
        if (mproductsAdapter.getTempProducts() != null && mproductsAdapter.getTempProducts().size() == 0) {
            setSelectAllChecked(false);
            setMoveToListEnabled(false);
        } else {
            setSelectAllChecked(true);
            setMoveToListEnabled(true);
        }
    }

    /**
     * Puts the user group back, drops the selection and returns to the normal enabled toolbar and
     * search bar.
     */
    public void exitEditMode() {
        addUserProducts();
        mproductsAdapter.collapseGroupAtPosition(0);
        mproductsAdapter.clearTempProducts();
        setMoveToListEnabled(false);
        onSlideComplete();
        ((NoDrawerActivity) getActivity()).hideListShareButton();
        ((NoDrawerActivity) getActivity()).showSearchInput();
    }

    public void onSearchQueryChanged(CharSequence query) {

    }

    /**
     * Tapping a product row flips its move checkbox; the row's view holder is cast to the
     * ChildViewHolder type of ShoppingListProductsAdapterNew.
     */
    View.OnClickListener listItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShoppingListProductsAdapterNew.ChildViewHolder vh = (ShoppingListProductsAdapterNew.ChildViewHolder) mRecyclerView.getChildViewHolder(v);
            CheckBox cb_move_list = vh.cb_move_list;
            if (cb_move_list.isChecked()) {
                cb_move_list.setChecked(false);
            } else {
                cb_move_list.setChecked(true);
            }
        }
    };

    /**
     * The view's tag carries the payload: a product id string for the overflow action, which
     * deletes the product, and a Bundle for add-to-list, which is returned to the calling activity
     * as the result extras before it finishes.
     */
    View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.dealsnow_listing_overflow:
                    setOverlayVisible(true);

                    String productId = (String) v.getTag();
                    deleteProduct(productId);
                    break;
                case R.id.dealsnow_listing_addlist:
                    Bundle bundle = (Bundle) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(2001, intent);
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup on view teardown: the share button is hidden, the toolbar is dimmed and pending
        // requests made with this activity are cancelled through HelperVolley.
        getListCallMade = false;
        ((NoDrawerActivity) getActivity()).hideListShareButton();
        showDisabledToolbar();
        HelperVolley.cancelRequestsForContext(getActivity());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_orderContainer:
            case R.id.btn_order:
                if (mproductsAdapter != null) {
                    mproductsAdapter.retryAddToCart();
                }
                break;
            // Opens search for the selected keywords. Exactly one selection jumps straight to its
            // search result; any other count, including zero, opens FragmentSelectItems with the
            // selected names. Both paths first set this list as the add-to target and clear the
            // shared per-product state.
            case R.id.btn_orderSelect:
            case R.id.btn_orderSelectContainer:
                if(keywordsRecyclerViewAdapter != null) {
                    LocalManager.getInstance().getAddItemToListProductStateMap().clear();
                    LocalManager.getInstance().setAddToList(mListName, globalId);
                    // A local list of keyword names, separate from the keywordsList field.
                    ArrayList<String> keywordsList = new ArrayList<>();
                    if(keywordsRecyclerViewAdapter.getSelectedItems() != null) {
                        if(keywordsRecyclerViewAdapter.getSelectedItems().size() == 1) {
                            openSearchResult(keywordsRecyclerViewAdapter.getSelectedItems().get(0));
                            return;
                        }
                        for (ListItemDao item : keywordsRecyclerViewAdapter.getSelectedItems()) {
                            keywordsList.add(item.getName());
                        }

                        Bundle bundle = new Bundle();
                        LocalManager.getInstance().setSelectedList(mListName);
                        bundle.putSerializable("KEYWORDS_KEY", keywordsList);
                        AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentSelectItems.class);
                    }
                }
                break;
            // Opens the add-item screen for this list, passing a copy of the current keywords and
            // the schedule details (which may be null).
            case R.id.ll_search_list_container:
                Timber.d("Add item container list name: " + mListName);
                if(!TextUtils.isEmpty(mListName)) {
                    LocalManager.getInstance().setAddToList(mListName, globalId);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("FRAGMENT_LIST_DETAIL_FLOW", true);
                bundle.putString("FRAGMENT_LIST_DETAIL_FLOW_LIST_NAME", mListName);
                if(keywordsList != null) {
                    bundle.putSerializable("FRAGMENT_LIST_DETAIL_FLOW_KEYWORDS", new ArrayList<>(keywordsList));
                }
                bundle.putSerializable("FRAGMENT_LIST_DETAIL_FLOW_SCHEDULE_DETAILS", scheduleDetails);
                AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentAddList.class);
                break;
            // The dialog preselects currentSortBy; choosing an option stores it as targetSortBy
            // and refetches with the current search, while dismissing without a choice changes
            // nothing.
            case R.id.ll_sort_container:
                if (sortingOptions != null && sortingOptions.size() > 0) {
                    CustomDialogList sortDialog = new CustomDialogList(getActivity(), sortingOptions, currentSortBy);
                    sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            SortingOption sortingOption = ((CustomDialogList) dialogInterface).getSelectedOption();
                            if (sortingOption != null) {
                                targetSortBy = sortingOption.getKey();
                                fetchProducts(searchKey, targetSortBy);
                            }
                        }

                    });
                    sortDialog.show();
                } else {
                    UiUtil.showShortToast(getActivity(), "No sorting options available");
                }
                break;
            // Works only when the adapter reports its items enabled. The icon's tag chooses the
            // direction: SELECT_ALL unchecks everything and disables move; otherwise everything is
            // checked and move is enabled.
            case R.id.ll_select_all_container:
                if (mproductsAdapter != null && mproductsAdapter.isItemEnabled()) {
                    if (selectAllIcon.getTag().toString().equals(SELECT_ALL)) {
                        mproductsAdapter.uncheckAll();
                        setSelectAllChecked(false);
                        setMoveToListEnabled(false);
                    } else {
                        mproductsAdapter.checkAll();
                        setSelectAllChecked(true);
                        setMoveToListEnabled(true);
                    }
                }
                break;
            // Moving needs at least one selected product; the selection is passed as a parcelable
            // list together with the source list name.
            case R.id.ll_moveto_list_container:
                if (mproductsAdapter != null && mproductsAdapter.getTempProducts() != null && mproductsAdapter.getTempProducts().size() > 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelableArrayList("ListMoveToAnother", (ArrayList) mproductsAdapter.getTempProducts());
                    bundle1.putString("FromListName", mListName);
                    AddFragments.addFragmentToActivity(getActivity(), bundle1, FragmentAddToList.class);
                } else {
                    UiUtil.showShortToast(getActivity(), "Please select at least one product.");
                }
                break;
            case R.id.tv_view_receipt:
                if (receiptUrls != null && receiptUrls.size() > 0) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putStringArrayList("Receipt_Urls", receiptUrls);
                    AddFragments.addFragmentToActivity(getActivity(), bundle2, FragmentViewScanReceipt.class);
                }
                break;
        }
    }


    /**
     * Select-all is shown checked only when every seller product is selected: with
     * totalProductCount 5, selecting 5 checks it and selecting 3 leaves it unchecked while move
     * stays enabled. The passed flag is not used; the adapter's selection decides.
     */
    @Override
    public void onItemSelectionChanged(boolean moveToEnable) {
        if (totalProductCount == mproductsAdapter.getTempProducts().size()) {
            setSelectAllChecked(true);
        } else {
            setSelectAllChecked(false);
        }

        if (mproductsAdapter.getTempProducts() != null && mproductsAdapter.getTempProducts().size() > 0) {
            setMoveToListEnabled(true);
        } else {
            setMoveToListEnabled(false);
        }
    }

    /**
     * Enabling move and add-to-cart also disables keyword items, and disabling them re-enables
     * keywords, which keeps product selection and keyword selection from being active together.
     */
    void setMoveToListEnabled(boolean enabled) {
        if (enabled) {
            tvMoveToList.setTextColor(getResources().getColor(R.color.brand_red));
            tvMoveToList.setEnabled(true);
            moveToListIcon.setImageResource(R.drawable.moveto);

            mBtnAddToCart.setEnabled(true);
            mBtnAddToCartContainer.setEnabled(true);

            if(keywordsRecyclerViewAdapter != null) {
                keywordsRecyclerViewAdapter.setItemEnable(false);
            }
        } else {
            tvMoveToList.setTextColor(getResources().getColor(R.color.grey_on_search));
            tvMoveToList.setEnabled(false);
            moveToListIcon.setImageResource(R.drawable.moveto_disable);

            mBtnAddToCart.setEnabled(false);
            mBtnAddToCartContainer.setEnabled(false);
            if(keywordsRecyclerViewAdapter != null) {
                keywordsRecyclerViewAdapter.setItemEnable(true);
            }
        }
    }

    /**
     * Parses the stored timestamp with the literal pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and
     * reformats it as MM/dd/yy with a two-digit year; the 'Z' is matched as plain text, so the
     * default time zone applies. Unparseable input is returned unchanged.
     */
    private String formatReceiptDate(String date) {
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        try {
            Date curr_date = fmt.parse(date);
            SimpleDateFormat formatToDate = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
            return formatToDate.format(curr_date);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return date;
    }

    /**
     * Opens a separate in-list search screen seeded with this list's identity, the search text and
     * the sort the server last reported.
     */
    public void openSearch(String searchText) {
        UiUtil.logDebug(FragmentShoppingList.class.getSimpleName(), "==================== searchKey ="+searchText);

        Bundle bundle = new Bundle();
        bundle.putString("ListName", mListName);
        bundle.putString("userId", userId);
        bundle.putString("globalId", globalId);
        bundle.putString("createdDate", createdDate);
        bundle.putString("SEARCH_KEY", searchText);
        bundle.putString("SORT_BY", currentSortBy);

        AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentListDetailSearch.class);
    }

    /**
     * When the last keyword is deselected, product selection comes back if seller products exist;
     * with none, only the add-to-cart button is put back. Any keyword still selected keeps product
     * selection off.
     */
    @Override
    public void onItemChecked(int index, boolean checked) {
        if (keywordsRecyclerViewAdapter.getSelectedItems() != null && keywordsRecyclerViewAdapter.getSelectedItems().size() == 0) {
            if(products != null && products.size() > 0) {
                setSelectionMode(true);
            } else {
                mBtnSelectItemsContainer.setVisibility(View.GONE);
                mBtnAddToCartContainer.setVisibility(View.VISIBLE);
            }


        } else {
            setSelectionMode(false);
        }
    }

    @Override
    public void onItemArrowClicked(int index, ListItemDao item) {
        openSearchResult(item);
    }

    /**
     * Starts a global product search for one keyword, with this list set as the target for added
     * items; the keyword name is used as the search key and for both suggestion fields.
     */
    private void openSearchResult(ListItemDao item) {
        LocalManager.getInstance().setAddToList(mListName, globalId);
        Bundle bundle = new Bundle();

        bundle.putString("searchKey", item.getName());
        bundle.putString("autoSuggestionType", item.getName());
        bundle.putString("autoSuggestionText", item.getName());

        bundle.putBoolean("SHOW_SLIDING", false);

        bundle.putBoolean("isForGlobalSearch", true);

        Fragment fragment = Fragment.instantiate(getActivity(), SearchResultFragment.class.getName(), bundle);
        showFragment(fragment, item.getName());
    }

    /**
     * Replaces the current fragment only inside NoDrawerActivity, and copies the search text into
     * the activity's search bar so it matches the results shown.
     */
    private void showFragment(Fragment fragment, String searchText) {
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).replaceFragment(fragment);
            ((NoDrawerActivity) getActivity()).showSearchInputWithBar();
            ((NoDrawerActivity) getActivity()).dismissSearchInput();
            ((NoDrawerActivity) getActivity()).setSearchText(searchText);
        }

    }


}
