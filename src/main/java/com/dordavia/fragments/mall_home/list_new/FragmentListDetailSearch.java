/*
 * Shows the products of one shopping list that match a search key, lets the user select them for
 * moving to another list or adding to the cart, and lets the user re-sort the results.
 * fetchProductsInList posts a JSON request through Volley, and the response handler splits the
 * result into raw seller groups, user-created products and keyword rows. updateProductList then
 * turns the raw groups into productMap and builds a new AdapterListToCart over it, while
 * showKeywords builds the second list. Selection callbacks from both adapters drive the select-all
 * icon, the move-to-list control and the swap between the select-items and add-to-cart buttons.
 * The isLoading flag ties loadProducts, the response handler and onDestroyView together so that
 * only one product request runs at a time.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.Deals;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.data_objects.ProductsBySellerResponse;
import com.dordavia.data_objects.UserCreatedProduct;
import com.dordavia.data_objects.response.SortingOption;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.add_list.models.ListItemDao;
import com.dordavia.fragments.mall_home.list_new.adapter.KeywordsRecyclerViewAdapter;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DeleteProductFromShoppingList;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CustomDialogList;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment to fetch list products from My Lists
 * It lists down items in each section with specific headers and enables product add to cart feature
 */
public class FragmentListDetailSearch extends BaseFragment implements View.OnClickListener, AdapterListToCart.ItemSelectionListener, KeywordsRecyclerViewAdapter.KeywordItemActionListener {

    /**
     * Wrapper around the select-all and sort controls; showSortBar and dimSortBar both keep it
     * visible and differ only in alpha and enabled state.
     */
    private LinearLayout selectAllSortByContainerWrapper;
    private TextView tvSelectAll;
    private RecyclerView mRecyclerView;
    private RecyclerView mKeywordsRecyclerView;
    private Button mBtnAddToCart;
    private Button mBtnSelectItems;

    private ImageView selectAllIcon;
    private ImageView sortByIcon;
    private TextView tvSortBy;
    private FrameLayout mBtnAddToCartContainer;
    private FrameLayout mBtnSelectItemsContainer;

    /**
     * Rebuilt on every updateProductList call that finds data, so it stays null until the first
     * non-empty result; its temp products are the current product selection.
     */
    private AdapterListToCart mproductsAdapter;
    /**
     * Replaced by a new adapter on every showKeywords call, so any keyword selection state lives
     * only until the next response.
     */
    private KeywordsRecyclerViewAdapter keywordsRecyclerViewAdapter;

    private TextView tvMoveToList;
    private ImageView moveToListIcon;

    /**
     * Kept across onCreateView calls, so views are looked up and listeners attached only on the
     * first inflation.
     */
    private View mRootView;
    private String mListName = "";
    /**
     * Raw seller groups from the last response, keyed by group name; LinkedHashMap keeps the
     * response order, which becomes the order of the groups on screen.
     */
    private LinkedHashMap<String, List<ProductByLocations>> products = new LinkedHashMap();
    /**
     * Raw user-created products from the last response, turned into the " Your Products" group by
     * buildUserProducts.
     */
    List<UserCreatedProduct> urProducts = new ArrayList<UserCreatedProduct>();
    private View mRlMoveToList;
    private boolean getListCallMade = false;

    private TextView tvPendingListConversion;

    private TextView showEmptyText;

    /**
     * Sum of seller-group items only; user products are not counted, so select-all compares the
     * selection against seller products alone.
     */
    private int totalProductCount = 0;
    private String createdDate = "";
    private View llViewReceipt;
    private TextView tvReceiptDate;
    private boolean isLoading = false;
    private String globalId = "";
    private String userId = "";
    /**
     * currentSortBy comes from the arguments and is then overwritten by each response that carries
     * sort data; targetSortBy is set only from the sort dialog and, while empty, makes
     * fetchProductsInList fall back to currentSortBy.
     */
    private String currentSortBy = "";
    private String targetSortBy = "";
    /**
     * Holds only the options the server marked active; stays null until a response carries sorting
     * options.
     */
    private List<SortingOption> sortingOptions;

