/*
 * Shows product search results for one search key in a two-column grid, grouped by seller. Results
 * come from the server, are saved to a local database and are then shown from database cursors.
 * The saved search preference picks one of two paths. The store path runs searchWithSort, then
 * handleStoreResults, dbStoreHandler and refreshStoreList. The sorted path runs loadProducts, then
 * handleProductResults, dbHandler and refreshFromDatabase. Fields such as selectedStoreId,
 * totalProductCount, productsInDbForRetailer and isAPICallMade are shared between the scroll
 * listener, group clicks and the response listeners to drive page-by-page loading. A second flow
 * adds a user product from a photo, a gallery pick or a URL through a chain of dialogs, permission
 * requests and an image upload.
 */
package com.dordavia.fragments.mall_home.search;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.StickyHeaderRecyclerView.StickyRecyclerHeadersDecoration;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.data_objects.ResponseQuickAddStoreList;
import com.dordavia.data_objects.SearchInfo;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.data_objects.response.ImageUploadResponse;
import com.dordavia.db.DBHelper;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.fragments.mall_home.add_product.AddProductDailogFragment;
import com.dordavia.fragments.mall_home.add_product.AddurlDailogFragment;
import com.dordavia.fragments.mall_home.add_product.RequestAddProductFromUrl;
import com.dordavia.fragments.mall_home.add_product.ResponseAddProductFromUrl;
import com.dordavia.fragments.mall_home.add_product.TakePictureDailogFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentListDetail;
import com.dordavia.fragments.mall_home.list_new.ShoppingListHelperFragment;
import com.dordavia.fragments.mall_home.runner.FragmentRunnerChat;
import com.dordavia.fragments.mall_home.runner.Response_DefaultChatMessages;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.fragments.mall_home.runner.UiCameraOptionDialog;
import com.dordavia.fragments.mall_home.search.search_data_object.AutoSuggestionSearchContext;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchByStoreParser;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchFilterList;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchFilterResponse;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductInfo;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductParser;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchRequest;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchSellerResponseBean;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.SearchFilterActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.rest.DudeImageAPIClient;
import com.dordavia.permission.AskAgainCallback;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.permission.SmartCallback;
import com.dordavia.requestbody.Request_AddProductToShoppingList;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CameraUtil;
import com.dordavia.util.Crash;
import com.dordavia.util.DividerItemDecoration;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, SuperAdapter.OnChildClickListener, SuperAdapter.OnGroupClickListener,AddProductDailogFragment.OnAddOptionSelectedListener, TakePictureDailogFragment.OnQuickAddProductListener {
    private String searchKey;
    private DBHelper dbHelper;
    private static final String TAG = "SearchResultFragment";
    private String sortType = "";
    private RecyclerView recycleView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private AdapterSearchResultCursor searchAdapter;
    /**
     * Index of the seller group that refreshFromDatabase re-expands after a reload; onGroupClick
     * updates it.
     */
    public int currentExpandedGroupPosition = 0;
    private Cursor storeCursor;
    private View mRootView;
    private TextView tvEmpty;
    /**
     * Exact matches with the string "all".
     */
    private String _filter = "all";
    MenuItem menuViewItem;
    MenuItem menuSortItem;
    /**
     * Only read in onCreateOptionsMenu; while false, the menu's view item stays hidden.
     */
    private boolean shouldShowFilterOption = false;
    private LinearLayout llFilterContainer, llLoadingLayout;
    private RelativeLayout rlAddNewProduct, rlAddNewProductOpener;
    private ImageView ivAddNewProductCloser;
    private RelativeLayout runnerBannerContainer = null;
    private Handler handlerBanner = null;
    /**
     * Starts true, and showRunnerBanner is only called from setupAdapter while this is false;
     * handleBannerAction(3) sets it back to true.
     */
    private boolean isSearchBannerShown = true;
    /**
     * Seller ids used as the store filter for every request. In store-scoped mode it is seeded
     * with the mall store's id; applyFilters rebuilds it from the shop names chosen on the filter
     * screen.
     */
    ArrayList<String> shopFilter = null;
    ArrayList<String> categoryFilter = null;
    private boolean isForGlobalSearch = false;
    private boolean isAlreadyCreated = false;
    /**
     * Last applied price range; applyFilters compares the stored selection against these to tell
     * whether a new search is needed.
     */
    private double minPrice = 0;
    private double maxPrice = 100000;
    /**
     * Upper bound on the products the server has for the current search or store. Scrolling asks
     * for another page only while fewer than this are in the database, so the large default lets
     * the first page load before any real count arrives.
     */
    private int totalProductCount = 10000;
    private LinearLayout llAddNewProductTextContainer;
    private String autoSuggestionType;
    private String autoSuggestionText;
    private AutoSuggestionSearchContext autoSuggestionSearchContext;
    public static final int SAVED_TO_DB = 1;
    public static String HIGHEST_PRICE_str = "HIGHEST_PRICE";
    public static String LOWEST_PRICE_str = "LOWEST_PRICE";
    public static String RELEVANCE_str = "RELEVANCE";
    public static String ALPHABETIC_str = "ALPHABETIC";
    /**
     * Static, so the current sort code is shared by all instances and kept across view recreation.
     * The scroll listener reuses it when it asks for further pages.
     */
    public static String SORT_str = "RELEVANCE";
    private String shareImageURL = null;
    private String shareProdName = null;
    private String shareSalePrice = null;
    private String shareRegularPrice = null;
    private boolean isFromList;
    private boolean isFromListHelper;
    private String selectedStoreId="";
    private AddProductDailogFragment addProductDailogFragment;
    private TakePictureDailogFragment takePictureDialog;
    private AddurlDailogFragment addUrlDialogFragment;
    public static final int SCAN_RECEIPT = 102;
    public static final int QUICK_ADD = 103;
    public static final int ADD_URL = 104;
    public static final int CAT = 5;
    /**
     * Static holder for the add-product flow in progress (SCAN_RECEIPT, QUICK_ADD or ADD_URL). It
     * is read after the camera or gallery returns to decide which dialog shows the upload.
     */
    private static int ADD_PRODUCT_OPTION = -1;
    private static final int PIC_CROP = 21;
    /**
     * Local path of the picked or captured image that uploadImage decodes; it is set in
     * onActivityResult just before the upload starts.
     */
    private String mFilePath="";
    FragmentManager quickAddfragmentManager;
    /**
     * Set when the camera is launched and read back in onActivityResult for the capture path.
     * deleteCapturedFile clears it after removing the file, under the monitor lock.
     */
    CameraUtil.CameraUri uri;
    Unregistrar unregistrar;
    /**
     * Subscription of the current image upload; onDestroy disposes it if it is still running.
     */
    private Disposable disposable;



    Handler addProductHandler = new Handler();
    Runnable addProductRunnable;


    /**
     * When the fragment instance survives on the back stack, its fields are kept. isAlreadyCreated
     * and globalSearchFilterMap then stop it from refetching: filters are reused and results come
     * from the database if any are saved. A first creation starts a fresh search. Arguments are
     * read before setupAdapter and the first search because both use searchKey, isForGlobalSearch
     * and the suggestion context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_search_result_mall, container, false);
        dbHelper = DBHelper.getInstance(getActivity());
        initViews();
        setHasOptionsMenu(true);

        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between
        // columns, so the positions used for paging stay stable.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(staggeredGridLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recycleView.getContext(), 100);
        recycleView.addItemDecoration(itemDecoration);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();

        if (bundle != null) {
            searchKey = bundle.getString("searchKey");
            if (bundle.containsKey("isForGlobalSearch")) {
                isForGlobalSearch = bundle.getBoolean("isForGlobalSearch");
            }
            if (bundle.containsKey("autoSuggestionType")) {
                autoSuggestionType = bundle.getString("autoSuggestionType");
            }
            if (bundle.containsKey("autoSuggestionText")) {
                autoSuggestionText = bundle.getString("autoSuggestionText");
            }
            // A suggestion context is built when either the type or the text is present, and it is
            // passed with every search, product and filter request.
            if (AppUtil.isValidString(autoSuggestionType) || AppUtil.isValidString(autoSuggestionText)) {
                autoSuggestionSearchContext = new AutoSuggestionSearchContext(autoSuggestionText, autoSuggestionType);
            }
            if (bundle.containsKey("isFromList")) {
                isFromList = bundle.getBoolean("isFromList");
            }
            if (bundle.containsKey("isFromListHelper")) {
                isFromListHelper = bundle.getBoolean("isFromListHelper");
            }
        }
        // The host activity decides which search chrome is shown. Coming from a list, the field is
        // hidden but the bar is shown. From the list helper, the key is also put into the search
        // text.
        if(getActivity() instanceof TabPagerSetupActivity) {
            TabPagerSetupActivity activity = ((TabPagerSetupActivity) getActivity());
            if(!isFromList){
                activity.showSearchBar();
                activity.hideSearchBar();
                activity.showMallTitle();
            }else{
                activity.hideSearchField();
                activity.showMallTitle();
                activity.showSearchBar();
                if(isFromListHelper){
                    if(!TextUtils.isEmpty(searchKey)) {
                        activity.setSearchText(searchKey);
                    }
                }

            }

        }
        if(getActivity() instanceof  NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).setCartBadgeShown(true);
            ((NoDrawerActivity) getActivity()).hideOverlay();
            ((NoDrawerActivity) getActivity()).hideListShareButton();
            ((NoDrawerActivity) getActivity()).showSearchInput();
            if(!TextUtils.isEmpty(searchKey)) {
                ((NoDrawerActivity) getActivity()).setSearchText(searchKey);
            }
            if (isForGlobalSearch)
                ((NoDrawerActivity) getActivity()).setSearchHint("" + LocalManager.getInstance().getMall().getMallName());
        }
        // In store-scoped (not global) mode the mall store becomes the sole shop filter and the
        // selected store. Requests are then limited to that seller from the start.
        if (!isForGlobalSearch) {
            SellerInfo mallStoreInfo = LocalManager.getInstance().getMallStoreInfo();
            if (mallStoreInfo != null) {
                shopFilter = new ArrayList<>();
                shopFilter.add(mallStoreInfo.getSellerId());
                selectedStoreId=mallStoreInfo.getSellerId();
            }
        }
        setupAdapter();

        // Filters are fetched only once per fragment instance. If they are already held, the
        // filter bar is slid back in straight away.
        if (globalSearchFilterMap == null || globalSearchFilterMap.isEmpty()) {
            loadFilters(RELEVANCE_str);
        } else {
            animateView(true, llFilterContainer);
            UiUtil.setBusy(getActivity(), false);
        }
        // Re-showing saved rows needs both a previous creation and products in the database;
        // otherwise the search runs again through applySortAndFilter.
        if (isAlreadyCreated && DBHelper.getInstance(getActivity()).hasProducts()) {
            refreshFromDatabase();
        } else {
            applySortAndFilter();
            isAlreadyCreated = true;
        }
        AppTrackingWrapper.trackScreenView(getActivity(), this.getClass().getSimpleName());
        return mRootView;
    }

    /**
     * Looks up the views and wires their click listeners. The filter bar is made visible but then
     * slid off-screen, so it only appears once filters or results arrive. The runnable built here
     * slides the add-product panel down and hides it. The keyboard listener keeps the host's
     * search cursor in step with the keyboard.
     */
    private void initViews() {
        recycleView = (RecyclerView) mRootView.findViewById(R.id.recycleView);
        tvEmpty = (TextView) mRootView.findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);
        recycleView.setVisibility(View.GONE);
        mRootView.findViewById(R.id.llSort).setOnClickListener(this);
        mRootView.findViewById(R.id.tvFilter).setOnClickListener(this);
        llFilterContainer = (LinearLayout) mRootView.findViewById(R.id.adSortFilterLayout);
        llFilterContainer.setVisibility(View.VISIBLE);
        animateView(false, llFilterContainer);
        llLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.llLoadingLayout);
        llLoadingLayout.setVisibility(View.GONE);
        rlAddNewProduct = (RelativeLayout) mRootView.findViewById(R.id.rlAddNewProduct);
        rlAddNewProductOpener = (RelativeLayout) mRootView.findViewById(R.id.rlAddNewProductOpener);
        rlAddNewProductOpener.setOnClickListener(this);

        ivAddNewProductCloser = (ImageView) mRootView.findViewById(R.id.ivAddNewProductCloser);
        ivAddNewProductCloser.setOnClickListener(this);
        llAddNewProductTextContainer = (LinearLayout) mRootView.findViewById(R.id.llAddNewProductTextContainer);
        llAddNewProductTextContainer.setOnClickListener(this);


        addProductRunnable = new Runnable() {
            @Override
            public void run() {

                // The visibility check makes the runnable a no-op once the panel has already been
                // closed.
                if (rlAddNewProduct != null && rlAddNewProduct.getVisibility() == View.VISIBLE) {
                    Animation animSlideDown = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.slide_down_animation);
                    rlAddNewProduct.startAnimation(animSlideDown);
                    rlAddNewProduct.setVisibility(View.GONE);
                }
            }
        };

        tvCorrectSpelling = (TextView) mRootView.findViewById(R.id.tvCorrectSpelling);
        // The returned Unregistrar is kept so onDestroyView can detach the listener from the
        // activity.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                FragmentActivity activity = getActivity();
                if(activity != null && activity instanceof TabPagerSetupActivity) {
                    ((TabPagerSetupActivity) activity).setSearchCursorVisible(isOpen);
                }
                if(activity != null && activity instanceof NoDrawerActivity) {
                    ((NoDrawerActivity) activity).setSearchCursorVisible(isOpen);
                }
            }
        });
    }
    /**
     * Acts only while the add-product panel is visible. It drops any pending auto-hide runnable
     * and stops a running animation, so nothing fires on a stopped view.
     */
    public void stopAddProductAnimation(){
        if(rlAddNewProduct.getVisibility() == View.VISIBLE) {
            addProductHandler.removeCallbacks(addProductRunnable);
            rlAddNewProduct.clearAnimation();
        }

    }
    /**
     * Hides the list and shows the message. The filter bar stays usable only in global search with
     * filters loaded. Otherwise it becomes INVISIBLE, which keeps its layout space but hides it.
     */
    private void showEmptyMessage(String message) {
        recycleView.setVisibility(View.GONE);
        tvEmpty.setText(message);
        tvEmpty.setVisibility(View.VISIBLE);
        if (isForGlobalSearch && globalSearchFilterMap != null && globalSearchFilterMap.size() > 0) {
            llFilterContainer.setVisibility(View.VISIBLE);
        } else {
            llFilterContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The grid and list items switch the adapter's layout mode and redraw; both return true so the
     * event is not passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.grid:
                if (searchAdapter != null) {
                    searchAdapter.setGridLayout(true);
                    notifyAdapterChanged();
                }
                return true;
            case R.id.list:
                if (searchAdapter != null) {
                    searchAdapter.setGridLayout(false);
                    notifyAdapterChanged();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The sort item is always hidden here. The view item is shown only when shouldShowFilterOption
     * is set, so both items are hidden in the default state.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_result_suggestion, menu);
        menuSortItem = menu.findItem(R.id.sort);
        menuSortItem.setVisible(false);
        menuViewItem = menu.findItem(R.id.view);
        if (shouldShowFilterOption) {
            menuViewItem.setVisible(true);
        } else {
            menuSortItem.setVisible(false);
            menuViewItem.setVisible(false);
        }
    }

    /**
     * A non-empty page updates totalProductCount from the server count and hands the products to
     * SearchDataHandler with dbHandler as the callback. The list is refreshed only when that
     * handler gets SAVED_TO_DB. A null or empty response clears busy state and shows the empty
     * message instead.
     */
    private void handleProductResults(SearchProductParser productRes) {
        if (productRes != null && productRes.getProducts() != null && productRes.getProducts().size() > 0) {
            totalProductCount = productRes.getProductCount();
            ArrayList<SearchProductInfo> searchProductInfos = new ArrayList<>();
            searchProductInfos.addAll(productRes.getProducts());
            if (searchProductInfos.size() > 0) {
                SearchDataHandler.saveProductData(getActivity(), searchProductInfos, searchKey, dbHandler);
            }
            tvEmpty.setVisibility(View.GONE);
        } else {
            UiUtil.dismissProgress();
            UiUtil.setBusy(getActivity(), false);
            showEmptyMessage("No items found");
        }
    }

    /**
     * Re-reads the database into the adapter after a save or on view recreation. In store mode it
     * reloads the seller groups, picks the first seller when scoped to one store, and re-expands
     * the remembered group if its index is still in range. In the other modes it binds one flat
     * product cursor. In both cases productsInDbForRetailer is updated for the paging check in
     * onScrolled.
     */
    private void refreshFromDatabase() {

        if (searchAdapter != null) {
            if(LocalManager.getInstance().getSearchPreference().equalsIgnoreCase("eShops")){
                storeCursor = DBHelper.getInstance(getActivity()).querySellers();
                if (!isForGlobalSearch) {
                    if (storeCursor.moveToFirst()) {
                        selectedStoreId=storeCursor.getString(storeCursor.getColumnIndex("sellerId"));
                    }
                }
                searchAdapter.updateCursor(storeCursor, "sellerId");
                searchAdapter.setOnlySingleList(false);
                if (currentExpandedGroupPosition > -1 && currentExpandedGroupPosition < searchAdapter.getGroupCount() && !searchAdapter.isGroupExpanded(currentExpandedGroupPosition)) {
                    searchAdapter.expandGroupByIndex(currentExpandedGroupPosition);
                }
                // Only rows saved for this search key and the selected seller are counted, so
                // paging inside a group compares against that seller's rows.
                productsInDbForRetailer = DBHelper.getInstance(getActivity()).countProducts(searchKey, selectedStoreId);
            }else if(getActivity() != null) {
                Cursor cursor = DBHelper.getInstance(getActivity()).queryProducts();
                searchAdapter.setGroupCursor(cursor);
                productsInDbForRetailer = cursor.getCount();
                searchAdapter.refreshData();
            }
            // scrollPosition comes from the last loadProducts call. Paging passes the last visible
            // item, so the list returns to where the user was; a value of -1 leaves the position
            // as it is.
            if(scrollPosition!=-1)
                recycleView.scrollToPosition(scrollPosition);
            }
            animateView(true, rlAddNewProduct);
        }


    /**
     * Builds the adapter over the seller cursor. The search preference is first reset to its
     * default, so each new view starts in the default sort. Groups start collapsed and only one
     * can be open at a time. The scroll listener added here both animates the bottom bars and
     * triggers paging.
     */
    private void setupAdapter() {
        LocalManager.getInstance().setSearchPreference(LocalManager.getInstance().getDefaultSearchPreference());
        if(menuSortItem != null){
            menuSortItem.setVisible(true);
        }
        storeCursor = dbHelper.querySellers();
        searchAdapter = new AdapterSearchResultCursor(null, this, dbHelper,
                "sellerId", "product_count", searchKey);
        // The adapter calls addProductToList when a row's add-to-list action is used; it ends in
        // addProductToShoppingList.
        searchAdapter.setAddToProductListener(addProductToList);
        searchAdapter.updateCursor(storeCursor, "sellerId");
        searchAdapter.setOnGroupClickListener(SearchResultFragment.this);
        searchAdapter.setOnChildClickListener(this);
        searchAdapter.setExpandAllGroupsInitially(false);
        searchAdapter.setExpandOnlyOneGroup(true);
        recycleView.setAdapter(searchAdapter);
        recycleView.setVisibility(View.VISIBLE);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE: bars slide back in when scrolling stops and
                // slide out during any drag or fling. Only whichever of the add-product panel or
                // its opener is visible is animated.
                if (newState == 0) {
                    animateView(true, llFilterContainer);
                    if (rlAddNewProduct.getVisibility() == View.VISIBLE) {
                        animateView(true, rlAddNewProduct);
                    } else {
                        animateView(true, rlAddNewProductOpener);
                    }
                } else {
                    animateView(false, llFilterContainer);
                    if (rlAddNewProduct.getVisibility() == View.VISIBLE) {
                        animateView(false, rlAddNewProduct);
                    } else {
                        animateView(false, rlAddNewProductOpener);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never trigger paging.
                if (dy < 0) {
                    return;
                }
                // In store mode paging only runs once a seller group has been chosen, because the
                // counts and request are per seller.
                if(!LocalManager.getInstance().getSearchPreference().equalsIgnoreCase("eShops") || AppUtil.isValidString(selectedStoreId)) {

                    int[] itemPosition = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(itemPosition);
                    int lastVisibleItem = findMaxPosition(itemPosition);
                    // Example: with 40 rows saved and the last visible position 39, remaining is
                    // 1. If the server reported more than 40 and no call is in flight, the next
                    // page is asked for with offset 40. The isAPICallMade flag stops repeat scroll
                    // events from sending the same page twice until the response arrives.
                    long remaining = productsInDbForRetailer - lastVisibleItem;
                        if ((remaining == 0 || remaining == 1) && totalProductCount > productsInDbForRetailer && !isAPICallMade) {

                            isAPICallMade = true;
                            ArrayList<String> storesId = null;
                            if(AppUtil.isValidString(selectedStoreId)) {
                                storesId = new ArrayList<>();
                                storesId.add(selectedStoreId);
                            }
                            // A non-empty shopFilter takes precedence over the selected group's
                            // store id.
                            if (shopFilter != null && shopFilter.size() > 0)
                                loadProducts(SORT_str, shopFilter, categoryFilter, (int) productsInDbForRetailer, lastVisibleItem);
                            else
                                loadProducts(SORT_str, storesId, categoryFilter, (int) productsInDbForRetailer, lastVisibleItem);
                        }
                    }


                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Sticky headers are registered both as a decoration and with the adapter, so the adapter
        // can invalidate header positions when its cursors change.
        final StickyRecyclerHeadersDecoration headersDecorator = new StickyRecyclerHeadersDecoration(searchAdapter);
        recycleView.addItemDecoration(headersDecorator);
        searchAdapter.attachStickyHeaders(headersDecorator);
        if(!isSearchBannerShown){
            showRunnerBanner();
        }
    }

    /**
     * Re-queries sellers into the existing adapter after store results are saved, keyed by
     * "sellerName". It builds the adapter from scratch if none exists yet.
     */
    private void refreshStoreList() {
        if (searchAdapter != null) {
            storeCursor = dbHelper.querySellers();
            searchAdapter.updateCursor(storeCursor, "sellerName");
        } else {
            setupAdapter();
        }
    }
    /**
     * Returns the largest of the per-span last positions, e.g. [38, 39] gives 39. An empty array
     * gives Integer.MIN_VALUE.
     */
    private int findMaxPosition(int[] into) {
        int c = Integer.MIN_VALUE;
        for (int i : into) {
            if (i > c) {
                c = i;
            }
        }
        return c;
    }

    /**
     * The alcohol flag on the shared LocalManager is cleared each time this screen returns. The
     * adapter is redrawn so add-to-list states changed elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalManager.getInstance().setAlcoholProduct(false);
        if (searchAdapter != null)
            searchAdapter.notifyDataSetChanged();

    }

    /**
     * Sends one page of product results starting at offSet, with empty filter lists sent as null.
     * scrollPos is remembered for refreshFromDatabase. While the request runs, the loading strip
     * is shown, any fling is stopped and the touch interceptor blocks drags; the response listener
     * undoes both.
     */
    private void loadProducts(String sort, ArrayList<String> shopFilter, ArrayList<String> categoryFilter, int offSet, int scrollPos) {
        scrollPosition=scrollPos;
        SearchRequest.FilterMap filterMap = new SearchRequest.FilterMap();
        if (shopFilter != null && shopFilter.size() > 0) {
            filterMap.setStore(shopFilter);
        } else {
            filterMap.setStore(null);
        }
        if (categoryFilter != null && categoryFilter.size() > 0) {
            filterMap.setCategory(categoryFilter);
        } else {
            filterMap.setCategory(null);
        }
        SearchDataHandler.searchProducts(getActivity(), searchKey, sort, filterMap, productResponseListener(), offSet, autoSuggestionSearchContext);
        UiUtil.setBusy(getActivity(), false);
        llLoadingLayout.setVisibility(View.VISIBLE);
        recycleView.stopScroll();
        recycleView.addOnItemTouchListener(onItemTouchListener);
    }

    /**
     * Rows saved locally for the current seller or flat list; compared with totalProductCount to
     * decide whether more pages exist.
     */
    long productsInDbForRetailer = 0;
    private boolean isAPICallMade = false;
    private int scrollPosition=-1;
    /**
     * Each request gets a new listener. Whatever happens while handling the page, the flag is
     * cleared afterwards so scrolling can ask for the next page again.
     */
    private Response.Listener<SearchProductParser> productResponseListener() {
        return new Response.Listener<SearchProductParser>() {

            @Override
            public void onResponse(SearchProductParser productsRes) {
                try {
                    llLoadingLayout.setVisibility(View.GONE);
                    recycleView.removeOnItemTouchListener(onItemTouchListener);
                    handleProductResults(productsRes);
                    // When the server corrected the spelling of the query, the corrected term is
                    // shown above the results.
                    if (AppUtil.isValidString(productsRes.getCorrectedSpelling())) {
                        tvCorrectSpelling.setText("Search results for " + productsRes.getCorrectedSpelling());
                        tvCorrectSpelling.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.setBusy(getActivity(), false);
                }
                isAPICallMade = false;
            }
        };
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that created the fragment. Only an arg1 of SAVED_TO_DB reacts: the seller list is
     * rebuilt and busy state cleared.
     */
    private Handler dbStoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == SAVED_TO_DB) {
                refreshStoreList();
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
            }
        }
    };
    /**
     * Same pattern as dbStoreHandler but for product saves; it rebuilds the list through
     * refreshFromDatabase.
     */
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == SAVED_TO_DB) {
                refreshFromDatabase();
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
            }
        }
    };

    /**
     * Returning true for ACTION_MOVE takes the drag away from the list, so it can't be scrolled
     * while a page is loading. Taps and other actions still reach the items.
     */
    RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
        }
    };

    /**
     * Starts the store path: saved filter and search data are cleared so old results can't mix in,
     * the search is tracked, and results are fetched grouped by seller. The progress dialog stays
     * until storeResponseListener or handleStoreResults dismisses it.
     */
    private void searchWithSort(String sort) {
        SearchDataHandler.clearFilterData(getActivity());
        SearchDataHandler.clearSearchData(getActivity());
        AppTrackingWrapper.trackEvent(getActivity(), "Search Results", searchKey, searchKey);

        AppTrackingWrapper.trackSearch(getActivity(), searchKey);
        SearchRequest.FilterMap filterMap = new SearchRequest.FilterMap();
        if (shopFilter != null && shopFilter.size() > 0) {
            filterMap.setStore(shopFilter);
        } else {
            filterMap.setStore(null);
        }
        if (categoryFilter != null && categoryFilter.size() > 0) {
            filterMap.setCategory(categoryFilter);
        } else {
            filterMap.setCategory(null);
        }
        SearchDataHandler.searchByStore(getActivity(), searchKey, sort, filterMap, storeResponseListener(), autoSuggestionSearchContext);
        UiUtil.showProgress(getActivity(), "", "Loading Please wait...");
    }

    /**
     * After the seller groups are handled, store-scoped mode also loads the first page of products
     * from offset 0. The products are loaded for the mall store in shopFilter, by relevance.
     */
    private Response.Listener<SearchByStoreParser> storeResponseListener() {
        return new Response.Listener<SearchByStoreParser>() {

            @Override
            public void onResponse(SearchByStoreParser storeRes) {
                try {
                    UiUtil.dismissProgress();
                    handleStoreResults(storeRes);
                    if (!isForGlobalSearch) {
                        loadProducts(RELEVANCE_str, shopFilter, categoryFilter, 0,0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.setBusy(getActivity(), false);
                }
            }
        };
    }

    /**
     * A non-empty seller list is saved with dbStoreHandler as the completion callback. An empty or
     * null result clears busy state and shows the empty message.
     */
    private void handleStoreResults(SearchByStoreParser storeRes) {
        if (storeRes != null && storeRes.getProductsBySellerResponseBeans() != null && storeRes.getProductsBySellerResponseBeans().size() > 0) {
            ArrayList<SearchSellerResponseBean> sellerInfos = storeRes.getProductsBySellerResponseBeans();
            SearchDataHandler.saveSellerData(getActivity(), sellerInfos, searchKey, dbStoreHandler);
            tvEmpty.setVisibility(View.GONE);
        } else {
            UiUtil.dismissProgress();
            UiUtil.setBusy(getActivity(), false);
            showEmptyMessage("No items found");
        }
    }

    /**
     * The seller info is stored on the shared LocalManager before the details screen starts, so
     * that screen can read it. The interaction is logged before the new screen opens.
     */
    private void openProductDetails(ProductByLocations selectedItem, int groupPosition, int childPosition) {
        // The flag is set only for one fixed seller name, matched ignoring case, and is turned off
        // for part numbers containing an underscore; buildCart uses it to choose the part-number
        // form.
        boolean wcsProduct = selectedItem.getSellerName().equalsIgnoreCase("kmart");
        if (selectedItem.getPartNumber().contains("_"))
            wcsProduct = false;
        LocalManager.getInstance().setSellerInfo(buildSellerInfo(selectedItem));
        Bundle bundle = new Bundle();
        bundle.putString("partNumber", selectedItem.getPartNumber());
        bundle.putParcelable("cart", buildCart(selectedItem, wcsProduct));
        bundle.putString("productSourceId", selectedItem.getProductSourceId());
        bundle.putString("MALL_NAME", selectedItem.getMallName());
        bundle.putString("SELLER_NAME", selectedItem.getSellerName());
        bundle.putBoolean("SHOW_SLIDING", true);
        saveInteraction(selectedItem, groupPosition, childPosition);


        AddFragments.startNoDrawerFragment(getActivity(), bundle, ProductDetailsFragment.class);

    }

    /**
     * Same bundle as openProductDetails plus the name, prices and image URL captured in
     * onChildClick. These shared views and values feed the scene transition into the details
     * screen.
     */
    private void openProductDetailsWithTransition(ProductByLocations selectedItem, int groupPosition, int childPosition, Pair... sharedViews) {
        boolean wcsProduct = selectedItem.getSellerName().equalsIgnoreCase("kmart");
        if (selectedItem.getPartNumber().contains("_"))
            wcsProduct = false;
        LocalManager.getInstance().setSellerInfo(buildSellerInfo(selectedItem));
        Bundle bundle = new Bundle();
        bundle.putString("partNumber", selectedItem.getPartNumber());
        bundle.putParcelable("cart", buildCart(selectedItem, wcsProduct));
        bundle.putString("productSourceId", selectedItem.getProductSourceId());
        bundle.putString("MALL_NAME", selectedItem.getMallName());
        bundle.putString("SELLER_NAME", selectedItem.getSellerName());
        bundle.putString("productName", shareProdName);
        bundle.putString("productSalePrice", shareSalePrice);
        bundle.putString("imageURL", shareImageURL);
        bundle.putString("productRegularPrice", shareRegularPrice);
        saveInteraction(selectedItem, groupPosition, childPosition);


        AddFragments.startNoDrawerFragmentWithOptions(getActivity(), bundle, ProductDetailsFragment.class, ActivityOptions.makeSceneTransitionAnimation(getActivity(), AppUtil.getTransitionPairs(shareProdName, shareImageURL, shareSalePrice, shareRegularPrice, sharedViews)));

    }

    /**
     * Runs only while the pending interaction in LocalManager is a "SEARCH_SELECTED" one. It adds
     * the product, store, sort and positions, then sends the record. For example, the sort
     * preference "eLowestPrice" is logged as "LOWER PRICE", and an unknown preference is logged as
     * null.
     */
    private void saveInteraction(ProductByLocations selectedItem, int groupPosition, int childPosition) {

        if (LocalManager.getInstance().getUserInteractions() != null && LocalManager.getInstance().getUserInteractions().size() > 0) {
            if (LocalManager.getInstance().getUserInteractions().get("interactionType") != null && LocalManager.getInstance().getUserInteractions().get("interactionType").equals("SEARCH_SELECTED")) {
                LocalManager.getInstance().addUserInteraction("productName", shareProdName);
                LocalManager.getInstance().addUserInteraction("partNumber", selectedItem.getPartNumber());
                LocalManager.getInstance().addUserInteraction("storeName", selectedItem.getSellerName());
                // Any earlier store index is dropped first, so a stale one can't be sent when the
                // current sort is not by store.
                if (LocalManager.getInstance().getUserInteractions().containsKey("storeIndex"))
                    LocalManager.getInstance().getUserInteractions().remove("storeIndex");
                String sortType = null;
                if (this.sortType.equals("eShops")) {
                    sortType = "STORE";
                } else if (this.sortType.equals("eRelevance")) {
                    sortType = "RELEVANCE";
                } else if (this.sortType.equals("eAlphabetical")) {
                    sortType = "ALPHABETICAL";
                } else if (this.sortType.equals("eLowestPrice")) {
                    sortType = "LOWER PRICE";
                } else if (this.sortType.equals("eHighestPrice")) {
                    sortType = "HIGHER PRICE";
                }
                UiUtil.logDebug(this.getClass().getSimpleName(), "sortType : " +this.sortType);
                UiUtil.logDebug(this.getClass().getSimpleName(), "groupPosition, childPosition : " + groupPosition + ", " + childPosition);
                // A store index is added only when the interaction was not a search by store: the
                // group position in store mode, "N/A" otherwise. Both sort and position keys are
                // written in two spellings.
                if (LocalManager.getInstance().getUserInteractions().containsKey("searchByStore") && LocalManager.getInstance().getUserInteractions().get("searchByStore").equals("false")) {
                    if ("eShops".equals(this.sortType)) {
                        LocalManager.getInstance().addUserInteraction("storeIndex", String.valueOf(groupPosition));
                        LocalManager.getInstance().addUserInteraction("StoreIndexNumber", String.valueOf(groupPosition));
                    } else {
                        LocalManager.getInstance().addUserInteraction("StoreIndexNumber", "N/A");
                    }
                }
                LocalManager.getInstance().addUserInteraction("sortType", sortType);
                LocalManager.getInstance().addUserInteraction("SortType", sortType);
                LocalManager.getInstance().addUserInteraction("Product List Position", String.valueOf(childPosition));
                LocalManager.getInstance().addUserInteraction("productIndex", String.valueOf(childPosition));
                SaveUserInteraction.sendSearchInteraction(getActivity());
            }
        }
    }
    /**
     * Both the id and the sellerId are set from the product's seller id. The unit number comes
     * from the first fulfillment type if present. Any failure there, such as a missing list, is
     * logged and the seller is returned without a unit number.
     */
    private SellerInfo buildSellerInfo(ProductByLocations selectedItem) {
        SellerInfo sellerInfo = new SellerInfo();
        sellerInfo.setId(selectedItem.getSellerID());
        sellerInfo.setSellerId(selectedItem.getSellerID());
        sellerInfo.setSellerName(selectedItem.getSellerName());
        try {
            if (selectedItem.getFulfillmentTypes().size() > 0 && selectedItem.getFulfillmentTypes().get(0).getStoreUnitNumber() != null)
                sellerInfo.setUnitNumber(selectedItem.getFulfillmentTypes().get(0).getStoreUnitNumber());
        } catch (Exception e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
        return sellerInfo;
    }

    /**
     * Builds the cart entry passed to the details screen, with a price that falls back to the
     * regular price when there is no sale price. The part number's trailing "P" is made to match
     * the flag. Example: "12345P" with the flag off becomes "12345", and "12345" with the flag on
     * becomes "12345P"; in all other cases it is unchanged.
     */
    public Cart buildCart(ProductByLocations selectedItem, boolean wcsProduct) {
        Cart cart = new Cart();
        LocalManager localManager = LocalManager.getInstance();
        String buyerId = localManager.getUserID();
        cart.setBuyerId(buyerId);
        String partNumber = selectedItem.getPartNumber();
        char pChar = partNumber.charAt(partNumber.length() - 1); // Last character should be P if exists
        if (pChar == 'P') {
            if (!wcsProduct)
                partNumber = partNumber.substring(0, partNumber.length() - 1);
        } else {
            if (wcsProduct)
                partNumber = partNumber + "P";
        }
        cart.setPartNumber(partNumber);
        cart.setPrice(selectedItem.getSalePrice() == null ? selectedItem.getRegularPrice() : selectedItem.getSalePrice());
        cart.setLocalSessionKey(localManager.getLocalSessionKey());
        cart.setSessionKey(localManager.getClientSessionKey());
        cart.setWcsProduct(wcsProduct);
        cart.setPartName(selectedItem.getName());
        cart.setSellerId(selectedItem.getSellerID());

        return cart;
    }

    /**
     * Runs the search that fits the current preference. "eShops" uses the seller-grouped path. The
     * four sort preferences set SORT_str, clear saved results and load page one. Any other value
     * starts no request. Afterwards the filter label is colored to show whether any shop, category
     * or price filter is active.
     */
    private void applySortAndFilter() {
        recycleView.setVisibility(View.VISIBLE);
        llFilterContainer.setVisibility(View.VISIBLE);
        // The selected store is cleared so paging can't continue a seller from an earlier search.
        selectedStoreId="";
        // sortType keeps the preference this search ran with; applyFilters compares it with the
        // new preference, and saveInteraction maps it to a label.
        sortType=LocalManager.getInstance().getSearchPreference();
        switch (LocalManager.getInstance().getSearchPreference()) {
            case "eShops":
                searchWithSort(RELEVANCE_str);
                break;
            case "eRelevance":
                SORT_str = RELEVANCE_str;
                SearchDataHandler.clearSearchData(getActivity());
                loadProducts(SORT_str, shopFilter, categoryFilter, 0, 0);
                break;
            case "eLowestPrice":
                SORT_str = LOWEST_PRICE_str;
                SearchDataHandler.clearSearchData(getActivity());
                loadProducts(SORT_str, shopFilter, categoryFilter, 0, 0);
                break;
            case "eHighestPrice":
                SORT_str = HIGHEST_PRICE_str;
                SearchDataHandler.clearSearchData(getActivity());
                loadProducts(SORT_str, shopFilter, categoryFilter, 0, 0);
                break;
            case "eAlphabetical":
                SORT_str = ALPHABETIC_str;
                SearchDataHandler.clearSearchData(getActivity());
                loadProducts(SORT_str, shopFilter, categoryFilter, 0, 0);
                break;
            default:
                // Nothing to do
                break;
        }
        final HashMap<String, ArrayList<String>> filterMap = LocalManager.getInstance().getSearchFilter();
        if (filterMap != null) {
            ArrayList<String> shopFilterL = filterMap.get("Shop");
            ArrayList<String> catFilterL = filterMap.get("Category");

            // The label turns the accent color if a shop or category filter is set. Otherwise it
            // does so if a selected price bound is non-zero and differs from the range bound; with
            // none of these it is white. When there is no filter map at all, the color is not
            // touched.
            if ((shopFilterL != null && shopFilterL.size() > 0) || (catFilterL != null && catFilterL.size() > 0)) {
                ((TextView) mRootView.findViewById(R.id.tvFilter)).setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                if ((LocalManager.getInstance().getSearchFilterSelectedMinPrice() != 0 && LocalManager.getInstance().getSearchFilterSelectedMinPrice() != LocalManager.getInstance().getSearchFilterMinPrice())
                        || (LocalManager.getInstance().getSearchFilterSelectedMaxPrice() != 0 && LocalManager.getInstance().getSearchFilterSelectedMaxPrice() != LocalManager.getInstance().getSearchFilterMaxPrice())) {
                    ((TextView) mRootView.findViewById(R.id.tvFilter)).setTextColor(getResources().getColor(R.color.colorAccent));
                } else
                    ((TextView) mRootView.findViewById(R.id.tvFilter)).setTextColor(getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * The redraw is posted to the main looper, so callers need not be on the UI thread.
     */
    private void notifyAdapterChanged() {
        if (searchAdapter != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The adapter returns a cursor for the tapped row, and its columns fill the share fields and a
     * ProductByLocations. On API 21 and above, the image, name and price views are paired with
     * transition names for a shared-element launch; older versions open details with no
     * transition.
     */
    @Override
    public void onChildClick(View parent, int groupPosition, int childPosition) {
        Cursor pGroupCursor = searchAdapter.expandGroupAtPosition(groupPosition, childPosition);
        shareImageURL = pGroupCursor.getString(pGroupCursor.getColumnIndex("url"));
        shareProdName = pGroupCursor.getString(pGroupCursor.getColumnIndex("name"));
        shareSalePrice = pGroupCursor.getString(pGroupCursor.getColumnIndex("salePrice"));
        shareRegularPrice = pGroupCursor.getString(pGroupCursor.getColumnIndex("regularPrice"));
        ProductByLocations searchedLocation = new ProductByLocations(pGroupCursor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView shareImage = (ImageView) parent.findViewById(R.id.ivProduct);
            TextView shareText = (TextView) parent.findViewById(R.id.tvProductDescp);
            TextView shareTextRegularPrice = (TextView) parent.findViewById(R.id.tvRegPrice);
            TextView shareTextSalesPrice = (TextView) parent.findViewById(R.id.tvSalePrice);


            Pair<View, String> p1 = Pair.create((View) shareImage, "shareImage");
            Pair<View, String> p2 = Pair.create((View) shareText, "shareText");
            Pair<View, String> p3 = Pair.create((View) shareTextSalesPrice, "shareSalePrice");
            Pair<View, String> p4 = Pair.create((View) shareTextRegularPrice, "shareRegularPrice");


            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.slide));

            openProductDetailsWithTransition(searchedLocation, groupPosition, childPosition, p1, p2, p3, p4);
        } else {
            openProductDetails(searchedLocation, groupPosition, childPosition);
        }
    }


    /**
     * The host's search chrome is restored to fit the screen left on top. A list-helper screen
     * gets its title back; a list detail screen hides the cart badge and gets its own search hint;
     * any other screen gets title, overlay and no badge. The keyboard listener is detached here
     * because the views it served are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() instanceof TabPagerSetupActivity) {
            ((TabPagerSetupActivity) getActivity()).hideSearchField();
        }
        if(getActivity() instanceof  NoDrawerActivity) {
            Fragment currentFragment = ((NoDrawerActivity)getActivity()).getCurrentFragment();
            if(currentFragment instanceof ShoppingListHelperFragment){
                ((NoDrawerActivity)getActivity()).showTitleLayout();
            }else if(currentFragment instanceof FragmentListDetail) {
                ((NoDrawerActivity)getActivity()).setCartBadgeShown(false);
                ((NoDrawerActivity)getActivity()).setSearchHint("Search products in list");
            } else {
                NoDrawerActivity noDrawerActivity = ((NoDrawerActivity) getActivity());
                noDrawerActivity.showTitleLayout();
                noDrawerActivity.showOverlay();
                noDrawerActivity.setCartBadgeShown(false);
            }
        }
        if(unregistrar != null) {
            unregistrar.unregister();
        }
    }

    /**
     * A running upload is disposed so its callbacks can't reach a destroyed fragment. Resetting
     * isAlreadyCreated makes a new instance search again rather than reuse saved rows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        dbHelper.close();
        isAlreadyCreated = false;
    }

    /**
     * The filter-screen intent carries the key and the loaded filter map. Tab 0 opens sort and tab
     * 1 opens filter, both with code 1003 whose result reaches applyFilters. The other cases swap
     * the add-product panel and its opener, or open the add-product chooser.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("globalFilterMap", (Serializable) globalSearchFilterMap);
        intent.setClass(getActivity(), SearchFilterActivity.class);
        switch (view.getId()) {
            case R.id.llSort:
                intent.putExtra("tabType", 0);
                startActivityForResult(intent, 1003);
                break;
            case R.id.tvFilter:
                intent.putExtra("tabType", 1);
                startActivityForResult(intent, 1003);
                break;
            case R.id.rlAddNewProductOpener:
                hideView(rlAddNewProduct);
                rlAddNewProductOpener.setVisibility(View.GONE);
                rlAddNewProduct.setVisibility(View.VISIBLE);

                break;
            case R.id.ivAddNewProductCloser:
                rlAddNewProductOpener.setVisibility(View.VISIBLE);
                rlAddNewProduct.setVisibility(View.GONE);
                showView(rlAddNewProduct);

                break;
            case R.id.llAddNewProductTextContainer:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                addProductDailogFragment = new AddProductDailogFragment();
                addProductDailogFragment.setOnAddOptionSelectedListener(this);
                addProductDailogFragment.show(fm,"AddProductDailogFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Code 1003 comes back from the sort and filter screen. It and the camera request codes are
     * acted on only with RESULT_OK. For the camera request codes the path comes from the uri
     * prepared when the camera was launched, not from the intent. Gallery and crop results carry
     * the picked image's content URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            applyFilters();
        } else if ((requestCode == 1004 || requestCode == 132076) && resultCode == Activity.RESULT_OK) {
            try {
                // With no uri, for example after the fragment was recreated, the result is
                // ignored.
                if (uri != null) {

                    mFilePath = uri.getFilePath();
                    // The dialog is put into its loading state before the upload, and the upload's
                    // result later fills it.
                    handleAddOptionResult(2,"loading");
                    uploadImage();
                }
            } catch (ActivityNotFoundException e) {
            }
        } else if (requestCode == 1005) {
            if (data != null) {
                Uri fileUri = data.getData();
                mFilePath = getPathFromUri(getActivity(), fileUri);
                handleAddOptionResult(2,"loading");
                uploadImage();
            }
        }else if (requestCode == PIC_CROP) {
            if (data != null) {
                Uri fileUri = data.getData();
                mFilePath = getPathFromUri(getActivity(), fileUri);
                handleAddOptionResult(2,"loading");
                uploadImage();
            }
        }
    }

    /**
     * Decides whether the screen returned from the filter page needs a new search. Each check runs
     * only while nothing has changed yet, and once any check finds a difference the filter lists
     * are rebuilt. Shop and price checks need filters to have been loaded. The search reruns only
     * when something changed.
     */
    private void applyFilters() {
        HashMap<String, ArrayList<String>> filterMap = LocalManager.getInstance().getSearchFilter();
        boolean filterChanged = !sortType.equalsIgnoreCase(LocalManager.getInstance().getSearchPreference());
        if (globalSearchFilterMap != null && globalSearchFilterMap.size() > 0) {
            // Min-Max
            if (!filterChanged) {
                double tempMin = LocalManager.getInstance().getSearchFilterSelectedMinPrice();
                double tempMax = LocalManager.getInstance().getSearchFilterSelectedMaxPrice();
                // A new price selection is copied into minPrice and maxPrice so the next
                // comparison runs against it.
                if (minPrice != tempMin) {
                    filterChanged = true;
                    minPrice = tempMin;
                }
                if (maxPrice != tempMax) {
                    filterChanged = true;
                    maxPrice = tempMax;
                }
            }
            // Shop
            if (filterMap != null) {
                // Shop names from the filter screen become seller ids by a case-insensitive name
                // match against the loaded filter keys. The first match wins and unknown names are
                // dropped.
                ArrayList<String> shopFilterLL = filterMap.get("Shop");
                ArrayList<String> shopFilterTemp = new ArrayList<>();
                if (shopFilterLL != null && shopFilterLL.size() > 0) {
                    for (String temp : shopFilterLL) {
                        for (SellerInfo sellerInfo : globalSearchFilterMap.keySet()) {
                            if (sellerInfo.getSellerName().equalsIgnoreCase(temp)) {
                                shopFilterTemp.add(sellerInfo.getSellerId());
                                break;
                            }
                        }
                    }
                }
                boolean shopMatched = true;
                // The ids count as unchanged when the sizes are equal and each new id is already
                // present, so order does not matter: [a, b] against [b, a] matches.
                if (!filterChanged && shopFilter != null && shopFilterTemp.size() == shopFilter.size()) {
                    for (String temp : shopFilterTemp) {
                        if (!shopFilter.contains(temp)) {
                            shopMatched = false;
                            break;
                        }
                    }
                } else {
                    shopMatched = false;
                }
                if (!shopMatched) {
                    filterChanged = true;
                    shopFilter = new ArrayList<>();
                    for (String temp : shopFilterTemp) {
                        shopFilter.add(temp);
                    }
                }
                // Categories follow the same size-and-containment test. When the new list is
                // missing, the old category filter is kept but the change flag is still set.
                ArrayList<String> temp = filterMap.get("Category");
                boolean catMatched = true;
                if (!filterChanged && categoryFilter != null && temp != null && temp.size() == categoryFilter.size()) {
                    for (String tmp : temp) {
                        if (!categoryFilter.contains(tmp)) {
                            catMatched = false;
                            break;
                        }
                    }
                } else {
                    catMatched = false;
                }
                if (!catMatched) {
                    filterChanged = true;
                    if (temp != null) {
                        categoryFilter = new ArrayList<>();
                        for (String cat : temp) {
                            categoryFilter.add(cat);
                        }
                    }
                }
            }
        }
        if (filterChanged) {
            applySortAndFilter();
        }
    }

    /**
     * The move is posted so the view has been laid out and getBottom() is final. Showing returns
     * the view to its own place; hiding moves it down by its bottom coordinate, which takes it off
     * the bottom of the parent. Both take 1000 ms and ease out.
     */
    void animateView(final boolean shown, final View mSearchView) {
        mSearchView.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    mSearchView.animate().translationY(0).setDuration(1000).setInterpolator(new DecelerateInterpolator());
                } else {
                    mSearchView.animate().translationY(mSearchView.getBottom()).setDuration(1000).setInterpolator(new DecelerateInterpolator());
                }
            }
        });

    }

    /**
     * Inflates the banner above the filter bar with a 10px bottom margin. Its lines come from the
     * chat service's default messages if those are loaded. It is attached only when the root view
     * is a RelativeLayout. A 15-second auto-hide is scheduled either way.
     */
    private void showRunnerBanner() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, llFilterContainer.getId());
        layoutParams.setMargins(0, 0, 0, 10);
        runnerBannerContainer = (RelativeLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.frag_runner_banner_layout, null);
        runnerBannerContainer.findViewById(R.id.llParent).setOnClickListener(bannerClickListener);
        runnerBannerContainer.findViewById(R.id.ivCloseBanner).setOnClickListener(bannerClickListener);
        TextView tvTitle = (TextView) runnerBannerContainer.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) runnerBannerContainer.findViewById(R.id.tvMessage);
        Response_DefaultChatMessages defaultChatMessages = RunnerChatService.getInstance(getActivity()).getDefaultChatMessages();
        if (defaultChatMessages != null) {
            tvTitle.setText(defaultChatMessages.getBrowseStorePageBanner().getTopLineContent());
            tvMessage.setText(defaultChatMessages.getBrowseStorePageBanner().getBottomLineContent());
        }
        if (mRootView instanceof RelativeLayout)
            ((RelativeLayout) mRootView).addView(runnerBannerContainer, layoutParams);
        scheduleBannerHide();
    }

    /**
     * A new Handler is created for each banner, so cancelBannerTimer can drop its pending
     * auto-hide. The runnable checks the flag again in case the banner was already handled.
     */
    private void scheduleBannerHide() {
        handlerBanner = new Handler();
        handlerBanner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSearchBannerShown) {
                    handleBannerAction(3);
                    cancelBannerTimer();
                }
            }
        }, 15 * 1000);
    }

    /**
     * Removing all callbacks and setting the handler to null makes repeat calls harmless.
     */
    private void cancelBannerTimer() {
        if (handlerBanner != null) {
            handlerBanner.removeCallbacksAndMessages(null);
            handlerBanner = null;
        }
    }

    // 3: closed automatically after the timeout, 2: closed by the user
    private void handleBannerAction(int actionId) {
        // Only the timeout case records the banner as seen in the saved state and sets the flag;
        // closing by the user only hides it.
        if (actionId == 3) {
            if (getActivity() != null) {
                AppUtil.setBannerState(getActivity().getApplicationContext(), "RUNNER_BANNER_SEARCH", true);
            }
            isSearchBannerShown = true;
        }
        hideRunnerBanner();
    }

    private void hideRunnerBanner() {
        if (runnerBannerContainer != null) {
            runnerBannerContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Tapping the banner body cancels the timer, closes the banner and returns a tab-host activity
     * to the mall home. The close icon only cancels and closes.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llParent:
                    cancelBannerTimer();
                    handleBannerAction(2);
                    if(getActivity() instanceof TabPagerSetupActivity)
                    ((TabPagerSetupActivity)getActivity()).resetToMallHome();

                    break;
                case R.id.ivCloseBanner:
                    cancelBannerTimer();
                    handleBannerAction(2);
                    break;
            }
        }

    };
    /**
     * When a group is opened (isExpanded false), the store cursor is moved to that position. The
     * seller's id becomes the selected store, and its product count becomes the paging limit. Its
     * rows are then shown from the database or fetched. Returning true in every case means the
     * adapter's own click handling is always skipped.
     */
    @Override
    public boolean onGroupClick(View parent, final int groupPosition, boolean isExpanded) {
        if (isExpanded) {

            ((ImageView) parent.findViewById(R.id.imageView)).setImageResource(R.drawable.ic_up_arrow_ios_filled_black_18dp);
        } else {
            ((ImageView) parent.findViewById(R.id.imageView)).setImageResource(R.drawable.ic_down_arrow_ios_filled_black_18dp);

            if (storeCursor.moveToPosition(groupPosition)) {
                int sellerNameIndex = storeCursor.getColumnIndex("sellerName");
                String sellerName = storeCursor.getString(sellerNameIndex);

                final int sellerIdIndex = storeCursor.getColumnIndex("sellerId");
                selectedStoreId = storeCursor.getString(sellerIdIndex);

                final int sellerProductCountIndex = storeCursor.getColumnIndex("product_count");
                totalProductCount = (int) storeCursor.getLong(sellerProductCountIndex);
                currentExpandedGroupPosition = groupPosition;
               refreshExpandedGroup();
            }
        }
        return true;
    }



    /**
     * Saved rows for the search key and seller are expanded at once and counted for paging. With
     * none saved, page one for that seller is fetched with scroll position -1, so the list doesn't
     * jump after the save.
     */
    private void refreshExpandedGroup() {
        if (DBHelper.getInstance(getActivity()).hasProductFor(searchKey, selectedStoreId)) {
            searchAdapter.expandGroupByIndex(currentExpandedGroupPosition);
            productsInDbForRetailer = DBHelper.getInstance(getActivity()).countProducts(searchKey, selectedStoreId);
        } else {
                ArrayList<String> storeId = new ArrayList<>();
                storeId.add(selectedStoreId);
                loadProducts(RELEVANCE_str, storeId, categoryFilter, 0,-1);
        }
    }

    /**
     * Requests the per-seller filter data (shop names, price ranges, categories) for the key and
     * suggestion context; filterResponseListener handles the reply.
     */
    private void loadFilters(String sort) {
        SearchRequest.FilterMap filterMap = new SearchRequest.FilterMap();
        if (shopFilter != null && shopFilter.size() > 0) {
            filterMap.setStore(shopFilter);
        } else {
            filterMap.setStore(null);
        }
        if (categoryFilter != null && categoryFilter.size() > 0) {
            filterMap.setCategory(categoryFilter);
        } else {
            filterMap.setCategory(null);
        }
        SearchDataHandler.fetchSearchFilters(getActivity(), searchKey, null, filterResponseListener(), autoSuggestionSearchContext);
        UiUtil.setBusy(getActivity(), false);
    }

    private Response.Listener<SearchFilterList> filterResponseListener() {
        return new Response.Listener<SearchFilterList>() {

            @Override
            public void onResponse(SearchFilterList storeRes) {
                try {
                    handleFilterList(storeRes);
                    UiUtil.setBusy(getActivity(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.setBusy(getActivity(), false);
                }
            }
        };
    }

    /**
     * Keys are sellers and values are that seller's price range and categories. It stays null
     * until the first non-empty filter response, and its presence skips the filter fetch when the
     * view is recreated.
     */
    Map<SellerInfo, SearchInfo> globalSearchFilterMap = null;

    /**
     * A non-empty reply replaces the whole map, with one entry per retailer; SellerInfo objects
     * built here are the keys applyFilters searches by name. The bottom bars are then slid in. An
     * empty reply keeps the old map and leaves the bars as they are.
     */
    private void handleFilterList(SearchFilterList storeRes) {
        if (storeRes != null && storeRes.getProductsBySellerResponseBeans() != null && storeRes.getProductsBySellerResponseBeans().size() > 0) {
            ArrayList<SearchFilterResponse> sellerInfos = storeRes.getProductsBySellerResponseBeans();
            globalSearchFilterMap = new HashMap<>();
            for (SearchFilterResponse data : sellerInfos) {
                SellerInfo temp = new SellerInfo();
                temp.setSellerId(data.getRetailerId());
                temp.setSellerName(data.getRetailerName());
                SearchInfo info = new SearchInfo();
                info.setMinPrice(data.getRetailerMinPrice());
                info.setMaxPrice(data.getRetailerMaxPrice());
                info.setCategories((ArrayList<String>) data.getRetCategories());

                globalSearchFilterMap.put(temp, info);
            }
            animateView(true, llFilterContainer);

            if(rlAddNewProduct.getVisibility() == View.VISIBLE) {
                animateView(true, rlAddNewProduct);
            } else {
                animateView(true, rlAddNewProductOpener);
            }
        }
    }

    /**
     * The chooser is closed, and the picture dialog is cleared so the next loading state builds a
     * new one. Scan receipt only records the option; quick add opens the camera or gallery choice;
     * add URL opens the URL dialog.
     */
    @Override
    public void onOptionSelected(final int optionId) {

        if(addProductDailogFragment != null) {
            addProductDailogFragment.dismiss();
        }
        takePictureDialog = null;

        switch (optionId) {
            case R.id.btn_scan_receipt:
                ADD_PRODUCT_OPTION = SCAN_RECEIPT;

                break;
            case R.id.btn_effort:
                ADD_PRODUCT_OPTION = QUICK_ADD;
                showCameraOptionDialog();
                break;
            case R.id.btn_add_url:
                ADD_PRODUCT_OPTION = ADD_URL;
                showAddUrlDialog();
                break;
        }
    }

    /**
     * After the camera and storage permissions are granted, the camera starts with request 1004.
     * The uri it returns is kept so onActivityResult can find the captured file. A permanent
     * denial points the user to the settings dialog.
     */
    private void requestCameraPermission() {
        PermissionManager.getInstance()
                .withRequestCode(101)
                .withPermissions(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE)
                .setRetryEnabled(true)
                .withAskAgainCallback(new AskAgainCallback() {
                    @Override
                    public void onAskAgain(AskAgainCallback.UserResponse response) {
                        PermissionUtils.showAskAgainDialog(response, getString(R.string.permission_title), getString(R.string.open_camera_desc), getContext());
                    }
                })
                .withSmartCallback(new SmartCallback() {
                    @Override
                    public void onResult(boolean wasGranted, boolean wasDeniedPermanently) {
                        if (wasGranted) {
                            uri=null;
                            uri=CameraUtil.launchCamera(getActivity(),1004);
                        }
                        if (wasDeniedPermanently)
                            PermissionUtils.showSettingsDialog(getString(R.string.permission_title), getString(R.string.open_camera_desc), getActivity());
                    }
                })
                .request(this);


    }
    /**
     * After the storage permissions are granted, a chooser for images from external storage is
     * started with request 1005 from the host activity.
     */
    private void requestStoragePermission() {
        PermissionManager.getInstance()
                .withRequestCode(102)
                .withPermissions( PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE)
                .setRetryEnabled(true)
                .withAskAgainCallback(new AskAgainCallback() {
                    @Override
                    public void onAskAgain(AskAgainCallback.UserResponse response) {
                        PermissionUtils.showAskAgainDialog(response, getString(R.string.permission_title), getString(R.string.open_photo_desc), getContext());
                    }
                })
                .withSmartCallback(new SmartCallback() {
                    @Override
                    public void onResult(boolean wasGranted, boolean wasDeniedPermanently) {
                        if (wasGranted)
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            getActivity().startActivityForResult(Intent.createChooser(intent,"Select File"), 1005);
                        }
                        if (wasDeniedPermanently)
                            PermissionUtils.showSettingsDialog(getString(R.string.permission_title), getString(R.string.open_photo_desc), getActivity());
                    }
                })
                .request(this);


    }
    /**
     * Reads the file path from the media store's DATA column for the given content URI. Any
     * failure, such as a null cursor or a missing column, is logged and "" is returned. The cursor
     * is closed in every case.
     */
    private String getPathFromUri(Context context, Uri uri) {
        String path = "";
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri,filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } catch(Exception e){
            Log.e(TAG,"error! "+e.getMessage());
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return path;
    }
    /**
     * Decodes a reduced copy of the image, compresses it to JPEG at quality 100, and uploads it as
     * a multipart "file" part with a plain-text type part. The work runs on the io scheduler and
     * results arrive on the main thread. A response code of "0" passes the returned message to
     * handleAddOptionResult as case 0, where it is loaded as the image URL. The captured file is
     * deleted after success, error or completion.
     */
    void uploadImage(){
        Bitmap resizedBitmap = decodeScaledBitmap(mFilePath);
        // A file that can't be decoded ends the flow here, after the captured file is removed.
        if (resizedBitmap == null) {
            deleteCapturedFile();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray= baos.toByteArray();

        Timber.d("bosdata : "+byteArray.length);
        MultipartBody.Part part =
                MultipartBody.Part.createFormData("file", "chat_image_"  +
                        new SimpleDateFormat("yymmddhhmmss").format(new Date(System.currentTimeMillis()))+".jpg", RequestBody.create(MediaType.parse("image/jpeg"), byteArray));

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "GENERALIMAGE");
        disposable = DudeImageAPIClient.getInstance().getImageService().uploadGeneralImage(part, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ImageUploadResponse>() {
                    @Override
                    public void accept(ImageUploadResponse uploadResponse) throws Exception {
                        if(uploadResponse.getResponseCode().equalsIgnoreCase("0")) {
                            handleAddOptionResult(0,uploadResponse.getMessage());
                        }else {
                            handleAddOptionResult(1,uploadResponse.getMessage());
                        }
                        deleteCapturedFile();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.d("error");
                        deleteCapturedFile();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.d("complete");
                        deleteCapturedFile();
                    }
                });
    }
    /**
     * Deletion runs on its own thread so file I/O stays off the main thread. The null check is
     * repeated inside the lock because upload success and completion both call this. The first
     * call removes the file and clears uri, and the second finds null and does nothing. Only the
     * camera file in uri is touched; a gallery pick with no uri deletes nothing.
     */
    final void deleteCapturedFile() {

        Thread fileRemoveThread = new Thread() {
            @Override
            public void run() {
                try {
                    if (uri != null) {
                        synchronized (monitor) {

                            if (uri != null) {
                                File file = new File(uri.getFilePath());
                                if (file.exists() && file.delete()) {
                                    UiUtil.logDebug(this.getClass().getSimpleName(), "file deleted, path ==========" + uri.toString());
                                }
                                uri = null;
                            }
                        }
                    }
                } catch (Exception ex) {
                    Crash.reportClassError(FragmentRunnerChat.class, ex.getMessage());
                }
            }
        };
        fileRemoveThread.start();
    }
    /**
     * Lock guarding uri between the deletion threads.
     */
    Object monitor = new Object();
    private int postion = -1;
    /**
     * A bounds-only pass reads the size, then the sample size is the smaller of width/200 and
     * height/300. Example: 1200x1800 gives min(6, 6) = 6, so about 200x300 pixels are decoded. An
     * image smaller than 200x300 gives 0, which BitmapFactory treats as 1. An unreadable file also
     * gives 0 and then fails the second decode, returning null.
     */
    private Bitmap decodeScaledBitmap(String fileName) {
        //Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int origWidth = options.outWidth;
        int origHeight = options.outHeight;
        // Find the correct scale value.
        int sampleWidth = 200;
        int sampleHeight = 300;
        int sampleScale = Math.min(origWidth / sampleWidth, origHeight
                / sampleHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleScale;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(fileName, options);
    }

    // 0: uploaded image url received, 2: image is loading
    private void handleAddOptionResult(int optionId,String message) {
        switch (optionId) {
            case 2:
                // Only the quick-add flow reacts: an open dialog switches to its image-loading
                // state; otherwise a new dialog is created with its progress bar on. Case 1, a
                // failed upload, falls to default and changes nothing.
                if (ADD_PRODUCT_OPTION == QUICK_ADD && takePictureDialog != null) {
                    takePictureDialog.showImageLoading();
                } else if (ADD_PRODUCT_OPTION == QUICK_ADD) {
                    showTakePictureDialog(null);
                    if (takePictureDialog != null)
                        takePictureDialog.setShowProgressBar(true);
                }
                break;
            case 0:
                // An empty URL or a closed dialog leaves the dialog unchanged.
                if(AppUtil.isValidString(message) && takePictureDialog != null){
                    takePictureDialog.loadProductImage(message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The add option is always passed to the dialog, and URL-prefilled fields are nested under
     * "ADD_URL_BUNDLE". The dialog gets this fragment as listener and is shown only for the
     * quick-add and add-URL options. For other options it is built but not shown.
     */
    private void showTakePictureDialog(Bundle args) {
        Bundle dialogArgs = new Bundle();
        dialogArgs.putInt("ADD_OPTION", ADD_PRODUCT_OPTION);
        if (args != null)
            dialogArgs.putBundle("ADD_URL_BUNDLE", args);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        takePictureDialog = new TakePictureDailogFragment();
        takePictureDialog.setArguments(dialogArgs);
        if (ADD_PRODUCT_OPTION == QUICK_ADD || ADD_PRODUCT_OPTION == ADD_URL) {
            takePictureDialog.setOnQuickAddProductListener(this);

            showQuickAddDialog(fm);

        }
    }

    /**
     * The store list for quick add is cached in LocalManager. On the first use it is fetched for
     * the mall's seller, and the dialog is shown from the response. With the list cached, the
     * dialog opens at once. Without a mall or seller id, no request is made and no dialog appears.
     */
    public void showQuickAddDialog(FragmentManager fm) {
        Mall mall = LocalManager.getInstance().getMall();
        if (LocalManager.getInstance().getQuickAddShoplist() == null || LocalManager.getInstance().getQuickAddShoplist().size() == 0) {
            if (mall != null) {
                String urlString = null;
                if (mall.getSellerId() != null) {
                    URI uri = HelperVolley.buildApiUri("//relay/suggestionStoreList/" + mall.getSellerId() + "/displayMember");
                    urlString = uri.toString();
                }
                if (urlString != null) {
                    HelperVolley.sendGetRequest(getContext(), storeListResponseListener(fm), urlString, ResponseQuickAddStoreList.class);
                    UiUtil.setBusy(getContext(), false);
                    UiUtil.showProgress(getActivity(), "", "Fetching the store list. Please wait...");
                }
            }
        } else {
            takePictureDialog.show(fm, "TakePictureDailogFragment");
        }
    }

    /**
     * An empty or missing store list shows nothing. Otherwise it is cached so later quick adds
     * skip the request.
     */
    private Response.Listener<ResponseQuickAddStoreList> storeListResponseListener(final FragmentManager finalFm) {
        return new Response.Listener<ResponseQuickAddStoreList>() {

            @Override
            public void onResponse(ResponseQuickAddStoreList storeRes) {
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                if (storeRes.getMallDisplayStores() != null && storeRes.getMallDisplayStores().length > 0) {
                    List mallStoreList = Arrays.asList(storeRes.getMallDisplayStores());
                    LocalManager.getInstance().setQuickAddShoplist(mallStoreList);
                    takePictureDialog.show(finalFm, "TakePictureDailogFragment");
                }
            }
        };
    }

    /**
     * The picture dialog calls this to take a new photo; it reuses the same camera or gallery
     * choice.
     */
    @Override
    public void onCameraRequested() {
        showCameraOptionDialog();
    }

    /**
     * The dialog can't be cancelled, so it ends through a choice. On dismiss, the chosen key
     * starts the matching permission request, and other keys do nothing.
     */
    private void showCameraOptionDialog() {
        final UiCameraOptionDialog dialog = new UiCameraOptionDialog(getActivity());
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getAttributes().windowAnimations = R.style.AnimationSlideTopDialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final UiCameraOptionDialog d = (UiCameraOptionDialog) dialog;
                // 1: camera, 2: gallery
                switch (d.getSelectedKey()) {
                    case UiCameraOptionDialog.KEY_CAMERA:
                        requestCameraPermission();
                        break;
                    case UiCameraOptionDialog.KEY_GALLERY:
                        requestStoragePermission();
                        break;

                }

            }
        });
        dialog.show();
    }

    /**
     * On dismiss, action 1 fetches product details for the entered URL. Action 2 switches to quick
     * add with an empty picture dialog. Other actions close without effect.
     */
    private void showAddUrlDialog() {
        addUrlDialogFragment = new AddurlDailogFragment(getActivity());

        addUrlDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AddurlDailogFragment dlg = (AddurlDailogFragment) dialog;
                if (dlg.getAction() == 1) {
                    addProductFromUrl(dlg.getProductUrl());
                }
                if (dlg.getAction() == 2) {
                    ADD_PRODUCT_OPTION = QUICK_ADD;
                    showTakePictureDialog(null);
                }
            }
        });
        addUrlDialogFragment.show();
    }

    /**
     * Posts the URL as Gson-serialized JSON to the product-details call, with a progress dialog
     * until urlProductResponseListener runs.
     */
    private void addProductFromUrl(String productUrl) {
        RequestAddProductFromUrl requestAddProductFromUrl = new RequestAddProductFromUrl(productUrl);
        Gson gson = new Gson();
        String requestAddProductFromUrlString = gson.toJson(requestAddProductFromUrl);
        String methodUrl = "userProducts/getUserProductDetails";
        URI uri = HelperVolley.buildApiUri("/" + methodUrl);
        String urlString = uri.toString();
        HelperVolley.callApiWithJson(getActivity(), urlString, methodUrl, urlProductResponseListener(), requestAddProductFromUrlString, ResponseAddProductFromUrl.class);
        UiUtil.showProgress(getActivity(), "", "Loading...");
        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Progress and busy state are cleared before any branch. A message of "0" with a product name
     * opens quick add prefilled. A "0" without a name shows the server's display message or a
     * generic error. Any other non-empty message shows nothing. A null response or missing message
     * shows the generic error.
     */
    private Response.Listener<ResponseAddProductFromUrl> urlProductResponseListener() {
        return new Response.Listener<ResponseAddProductFromUrl>() {

            @Override
            public void onResponse(ResponseAddProductFromUrl response) {
                UiUtil.setBusy(getActivity(), false);
                UiUtil.dismissProgress();
                if (response != null) {
                    if (response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getMessage())) {
                        if (response.getMessageBean().getMessage().equalsIgnoreCase("0")) {
                            if (response.getProductDetails() != null && AppUtil.isValidString(response.getProductDetails().getProductName())) {
                                startQuickAdd(response.getProductDetails().getImageLink(), response.getProductDetails().getProductName(), response.getProductDetails().getPrice(), response.getProductDetails().getRetailerName());
                            }
                            else {
                                if (AppUtil.isValidString(response.getMessageBean().getDisplayMessage())) {
                                    UiUtil.createTwoButtonDialog(getActivity(), "", response.getMessageBean().getDisplayMessage(), null, "OK").show();
                                } else
                                    UiUtil.createTwoButtonDialog(getActivity(), "", getResources().getString(R.string.something_went_wrong), null, "OK").show();
                            }
                        }
                    } else {
                        UiUtil.createTwoButtonDialog(getActivity(), "", getResources().getString(R.string.something_went_wrong), null, "OK").show();
                    }
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "", getResources().getString(R.string.something_went_wrong), null, "OK").show();
                }
            }
        };
    }

    /**
     * Fills the quick-add fields from the URL lookup and marks the dialog for product creation
     * with source "QuickAdd"; showTakePictureDialog nests these under its own arguments.
     */
    private void startQuickAdd(String imageUrl, String productName, String price,String sellerName) {
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putString("productName", productName);
        args.putString("price", price);
        args.putString("productSellerName", sellerName);
        args.putBoolean("isForProductCreation", true);
        args.putString("productSource", "QuickAdd");
        showTakePictureDialog(args);
    }
    /**
     * Stops the add-product panel animation and any pending auto-hide, so they don't run after the
     * screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopAddProductAnimation();
    }
    /**
     * Both helpers only play a slide animation; the callers set visibility themselves. hideView
     * plays the enter-right animation.
     */
    public void showView(View view) {
        Animation animSlideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up_animation);
        view.startAnimation(animSlideUp);
    }

    public void hideView(View view) {
        Animation animSlideDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fragment_enter_right);
        view.startAnimation(animSlideDown);
    }
    private TextView tvCorrectSpelling;

    /**
     * Replaces the key and searches again at once with the current preference. The view must
     * already exist, because applySortAndFilter touches its widgets.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        applySortAndFilter();
    }
    /**
     * Pulls the optional part number, source id and seller id out of the adapter's bundle, with
     * null for any missing key. It sends them with the list name and id held in LocalManager.
     */
    AddProductToList addProductToList = new AddProductToList() {
        @Override
        public void addProductFromBundle(Bundle args) {
            String partNumber = null, productSourceId = null, sellerId = null;
            if (args.containsKey("partNumber"))
                partNumber = args.getString("partNumber");
            if (args.containsKey("productSourceId"))
                productSourceId = args.getString("productSourceId");
            if (args.containsKey("sellerId"))
                sellerId = args.getString("sellerId");
            addProductToShoppingList(LocalManager.getInstance().getAddToListName(), LocalManager.getInstance().getAddToListGlobalId(),
                    partNumber, productSourceId, sellerId);
        }
    };
    public interface AddProductToList {
        public void addProductFromBundle(Bundle args);
    }
    /**
     * Posts the add-to-list request as JSON. The numeric response code sets the shared add-to-list
     * state for the part number that the adapter reads. SUCCESS marks it ADDED and flags lists for
     * refresh, PROMOTIONEXPIRED marks it FAILED, and FAILURE marks it ALREADY_ADDED. Any other
     * code shows the server message or a generic dialog. A network error marks it FAILED. Both
     * outcomes redraw the adapter so the row shows the new state.
     */
    private void addProductToShoppingList(String intentListName, final String listGlobalId,
                                          final String partNumber, String productSourceId, String sellerId) {
        Request_AddProductToShoppingList addProductToShoppingList = new Request_AddProductToShoppingList(LocalManager.getInstance().getUserID(),
                intentListName, partNumber, productSourceId, sellerId, listGlobalId, "");
        Gson gson = new Gson();
        String json = gson.toJson(addProductToShoppingList);
        Timber.d("requestAddProductToList : " + json);
        String url = HelperVolley.buildApiUri("/addProductToShoppingList/v1").toString();
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), url, "addProductToShoppingList/v1",
                new Response.Listener<MessageBean>() {

                    @Override
                    public void onResponse(MessageBean response) {

                        if (response != null && AppUtil.isValidString(response.getResponseCode())) {
                            // The flags make list screens reload, since an item was added to the
                            // list.
                            if (Integer.parseInt(response.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                                LocalManager.getInstance().setRefreshShoppingList(true);
                                LocalManager.getInstance().setListItemsNeedRefresh(true);
                                try {
                                    LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(partNumber);
                                    if (state != null)
                                        state.setState(LocalManager.AddToListState.ADDED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (Integer.parseInt(response.getResponseCode()) == ErrorMapping.PROMOTIONEXPIRED.getCode()) {
                                try {
                                    LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(partNumber);
                                    if (state != null)
                                        state.setState(LocalManager.AddToListState.FAILED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (Integer.parseInt(response.getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                                try {
                                    LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(partNumber);
                                    if (state != null)
                                        state.setState(LocalManager.AddToListState.ALREADY_ADDED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                if (AppUtil.isValidString(response.getMessage()))
                                    UiUtil.showLongToast(getActivity(), response.getMessage());
                                else
                                    showMessage(getResources().getString(R.string.add_to_shopping_list), getResources().getString(R.string.something_went_wrong));
                            }
                        } else
                            showMessage(getResources().getString(R.string.add_to_shopping_list), getResources().getString(R.string.something_went_wrong));
                        UiUtil.setBusy(getActivity(), false);

                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }

                    }
                }, json, MessageBean.class, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A missing state entry throws inside the try and is only printed, so the
                        // redraw and error handling still run.
                        try {
                            LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(partNumber);
                            state.setState(LocalManager.AddToListState.FAILED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }
                        HelperVolley.handleError(error);

                    }
                });
    }


    /**
     * One-button dialog with only an "OK" button and no action attached.
     */
    private void showMessage(String title, String message) {
        UiUtil.createTwoButtonDialog(getActivity(), title, message, null, "OK").show();

    }
}
