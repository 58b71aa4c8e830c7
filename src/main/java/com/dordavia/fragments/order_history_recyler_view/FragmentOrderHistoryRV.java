/*
 * Lists the buyer's orders in an expandable recycler view. The first 15 come from
 * relay/orders/viewBuyerOrders and more are appended as the user scrolls. A day filter restarts
 * the list, and a search key swaps in a single search result of up to 50 rows. Tapping an order
 * group fetches its details, and refreshExpandedOrder then slides the track-runner and return bars
 * in or out. Row actions arrive through onClick and the row listener interfaces: cancel, reorder
 * to cart, add to list, receipts, and a return that chains requests and dialogs and calls
 * deleteReturnEntries when abandoned. ordersBeansList, currentExpandGroup, currentOrdersBean,
 * PAGE_NUM, progressDialog and the overlay are shared by all these paths.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CartItems;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.Returns.ReturnReview;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.data_objects.ViewOrderHistory;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentAddToList;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList;
import com.dordavia.fragments.mall_home.list_new.MoveToListProduct;
import com.dordavia.fragments.mall_home.list_new.RequestAddMultipleItemsInCartFromList;
import com.dordavia.fragments.order_history.FragmentOrderHistoryDetails;
import com.dordavia.fragments.order_history.FragmentReturnStepOne;
import com.dordavia.fragments.order_history.FragmentTrackRunner;
import com.dordavia.fragments.order_history.OrderItemActionProcessListener;
import com.dordavia.fragments.order_history.ReturnProcess;
import com.dordavia.fragments.order_history.UiOHPaymentDialog;
import com.dordavia.fragments.order_history.UiOHReturnsAddressTimeDialog;
import com.dordavia.fragments.order_history.UiOHReturnsDeliveryOption;
import com.dordavia.fragments.order_history.UiOHReturnsReview;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.JsonReqGsonRespRequest;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_CancelOrder;
import com.dordavia.requestbody.Request_CancelOrderItem;
import com.dordavia.requestbody.Request_DeleteReturnItemEntries;
import com.dordavia.requestbody.Request_GetUserAddressAndWallet;
import com.dordavia.requestbody.Request_OrdersBySearch;
import com.dordavia.requestbody.Request_PlaceRelayReturnOrder;
import com.dordavia.requestbody.Request_ReturnReviewDetails;
import com.dordavia.requestbody.Request_ViewBuyerOrders;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Both row view kinds, UiOrderHistoryViewItemRV and UiOrderHistoryViewItemSlideView, call back
 * into this fragment through their listener interfaces, and the adapter reports group taps through
 * onGroupClick, so every user action on the list ends up in a method of this class.
 */