    /**
     * listProducts is replaced with a new list for each group in buildProductGroups; productMap
     * maps each group name to its beans and is what the products adapter is given.
     */
    private List<ListProductBean> listProducts = new LinkedList<ListProductBean>();
    private List<ListProductBean> userProducts = new LinkedList<ListProductBean>();
    private LinkedHashMap<String, List<ListProductBean>> productMap = new LinkedHashMap<String, List<ListProductBean>>();
    private String searchKey = "";
    /**
     * Stays null until the first product response, which is when loadProducts first finds cached
     * keywords to show.
     */
    private ArrayList<ListItemDao> keywordsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        userId = LocalManager.getInstance().getUserID();
        if (mBundle != null) {
            if (mBundle.containsKey("ListName")) {
                mListName = mBundle.getString("ListName");
            }
            if (mBundle.containsKey("globalId")) {
                globalId = mBundle.getString("globalId");
            }
            if (mBundle.containsKey("userId")) {
                userId = mBundle.getString("userId");
            }
            if (mBundle.containsKey("createdDate")) {
                createdDate = mBundle.getString("createdDate");
            }
            if(mBundle.containsKey("SEARCH_KEY")){
                searchKey = mBundle.getString("SEARCH_KEY");
            }
            if(mBundle.containsKey("SORT_BY")){
                currentSortBy = mBundle.getString("SORT_BY");
            }
        }
    }

    /**
     * The icon's tag, not its image, records the select-all state; the tv_findItemAtYourStore
     * click reads the tag to decide whether to check or uncheck all.
     */
    public void setSelectAllChecked(boolean checked) {
        if (checked) {
            selectAllIcon.setImageResource(R.drawable.ic_check_all);
            selectAllIcon.setTag("SELECT_ALL");
        } else {
            selectAllIcon.setImageResource(R.drawable.uncheck_nobackground);
            selectAllIcon.setTag("UN_SELECT_ALL");
        }
        selectAllIcon.setPadding(0, 0, 0, 0);
    }

    /**
     * Switches between browsing and product selection: enabled turns on select-all and the
     * adapter's items and shows the add-to-cart button, while disabled greys them out and shows
     * the select-items button instead.
     */
    private void setSelectionMode(boolean enabled) {

        if (enabled) {
            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.brand_red));
            selectAllIcon.setImageResource(R.drawable.uncheck_nobackground);
            selectAllIcon.setPadding(0, 0, 0, 0);
            selectAllIcon.setEnabled(true);
            tvSelectAll.setEnabled(true);
            if (mproductsAdapter != null) {
                mproductsAdapter.setItemEnabled(true);
            }
            mBtnSelectItemsContainer.setVisibility(View.GONE);
            mBtnAddToCartContainer.setVisibility(View.VISIBLE);

        } else {
            selectAllIcon.setImageResource(R.drawable.uncheck);
            int padding = getResources().getDimensionPixelSize(
                    R.dimen.edit_select_uncheck_padding);
            selectAllIcon.setPadding(padding, padding, padding, padding);
            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.grey_on_search));
            if (mproductsAdapter != null) {
                mproductsAdapter.setItemEnabled(false);
            }
            selectAllIcon.setEnabled(false);
            tvSelectAll.setEnabled(false);
            mBtnSelectItemsContainer.setVisibility(View.VISIBLE);
            mBtnAddToCartContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Enabling or disabling the sort bar also enables or disables the select-all row and the sort
     * container, so their clicks follow the bar's state.
     */
    public void setSortBarEnabled(boolean enabled) {

        setSortByEnabled(enabled);
        mRootView.findViewById(R.id.tv_findItemAtYourStore).setEnabled(enabled);
        mRootView.findViewById(R.id.ll_sort_container).setEnabled(enabled);
    }

    public void showSortBar() {
        setSortBarEnabled(true);
        selectAllSortByContainerWrapper.setVisibility(View.VISIBLE);
        selectAllSortByContainerWrapper.setAlpha(1.0f);
    }

    /**
     * Unlike hiding, dimming leaves the bar on screen at 70% alpha with its controls disabled.
     */
    public void dimSortBar() {
        setSortBarEnabled(false);
        selectAllSortByContainerWrapper.setVisibility(View.VISIBLE);
        selectAllSortByContainerWrapper.setAlpha(0.7f);
    }

    /**
     * Besides the sort controls, this resets the select-all icon to its unchecked image and
     * padding and toggles its colour and enabled state, so each show or dim of the sort bar
     * redraws select-all too.
     */
    private void setSortByEnabled(boolean enabled) {

        if (enabled) {
            tvSortBy.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.brand_red));
            sortByIcon.setImageResource(R.drawable.icon_sort_pharmacy);
            sortByIcon.setEnabled(true);
            tvSortBy.setEnabled(true);

            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.brand_red));
            selectAllIcon.setImageResource(R.drawable.uncheck_nobackground);
            selectAllIcon.setPadding(0, 0, 0, 0);
            selectAllIcon.setEnabled(true);
            tvSelectAll.setEnabled(true);



        } else {
            sortByIcon.setImageResource(R.drawable.icon_sort_pharmacy);
            tvSortBy.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.grey_on_search));
            sortByIcon.setEnabled(false);
            tvSortBy.setEnabled(false);

            selectAllIcon.setImageResource(R.drawable.uncheck);
            int padding = getResources().getDimensionPixelSize(
                    R.dimen.edit_select_uncheck_padding);
            selectAllIcon.setPadding(padding, padding, padding, padding);
            tvSelectAll.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.grey_on_search));
            selectAllIcon.setEnabled(false);
            tvSelectAll.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound and listeners set only on the first call; later calls return the same
        // cached root with its existing state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shopping_list_detail_search,
                    container, false);
            selectAllSortByContainerWrapper = (LinearLayout) mRootView.findViewById(R.id.sort_by_select_all_wrapper);

            mRootView.findViewById(R.id.tv_findItemAtYourStore).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_sort_container).setOnClickListener(this);
            mRootView.findViewById(R.id.rl_selectPrescription).setAlpha(.5f);
            mRootView.findViewById(R.id.rl_moveToList).setOnClickListener(
                    this);
            ((NoDrawerActivity) getActivity()).hideListActionOne();


            sortByIcon = (ImageView) mRootView.findViewById(R.id.iv_sortby);
            tvSortBy = (TextView) mRootView.findViewById(R.id.tv_sortby);


            selectAllIcon = (ImageView) mRootView.findViewById(R.id.iv_select_all_icon);
            tvSelectAll = (TextView) mRootView.findViewById(R.id.tv_select_all);
            moveToListIcon = (ImageView) mRootView.findViewById(R.id.iv_add_to_cart);
            tvMoveToList = (TextView) mRootView
                    .findViewById(R.id.tv_move_to_list);

            // Must run after selectAllIcon is bound, since it sets the icon's image and tag.
            setSelectAllChecked(false);
            mRecyclerView = (RecyclerView) mRootView
                    .findViewById(R.id.rv_productsList);
            mKeywordsRecyclerView = (RecyclerView) mRootView
                    .findViewById(R.id.rv_keywordsList);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            mKeywordsRecyclerView.setLayoutManager(new LinearLayoutManager(
                    getActivity()));

            // Neither list takes part in nested scrolling with its parent.
            ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
            ViewCompat.setNestedScrollingEnabled(mKeywordsRecyclerView, false);


            tvPendingListConversion = (TextView) mRootView.findViewById(R.id.tv_pending_list_conversion);
            llViewReceipt = mRootView.findViewById(R.id.ll_receipt_select_products);

            tvReceiptDate = (TextView) mRootView.findViewById(R.id.tv_receipt_date);
            mRootView.findViewById(R.id.tv_view_receipt).setOnClickListener(this);

            showEmptyText = (TextView) mRootView.findViewById(R.id.tv_empty_list);
            mRlMoveToList = mRootView.findViewById(R.id.rl_moveto_list);
            mBtnAddToCart = (Button) mRootView.findViewById(R.id.action_add_to_cart);
            mBtnSelectItems = (Button) mRootView.findViewById(R.id.action_select_items);
            mBtnAddToCartContainer = (FrameLayout) mRootView.findViewById(R.id.action_add_to_cart_container);
            mBtnSelectItemsContainer = (FrameLayout) mRootView.findViewById(R.id.action_select_items_container);

            // The keywords adapter does not exist yet, so this only greys out the move-to-list and
            // add-to-cart controls.
            setMoveToListEnabled(false);

            mBtnAddToCartContainer.setOnClickListener(this);
            mBtnSelectItemsContainer.setOnClickListener(this);
            mBtnAddToCart.setOnClickListener(this);
            mBtnSelectItems.setOnClickListener(this);

            setMoveToListEnabled(false);
            showSortBar();

            ((NoDrawerActivity) getActivity()).hideListShareButton();

            // onResume calls loadProducts right after this; the isLoading flag set by this fetch
            // makes that second call do nothing while the request is in flight.
            loadProducts();

        }

        // Runs on every onCreateView, so when the cached view comes back after onDestroyView
        // dimmed the bar, the bar is shown again as long as the list is not "ALL" and data is
        // cached.
        if (!mListName.equalsIgnoreCase("ALL")
                && ((products != null && products.size() > 0) || (urProducts != null && urProducts
                .size() > 0))) {
            showSortBar();
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        // Each resume puts the current search key back into the activity's search field before
        // reloading.
        super.onResume();

        ((NoDrawerActivity) getActivity()).showSearchInput();
        ((NoDrawerActivity) getActivity()).setSearchHint("Search products in list");
        ((NoDrawerActivity) getActivity()).setSearchText(searchKey);

        loadProducts();
    }

    /**
     * Chooses between fetching and redrawing: a set refresh flag forces a fetch and clears the
     * flag; otherwise cached products or keywords are redrawn without a request, and only when
     * both are empty is a fetch made.
     */
    private void loadProducts() {

        // isLoading is set in fetchProductsInList and cleared in the product response handler
        // and in onDestroyView. This keeps two product requests from overlapping.
        if (!isLoading) {
            if (LocalManager.getInstance().isListItemsNeedRefresh()) {
                fetchProductsInList(searchKey, targetSortBy);
                LocalManager.getInstance().setListItemsNeedRefresh(false);
            } else {

                if ( ((products != null && products.size() > 0) || (keywordsList != null && keywordsList.size() > 0)
                ) ) {

                    // Products and keywords are redrawn separately, so cached keywords still show
                    // when no product group is cached.
                    if (products != null && products.size() > 0) {
                        updateProductList();
                    }

                    if (keywordsList != null && keywordsList.size() > 0) {
                        showKeywords(keywordsList);
                    }

                } else {

                    fetchProductsInList(searchKey, targetSortBy);

                }
            }

        }
    }

    /**
     * Stores the search key so that later reloads, deletes and sort changes reuse it; an empty or
     * null sortBy falls back to currentSortBy, for example targetSortBy "" with currentSortBy
     * "price" sends "price".
     */
    public void fetchProductsInList(String searchKey, String sortBy) {

        isLoading = true;

        if (sortBy == null || sortBy.isEmpty()) {
            sortBy = currentSortBy;
        }

        this.searchKey = searchKey;

        // globalId is passed for two of the request's fields; the request object is serialized
        // with Gson and the response is parsed into Deals.
        RequestSearchProductFromList request = new RequestSearchProductFromList(userId, mListName, globalId, globalId,
                searchKey, sortBy);

        Gson gson = new Gson();

        String json = gson.toJson(request);

        HelperVolley.callApiWithJson(
                getActivity(),
                HelperVolley.buildApiUri("/getProductsInShoppingList/v3").toString(),
                "getProductsInShoppingList/v3",
                createProductsListener(), json, Deals.class);

    }

    /**
     * A new listener is made for each request; all parsing of the products response happens in its
     * handler.
     */
    private Response.Listener<Deals> createProductsListener() {
        return new Response.Listener<Deals>() {

            @Override
            public void onResponse(Deals response) {
                handleProductsResponse(response);
            }

            public void handleProductsResponse(Deals response) {

                // Cleared first, so a later loadProducts can fetch again even when the rest of
                // this handler throws.
                FragmentListDetailSearch.this.isLoading = false;

                // Sort data is replaced only when the response carries both the option list and
                // the current key; otherwise the previous options and currentSortBy are kept.
                if (response != null && response.getSortingOptions() != null && response.getSortBy() != null) {

                    currentSortBy = response.getSortBy();

                    if (sortingOptions == null) {
                        sortingOptions = new ArrayList<SortingOption>();
                    } else {
                        sortingOptions.clear();
                    }

                    // Only active options are kept, so the sort dialog offers only those.
                    for (SortingOption option : response.getSortingOptions()) {

                        if (option.isActive()) {
                            sortingOptions.add(option);
                        }
                    }


                }

                // The same list instance is reused and refilled each time, and showKeywords then
                // wraps it in a new adapter.
                if (keywordsList != null) {
                    keywordsList.clear();
                } else {
                    keywordsList = new ArrayList<>();
                }

                if (response != null && response.getKeywords() != null && response.getKeywords().size() > 0) {

                    for (String keywordStr : response.getKeywords()) {

                        ListItemDao keyword = new ListItemDao(keywordStr);
                        keywordsList.add(keyword);

                    }
                }

                // reset button states as the product list changes
                setMoveToListEnabled(false);
                setSelectAllChecked(false);
                showKeywords(keywordsList);

                // A null response or null seller list throws here; the catch clears products so
                // that updateProductList falls back to user products or the empty state.
                try {

                    FragmentListDetailSearch.this.products.clear();
                    UiUtil.setBusy(getActivity(), false);
                    if (response.getProductsBySellerResponseBeans()
                            .size() > 0) {
                        UiUtil.setBusy(getActivity(), false);

                        for (ProductsBySellerResponse products : response.getProductsBySellerResponseBeans()) {

                            // A group with a non-empty groupBy becomes its own key; groups without
                            // one share the "Seller Products" key, so a later blank group replaces
                            // an earlier one, and groups with no locations are skipped.
                            if (products.getGroupBy() != null && !products.getGroupBy().isEmpty()) {
                                if (products.getProductByLocations() != null
                                        && products.getProductByLocations().size() > 0) {

                                    FragmentListDetailSearch.this.products.put(
                                            products.getGroupBy(), products.getProductByLocations());
                                }


                            } else {

                                if (products.getProductByLocations() != null && products.getProductByLocations().size() > 0) {
                                    FragmentListDetailSearch.this.products.put("Seller Products", products.getProductByLocations());
                                }

                            }


                        }


                    }


                } catch (Exception e) {
                    if (mRecyclerView != null)
                        FragmentListDetailSearch.this.products.clear();
                }

                // User products are replaced on every response, so an empty or missing list
                // removes the earlier ones.
                FragmentListDetailSearch.this.urProducts.clear();
                if (response != null && response.getYourProducts() != null && response.getYourProducts().size() > 0) {
                    FragmentListDetailSearch.this.urProducts
                            .addAll(response.getYourProducts());
                }

                // Redraws from the freshly parsed data, creating a new products adapter when there
                // is anything to show.
                updateProductList();

                // Clears the adapter's selection so that no product is selected after a reload.
                if (mproductsAdapter != null) {
                    if (mproductsAdapter.getTempProducts() != null
                            && mproductsAdapter.getTempProducts().size() > 0) {
                        mproductsAdapter.getTempProducts().clear();
                    }
                }

            }
        };
    }

    /**
     * poplutes recycler view for temporary items to select for add to cart
     *
     * @param keywordsList
     */
    private void showKeywords(ArrayList<ListItemDao> keywordsList) {

        // A null list hides the keyword view, while an empty list still shows it with no rows.
        if(keywordsList != null) {
            keywordsRecyclerViewAdapter = new KeywordsRecyclerViewAdapter(getActivity(), keywordsList, this);
            mKeywordsRecyclerView.setAdapter(keywordsRecyclerViewAdapter);
            mKeywordsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mKeywordsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Derived state is cleared before rebuilding, so productMap always reflects only the latest
     * products and urProducts; seller groups come first, in map order, and " Your Products" is
     * added last.
     */
    private void updateProductList() {
        listProducts.clear();
        userProducts.clear();
        productMap.clear();
        totalProductCount = 0;

        if (((products != null && products.size() > 0) || (urProducts != null && urProducts
                .size() > 0))) {
            listProducts.clear();

            if (products != null && products.size() > 0) {
                buildProductGroups();
            }

            if (urProducts.size() > 0) {
                buildUserProducts();
                addUserProductsGroup();
            }

            mproductsAdapter = new AdapterListToCart(getActivity(), productMap,
                    listItemClick, menuClick, FragmentListDetailSearch.this,
                    mListName, getChildFragmentManager());

            mproductsAdapter.setOnlySingleList(false);
            mRecyclerView.setAdapter(mproductsAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The sort bar is usable only when seller groups exist and the list is not "ALL"; user
            // products alone leave it dimmed.
            if (products != null && products.size() > 0) {
                if (!mListName.equalsIgnoreCase("ALL")) {
                    showSortBar();
                }
            } else {
                dimSortBar();
            }
            tvPendingListConversion.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showEmptyText.setVisibility(View.GONE);

        } else {
            dimSortBar();
            showEmptyState();
        }

        // The receipt section is hidden on every redraw, whatever the data.
        llViewReceipt.setVisibility(View.GONE);

    }


    /**
     * Converts each seller group into ListProductBean rows and adds its size to totalProductCount;
     * after the loop the listProducts field points at the last group's list.
     */
    private void buildProductGroups() {

        for (String groupByKey : products.keySet()) {


            // A new list per group gives each productMap entry its own list instead of one shared
            // list.
            listProducts = new ArrayList<ListProductBean>();

            // Never null or empty here, because the response handler only stores groups that have
            // locations.
            List<ProductByLocations> groupByProducts = products.get(groupByKey);


            for (ProductByLocations productByLocation : groupByProducts) {

                ListProductBean product = new ListProductBean();

                product.setGroup(groupByKey);
                product.setPartNumber(productByLocation.getPartNumber());
                product.setProductSourceId(productByLocation.getProductSourceId());
                product.setSalePrice(productByLocation.getSalePrice());
                product.setSellerName(productByLocation.getSellerName());
                product.setMallName(productByLocation.getMallName());
                product.setName(productByLocation.getName());
                product.setImageUrl(productByLocation.getImage());
                product.setVariants(productByLocation.getVariants());
                product.setSellerID(productByLocation.getSellerID());
                product.setSortKey(productByLocation.getSortKey());
                product.setParentPartNumber(productByLocation.getParentPartNumber());
                product.setAlcohol(productByLocation.isAlcoholFlag());
                product.setId(productByLocation.getId());
                product.setDescription(productByLocation.getDescription());
                // When a large image is present, its image overrides the plain image set above
                // and tells whether the image is resizable.
                if (productByLocation.getLargeImageBean() != null) {
                    product.setDudeImage(productByLocation.getLargeImageBean().hasDudeImage());
                    product.setImageUrl(productByLocation.getLargeImageBean().getUrl());
                }
                product.setRegularPrice(productByLocation.getRegularPrice());

                // products with variants are listed first
                if (product.getVariants() != null && product.getVariants().size() > 0) {
                    // Prepending reverses the order of items that have variants. Response order
                    // A, B, C (with variants), D (without) becomes C, B, A, D.
                    listProducts.add(0, product);
                } else {
                    listProducts.add(product);
                }

            }

            totalProductCount += listProducts.size();
            productMap.put(groupByKey, listProducts);

        }
    }

    /**
     * Builds one bean per user product, all labelled " Your Products" and flagged as user products
     * so the adapter can tell them from seller rows.
     */
    private void buildUserProducts() {

        userProducts.clear();

        for (UserCreatedProduct urProduct : urProducts) {

            ListProductBean bean = new ListProductBean();

            // The leading space is part of the key; removeUserProductsGroup and
            // addUserProductsGroup use the same string, so all three must stay identical.
            bean.setGroup(" Your Products");

            bean.setRegularPrice(urProduct.getPrice());
            bean.setName(urProduct.getProductName());
            bean.setImageUrl(urProduct.getImageUrl());
            bean.setSellerName(urProduct.getRetailerName());
            bean.setPartNumber(urProduct.getPartNumber());
            // User products take their sale price from the plain price.
            bean.setSalePrice(urProduct.getPrice());
            bean.setProductSourceId(urProduct.getProductSourceId());
            bean.setSellerID(urProduct.getMallSellerId());

            bean.setUserProduct(true);


            userProducts.add(bean);

        }

    }


    /**
     * Drops the user group from productMap; enterSelectionMode calls it before checking all
     * products.
     */
    private void removeUserProductsGroup() {
        if (productMap.containsKey(" Your Products")) {
            productMap.remove(" Your Products");
        }
    }

    /**
     * Does nothing when there are no user products; re-adding puts the group at the end of the
     * map's order.
     */
    private void addUserProductsGroup() {
        if (userProducts.size() > 0) {
            productMap.put(" Your Products", userProducts);
        }
    }

    /**
     * Toggles the checkbox of the tapped row; the view must be a direct row of mRecyclerView whose
     * holder is a ShoppingListProductsAdapterNew.ChildViewHolder, or the cast fails.
     */
    View.OnClickListener listItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShoppingListProductsAdapterNew.ChildViewHolder holder = (ShoppingListProductsAdapterNew.ChildViewHolder) mRecyclerView
                    .getChildViewHolder(v);
            CheckBox cbMoveList = holder.cb_move_list;
            if (cbMoveList.isChecked()) {
                cbMoveList.setChecked(false);
            } else {
                cbMoveList.setChecked(true);
            }
        }

    };

    /**
     * Deletes one product by part number from this list; the list is reloaded only after the
     * server confirms.
     */
    private void deleteProduct(String partNumber) {
        Request_DeleteProductFromShoppingList request = new Request_DeleteProductFromShoppingList(
                userId, mListName, partNumber, globalId, globalId);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        HelperVolley.callApiWithJson(
                getActivity(),
                HelperVolley.buildApiUri(
                        "/deleteProductFromShoppingList/v1")
                        .toString(),
                "deleteProductFromShoppingList/v1",
                createDeleteListener(), json, MessageBean.class);

    }

    private Response.Listener<MessageBean> createDeleteListener() {
        return new Response.Listener<MessageBean>() {

            @Override
            public void onResponse(MessageBean response) {
                handleDeleteResponse(response);
            }

            // Success is decided by parsing the response code as an integer, so a non-numeric code
            // throws NumberFormatException; on success the shopping list is flagged for refresh
            // and the list is fetched again with the same search key and target sort.
            public void handleDeleteResponse(MessageBean response) {
                UiUtil.setBusy(getActivity(), false);

                if (response != null
                        && Integer.parseInt(response.getResponseCode()) == ErrorMapping.SUCCESS
                        .getCode()) {
                    LocalManager.getInstance().setRefreshShoppingList(true);

                    fetchProductsInList(searchKey, targetSortBy);
                } else if (response != null && AppUtil.isValidString(response.getMessage())) {
                    UiUtil.createTwoButtonDialog(getActivity(), "", response.getMessage(), null,
                            "OK").show();
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error",
                            getActivity().getResources().getString(
                                    R.string.error_unknown_issue), "OK", null)
                            .show();
                }
            }
        };
    }

    View.OnClickListener menuClick = new View.OnClickListener() {
        public void onClick(View v) {

            // Each menu action takes its data from the clicked view's tag: a String part number
            // for delete, a Bundle for add to cart.
            switch (v.getId()) {
                case R.id.tv_product_delete:
                    String partNumber = (String) v.getTag();
                    deleteProduct(partNumber);
                    break;


                // The tag Bundle is handed back to the calling activity as the result with code
                // 2001, and the activity then closes.
                case R.id.iv_bottomMenuAddToCart:
                    Bundle b = (Bundle) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    getActivity().setResult(2001, intent);
                    getActivity().finish();
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Hides the product list and shows the empty-list text in its place.
     */
    private void showEmptyState() {
        mRecyclerView.setVisibility(View.GONE);
        showEmptyText.setText(getResources().getString(R.string.empty_list_message));
        showEmptyText.setVisibility(View.VISIBLE);
    }


    /**
     * Needs a non-null products adapter; it removes the user group, dims the sort bar and checks
     * all, then sets select-all and move-to-list from whether anything ended up selected.
     */
    public void enterSelectionMode() {
        removeUserProductsGroup();
        mproductsAdapter.collapseGroupAtPosition(2);
        dimSortBar();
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
     * Undoes enterSelectionMode: the user group is put back at the end of productMap, the
     * selection is cleared and the sort bar is shown again.
     */
    public void exitSelectionMode() {
        addUserProductsGroup();
        mproductsAdapter.collapseGroupAtPosition(0);
        mproductsAdapter.clearTempProducts();
        setMoveToListEnabled(false);
        showSortBar();
        ((NoDrawerActivity) getActivity()).hideListShareButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is dimmed and requests are dropped here, while the cached root view is kept for
        // the next onCreateView.
        getListCallMade = false;
        ((NoDrawerActivity) getActivity()).hideListShareButton();
        dimSortBar();
        // Pending requests for this activity are cancelled, so no response handler runs after the
        // view is torn down. The loading flag is cleared so that onResume can load again.
        HelperVolley.cancelRequestsForContext(getActivity());
        isLoading = false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Passes the selected products as a parcelable list, together with the source list
            // name, to FragmentAddToList; this needs the selection to be an ArrayList of
            // Parcelable at runtime.
            case R.id.rl_moveToList:
                if (mproductsAdapter != null && mproductsAdapter.getTempProducts() != null
                        && mproductsAdapter.getTempProducts().size() > 0) {
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("ListMoveToAnother",
                            (ArrayList<? extends Parcelable>) mproductsAdapter
                                    .getTempProducts());
                    b.putString("FromListName", mListName);
                    AddFragments.addFragmentToActivity(getActivity(), b,
                            FragmentAddToList.class);
                } else {
                    UiUtil.showShortToast(getActivity(), "Please select at least one product.");
                }


                break;

            // Both the button and its container start the adapter's add-to-cart action.
            case R.id.action_add_to_cart:
            case R.id.action_add_to_cart_container:

                if (mproductsAdapter != null) {
                    mproductsAdapter.retryAddToCart();
                }

                break;


            // Acts only while the adapter's items are enabled, and toggles by the icon tag:
            // "SELECT_ALL" unchecks all and disables move-to-list, while any other tag checks all
            // and enables it.
            case R.id.tv_findItemAtYourStore:
                if (mproductsAdapter != null && mproductsAdapter.isItemEnabled()) {
                    String tag = selectAllIcon.getTag().toString();

                    if (tag.equals("SELECT_ALL")) {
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

            // Shows the selected keywords in a toast.
            case R.id.action_select_items:
            case R.id.action_select_items_container:
                if (keywordsRecyclerViewAdapter != null) {
                    Toast.makeText(getActivity(), "selected item " + keywordsRecyclerViewAdapter.getSelectedItems().toString(),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_sort_container:

                // The dialog opens on the current sort key; when it is dismissed with an option
                // chosen, that option's key becomes targetSortBy and the list is fetched again,
                // and a dismissal without a choice leaves everything as it was.
                if (sortingOptions != null && sortingOptions.size() > 0) {

                    CustomDialogList dialog = new CustomDialogList(getActivity(), sortingOptions, currentSortBy);
                    dialog.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(
                                        DialogInterface dialog) {
                                    SortingOption option = ((CustomDialogList) dialog)
                                            .getSelectedOption();
                                    if (option != null) {
                                        targetSortBy = option.getKey();
                                        fetchProductsInList(searchKey, targetSortBy);
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    UiUtil.showShortToast(getActivity(), "No sorting options available");
                }

                break;

        }


    }

    @Override
    public void onItemSelectionChanged(boolean haveSelection) {

        if (totalProductCount == mproductsAdapter.getTempProducts().size()) {
            setSelectAllChecked(true);
        } else {
            setSelectAllChecked(false);
        }
        // Move-to-list and add-to-cart are enabled whenever at least one product is selected.
        if (mproductsAdapter.getTempProducts() != null && mproductsAdapter.getTempProducts().size() > 0) {
            setMoveToListEnabled(true);
        } else {
            setMoveToListEnabled(false);
        }
    }

    /**
     * Enabling product actions disables the keyword rows and disabling them enables the rows
     * again, so keywords can be picked only while no product is selected.
     */
    void setMoveToListEnabled(boolean value) {
        if (value) {
            tvMoveToList.setTextColor(getResources().getColor(R.color.brand_red));
            tvMoveToList.setEnabled(true);
            moveToListIcon.setImageResource(R.drawable.moveto);
            mBtnAddToCart.setEnabled(true);
            mBtnAddToCartContainer.setEnabled(true);
            if (keywordsRecyclerViewAdapter != null) {
                keywordsRecyclerViewAdapter.setItemEnable(false);
            }
        } else {
            tvMoveToList.setTextColor(getResources().getColor(R.color.grey_on_search));
            tvMoveToList.setEnabled(false);
            moveToListIcon.setImageResource(R.drawable.moveto_disable);
            mBtnAddToCart.setEnabled(false);
            mBtnAddToCartContainer.setEnabled(false);
            if (keywordsRecyclerViewAdapter != null) {
                keywordsRecyclerViewAdapter.setItemEnable(true);
            }
        }

    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {


        if (keywordsRecyclerViewAdapter.getSelectedItems() != null && keywordsRecyclerViewAdapter.getSelectedItems().size() == 0) {

            if (products != null && products.size() > 0) {
                setSelectionMode(true);
            } else {
                mBtnSelectItemsContainer.setVisibility(View.GONE);
                mBtnAddToCartContainer.setVisibility(View.VISIBLE);
            }

        } else {
            setSelectionMode(false);

        }


        // Shows the keyword position and its new checked state in a short toast.
        UiUtil.showShortToast(getActivity(), "onKeywordChecked position" + position + "is selected " + isChecked);
    }

    @Override
    public void onItemArrowClicked(int position, ListItemDao listItem) {

    }

    public void onSearchTextChanged(CharSequence s) {

    }

}