public class FragmentOrderHistoryRV extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        SuperAdapter.OnGroupClickListener, OrderItemActionProcessListener, UiOrderHistoryViewItemRV.EditUIListener, UiOrderHistoryViewItemRV
        .OnOrderCancelAPIListener, UiOrderHistoryViewItemRV
        .OnOrderHistoryDetailsCallListener, UiOrderHistoryViewItemRV.OnOrderReturnAPIListener, UiOrderHistoryViewItemRV.ReturnOrderListener,
        UiOrderHistoryViewItemSlideView.EditUIListener, UiOrderHistoryViewItemSlideView.OnOrderCancelAPIListener, UiOrderHistoryViewItemSlideView
        .OnOrderHistoryDetailsCallListener, UiOrderHistoryViewItemSlideView.OnOrderReturnAPIListener, UiOrderHistoryViewItemSlideView.TrackRunnerListener {


    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One params object is given to llDropDownOptions in initViews and later has its margins
     * filled in by onGlobalLayout once the filter label has been measured, which places the
     * drop-down under that label.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    private TextView tvDropDownSelection = null;
    /**
     * Shown with a no-orders message only when replaceOrders receives an empty or missing list.
     */
    private TextView tvEmptyView = null;
    /**
     * Filter option container; toggleDropDown flips it between GONE and VISIBLE, and every filter
     * choice toggles it closed again.
     */
    private View viewDropDownContainer = null;

    /**
     * Built in onCreate over ordersBeansList, so it outlives view recreation; code here changes
     * that list in place and then calls refreshData or a notify method so the adapter sees the
     * change.
     */
    AdapterSuperOrderHistory adapter = null;

    private StaggeredGridLayoutManager staggeredGridLayoutManager = null;

    private TextView tvTrackRunner;
    private TextView tvTryReturnDefaultText, tv_try_days_bottom;

    /**
     * The track-runner and return bars stay VISIBLE and are moved on and off screen only through
     * animateSlide, so they are hidden by translation, not by visibility.
     */
    private LinearLayout llTrackRunnerLayout;
    private LinearLayout llReturnOrderLayout;
    /**
     * Footer shown while fetchOrderPage loads the next page and hidden by its listeners.
     */
    private LinearLayout llLoadingLayout;
    /**
     * Full-screen blocker toggled by setOverlayVisible around most requests.
     */
    private View overlay;

    /**
     * Guard for fetchOrders and searchOrders: while true both calls are dropped. It is cleared in
     * createOrdersListener and in the fetchOrders error listener; paging and fetchOrdersPage do
     * not use it.
     */
    boolean isFetchingData = false;
    /**
     * The list the adapter reads. It is cleared and refilled but never reassigned, since the
     * adapter keeps this reference; indexes into it are the group positions used throughout this
     * class.
     */
    ArrayList<OrdersBeans> ordersBeansList = new ArrayList<>();
    /**
     * One dialog shared by the cancel and return flows; later return steps call isShowing on it
     * and reuse it, so it must exist once a return has started.
     */
    ProgressDialog progressDialog = null;
    private int cancelOrderCount = 0;
    private boolean isRefreshOrderDetails = false;
    /**
     * Index into ordersBeansList of the expanded group, or -1 when none is expanded;
     * refreshExpandedOrder does nothing at -1.
     */
    private int currentExpandGroup = -1;
    /**
     * Day range sent with list requests: null for no filter, otherwise one of "1", "7", "31" or
     * "180" set by the filter options.
     */
    private String filterdays = null;
    /**
     * Set from isTotalOrderCountReached by appendOrders and showOrdersPage and reset by each
     * filter choice; while true, onScrolled stops asking for pages.
     */
    private boolean endOfListReached = false;
    /**
     * returnOrderID names the order the return flow acts on and the order refreshed when it ends.
     * A null or empty searchKey means the normal list rather than a search result.
     */
    private String returnOrderID,searchKey="" ;
    /**
     * Delivery option picked in UiOHReturnsDeliveryOption; dispatchReturnMode and the review step
     * compare it with HomePickUp and RelayDrop.
     */
    private String returnMode;

    /**
     * Latest list response. onCreateView loads only while it is null, so returning to a view that
     * already has data does not refetch; each filter choice nulls it.
     */
    private ViewOrderHistory viewOrderHistoryParser;

    private Button btnReturnTry = null;
    /**
     * Filled by the return address fetch and passed to the address and time dialog.
     */
    private WalletUserCardNAddress walletUserAddressParser;
    /**
     * Return pickup window and address picked in showAddressTimeDialog; placeReturnWithCard needs
     * the window, and both place calls send the address id when it is valid.
     */
    private DeliveryWindow selDelWindow;
    private BillingAddress selectedBAdr;
    /**
     * Number of extra pages loaded; the next page starts at PAGE_NUM * 15, and a failed page load
     * lowers it again.
     */
    private int PAGE_NUM = 0;
    /**
     * Last visible position when a page was requested; appendOrders scrolls back to it after the
     * new rows arrive. -1 means no page has been requested yet.
     */
    private int ScrollPosition = -1;
    /**
     * Order of the expanded group, set by onGroupClick; click handlers and refreshExpandedOrder
     * read it without a null check.
     */
    private OrdersBeans currentOrdersBean;
    /**
     * True when the fragment was opened with SEARCH_KEY. It turns off scroll paging and makes
     * pull-to-refresh repeat the search.
     */
    private boolean alreadyOnSearchResultView = false;
    /**
     * Group that addGroupToCart last sent, kept so the empty-cart retry can send the same group
     * again.
     */
    private int selectedGroupPosition = 0;



    /**
     * The adapter is created here rather than in onCreateView, so it and its list survive view
     * recreation. A SEARCH_KEY argument, as passed by searchFromList, turns this instance into a
     * search result screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new AdapterSuperOrderHistory(getActivity(), this, this.ordersBeansList,this);
        adapter.setHasStableIds(true);
        Bundle args = getArguments();
        if (null != args && args.containsKey("SEARCH_KEY")){

            searchKey = args.getString("SEARCH_KEY");
            alreadyOnSearchResultView = true;

        }


    }


    /**
     * Inflates and wires the view and hides the search row on a search screen. It loads data only
     * while no response is held; on later creations it restores the expanded group from the fields
     * kept on the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Order History");

        View view = inflater.inflate(R.layout.fragment_order_history_new, container, false);
        overlay = view.findViewById(R.id.view_disable_screen);
        // The overlay starts hidden; requests show it again while they run.
        setOverlayVisible(false);
        if(searchKey !=null && !TextUtils.isEmpty(searchKey)) {
            view.findViewById(R.id.rlSearch).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.rlSearch).setVisibility(View.VISIBLE);
        }
        AppTrackingWrapper.trackScreenView(getActivity(), "Order History");

        initViews(view);

        resetTrackAndReturnLayouts();

        // viewOrderHistoryParser is null only before the first response or after a filter choice,
        // so the load here starts at offset 0 with no expanded group.
        if (viewOrderHistoryParser == null) {
            currentExpandGroup = -1;
            PAGE_NUM = 0;
            if (searchKey != null && !TextUtils.isEmpty(searchKey))
                searchOrders(searchKey, true);
            else
                fetchOrders(null);
        }

        // When the view is rebuilt with a group still expanded, the adapter is told to expand it
        // again and the bottom bars are set for that order.
        if (null != adapter && currentExpandGroup != -1) {
            adapter.expandGroupByIndex(currentExpandGroup);
            refreshExpandedOrder();
        }


        return view;
    }

    /**
     * Shows or hides the blocker. While it is visible, its touch listener consumes every touch so
     * the list beneath can't be used during a request; each request that shows it hides it again
     * in its listeners.
     */
    private void setOverlayVisible(boolean visible) {
        if (visible) {

            overlay.setVisibility(View.VISIBLE);
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // consume the touch so the screen below is blocked
                    return true;
                }
            });
        } else {
            overlay.setVisibility(View.GONE);
            overlay.setOnTouchListener(null);
        }
    }


    /**
     * Runs the pending follow-up that LocalManager flags describe, in this priority: login
     * cancelled, history refresh requested, login completed, then the refresh asked for by the
     * return flow. Only the first matching branch runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        LocalManager localManager = LocalManager.getInstance();
        // An expired application finishes the host activity; the rest of the method still runs.
        if (localManager != null && localManager.isApplicationExpired()) {
            getActivity().finish();
        }

        ((NoDrawerActivity)getActivity()).showSearchInput();
        ((NoDrawerActivity)getActivity()).setSearchHint("Search in order history");
        ((NoDrawerActivity)getActivity()).setSearchText(searchKey);


        // When a login prompt raised by one of the two list requests was cancelled, the screen is
        // left, since it has no data to show.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            String api = LocalManager.getInstance().getCurrentApi();
            switch (api) {
                case "relay/orders/viewBuyerOrders":
                    AddFragments.goBack(getActivity());
                    break;
                case "relay/orders/searchFromOrderHistory":
                    AddFragments.goBack(getActivity());
                    break;
            }
        } else if (LocalManager.getInstance().isRefreshHistoryPage()) {
            LocalManager.getInstance().setRefreshHistoryPage(false);
            fetchOrders(filterdays);
        } else if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            String api = LocalManager.getInstance().getCurrentApi();
            switch (api) {
                case "relay/orders/viewBuyerOrders":
                    fetchOrders(null);
                    break;
                case "relay/orders/searchFromOrderHistory":
                    searchOrders(searchKey, true);
                    break;
            }
        } else if (isRefreshOrderDetails && returnOrderID != null) {
            UiUtil.showProgress(getActivity(), "", "Loading ...", false);
            resetTrackAndReturnLayouts();
            currentExpandGroup = -1;

            PAGE_NUM = 0;
            if (searchKey != null && !TextUtils.isEmpty(searchKey))
                searchOrders(searchKey, true);
            else
                fetchOrders(null);

            isRefreshOrderDetails = false;

        }
    }


    /**
     * Binds the views and listeners; it must run after onCreate, since it attaches the adapter
     * built there.
     */
    private void initViews(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner's start and end offsets, in pixels, lower on the screen.
        swipeRefreshLayout.setProgressViewOffset(false, 200, 300);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        // onScrolled casts the layout manager back to LinearLayoutManager, so this type has to
        // stay a LinearLayoutManager for that cast to succeed.
        AdapterLayoutManager staggeredGridLayoutManager = new AdapterLayoutManager(getActivity().getApplicationContext());
        staggeredGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter.setOnGroupClickListener(this);
        // Only one group may be open at a time, which matches the single currentExpandGroup kept
        // here.
        adapter.setExpandOnlyOneGroup(true);
        recyclerView.setAdapter(adapter);


        view.findViewById(R.id.llDropDownOptions).setLayoutParams(layoutParams);

        viewDropDownContainer = view.findViewById(R.id.ll_filter_options_container);
        viewDropDownContainer.setOnClickListener(this);
        viewDropDownContainer.setVisibility(View.GONE);

        tvDropDownSelection = (TextView) view.findViewById(R.id.tvSearchOption);
        // The global layout callback fires once the label is laid out, so its position can be
        // read; onGlobalLayout then removes itself.
        tvDropDownSelection.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tvDropDownSelection.setOnClickListener(this);

        tvEmptyView = (TextView) view.findViewById(R.id.tvEmptyView);
        view.findViewById(R.id.tv_order_history_filter_1).setOnClickListener(this);
        view.findViewById(R.id.tv_order_history_filter_2).setOnClickListener(this);
        view.findViewById(R.id.tv_order_history_filter_3).setOnClickListener(this);
        view.findViewById(R.id.tv_order_history_filter_4).setOnClickListener(this);

        // Infinite scroll: each downward scroll may request the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Upward scrolls never load more.
                if (dy < 0) return;

                if (!endOfListReached) {


                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // isShowLoadMore is set before a page request goes out, so scrolling during a
                    // load does not send a second request; search screens never page.
                    if (!adapter.isShowLoadMore() && !alreadyOnSearchResultView) {
                        loadMoreOrders(filterdays, lastVisiblePosition);
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        llTrackRunnerLayout = (LinearLayout) view.findViewById(R.id.llTrackRunnerLayout);
        llTrackRunnerLayout.setVisibility(View.VISIBLE);
        // The bars start visible but are slid below their own bottoms right away, so they begin
        // hidden by position.
        animateSlide(false, llTrackRunnerLayout);
        tvTrackRunner = (TextView) view.findViewById(R.id.tvSelection);
        tvTrackRunner.setOnClickListener(this);

        llReturnOrderLayout = (LinearLayout) view.findViewById(R.id.llReturnOrderLayout);
        llReturnOrderLayout.setVisibility(View.VISIBLE);
        animateSlide(false, llReturnOrderLayout);
        tvTryReturnDefaultText = (TextView) view.findViewById(R.id.tvSelectedRunner);
        tv_try_days_bottom = (TextView) view.findViewById(R.id.tv_try_days_bottom);

        btnReturnTry = (Button) view.findViewById(R.id.btnReturnTry);
        btnReturnTry.setOnClickListener(this);

        llLoadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        // The loading footer is shown only by fetchOrderPage.
        llLoadingLayout.setVisibility(View.GONE);


    }

    /**
     * Loads the first page, 15 orders from offset 0, for the given day range, or for all days when
     * it is null. It returns at once if a list load is already running. The response goes to
     * createOrdersListener, which replaces the list.
     */
    private void fetchOrders(String noDays) {
        if (!isFetchingData) {

            isFetchingData = true;
            Request_ViewBuyerOrders requestViewBuyerOrders = new Request_ViewBuyerOrders(noDays, 0, 15);
            Gson gson = new Gson();
            String request = gson.toJson(requestViewBuyerOrders);
            HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrders").toString(), "relay/orders/viewBuyerOrders", createOrdersListener(), request,
                    ViewOrderHistory.class, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Clearing the guard here lets the next fetch or search run after a
                            // failure.
                            isFetchingData = false;

                            HelperVolley.handleError(error);
                            swipeRefreshLayout.setRefreshing(false);


                            setOverlayVisible(false);

                            UiUtil.setBusy(getActivity(), false);
                            UiUtil.dismissProgress();
                        }
                    });
            // The overlay and busy state start after the request is queued; the response listener
            // and the error listener both undo them.
            setOverlayVisible(true);
            // Marks the history page for a reload on the next onResume.
            LocalManager.getInstance().setRefreshHistoryPage(true);
            UiUtil.setBusy(getActivity(), true);

        }
    }

    /**
     * Runs a search. The search text arrives in the first parameter and is stored in searchKey
     * even when the call is dropped because a load is in flight. shouldShowWaitingDialog is false
     * for pull-to-refresh, which already shows its own spinner.
     */
    public void  searchOrders(final String noDays, boolean shouldShowWaitingDialog) {

        searchKey = noDays;

        if (!isFetchingData) {

            isFetchingData = true;

            // A search asks for up to 50 rows from offset 0 in one request. onScrolled does not
            // page a search screen.
            Request_OrdersBySearch requestOrdersBySearch = new Request_OrdersBySearch(null, 0, 50, noDays);
            Gson gson = new Gson();
            String request = gson.toJson(requestOrdersBySearch);
            HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/orders/searchFromOrderHistory").toString(), "relay/orders/searchFromOrderHistory",
                    createOrdersListener(), request, ViewOrderHistory.class, new SearchOrdersErrorListener(this));
            UiUtil.setBusy(getActivity(), shouldShowWaitingDialog);

        }
    }

    /**
     * Shared response handler for fetchOrders and searchOrders. It clears the guard and every busy
     * indicator. It then replaces the list unless the response code, parsed as an integer, equals
     * the session-expired code; in that case a toast is shown and the rows are left as they were.
     */
    private Response.Listener<ViewOrderHistory> createOrdersListener() {
        return new Response.Listener<ViewOrderHistory>() {
            @Override
            public void onResponse(ViewOrderHistory response) {
                isFetchingData = false;
                setOverlayVisible(false);
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                swipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    // The response is kept even in the session-expired case, so onCreateView will
                    // not refetch on its own.
                    viewOrderHistoryParser = response;
                    if (response.getMessageBean() != null && response.getMessageBean().getResponseCode() != null && Integer.parseInt(response
                                            .getMessageBean().getResponseCode()) == ErrorMapping.SESSIONEXPIRED
                                    .getCode() && getActivity() != null) {
                                UiUtil.showShortToast(getActivity(), "Error, while fetching data, please try again.");
                            }
                    else {
                        replaceOrders(response);
                    }
                } else {
                    UiUtil.showShortToast(getActivity(), "Error, while fetching data, please try again.");
                }

            }
        };
    }

    /**
     * Requests the next page only when the last visible position is the adapter's last position.
     * For example, with 15 positions, lastListItem 14 raises PAGE_NUM from 0 to 1 and asks for
     * orders from offset 15; any other position just hides the load-more row.
     */
    private void loadMoreOrders(String noDays, int lastListItem) {
        if (lastListItem == adapter.getItemCount() - 1) {
            ScrollPosition = lastListItem;
            adapter.setShowLoadMore(true);
            PAGE_NUM = PAGE_NUM + 1;
            fetchOrderPage(noDays, PAGE_NUM * 15);

        } else {
            adapter.setShowLoadMore(false);
        }
    }

    /**
     * Loads one page starting at the given offset, which loadMoreOrders passes as PAGE_NUM * 15,
     * with 15 orders per page. It does not check isFetchingData; the adapter's load-more flag
     * prevents duplicates.
     */
    private void fetchOrderPage(String noDays, int page) {

        Request_ViewBuyerOrders requestViewBuyerOrders = new Request_ViewBuyerOrders(noDays, page, 15);
        Gson gson = new Gson();
        String request = gson.toJson(requestViewBuyerOrders);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrders").toString(), "relay/orders/viewBuyerOrders", createPageListener(), request,
                ViewOrderHistory.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();
                        adapter.setShowLoadMore(false);
                        llLoadingLayout.setVisibility(View.GONE);
                        // On failure the page counter is stepped back, so the next scroll to the
                        // end asks for the same offset again; it never goes below 0.
                        if (PAGE_NUM > 0) {
                            PAGE_NUM = PAGE_NUM - 1;
                        }


                    }
                });
        llLoadingLayout.setVisibility(View.VISIBLE);
        // The bottom bars slide away while the next page loads.
        resetTrackAndReturnLayouts();
        UiUtil.setBusy(getActivity(), false);


    }

    /**
     * Hides the load-more row and footer, then appends the page; a null response only shows a
     * toast and leaves the list and PAGE_NUM unchanged.
     */
    private Response.Listener<ViewOrderHistory> createPageListener() {

        return new Response.Listener<ViewOrderHistory>() {
            @Override
            public void onResponse(ViewOrderHistory response) {

                adapter.setShowLoadMore(false);

                llLoadingLayout.setVisibility(View.GONE);

                UiUtil.setBusy(getActivity(), false);
                if (response != null) {
                    appendOrders(response);
                } else {
                    UiUtil.showShortToast(getActivity(), "Error, while fetching data, please try again.");
                }
                UiUtil.dismissProgress();


            }
        };

    }

    /**
     * Appends a page to ordersBeansList and to the held response's list, keeping existing rows and
     * their positions. A page with no orders changes only endOfListReached.
     */
    private void appendOrders(ViewOrderHistory response) {
        if (response != null && response.isTotalOrderCountReached()) {
            endOfListReached = true;
        } else {
            endOfListReached = false;
        }


        if (response != null && response.getRelayOrderBeans() != null && response.getRelayOrderBeans().size() > 0) {
            for (OrdersBeans relayOrder : response.getRelayOrderBeans()) {
                ordersBeansList.add(relayOrder);
                // An order with an isWalletReload attribute whose value is "true" (both matched
                // ignoring case) gets a local OrderDetails flagged as wallet order and reload. The
                // row then has details without a fetch, and refreshExpandedOrder hides the tracker
                // for it. The first matching attribute ends the scan.
                if (relayOrder.getAttributes() != null)
                    for (OrdersBeans.Attributes attributes : relayOrder.getAttributes()) {
                        if (attributes.getAttributeName().equalsIgnoreCase("isWalletReload") && attributes.getAttributeValue().equalsIgnoreCase
                                ("true")) {
                            OrderDetails orderDetails = new OrderDetails();
                            orderDetails.setWalletOrder(true);
                            orderDetails.setWalletReload(true);
                            relayOrder.setOrderDetails(orderDetails);
                            break;
                        }

                    }
            }


            if (this.viewOrderHistoryParser != null) {
                this.viewOrderHistoryParser.getRelayOrderBeans().addAll(response.getRelayOrderBeans());

            }

            // The adapter is refreshed before the expanded group is restored, so
            // expandGroupByIndex sees the new rows.
            adapter.refreshData();

            if (currentExpandGroup != -1) {
                adapter.expandGroupByIndex(currentExpandGroup);
                refreshExpandedOrder();
            }
            // Returns the list to where the user was when the page was requested.
            if (ScrollPosition != -1) {
                recyclerView.scrollToPosition(ScrollPosition);
            }

        }
    }

    /*get Order history*/
    private void replaceOrders(ViewOrderHistory response) {
        // Replaces the whole list with a new response, as used by first load, filter changes and
        // search. Orders are sorted with OrdersBeans.CompareByTimestamp before copying; pages
        // appended later are not re-sorted.
        this.viewOrderHistoryParser = response;
        if (viewOrderHistoryParser.getRelayOrderBeans() != null && viewOrderHistoryParser.getRelayOrderBeans().size
                () > 0) {
            Collections.sort(viewOrderHistoryParser.getRelayOrderBeans(), OrdersBeans.CompareByTimestamp);
            ordersBeansList.clear();
            for (OrdersBeans relayOrder : viewOrderHistoryParser.getRelayOrderBeans()) {
                ordersBeansList.add(relayOrder);
                if (relayOrder.getAttributes() != null)
                    for (OrdersBeans.Attributes attributes : relayOrder.getAttributes()) {
                        if (attributes.getAttributeName().equalsIgnoreCase("isWalletReload") && attributes.getAttributeValue().equalsIgnoreCase
                                ("true")) {
                            OrderDetails orderDetails = new OrderDetails();
                            orderDetails.setWalletOrder(true);
                            orderDetails.setWalletReload(true);
                            relayOrder.setOrderDetails(orderDetails);
                            break;
                        }
                    }
            }

            adapter.refreshData();
            adapter.notifyDataSetChanged();
            // INVISIBLE rather than GONE keeps the empty text's space in the layout while rows are
            // shown.
            tvEmptyView.setVisibility(View.INVISIBLE);
        } else {
            // An empty or missing order list clears the rows and shows the no-orders text.
            llLoadingLayout.setVisibility(View.GONE);
            tvEmptyView.setVisibility(View.VISIBLE);
            tvEmptyView.setText("No Past Orders found.");
            ordersBeansList.clear();

            adapter.refreshData();
            adapter.notifyDataSetChanged();

        }
        // The tracker bar is hidden after every replace; it appears again when a group is
        // expanded.
        showTrackRunner(false);
    }

    /**
     * Dispatches clicks from the fragment's own views and from row views. Row views carry their
     * data in the view tag: an orderItems for item actions, a LinkedList of indexes for selection,
     * and a list of strings for receipts.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tvSelection:
                openTrackRunner();
                break;
            // The try-return flow reads the expanded order from LocalManager, so it is stored
            // there before FragmentReturnStepOne opens with isForTry set.
            case R.id.btnReturnTry: {
                //Launch assisted returns
                LocalManager.getInstance().setSelectedReturnOrderBean(currentOrdersBean);
                Bundle  bundle = new Bundle();
                bundle.putBoolean("isForTry",true);
                AddFragments.startNoDrawerFragment(getActivity(),bundle , FragmentReturnStepOne.class);
                break;
            }
            // Tracking opens only when the expanded order already has at least one detail item;
            // the order is passed as Gson JSON under "order".
            case R.id.iv_pending_info:
                if (currentOrdersBean.getOrderDetails() != null && currentOrdersBean.getOrderDetails().getOrderItems() != null
                        && currentOrdersBean.getOrderDetails().getOrderItems().size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order", new Gson().toJson(currentOrdersBean));
                    AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentTrackRunner.class);
                }
                break;
            // Item cancel from a swipe row, confirmed through a two-button dialog. Only a result
            // of 2 on a view tagged with an orderItems does anything.
            case R.id.clSwipeView: {
                TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Are you sure?",
                        "Cancel order would take 5-7 days to process the refund to the credit card used", "Cancel", "OK");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (((TwoButtonDialog) dialogInterface).getResult() == 2 && view.getTag() instanceof orderItems) {
                            orderItems item = (orderItems) view.getTag();
                            String status = item.getCurrentOrderItemStatus();
                            // Items already cancelled, refund-initiated or refund-rejected are not
                            // sent again; a toast says so instead.
                            if (!status.equalsIgnoreCase("CANCEL_REFUND_INITIATED") && !status.equalsIgnoreCase("CANCELLED")
                                    && !status.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
                                onCancelItemRequested(item.getId());
                            } else {
                                Toast.makeText(getActivity(), "Order Item is already cancelled", Toast.LENGTH_SHORT).show();
                            }
                            // The row changes locally without waiting for the server. The item is
                            // marked CANCEL_REFUND_INITIATED, the row background changes and the
                            // order is flagged Needs Attention. Swiping is enabled again, and the
                            // enclosing SwipeLayout two parents up is closed. When a cancel was
                            // sent, its response triggers a list reload.
                            item.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
                            view.setBackgroundColor(view.getResources().getColor(2131100060));
                            currentOrdersBean.setCurrentOrderStatusFlag("Needs Attention");
                            adapter.setHideSwipe(false);
                            if (view.getParent().getParent() instanceof SwipeLayout) {
                                ((SwipeLayout) view.getParent().getParent()).close();
                            }
                        }
                    }
                });
                dialog.show();
                break;
            }
            // A try order that is still unpaid counts as a try item; ReturnProcess is given this
            // fragment and the expanded order and starts the return for the tagged item.
            case R.id.order_return:
                if (view.getTag() instanceof orderItems) {
                    orderItems item = (orderItems) view.getTag();
                    boolean isTryItem = currentOrdersBean.isTryOrder() && !currentOrdersBean.isPaymentCompleted();
                    ReturnProcess process = new ReturnProcess(getActivity(), this, currentOrdersBean);
                    process.startReturn(item, isTryItem);
                }
                break;
            // Tap on an item. Items without a substitution, and substituted items whose
            // substitution the buyer already rejected or approved, open the item details. Other
            // substituted items open tracking. _isDelivered is set when the runner status is
            // CANCELLED or the anchor status is CANCELB4CONFIRMDROP, and then the item always
            // opens details.
            case R.id.clReorder:
                if (view.getTag() instanceof orderItems) {
                    orderItems item = (orderItems) view.getTag();
                    boolean _isDelivered = false;
                    if (AppUtil.isValidString(item.getRunnerStatus()) && item.getRunnerStatus().equalsIgnoreCase("CANCELLED")) {
                        _isDelivered = true;
                    }
                    if (AppUtil.isValidString(item.getAnchorStatus()) && item.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
                        _isDelivered = true;
                    }
                    if (item.getOrderItemSubstitutionsBean() != null && !_isDelivered) {
                        if (item.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED") || item
                                .getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERAPPROVED_HIGHPRICE") || item
                                .getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERAPPROVED_LOWPRICE")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ORDER_ITEM", (orderItems) view.getTag());
                            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentOrderHistoryDetails.class);
                        } else {
                            // The runner name is written on the tagged item before the expanded
                            // order is serialized for FragmentTrackRunner.
                            item.setRunnerName(getDeliveryAgentName());
                            Bundle bundle = new Bundle();
                            bundle.putString("order", new Gson().toJson(currentOrdersBean));
                            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentTrackRunner.class);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ORDER_ITEM", (orderItems) view.getTag());
                        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentOrderHistoryDetails.class);
                    }
                }
                break;

            // Each of the four filters closes the drop-down, drops the held response, resets
            // paging and the expanded group, and reloads from offset 0 with its day range. Filters
            // 4 to 1 use "180", "31", "7" and "1", with matching labels. The reload is skipped if
            // a list load is already running, though the label still changes.
            case R.id.tv_order_history_filter_4:
                endOfListReached = false;
                toggleDropDown();
                viewOrderHistoryParser = null;
                filterdays = "180";
                resetTrackAndReturnLayouts();
                currentExpandGroup = -1;
                PAGE_NUM = 0;
                fetchOrders(filterdays);
                tvDropDownSelection.setText("Last 6 Months");
                break;
            case R.id.tv_order_history_filter_3:
                endOfListReached = false;
                toggleDropDown();
                viewOrderHistoryParser = null;
                filterdays = "31";
                resetTrackAndReturnLayouts();
                currentExpandGroup = -1;
                PAGE_NUM = 0;
                fetchOrders(filterdays);
                tvDropDownSelection.setText("Last 30 Days");
                break;
            case R.id.tv_order_history_filter_2:
                endOfListReached = false;
                toggleDropDown();
                viewOrderHistoryParser = null;
                filterdays = "7";
                resetTrackAndReturnLayouts();
                currentExpandGroup = -1;
                PAGE_NUM = 0;
                fetchOrders(filterdays);
                tvDropDownSelection.setText("Last week");
                break;
            case R.id.tv_order_history_filter_1:
                endOfListReached = false;
                toggleDropDown();
                viewOrderHistoryParser = null;

                filterdays = "1";
                resetTrackAndReturnLayouts();
                currentExpandGroup = -1;
                PAGE_NUM = 0;
                fetchOrders(filterdays);
                tvDropDownSelection.setText("Last day");
                break;
            // Both the label and the open container toggle the drop-down, so a tap outside the
            // options closes it.
            case R.id.tvSearchOption:
                toggleDropDown();
                break;
            case R.id.ll_filter_options_container:
                toggleDropDown();
                break;
            // The tag is a LinkedList of indexes: [group, item] selects one item for add-to-list,
            // and [group] alone sends the selection to a shopping list.
            case R.id.llAddToList: {
                Object _data = view.getTag();
                LinkedList<Integer> ar = (LinkedList<Integer>) _data;
                toggleItemSelection(ar, false);
                break;
            }
            // Same tag rule for reorder: [group, item] selects the whole order for reorder, and
            // [group] adds the selection to the cart.
            case R.id.llReorder: {
                Object data = view.getTag();
                LinkedList<Integer> ar = (LinkedList<Integer>) data;
                toggleItemSelection(ar, true);
                break;
            }

            // The tag holds the receipt images as a list of strings.
            case R.id.iv_receipt: {

                ArrayList<String> imageList = (ArrayList<String>) view.getTag();
                showReceipts(imageList);
                break;

            }
        }
    }

    /**
     * Opens ActivityAlcoholReceipts with the list under ImageList; a null or empty list does
     * nothing.
     */
    private void showReceipts(ArrayList<String> imageList) {

        if (imageList != null && imageList.size() > 0) {
            Intent intent = new Intent(getActivity(), ActivityAlcoholReceipts.class);
            intent.putStringArrayListExtra("ImageList", imageList);
            startActivity(intent);
        }
    }

    /**
     * Two indexes select; any other count treats the first index as a group and submits it. In
     * full selection mode, for example tag [3, 1], group 3 is marked selected, item 1 gets type 2
     * and every item of group 3 is marked for reorder. In list mode only item 1 changes, to type
     * 1.
     */
    private void toggleItemSelection(LinkedList<Integer> ar, boolean isFullSelectionView) {

        if (ar.size() == 2) {

            int groupPosition = ar.get(0);
            int orderItemPosition = ar.get(1);
            OrdersBeans grpItem = ordersBeansList.get(groupPosition);
            grpItem.setSelectedForAddToListOrReOrder(true);
            orderItems item = (orderItems) ordersBeansList.get(groupPosition).getOrderDetails().getOrderItems().get(orderItemPosition);
            if (isFullSelectionView) {
                item.setSelectedType(2);
                for (orderItems orderItem : ordersBeansList.get(groupPosition).getOrderDetails().getOrderItems()) {
                    orderItem.setSelectedForReOrder(true);
                }
                adapter.notifyItemRangeChanged(0, ordersBeansList.get(groupPosition).getOrderDetails().getOrderItems().size());
            } else {
                item.setSelectedType(1);
            }

            // A full refresh follows in both modes so group and item rows redraw.
            adapter.notifyDataSetChanged();
        } else {
            if (isFullSelectionView) {
                addGroupToCart(ar.get(0));
            } else {
                addListToShoppingList(ar.get(0));
            }
        }

    }

    /**
     * Builds one MoveToListProduct per item in the group that is marked for reorder and opens
     * FragmentAddToList with them. The seller id comes from the first selected item that has a
     * valid one. No selected items shows a toast; a group without details or items does nothing.
     */
    private void addListToShoppingList(int selectedGroupIdx) {

        OrdersBeans orderBean = ordersBeansList.get(selectedGroupIdx);
        if (null != orderBean && null != orderBean.getOrderDetails()) {
            List<orderItems> orderItemsList = orderBean.getOrderDetails().getOrderItems();
            if (null != orderItemsList && orderItemsList.size() > 0) {

                String sellerId = "";
                List<MoveToListProduct> products = new ArrayList<>();
                for (orderItems item : orderItemsList) {
                    if (item.isSelectedForReOrder()) {
                        MoveToListProduct product = new MoveToListProduct();
                        product.setProductName(item.getPartName());
                        product.setPartNumber(item.getPartNumber());
                        product.setProductSourceId(item.getProductSourceId());
                        if (AppUtil.isValidString(sellerId) == false && AppUtil.isValidString(item.getSellerId())) {
                            sellerId = item.getSellerId();
                        }

                        // When the substitution has a valid part number, the substitute's name,
                        // part number and source id replace the ordered product's; any exception
                        // here is ignored and the original values stay.
                        if (item.getOrderItemSubstitutionsBean() != null) {
                            try {
                                if (AppUtil.isValidString(item.getOrderItemSubstitutionsBean().getPartNumber())) {
                                    product.setProductName(item.getOrderItemSubstitutionsBean().getName());
                                    product.setPartNumber(item.getOrderItemSubstitutionsBean().getPartNumber());
                                    product.setProductSourceId(item.getOrderItemSubstitutionsBean().getProductSourceId());
                                }
                            } catch (Exception e) {

                            }
                        }

                        products.add(product);

                    }
                }

                if (products.size() > 0) {
                    Bundle args = new Bundle();
                    args.putString("sellerId", sellerId);
                    args.putParcelableArrayList("productListFromOrderHistory", (ArrayList<? extends Parcelable>) products);
                    AddFragments.startNoDrawerFragment(getActivity(), args, FragmentAddToList.class);
                } else {
                    UiUtil.showShortToast(getActivity(), "Please select at least one product.");
                }
            }
        }
    }

    /**
     * Sends every item of the group that is marked for reorder to addMultipleItemsToCart/v2 in one
     * request, with price and quantity as strings. A substitution with a valid part number
     * overrides name, part number, colour, size, source id and price. The group index is stored
     * first so the empty-cart retry can rebuild the same request.
     */
    private void addGroupToCart(int selectedGroupIdx) {
        this.selectedGroupPosition = selectedGroupIdx;
        OrdersBeans orderBean = ordersBeansList.get(selectedGroupIdx);
        List<RequestAddMultipleItemsInCartFromList.ProductBean> productList = new ArrayList<>();
        if (null != orderBean && null != orderBean.getOrderDetails()) {
            List<orderItems> orderItemsList = orderBean.getOrderDetails().getOrderItems();
            if (null != orderItemsList && orderItemsList.size() > 0) {

                for (orderItems item : orderItemsList) {
                    if (item.isSelectedForReOrder()) {
                        MoveToListProduct product = new MoveToListProduct();
                        product.setProductName(item.getPartName());
                        product.setPartNumber(item.getPartNumber());
                        product.setProductSourceId(item.getProductSourceId());

                        RequestAddMultipleItemsInCartFromList.ProductBean productBean = new RequestAddMultipleItemsInCartFromList.ProductBean();
                        productBean.setProductSourceId(item.getProductSourceId());
                        productBean.setIndicatorA(item.getIndicatorA());
                        productBean.setProductSourceId(item.getProductSourceId());
                        productBean.setPartName(item.getPartName());
                        productBean.setPartNumber(item.getPartNumber());
                        productBean.setVariationColor(item.getVariationColor());
                        productBean.setVariationSize(item.getVariationSize());
                        String price = "" + item.getSalePrice();
                        productBean.setPrice("" + price);
                        productBean.setQuantity(item.getQuantity() + "");
                        productBean.setRetProductImageUrl(item.getImgUrl());
                        productBean.setRetStoreName(item.getStore());
                        productBean.setSellerId(item.getSellerId());

                        if (item.getOrderItemSubstitutionsBean() != null) {
                            try {
                                if (AppUtil.isValidString(item.getOrderItemSubstitutionsBean().getPartNumber())) {
                                    productBean.setPartName(item.getOrderItemSubstitutionsBean().getName());
                                    productBean.setPartNumber(item.getOrderItemSubstitutionsBean().getPartNumber());
                                    productBean.setVariationColor(item.getOrderItemSubstitutionsBean().getVariationColor());
                                    productBean.setVariationSize(item.getOrderItemSubstitutionsBean().getVariationSize());

                                    productBean.setProductSourceId(item.getOrderItemSubstitutionsBean().getProductSourceId());
                                    productBean.setPrice(item.getOrderItemSubstitutionsBean().getPrice() + "");

                                }
                            } catch (Exception e) {
                            }
                        }

                        productList.add(productBean);
                    }
                }

            }

            // An empty selection only shows a toast and sends nothing.
            if (productList.size() > 0) {
                RequestAddMultipleItemsInCartFromList requestAddMultipleItemsInCartFromList =
                        new RequestAddMultipleItemsInCartFromList(productList);
                Gson gson = new Gson();
                String request = gson.toJson(requestAddMultipleItemsInCartFromList);
                HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/addMultipleItemsToCart/v2").toString(), "addMultipleItemsToCart/v2",
                        createCartListener(), request, CartItems.class, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                HelperVolley.handleError(error);
                                swipeRefreshLayout.setRefreshing(false);
                                setOverlayVisible(false);
                                UiUtil.setBusy(getActivity(), false);
                                UiUtil.dismissProgress();
                            }
                        });
                setOverlayVisible(true);
                // The busy flag is turned off and a progress dialog is shown instead; the cart
                // listener dismisses it.
                UiUtil.setBusy(getActivity(), false);

                UiUtil.showProgress(getActivity(), "", "Adding to cart. Please wait.", false);
            } else {
                UiUtil.showShortToast(getActivity(), "Please select at least one product.");
            }
        } else {
            UiUtil.showShortToast(getActivity(), "Please select at least one product.");
        }
    }

    /**
     * Reads the bean message text. "0" refreshes the cart count and offers to view the cart,
     * adding any alcohol disclaimer to the message. "13" opens showCartResultDialog with the
     * response code as its title argument. Any other text with a valid response code, or a null
     * response, shows a failure dialog.
     */
    private Response.Listener<CartItems> createCartListener() {
        return new Response.Listener<CartItems>() {

            @Override
            public void onResponse(CartItems cartItemsList) {

                UiUtil.dismissProgress();
                setOverlayVisible(false);
                if (null != cartItemsList) {
                    if (AppUtil.isValidString(cartItemsList.getBeanMessageText()) && cartItemsList.getBeanMessageText().equalsIgnoreCase("0")) {
                        String message = "Would you like to view cart or \ncontinue shopping?";
                        if (AppUtil.isValidString(cartItemsList.getAlcoholDisclaimerText())) {
                            message = message + "\n\n" + cartItemsList.getAlcoholDisclaimerText();
                        }
                        new CartItemNumberHandler(getActivity()).requestCartCount();
                        showCartOptionsDialog("Added To Cart", message, "Continue", "View Cart", true);
                    } else if (AppUtil.isValidString(cartItemsList.getBeanMessageText()) && cartItemsList.getBeanMessageText().equalsIgnoreCase
                            ("13")) {
                        String message = getActivity().getResources().getString(R.string.shop_cart_fb_message);
                        String twButtonDialogTittle = cartItemsList.getBeanResponseCode();
                        showCartResultDialog(message, twButtonDialogTittle, "Checkout Original", "Add New Item", false);

                    } else if (AppUtil.isValidString(cartItemsList.getBeanResponseCode())) {

                        showCartOptionsDialog(getActivity().getResources().getString(R.string.add_item_failed_message), cartItemsList
                                .getBeanResponseCode(), "OK", null, false);
                    }
                } else {
                    showCartOptionsDialog(getActivity().getResources().getString(R.string.add_item_failed_message), "Something wrong", "OK",
                            null, false);
                }
            }
        };
    }

    /**
     * The dialog is not cancelable, so a button must be chosen. Result 2 empties the cart and
     * resends the group. Any other result clears the cached checkout and cart responses in
     * LocalManager and opens CartFragment.
     */
    protected void showCartResultDialog(final String message, final String tittle, final String leftBtnText, final String rightBtnText, final
    boolean isPositiveDialog) {

        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), message, tittle, leftBtnText, rightBtnText);
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;

                if (dialog.getResult() == 2) {

                    emptyCartAndRetry();

                } else {
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.startNoDrawerFragment(getActivity(), null, CartFragment.class);
                }
            }
        });
        dialog.show();
    }

    /**
     * Empties the cart; createEmptyCartListener then adds the group at selectedGroupPosition again
     * when that succeeds.
     */
    public void emptyCartAndRetry() {

        Request_Basic requestEmptyCart = new Request_Basic();
        Gson gson = new Gson();
        String request = gson.toJson(requestEmptyCart);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/emptyMultipleCartItems").toString(), "emptyMultipleCartItems",
                createEmptyCartListener(), request, MessageBean.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();


                    }
                });
        setOverlayVisible(true);
    }

    private Response.Listener<MessageBean> createEmptyCartListener() {
        return new Response.Listener<MessageBean>() {

            @Override
            public void onResponse(MessageBean message) {

                setOverlayVisible(false);
                UiUtil.setBusy(getActivity(), false);

                // Response code "0" means the cart was emptied, so the stored group is added
                // again; anything else shows the cart error dialog.
                if ((message != null) && AppUtil.isValidString(message.getResponseCode()) && message.getResponseCode().equalsIgnoreCase("0")) {
                    addGroupToCart(selectedGroupPosition);
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.shop_cart_error_message), "OK",
                            null).show();
                }

            }
        };
    }

    /**
     * Shows a result dialog. Only with shouldNavigateToCart does a result of 2 pop the back stack
     * to its first entry, clear the cached cart response and open CartFragment.
     */
    protected void showCartOptionsDialog(String message, String tittle, String leftBtnText, String rightBtnText, boolean shouldNavigateToCart) {

        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), message, tittle, leftBtnText, rightBtnText);
        if (shouldNavigateToCart) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;
                    if (dialog.getResult() == 2) {
                        //Go to cart

                        AddFragments.popBackStackTo(getActivity(), 0);
                        LocalManager.getInstance().setResponseViewMultipleCart(null);
                        AddFragments.addFragmentToActivity(getActivity(), null, CartFragment.class);

                    }
                }
            });
        }
        dialog.show();
    }

    private void toggleDropDown() {

        if (viewDropDownContainer.getVisibility() == View.GONE) {
            viewDropDownContainer.setVisibility(View.VISIBLE);
        } else {
            viewDropDownContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Cancels a whole order behind a new progress dialog and the overlay; the response listener
     * reloads the list.
     */
    private void cancelOrder(String orderId) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Cancel");
        progressDialog.setMessage("Canceling Order...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        cancelOrderCount = 0;

        Request_CancelOrder request_CancelOrder = new Request_CancelOrder(orderId);
        Gson gson = new Gson();
        String request = gson.toJson(request_CancelOrder);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/cancelOrder").toString(), "relay/buyer/orders/cancelOrder", createCancelResponseListener(), request,
                CancelOrderResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        HelperVolley.handleError(error);
                        cancelOrderCount--;
                        if (cancelOrderCount <= 0 && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);
        UiUtil.setBusy(getActivity(), false);
    }


    /**
     * Cancels one item. An existing dialog is reused and shown only if it is hidden, so several
     * item cancels sent in a row share one dialog until the last response.
     */
    private void cancelOrderItem(String orderItemId) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setTitle("Cancel");
        progressDialog.setMessage("Canceling Order items...");
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Request_CancelOrderItem request_CancelOrder = new Request_CancelOrderItem();
        // Only the item id is set; the first argument is null.
        request_CancelOrder.setOrderItem(null, orderItemId);
        Gson gson = new Gson();
        String request = gson.toJson(request_CancelOrder);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/cancelOrderItem").toString(), "relay/buyer/orders/cancelOrderItem", createCancelResponseListener(),
                request, CancelOrderResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        HelperVolley.handleError(error);
                        cancelOrderCount--;
                        if (cancelOrderCount <= 0 && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);
        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Gson fills these private fields by name from the cancel response; the listener reads only
     * message.
     */
    class CancelOrderResponse {
        private String message;
        private int responseCode;
    }

    /**
     * Fetches one order's details, with the id appended to the path and an empty Request_Basic as
     * the body. createOrderDetailsListener merges the response. Group expansion calls it, and so
     * does the end of a return step.
     */
    final void fetchOrderDetails(final String orderID) {
        Request_Basic requestBasic = new Request_Basic();
        Gson gson = new Gson();
        String request = gson.toJson(requestBasic);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderID).toString(), "relay/orders/viewBuyerOrderDetails/", createOrderDetailsListener(),
                request, OrderDetails.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();


                    }
                });
        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Finds the order whose id matches ignoring case, attaches the details and clears its
     * call-made flag; the first match wins. Whether or not a match was found, the adapter is
     * refreshed and currentExpandGroup is expanded again.
     */
    private Response.Listener<OrderDetails> createOrderDetailsListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(OrderDetails orderdetails) {

                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                if (orderdetails != null && AppUtil.isValidString(orderdetails.getOrderId())) {

                    for (int i = 0; i < ordersBeansList.size(); i++) {
                        OrdersBeans ordersBean = ordersBeansList.get(i);

                        if (ordersBean.getId().equalsIgnoreCase(orderdetails.getOrderId())) {
                            ordersBean.setOrderDetailsCallMade(false);
                            ordersBean.setOrderDetails(orderdetails);
                            break;
                        }

                    }
                }

                adapter.refreshData();
                adapter.expandGroupByIndex(currentExpandGroup);
                refreshExpandedOrder();

            }
        };
    }

    /**
     * Same details request as fetchOrderDetails, but its response opens tracking instead of
     * re-expanding the group.
     */
    private void fetchOrderDetailsForTrack(String orderId) {
        Request_Basic requestBasic = new Request_Basic();
        Gson gson = new Gson();
        String request = gson.toJson(requestBasic);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderId).toString(), "relay/orders/viewBuyerOrderDetails/", createTrackListener
                (),
                request, OrderDetails.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();


                    }
                });
        setOverlayVisible(true);

        UiUtil.showProgress(getActivity(), "", "Loading ...", false);
    }

    /**
     * Attaches the details to the matching order and, if they have items, opens
     * FragmentTrackRunner with the order as Gson JSON. The changed row is redrawn through
     * notifyItemChanged at its list index. A null response or one with no order id shows the error
     * dialog.
     */
    private Response.Listener<OrderDetails> createTrackListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(OrderDetails orderdetails) {
                setOverlayVisible(false);
                UiUtil.dismissProgress();
                if (orderdetails != null && AppUtil.isValidString(orderdetails.getOrderId())) {
                    for (int i = 0; i < ordersBeansList.size(); i++) {

                        OrdersBeans ordersBean = ordersBeansList.get(i);

                        if (ordersBean.getId().equalsIgnoreCase(orderdetails.getOrderId())) {
                            ordersBean.setOrderDetailsCallMade(false);
                            ordersBean.setOrderDetails(orderdetails);
                            if (orderdetails.getOrderItems() != null && orderdetails.getOrderItems().size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("order", new Gson().toJson(ordersBean));
                                AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentTrackRunner.class);
                            }
                            adapter.notifyItemChanged(i);
                            break;
                        }

                    }

                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.shop_cart_error_message), "OK",
                            null).show();
                }


            }
        };
    }


    /**
     * cancelOrderCount counts item cancels still in flight. onCancelItemRequested raises it
     * before each request and every response lowers it. The shared progress dialog closes only
     * once the count reaches zero or below. cancelOrder resets it to 0, so a whole-order cancel
     * drops to -1 and still closes the dialog.
     */
    private Response.Listener<CancelOrderResponse> createCancelResponseListener() {
        return new Response.Listener<CancelOrderResponse>() {
            @Override
            public void onResponse(CancelOrderResponse cancelOrderResponse) {

                cancelOrderCount--;
                setOverlayVisible(false);
                if (cancelOrderCount <= 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                // The server message, when present, is shown as a long toast.
                if (AppUtil.isValidString(cancelOrderResponse.message)) {
                    Toast.makeText(getActivity(), cancelOrderResponse.message, Toast.LENGTH_LONG).show();
                }

                // Reloads the screen. A search screen repeats the search; the list screen calls
                // fetchOrdersPage from offset 0 for at least as many orders as are loaded, so rows
                // already paged in come back.
                if (searchKey != null && !TextUtils.isEmpty(searchKey))
                    searchOrders(searchKey, true);
                else
                    fetchOrdersPage(filterdays, 0, true);



            }
        };
    }

    /**
     * Places the drop-down. The left margin is the label's left edge in global coordinates; the
     * top margin is its drawing rect bottom, which for an unscrolled view is its height. The
     * listener removes itself so this runs once; Jelly Bean and later use the newer method name.
     */
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {

        Rect rect = new Rect();
        tvDropDownSelection.getGlobalVisibleRect(rect);
        Rect rect1 = new Rect();
        tvDropDownSelection.getDrawingRect(rect1);

        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect1.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvDropDownSelection.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            tvDropDownSelection.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }


    /**
     * Row callback for tracking: details are fetched first, then tracking opens.
     */
    @Override
    public void onHistoryDetailsRequested(String orderId) {
        fetchOrderDetailsForTrack(orderId);
    }

    @Override
    public void onCancelOrderRequested(String orderId) {

        cancelOrder(orderId);

    }

    /**
     * The count goes up before the request, so each of several item cancels keeps the shared
     * dialog open until its own response arrives.
     */
    @Override
    public void onCancelItemRequested(String orderItemId) {
        cancelOrderCount++;
        cancelOrderItem(orderItemId);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HelperVolley.cancelRequestsForContext(getActivity());
    }

    /**
     * Starts the return flow. A null body does nothing; otherwise the return item request is sent
     * and the order id is kept for the later steps, which all use returnOrderID.
     */
    public void beginReturn(String returnRequestBody, String returnOrderID) {
        if (returnRequestBody != null) {
            startReturnRequest(returnRequestBody);
            this.returnOrderID = returnOrderID;
        }
    }

    /**
     * Sends the return items as the raw JSON body to relay/buyer/orders/returnItem, with the local
     * session key as a query parameter, straight on the application's request queue. On error the
     * dialog is dismissed, the default error handling runs and deleteReturnEntries removes the
     * partial return.
     */
    private void startReturnRequest(final String requestBody) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("Processing Request");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = HelperVolley.buildApiUri("/relay/buyer/orders/returnItem").toString() + "?localSessionKey=" + LocalManager.getInstance().getLocalSessionKey();
        final Response.ErrorListener defaultErrorListener = HelperVolley.createErrorListener(getActivity());
        JsonReqGsonRespRequest<AcceptSubResponse> jsObjRequest = new JsonReqGsonRespRequest<AcceptSubResponse>(HelperVolley.classifyApiCode(69),
                url, AcceptSubResponse.class, requestBody, createReturnStartListener(), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        defaultErrorListener.onErrorResponse(error);
                        deleteReturnEntries();
                    }
                });
        ((RelayApplication) (getActivity().getApplicationContext())).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Dismisses the progress dialog first in every case. On status success it asks for a delivery
     * option: closing that dialog without an action removes the return entries, and otherwise
     * submitReturn continues. Any other status also removes them.
     */
    private Response.Listener<AcceptSubResponse> createReturnStartListener() {
        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {

                progressDialog.dismiss();

                if (response.getStatus().equalsIgnoreCase("success")) {
                    final UiOHReturnsDeliveryOption dialog = new UiOHReturnsDeliveryOption(getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            UiOHReturnsDeliveryOption dialog = (UiOHReturnsDeliveryOption) dialogInterface;
                            returnMode = dialog.getAction();
                            if (returnMode != null) {
                                submitReturn();
                            } else {
                                deleteReturnEntries();
                            }
                        }
                    });
                    dialog.show();
                } else {

                    deleteReturnEntries();
                }
            }
        };
    }

    /**
     * Calls the same returnItem endpoint again with returnMode and orderIdList added to the query
     * and an empty JSON array as body. Its progress dialog stays open into the next step, which
     * either reuses or dismisses it.
     */
    public void submitReturn() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("Processing Request");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = HelperVolley.buildApiUri("/relay/buyer/orders/returnItem").toString() + "?localSessionKey=" + LocalManager.getInstance().getLocalSessionKey();
        url = url + "&returnMode=" + returnMode;
        url = url + "&orderIdList=" + returnOrderID ;
        JsonReqGsonRespRequest<AcceptSubResponse> jsObjRequest = new JsonReqGsonRespRequest<AcceptSubResponse>(HelperVolley.classifyApiCode(69),
                url, AcceptSubResponse.class, "[]", createSubmitReturnListener(), HelperVolley.createErrorListener(getActivity()));
        ((RelayApplication) (getActivity().getApplicationContext())).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Success moves to the mode-specific step; failure shows an error, dismisses the dialog and
     * removes the return entries.
     */
    private Response.Listener<AcceptSubResponse> createSubmitReturnListener() {
        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                if (response.getStatus().equalsIgnoreCase("success")) {
                    dispatchReturnMode();
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", "Unable to process return this time. Please try after some time", "", "OK").show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    deleteReturnEntries();
                }
            }
        };
    }

    /**
     * Home pickup needs an address and pickup window before the review; a drop-off goes straight
     * to the review. Other modes do nothing.
     */
    public void dispatchReturnMode() {
        if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.HomePickUp)) {
            fetchReturnAddress();
        } else if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.RelayDrop)) {
            fetchReturnReview();
        }
    }

    /**
     * Fetches the user's addresses and wallet for the pickup; the address listener dismisses the
     * progress dialog left open by submitReturn.
     */
    private void fetchReturnAddress() {
        Request_GetUserAddressAndWallet request = new Request_GetUserAddressAndWallet();
        Gson gson = new Gson();
        String req = gson.toJson(request);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(), "getUserAddressAndWallet",
                createReturnAddressListener(), req, WalletUserCardNAddress.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);
    }

    private Response.Listener<WalletUserCardNAddress> createReturnAddressListener() {
        return new Response.Listener<WalletUserCardNAddress>() {
            @Override
            public void onResponse(WalletUserCardNAddress response) {

                UiUtil.dismissProgress();
                setOverlayVisible(false);

                // A session-expired code clears the session through the host activity, which the
                // cast requires to be a TabPagerSetupActivity.
                if (response != null) {
                    if (response.getStatusData() != null && response.getStatusData().getResponseCode() != null && Integer.parseInt(response.getStatusData()
                            .getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode() && getActivity() != null) {
                        ((TabPagerSetupActivity) getActivity()).clearSession();
                    } else {
                        // Response code must be numeric. A failure code shows the server's message,
                        // dismisses the progress dialog and rolls the return back. The success path
                        // dismisses it and moves on to the address dialog.
                        if (Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                            if (AppUtil.isValidString(response.getStatusData().getResponseMessage())) {
                                showAlert("Failure", response.getStatusData().getResponseMessage());
                            }
                            progressDialog.dismiss();
                            deleteReturnEntries();
                        } else {
                            progressDialog.dismiss();
                            walletUserAddressParser = response;
                            LocalManager.getInstance().setWalletUserAddressParser(response);
                            showAddressTimeDialog();
                        }
                    }
                } else {
                    // A null response removes the return entries and shows a toast.
                    deleteReturnEntries();
                    UiUtil.showShortToast(getActivity().getApplicationContext(), "Error occurred, Please try after some time");
                }
            }
        };
    }

    /**
     * Shows the address and pickup window picker for the return order. Closing it without a window
     * removes the return entries and explains why. With a window, the chosen address and window
     * are kept and the review is fetched.
     */
    public void showAddressTimeDialog() {
        UiOHReturnsAddressTimeDialog dialog = new UiOHReturnsAddressTimeDialog(getActivity(), walletUserAddressParser, returnOrderID);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UiOHReturnsAddressTimeDialog dialog = (UiOHReturnsAddressTimeDialog) dialogInterface;
                selectedBAdr = dialog.getSelectedBAdr();
                selDelWindow = dialog.getSelDelWindow();
                if (selDelWindow == null) {
                    deleteReturnEntries();
                    showAlert("Alert", "Delivery window was not selected. Canceling the return.\nPlease re-try with a different address");
                } else {
                    fetchReturnReview();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches the return review for returnOrderID. A dialog still showing from an earlier step is
     * reused; otherwise a new one is shown. progressDialog must already exist, which
     * startReturnRequest and submitReturn ensure on this path.
     */
    public void fetchReturnReview() {
        if (progressDialog.isShowing() == false) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Request_ReturnReviewDetails request_ReturnReviewDetails = new Request_ReturnReviewDetails(returnOrderID);
        Gson gson = new Gson();
        String request = gson.toJson(request_ReturnReviewDetails);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/returnReviewDetails").toString(), "relay/buyer/orders/returnReviewDetails", createReturnReviewListener(), request,
                ReturnReview.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);

        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * On response code "0" the review dialog opens; otherwise the return entries are removed. The
     * action "process" continues to payment for home pickup, using the review's return fee, or
     * places a drop-off return directly. Any other action removes the entries.
     */
    private Response.Listener<ReturnReview> createReturnReviewListener() {
        return new Response.Listener<ReturnReview>() {
            @Override
            public void onResponse(final ReturnReview returnReviewParser) {
                progressDialog.dismiss();
                setOverlayVisible(false);
                if (returnReviewParser != null && returnReviewParser.getMessageBean() != null && returnReviewParser.getMessageBean().getResponseCode
                        ().equals("0")) {
                    UiOHReturnsReview dialog2 = new UiOHReturnsReview(getActivity(), returnReviewParser);
                    dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            UiOHReturnsReview dialog = (UiOHReturnsReview) dialogInterface;
                            if (dialog.getAction().equalsIgnoreCase("process")) {
                                if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.HomePickUp)) {
                                    showPaymentDialog("Return pickup fee:", returnReviewParser.getReturnFee());
                                } else if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.RelayDrop)) {
                                    placeRelayReturnOrder();
                                }
                            }
                            if (!dialog.getAction().equalsIgnoreCase("process")) {
                                deleteReturnEntries();
                            }
                        }
                    });
                    dialog2.show();
                } else {
                    deleteReturnEntries();
                }
            }
        };
    }

    /**
     * Shows the fee. The right button places the return with the chosen card and billing address;
     * any other way of closing removes the return entries.
     */
    public void showPaymentDialog(final String message, final String amount) {
        UiOHPaymentDialog dialog = new UiOHPaymentDialog(getActivity(), message, amount, "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UiOHPaymentDialog dialog = (UiOHPaymentDialog) dialogInterface;

                if (dialog.getAction() == UiOHPaymentDialog.ACTION_RIGHT_BUTTON) {

                    placeReturnWithCard(dialog.getSelectedCreditCard(), dialog.getSelectedBillingAddress());

                } else {
                    deleteReturnEntries();
                }
            }

        });
        dialog.show();
    }

    /**
     * Removes the return entries for returnOrderID on the server, undoing a return that was not
     * completed. Its success listener is createPlaceReturnListener, so it also dismisses the
     * progress dialog and refreshes that order's details.
     */
    private void deleteReturnEntries() {
        Request_DeleteReturnItemEntries request_DeleteReturnItemEntries = new Request_DeleteReturnItemEntries(returnOrderID);
        Gson gson = new Gson();
        String request = gson.toJson(request_DeleteReturnItemEntries);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/deleteReturnItemEntries").toString(), "relay/buyer/orders/deleteReturnItemEntries",
                createPlaceReturnListener(), request, JsonObjectResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);

        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Places a drop-off return. The address id is sent only when an address was picked and has a
     * valid id; otherwise null goes.
     */
    public void placeRelayReturnOrder() {
        if (progressDialog.isShowing() == false) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        String addressId = selectedBAdr != null && AppUtil.isValidString(selectedBAdr.getAddressId()) ? selectedBAdr.getAddressId() : null;
        Request_PlaceRelayReturnOrder request_PlaceRelayReturnOrder = new Request_PlaceRelayReturnOrder();
        request_PlaceRelayReturnOrder.setPickupReturn(returnOrderID, returnMode, addressId);
        Gson gson = new Gson();
        String request = gson.toJson(request_PlaceRelayReturnOrder);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/placeRelayReturnOrder").toString(), "placeRelayReturnOrder", createPlaceReturnListener(),
                request, JsonObjectResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);

        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Places a card-paid home-pickup return with the card's PIId, the billing address id, the
     * pickup window id and the pickup address id. selDelWindow is non-null here because
     * showAddressTimeDialog reaches the review only with a window chosen.
     */
    public void placeReturnWithCard(CreditCard selectedCreditCard, BillingAddress billingAddress) {
        if (progressDialog.isShowing() == false) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        String addressId = selectedBAdr != null && AppUtil.isValidString(selectedBAdr.getAddressId()) ? selectedBAdr.getAddressId() : null;
        Request_PlaceRelayReturnOrder request_PlaceRelayReturnOrder = new Request_PlaceRelayReturnOrder();
        request_PlaceRelayReturnOrder.setCardReturnDetails(returnOrderID, returnMode, selectedCreditCard.getPIId(), billingAddress.getAddressId(),
                selDelWindow.getId(), addressId);

        Gson gson = new Gson();
        String request = gson.toJson(request_PlaceRelayReturnOrder);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/placeRelayReturnOrder").toString(), "placeRelayReturnOrder", createPlaceReturnListener(),
                request, JsonObjectResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        setOverlayVisible(false);
                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        setOverlayVisible(true);

        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Shared by both place calls and deleteReturnEntries. It hides the overlay, dismisses the
     * shared progress dialog, shows a loading dialog and refreshes the return order; the details
     * listener then dismisses the loading dialog.
     */
    private Response.Listener<JsonObjectResponse> createPlaceReturnListener() {
        return new Response.Listener<JsonObjectResponse>() {
            @Override
            public void onResponse(JsonObjectResponse r) {
                setOverlayVisible(false);
                progressDialog.dismiss();
                UiUtil.showProgress(getActivity(), "", "Loading ...", false);
                fetchOrderDetails(returnOrderID);

            }
        };
    }


    /**
     * Lets another screen ask for a list reload on the next onResume, which happens only when
     * returnOrderID is also set.
     */
    public void setRefreshOrderDetails(boolean refreshOrderDetails) {
        isRefreshOrderDetails = refreshOrderDetails;
    }

    public void setReturnOrderID(String returnOrderID) {
        this.returnOrderID = returnOrderID;
    }

    /**
     * Alert with a single OK button; the second button text is null.
     */
    final void showAlert(String title, String message) {
        UiUtil.createTwoButtonDialog(getActivity(), title, message, "OK", null).show();
    }

    /**
     * Handles a group tap. isSelectionBoxVisible true collapses the group; false expands it and
     * makes it the current order. An expanded order with details toggles detailsShown and updates
     * the bottom bars; one without details shows the row's progress and fetches them. Returns
     * false only when currentExpandGroup no longer fits the list, after clearing it.
     */
    @Override
    public boolean onGroupClick(View view, int groupPosition, boolean isSelectionBoxVisible) {

        // currentExpandGroup can point past the end after a reload shortens the list; it is reset
        // rather than used.
        if (ordersBeansList != null && currentExpandGroup >= ordersBeansList.size()) {
            currentExpandGroup = -1;
            currentOrdersBean = null;
            adapter.notifyDataSetChanged();
            return false;
        }

        // The previous group's details are marked hidden before the tapped group is handled,
        // matching the one-open-group rule.
        if (currentExpandGroup != -1) {
            OrdersBeans previousgrpItem = ordersBeansList.get(currentExpandGroup);
            previousgrpItem.setDetailsShown(false);
        }

        OrdersBeans curentgrpItem = ordersBeansList.get(groupPosition);
        curentgrpItem.setSelectedForAddToListOrReOrder(false);
        if (isSelectionBoxVisible) {
            ((ImageView) view.findViewById(R.id.ivDropDownStatus)).setImageResource(R.drawable.small_arrow_up);
            curentgrpItem.setDetailsShown(false);
            curentgrpItem.setOrderDetailsCallMade(false);
            currentExpandGroup = -1;
            resetTrackAndReturnLayouts();
        } else {
            ((ImageView) view.findViewById(R.id.ivDropDownStatus)).setImageResource(R.drawable.small_arrow_down);
            currentExpandGroup = groupPosition;
            currentOrdersBean = curentgrpItem;

            if (null != curentgrpItem.getOrderDetails()) {
                if (curentgrpItem.isDetailsShown()) {
                    curentgrpItem.setDetailsShown(false);
                } else {
                    curentgrpItem.setDetailsShown(true);
                }
                refreshExpandedOrder();

                // Swiping is enabled again except for wallet reload orders.
                if (!curentgrpItem.getOrderDetails().isWalletReload()) {
                    adapter.setHideSwipe(false);
                }


            } else {
                // The clicked view is either the slide view itself or a layout whose
                // uiRStore is a UiOrderHistoryViewItemRV. Both kinds are handled.
                if (view.findViewById(R.id.uiRStore) instanceof UiOrderHistoryViewItemRV) {
                    ((UiOrderHistoryViewItemRV) view.findViewById(R.id.uiRStore)).showProgress();
                } else {
                    ((UiOrderHistoryViewItemSlideView) view).showProgress();
                }
                curentgrpItem.setDetailsShown(true);
                // The call-made flag stays true until createOrderDetailsListener attaches the
                // details.
                curentgrpItem.setOrderDetailsCallMade(true);
                fetchOrderDetails(curentgrpItem.getId());

            }

            // The row view is told which order it now shows, using the same check for the two row
            // kinds as above.
            if (view.findViewById(R.id.uiRStore) instanceof UiOrderHistoryViewItemRV) {
                ((UiOrderHistoryViewItemRV) view.findViewById(R.id.uiRStore)).setCurrentOrderBean(curentgrpItem);
            } else {
                ((UiOrderHistoryViewItemSlideView) view).setCurrentOrderBean(curentgrpItem);
            }


        }
        return true;

    }

    /**
     * Slides both bottom bars off screen.
     */
    private void resetTrackAndReturnLayouts() {
        animateSlide(false, llTrackRunnerLayout);
        animateSlide(false, llReturnOrderLayout);
    }

    /**
     * Swiping is disabled while a row reports that it is loading.
     */
    @Override
    public void onEditModeChanged(boolean isLoading) {
        adapter.setHideSwipe(isLoading);
    }

    public void showTrackRunner(boolean showTrackRunner) {
        animateSlide(showTrackRunner, llTrackRunnerLayout);
    }

    @Override
    public void onTrackRunnerVisibilityChanged(boolean show) {
        showTrackRunner(show);
    }

    /**
     * Pull to refresh. A search screen repeats the search without the waiting dialog; the list
     * screen reloads, from offset 0, all orders already loaded.
     */
    @Override
    public void onRefresh() {
        if (alreadyOnSearchResultView) {
            searchOrders(searchKey, false);
        } else {
            fetchOrdersPage(filterdays, 0, false);
        }
    }

    /**
     * Showing the bar fills its days text from currentOrdersBean, which must be set.
     */
    public void showReturnLayout(boolean showReturnLayout) {

        if (showReturnLayout) {
            this.setTryDaysText(currentOrdersBean.getReturnDaysText());
        }
        animateSlide(showReturnLayout, llReturnOrderLayout);

    }

    public void setTryDaysText(String text) {
        tv_try_days_bottom.setText(text);
    }

    @Override
    public void onReturnOrderRequested(String tryDaysLeft) {
        tvTryReturnDefaultText.setText(tryDaysLeft);
    }

    /**
     * Runs on the view's next message, so its bottom is known. Up moves it back to translationY 0.
     * Down moves it by its own bottom coordinate, so a bar with bottom 1800 px moves 1800 px and
     * ends off screen. Both take 1000 ms and slow down at the end.
     */
    void animateSlide(final boolean isUP, final View view) {
        view.post(new Runnable() {
            public void run() {
                if (isUP) {
                    view.animate()
                            .translationY(0f)
                            .setDuration(1000)
                            .setInterpolator(new DecelerateInterpolator());
                } else {
                    view.animate()
                            .translationY(view.getBottom())
                            .setDuration(1000)
                            .setInterpolator(new DecelerateInterpolator());
                }
            }
        });
    }

    /**
     * Hides the tracker bar, then opens tracking for the expanded group when it has detail items.
     * With no expanded group, or no items, the bar is only hidden.
     */
    private void openTrackRunner() {
        showTrackRunner(false);

        if (currentExpandGroup == -1) {
            return;
        }
        OrdersBeans currentgrpItem = ordersBeansList.get(currentExpandGroup);
        if (currentgrpItem == null) {
            return;
        }

        if (currentgrpItem.getOrderDetails() != null && currentgrpItem.getOrderDetails().getOrderItems() != null && currentgrpItem
                .getOrderDetails().getOrderItems().size() > 0) {
            Bundle bundle = new Bundle();
            String jsonString = new Gson().toJson(currentgrpItem);
            bundle.putString("order", jsonString);
            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentTrackRunner.class);
        }
    }


    /**
     * Builds the runner label for the current order. It is empty when there is no current order or
     * payment detail, and "Not assigned" when the first name is missing. It is the first name
     * alone when the last name is missing or equals it ignoring case, and otherwise first and last
     * name joined by a space.
     */
    private String getDeliveryAgentName() {
        String bLabel = "";

        if (currentOrdersBean == null) {
            return bLabel;
        }

        if (currentOrdersBean.getPaymentDetail() == null) {
            return bLabel;
        }

        if (AppUtil.isValidString(currentOrdersBean.getOrderDetails().getRunnerFirstName())) {

            if (AppUtil.isValidString(currentOrdersBean.getOrderDetails().getRunnerLastName())) {
                if (currentOrdersBean.getOrderDetails().getRunnerFirstName().equalsIgnoreCase(currentOrdersBean.getOrderDetails()
                        .getRunnerLastName())) {
                    bLabel = currentOrdersBean.getOrderDetails().getRunnerFirstName();
                } else {
                    bLabel = currentOrdersBean.getOrderDetails().getRunnerFirstName() + " " + currentOrdersBean.getOrderDetails()
                            .getRunnerLastName();
                }
            } else {
                bLabel = currentOrdersBean.getOrderDetails().getRunnerFirstName();
            }

        } else {
            bLabel = "Not assigned";
        }

        return bLabel;
    }


    /**
     * Reloads from an offset with a count of 15, or the number of orders already loaded when that
     * is larger: with 40 loaded it asks for 40 orders from offset 0. It bypasses isFetchingData
     * and the overlay and hands the result to showOrdersPage.
     */
    private void fetchOrdersPage(String noDays, int page, boolean showLoadingDialog) {
        int count = 15;
        if (null != ordersBeansList && ordersBeansList.size() > count) {
            count = ordersBeansList.size();
        }
        Request_ViewBuyerOrders requestViewBuyerOrders = new Request_ViewBuyerOrders(noDays, page, count);
        Gson gson = new Gson();
        String request = gson.toJson(requestViewBuyerOrders);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrders").toString(), "relay/orders/viewBuyerOrders", createOrdersPageListener(), request,
                ViewOrderHistory.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HelperVolley.handleError(error);
                        swipeRefreshLayout.setRefreshing(false);

                        UiUtil.setBusy(getActivity(), false);
                        UiUtil.dismissProgress();

                    }
                });
        UiUtil.setBusy(getActivity(), showLoadingDialog);
    }

    /**
     * Stops every busy indicator and shows the page; a null response only shows a toast.
     */
    private Response.Listener<ViewOrderHistory> createOrdersPageListener() {

        return new Response.Listener<ViewOrderHistory>() {
            @Override
            public void onResponse(ViewOrderHistory response) {
                swipeRefreshLayout.setRefreshing(false);
                adapter.setShowLoadMore(false);
                UiUtil.setBusy(getActivity(), false);
                UiUtil.dismissProgress();
                if (response != null) {
                    showOrdersPage(response);
                } else {
                    UiUtil.showShortToast(getActivity(), "Error, while fetching data, please try again.");
                }

            }
        };

    }

    /**
     * Replaces the list with the response's orders in server order, without sorting, and collapses
     * any expanded group. The wallet reload rule is the same as in appendOrders. An empty response
     * leaves the current rows.
     */
    private void showOrdersPage(ViewOrderHistory response) {

        if (response != null && response.isTotalOrderCountReached()) {
            endOfListReached = true;
        } else {
            endOfListReached = false;
        }


        if (response != null && response.getRelayOrderBeans() != null && response.getRelayOrderBeans().size() > 0) {

            System.out.println("respone list size is ++++++++++++++++++" + response.getRelayOrderBeans().size());

            currentExpandGroup = -1;
            currentOrdersBean = null;

            this.viewOrderHistoryParser = response;

            // Orders are gathered in a new list and added after ordersBeansList is cleared.
            List<OrdersBeans> ordersBeansList1 = new ArrayList<>();

            ordersBeansList.clear();

            for (OrdersBeans relayOrder : response.getRelayOrderBeans()) {
                ordersBeansList1.add(relayOrder);
                if (relayOrder.getAttributes() != null)
                    for (OrdersBeans.Attributes attributes : relayOrder.getAttributes()) {
                        if (attributes.getAttributeName().equalsIgnoreCase("isWalletReload") && attributes.getAttributeValue().equalsIgnoreCase
                                ("true")) {
                            OrderDetails orderDetails = new OrderDetails();
                            orderDetails.setWalletOrder(true);
                            orderDetails.setWalletReload(true);
                            relayOrder.setOrderDetails(orderDetails);
                            break;
                        }

                    }
            }


            ordersBeansList.addAll(ordersBeansList1);


            this.viewOrderHistoryParser.getRelayOrderBeans().addAll(ordersBeansList1);
            adapter.refreshData();

            if (currentExpandGroup != -1) {
                adapter.expandGroupByIndex(currentExpandGroup);
                refreshExpandedOrder();
            }
            recyclerView.scrollToPosition(-1);

        }

        showTrackRunner(false);
    }

    /**
     * Sets the tracker and return bars for currentOrdersBean, which must be set whenever
     * currentExpandGroup is not -1. The return bar starts hidden and the tracker shown, and wallet
     * orders hide the tracker and stop there. A completed order, with status DELIVERED and flag
     * Completed, always ends with the tracker hidden.
     */
    public void refreshExpandedOrder() {

        if (currentExpandGroup == -1) {
            return;
        }

        showReturnLayout(false);

        OrdersBeans curentgrpItem = currentOrdersBean;
        boolean showTrackRunner = true;
        showTrackRunner(showTrackRunner);

        if (curentgrpItem.getOrderDetails() != null) {
            if (curentgrpItem.getOrderDetails().isWalletOrder() || curentgrpItem.getOrderDetails().isWalletReload()) {
                showTrackRunner = false;
                showTrackRunner(showTrackRunner);
                return;
            }

            // With details present, the tracker shows only when they contain items.
            if (curentgrpItem.getOrderDetails().getOrderItems().size() > 0) {
                showTrackRunner = true;
                showTrackRunner(showTrackRunner);
            } else {
                showTrackRunner = false;
                showTrackRunner(showTrackRunner);
            }
        }


        boolean isOrderCompleted = false;
        if (curentgrpItem.getOrderStatus().equalsIgnoreCase("DELIVERED") && curentgrpItem.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed"))
            isOrderCompleted = true;

        if (curentgrpItem.isDetailsShown()) {
            if (curentgrpItem.isEditMode()) {
                if (isOrderCompleted) {
                    showTrackRunner = true;
                    showTrackRunner(showTrackRunner);
                } else {
                    showTrackRunner = true;
                    showTrackRunner(showTrackRunner);
                    List<orderItems> itemList = curentgrpItem.getOrderDetails().getOrderItems();
                    // check for cancel item selection

                    int cancelCount = 0;


                    // In edit mode on an order not yet completed, the order counts as cancelled
                    // when every item is marked for cancel: 3 marked of 3 sets it, 2 of 3 clears
                    // it.
                    for (orderItems orderItem : itemList) {
                        if (orderItem.isCancelItem()) {
                            cancelCount++;
                        }
                    }

                    if (cancelCount == itemList.size()) {
                        curentgrpItem.setCancelOrder(true);

                    }

                    if (cancelCount < itemList.size()) {

                        curentgrpItem.setCancelOrder(false);
                    }

                }
            } else {
                showTrackRunner = true;
                showTrackRunner(showTrackRunner);
                if (isOrderCompleted) {
                    showTrackRunner = false;
                    showTrackRunner(showTrackRunner);
                    // A completed order in normal mode shows the return bar only when it has more
                    // than one returnable delivered item and is a try order with days text; with
                    // more than one such item otherwise, the bar is hidden.
                    int countDelivered = countDeliveredItems();
                    if (countDelivered > 1) {
                        if (isOrderCompleted && currentOrdersBean.isTryOrder() && AppUtil.isValidString(currentOrdersBean.getReturnDaysText()))
                            showReturnLayout(true);
                        else
                            showReturnLayout(false);
                    }


                }
            }
            // Any order with details shown then decides again: with at least one returnable
            // delivered item, an unpaid try order shows the return bar and any other order hides
            // it; with none, the earlier choice stays.
            boolean isTryItem = currentOrdersBean.isTryOrder() && !currentOrdersBean.isPaymentCompleted();
            int count = countDeliveredItems();
            if (count > 0) {
                if (isTryItem) {
                    showReturnLayout(true);
                } else {
                    showReturnLayout(false);
                }
            }
        } else {
            // Hidden details hide the return bar, and they also hide the tracker for a completed
            // order.
            showReturnLayout(false);
            if (isOrderCompleted) {
                showTrackRunner = false;
                showTrackRunner(showTrackRunner);
            }
        }

        if (isOrderCompleted) {
            showTrackRunner = false;
            showTrackRunner(showTrackRunner);
        }
    }

    /**
     * Counts items of the current order that are DELIVERED, have no returns bean and have more
     * than 0 return days, parsed as an integer. For example, items DELIVERED with "3", DELIVERED
     * with "0" and CANCELLED give 1. No current order or no items give 0.
     */
    private int countDeliveredItems() {

        int countDelivered = 0;
        if (null != currentOrdersBean) {
            if (null != currentOrdersBean.getOrderDetails() && null != currentOrdersBean.getOrderDetails().getOrderItems()) {
                for (orderItems currentOrdersBeanitem : currentOrdersBean.getOrderDetails().getOrderItems()) {
                    if (currentOrdersBeanitem.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED") && currentOrdersBeanitem
                            .getOrderItemReturnsBean() == null && Integer
                            .parseInt(currentOrdersBeanitem.getReturnInDays()) > 0) countDelivered++;
                }
            }
        }

        return countDelivered;
    }

    /**
     * Search entry from the host's search input. A search screen searches in place; the list
     * screen opens a new instance of this fragment with SEARCH_KEY, which onCreate turns into a
     * search screen.
     */
    public void searchFromList(String searchKey) {
        if(alreadyOnSearchResultView){
            searchOrders(searchKey,true);
        }else {

            UiUtil.logDebug(FragmentShoppingList.class.getSimpleName(),"==================== searchKey ="+searchKey);
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_KEY", searchKey);
            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentOrderHistoryRV.class);
        }
    }
}
