/*
 * Lists the buyer's orders that match a search key as expandable groups and drives the actions
 * offered on them. Search responses fill ordersBeansList, the list the adapter draws. Expanding a
 * group loads that order's details on demand, and refreshExpandedOrder then works out which footer
 * layouts suit it. Cancels, reorders, list moves, runner tracking and returns start in onClick or
 * the row callbacks, and each posts a Volley request whose listener updates the shared list. A
 * return is a chain of requests and dialogs, and most abandoned steps call
 * deleteReturnItemEntries. Fields such as currentExpandGroup, currentOrdersBean, returnOrderID,
 * returnMode and progressDialog carry state between these asynchronous steps.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.StickyHeaderRecyclerView.StickyRecyclerHeadersDecoration;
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
import com.dordavia.requestbody.Request_Order_Search_Details;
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
 * Acts as the callback target for both row view types, UiOrderHistoryViewItemRV and
 * UiOrderHistoryViewItemSlideView, and also for the adapter's group clicks, the swipe-refresh
 * layout, view clicks and the one-time layout pass that places the drop-down.
 */
@Deprecated
public class FragmentOrderHistoryRVSearch extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, SuperAdapter.OnGroupClickListener, OrderItemActionProcessListener, UiOrderHistoryViewItemRV.EditUIListener, UiOrderHistoryViewItemRV.OnOrderCancelAPIListener, UiOrderHistoryViewItemRV.OnOrderHistoryDetailsCallListener, UiOrderHistoryViewItemRV.OnOrderReturnAPIListener, UiOrderHistoryViewItemRV.ReturnOrderListener, com.dordavia.fragments.order_history_recyler_view.UiOrderHistoryViewItemSlideView.EditUIListener, com.dordavia.fragments.order_history_recyler_view.UiOrderHistoryViewItemSlideView.OnOrderCancelAPIListener, com.dordavia.fragments.order_history_recyler_view.UiOrderHistoryViewItemSlideView.OnOrderHistoryDetailsCallListener, com.dordavia.fragments.order_history_recyler_view.UiOrderHistoryViewItemSlideView.OnOrderReturnAPIListener, com.dordavia.fragments.order_history_recyler_view.UiOrderHistoryViewItemSlideView.TrackRunnerListener{

	/**
	 * initViews hands this same object to the drop-down selector, and onGlobalLayout later writes
	 * its margins, so the selector lines up under tvDropDownSelection once the first layout pass
	 * has run.
	 */
	private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private TextView tvDropDownSelection = null; // drop down selection text view
	private TextView tvEmptyView = null; // msg to display if orders are not found

	private View viewDropDownContainer = null;

	/**
	 * Built once in onCreate over ordersBeansList and kept across view recreation. It is
	 * package-private so NextPageListener and ReturnOrderDetailsListener can refresh it and read
	 * rows.
	 */
	AdapterSuperOrderHistorySearch adapter = null;
	private RecyclerView recyclerView;
	private StaggeredGridLayoutManager staggeredGridLayoutManager = null;

	/**
	 * Backing list the adapter draws from. showOrders replaces its contents, appendOrders adds to
	 * the end and prependOrders adds to the front. Its indices are the group positions held in
	 * currentExpandGroup and in the tags read by handleItemSelection.
	 */
	ArrayList<OrdersBeans> ordersBeansList = new ArrayList<OrdersBeans>();

	/**
	 * Last search response kept by the fragment. While it is null, onCreateView starts a search.
	 * Each day filter nulls it before searching again, and appendOrders and prependOrders add to
	 * its order list so it stays in step with ordersBeansList.
	 */
	private ViewOrderHistory viewOrderHistoryParser;

	/**
	 * One dialog reference shared by the cancel, return and reload flows. Several methods replace
	 * it with a new dialog, and each listener dismisses whichever instance it holds when its
	 * response arrives, so the steps of one flow must not overlap with another.
	 */
	ProgressDialog progressDialog = null;


	/**
	 * Number of cancel responses still awaited. onCancelItemRequested raises it before each item
	 * request, each cancel response lowers it, and the shared progress dialog closes once it is
	 * zero or below.
	 */
	private int cancelOrderCount = 0;

	/**
	 * Order of the group last opened in onGroupClick. Several onClick cases, getRunnerName,
	 * countDeliveredItems and refreshExpandedOrder all read it, and it keeps its value after that
	 * group is collapsed.
	 */
	private OrdersBeans currentOrdersBean;
	private int PAGE_NUM = 0;
	/**
	 * After adding a page, appendOrders scrolls to this adapter position unless it is -1.
	 */
	private int ScrollPosition = -1;
	/**
	 * Set by addItemsToCart so that, once the cart has been emptied, the empty-cart listener can
	 * call addItemsToCart again for the same order.
	 */
	private int selectedGroupPosition = 0;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView tvTrackRunner;
	LinearLayout  llLoadingLayout;
	private LinearLayout llReturnOrderLayout ,llTrackRunnerLayout;
	/**
	 * When this is true and returnOrderID is set, onResume reruns the search behind a loading
	 * dialog and then clears this flag.
	 */
	private boolean isRefreshOrderDetails = false;
	/**
	 * Order id of the return in progress. startReturn sets it, and every later return request, the
	 * address dialog and the final detail reload use it.
	 */
	private String returnOrderID;
	private Button btnReturnTry = null;
	private TextView tvTryReturnDefaultText;
	private TextView tv_try_days_bottom;
	/**
	 * Index in ordersBeansList of the open group, or -1 when none is open. It is reset before
	 * every fresh search because the new list's indices differ, and the response listeners
	 * re-expand it after each refresh.
	 */
	private int currentExpandGroup = -1;
	/**
	 * Action picked in the delivery option dialog. chooseReturnFlow, the review dialog and the
	 * placement requests compare it against the HomePickUp and RelayDrop values of
	 * UiOHReturnsDeliveryOption.
	 */
	private String returnMode;
	/**
	 * Day count chosen from the drop-down, held as a string. loadNextPage sends it with the buyer
	 * orders request.
	 */
	private String filterdays = null;
	/**
	 * Mirrors isTotalOrderCountReached from the last page handled by appendOrders or
	 * prependOrders. It is cleared whenever a day filter starts a fresh search.
	 */
	private boolean endOfListReached = false;
	/**
	 * Address and wallet response kept for showAddressTimeDialog during a home pickup return.
	 */
	private WalletUserCardNAddress walletUserAddressParser;
	/**
	 * Current search text. It starts empty and is replaced by the SEARCH_KEY argument and by every
	 * searchOrders call. It is sent as the part name filter of detail requests and put back into
	 * the search bar on resume.
	 */
	private String searchKey="";

	/**
	 * The adapter is made here rather than in onCreateView, so it and ordersBeansList outlive the
	 * view and a recreated view simply reattaches them. When the arguments carry no SEARCH_KEY,
	 * the key stays empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AdapterSuperOrderHistorySearch(getActivity(), this, ordersBeansList, this);
		// Stable ids let the RecyclerView keep row identity across the full refreshes this screen
		// triggers.
		adapter.setHasStableIds(true);
		Bundle args=getArguments();
		if(args!=null && args.containsKey("SEARCH_KEY")){
			searchKey=args.getString("SEARCH_KEY");
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_history, container, false);
		v.findViewById(R.id.llOrderHiostoryTopLayout).setVisibility(View.GONE);
		UiUtil.setActivityTitle(getActivity(), "Order History");
		initViews(v);
		refreshTrackAndReturnLayouts();
		// A search runs only when no response is kept. When the view is rebuilt with one kept, the
		// existing list is shown, and the open group, if any, is expanded again with its footer
		// layouts recomputed.
		if (viewOrderHistoryParser == null) {
			currentExpandGroup = -1;
			PAGE_NUM=0;
			searchOrders(null,searchKey);

		}
		if(adapter != null && currentExpandGroup != -1) {
			adapter.expandGroupByIndex(currentExpandGroup);
			refreshExpandedOrder();
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((NoDrawerActivity)getActivity()).showSearchBar();
		((NoDrawerActivity)getActivity()).setSearchHint("Search in order history");
		((NoDrawerActivity)getActivity()).setSearchText(searchKey);
		// LocalManager's flags report how a login prompt ended. getCurrentApi is matched against
		// the tag that searchOrders passes, so only a pending search is abandoned (by going back)
		// or retried here. Each flag is cleared before acting so its branch runs once.
		if (LocalManager.getInstance().isCancelLogin()) {
			LocalManager.getInstance().setCancelLogin(false);
			switch (LocalManager.getInstance().getCurrentApi()) {
			case "relay/orders/searchFromOrderHistory":
				AddFragments.goBack(getActivity());
				break;
			}
		}
		else if(LocalManager.getInstance().isAfterSuccessfulLogin()){
			LocalManager.getInstance().setAfterSuccessfulLogin(false);
			switch (LocalManager.getInstance().getCurrentApi()) {
			case "relay/orders/searchFromOrderHistory":
				searchOrders(null,searchKey);
				break;
			}
		}  else if (isRefreshOrderDetails && returnOrderID != null) {
			UiUtil.showProgress(getActivity(), "", "Loading ...");
			refreshTrackAndReturnLayouts();
			currentExpandGroup = -1;
			PAGE_NUM=0;
			searchOrders(null,searchKey);
			isRefreshOrderDetails = false;
		}

	}
	private void initViews(View v) {
		// Binds the views and wires every click target to onClick. The drop-down, track runner,
		// return and loading layouts start hidden until later calls show them.
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh is turned off, so a swipe does not reach onRefresh.
		swipeRefreshLayout.setEnabled(false);
		recyclerView = (RecyclerView) v.findViewById(R.id.recyler_view);
		recyclerView.setHasFixedSize(false);

		final AdapterLayoutManager linearLayoutManager = new AdapterLayoutManager(getActivity().getApplicationContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter.setOnGroupClickListener(this);
		// Only one group may be open at a time, which matches the single index kept in
		// currentExpandGroup.
		adapter.setExpandOnlyOneGroup(true);
		recyclerView.setAdapter(adapter);
		View dropDownSelector = v.findViewById(R.id.dropDownSelector);
		dropDownSelector.setLayoutParams(layoutParams);
		viewDropDownContainer = v.findViewById(R.id.view_drop_down_container);
		viewDropDownContainer.setOnClickListener(this);
		viewDropDownContainer.setVisibility(View.GONE);
		tvDropDownSelection = (TextView) v.findViewById(R.id.tvDropDownSelection);
		// The layout listener measures the selection text once to place the drop-down, and
		// onGlobalLayout removes itself afterwards.
		tvDropDownSelection.getViewTreeObserver().addOnGlobalLayoutListener(this);
		tvDropDownSelection.setOnClickListener(this);

		tvEmptyView = (TextView) v.findViewById(R.id.tv_empty_view);

		v.findViewById(R.id.tv_option_day).setOnClickListener(this);
		v.findViewById(R.id.tv_option_week).setOnClickListener(this);
		v.findViewById(R.id.tv_option_30).setOnClickListener(this);
		v.findViewById(R.id.tv_option_180).setOnClickListener(this);

		// The sticky header decoration is both drawn by the RecyclerView and handed to the
		// adapter.
		StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
		recyclerView.addItemDecoration(headersDecor);
		adapter.attachStickyHeaders(headersDecor);


		llTrackRunnerLayout=(LinearLayout) v.findViewById(R.id.llTrackRunner);
		llTrackRunnerLayout.setVisibility(View.GONE);
		setViewVisibility(false, llTrackRunnerLayout);

		tvTrackRunner=(TextView) v.findViewById(R.id.tvPTrackRunner);     
		tvTrackRunner.setOnClickListener(this);
		llReturnOrderLayout=(LinearLayout) v.findViewById(R.id.llTry);
		llReturnOrderLayout.setVisibility(View.GONE);
		tvTryReturnDefaultText=(TextView)v.findViewById(R.id.tv_try_default_text);
		tv_try_days_bottom=(TextView)v.findViewById(R.id.tv_try_days_bottom);
		btnReturnTry = (Button)v.findViewById(R.id.btnReturnTry);
		btnReturnTry.setOnClickListener(this);
		llLoadingLayout=(LinearLayout)v.findViewById(R.id.ll_loading);
		llLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Posts a search for item and marks the screen busy until the listener from
	 * createSearchListener handles the reply. The key is stored before the call, so the detail
	 * requests, cancel reloads and login retries that follow use the same text.
	 */
	public void searchOrders(String filterDays,String item){
		searchKey=item;
		Request_OrdersBySearch request = new Request_OrdersBySearch(null,0, 50, item);
		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);

		// onResume compares this tag string with LocalManager's current API after a login prompt.
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/searchFromOrderHistory").toString(),
				"relay/orders/searchFromOrderHistory", createSearchListener(), jsonBody, ViewOrderHistory.class);
		UiUtil.setBusy(getActivity(), true);

	}

	private Response.Listener<ViewOrderHistory> createSearchListener() {
		return new Response.Listener<ViewOrderHistory>() {
			@Override
			public void onResponse(ViewOrderHistory response) {
				onSearchLoaded(response);
			}

			// A non-null response is always kept and clears the progress and busy states. A
			// session-expired code only shows a toast and leaves the list as it was, and any other
			// reply replaces the list through showOrders. A response code that is not numeric
			// makes Integer.parseInt throw.
			public void onSearchLoaded(ViewOrderHistory response) {
				if (response != null) {
					viewOrderHistoryParser = response;
					UiUtil.dismissProgress();
					UiUtil.setBusy(getActivity(), false);
					if (response.getMessageBean() != null && response.getMessageBean().getResponseCode() != null
							&& Integer.parseInt(response.getMessageBean().getResponseCode()) ==ErrorMapping.SESSIONEXPIRED.getCode()
							&& getActivity() != null) {
						UiUtil.showShortToast(getActivity(), "Error, while fetching data, please try again.");
					}

					else {
						showOrders(response);

					}
				} else
					UiUtil.showShortToast(getActivity(), "Error, while fetching data, please try again.");
			}
		};
	}

	/**
	 * Static entry that NextPageListener uses to reach the private appendOrders.
	 */
	static void appendOrders(FragmentOrderHistoryRVSearch search, ViewOrderHistory history) {
		search.appendOrders(history);
	}

	private void appendOrders(ViewOrderHistory response) {
		// Adds one more page of orders to the end of the list. An empty or missing page only
		// updates endOfListReached.
		if(response!=null && response.isTotalOrderCountReached())
			endOfListReached=true;
		else
			endOfListReached=false;
		if (response != null
				&& response.getRelayOrderBeans() != null
				&& response.getRelayOrderBeans().size() > 0)
		{

			for(OrdersBeans ordersBeans:response
					.getRelayOrderBeans()){
				ordersBeansList.add(ordersBeans);
				// An order whose attributes include isWalletReload set to true gets a placeholder
				// OrderDetails flagged as both a wallet reload and a wallet order. Because its
				// details are then non-null, onGroupClick does not fetch them, and
				// refreshExpandedOrder hides the track runner for it.
				if(ordersBeans.getAttributes()!=null){
					for(OrdersBeans.Attributes attributes: ordersBeans.getAttributes()){
						if(attributes.getAttributeName().equalsIgnoreCase("isWalletReload") && attributes.getAttributeValue().equalsIgnoreCase("true")){
							OrderDetails orderDetails = new OrderDetails();
							orderDetails.setWalletReload(true);
							orderDetails.setWalletOrder(true);
							ordersBeans.setOrderDetails(orderDetails);
							break;
						}
					}
				}
			}
			// Keeps the stored response's list in step with ordersBeansList.
			if (viewOrderHistoryParser != null)
				viewOrderHistoryParser.getRelayOrderBeans()
						.addAll(response.getRelayOrderBeans());

			adapter.refreshData();
			// After the refresh, the remembered group is expanded again and its footer layouts
			// recomputed.
			if (currentExpandGroup != -1) {
				adapter.expandGroupByIndex(currentExpandGroup);
				refreshExpandedOrder();
			}
			if (ScrollPosition != -1) {
				recyclerView.scrollToPosition(ScrollPosition);
			}


		}
	}


	private void showOrders(ViewOrderHistory response) {
		// Replaces the whole list with the orders from a new search response.
		viewOrderHistoryParser = response;
		if (viewOrderHistoryParser.getRelayOrderBeans() != null	&& viewOrderHistoryParser.getRelayOrderBeans().size() > 0)
		{
			// Sort orders list by time stamp
			Collections.sort(viewOrderHistoryParser.getRelayOrderBeans(), OrdersBeans.CompareByTimestamp);

			// The list is cleared before refilling, so the new response replaces earlier rows
			// rather than adding to them.
			ordersBeansList.clear();
			for(OrdersBeans ordersBeans:viewOrderHistoryParser
					.getRelayOrderBeans()){
				ordersBeansList.add(ordersBeans);
				if(ordersBeans.getAttributes()!=null){
					for(OrdersBeans.Attributes attributes: ordersBeans.getAttributes()){
						if(attributes.getAttributeName().equalsIgnoreCase("isWalletReload") && attributes.getAttributeValue().equalsIgnoreCase("true")){
							OrderDetails orderDetails = new OrderDetails();
							orderDetails.setWalletReload(true);
							orderDetails.setWalletOrder(true);
							ordersBeans.setOrderDetails(orderDetails);
							break;
						}
					}
				}
			}

			adapter.refreshData();

			// INVISIBLE rather than GONE keeps the empty view's space in the layout.
			tvEmptyView.setVisibility(View.INVISIBLE);

		}

		else {
			// With no orders, the return and loading layouts are hidden and the empty message is
			// shown. The list is also emptied so rows from an earlier search disappear.
			llReturnOrderLayout.setVisibility(View.GONE);
            llLoadingLayout.setVisibility(View.GONE);
            tvEmptyView.setVisibility(View.VISIBLE);
            tvEmptyView.setText("No order found.");
			ordersBeansList.clear();
			adapter.refreshData();
		}
	}

	/**
	 * on Click listener for handling clicks on different buttons in order/order item
	 * 
	 */
	@Override
	public void onClick(final View v) {
		// Views reach this handler both from the screen layout and from rows. Most row cases read
		// the order item or index list stored in the view's tag.
		switch (v.getId()) {
		case R.id.view_drop_down_container:
		case R.id.tvDropDownSelection:
			toggleDropDown();
			break;
		case R.id.tvPTrackRunner:
			openTrackRunner();
			break;
		case R.id.LayoutItemOrderInfo:
			// show dialog to confirm cancel
			TwoButtonDialog alertDialog = UiUtil.createTwoButtonDialog(getActivity(), 
					"Are you sure?", "Cancel order would take 5-7 days to process the refund to the credit card used", "Cancel", "OK");
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					TwoButtonDialog alertDialog = (TwoButtonDialog) dialog;
					// Only result 2 leads on to a cancel; any other way of closing the dialog
					// leaves the item as it was.
					if(alertDialog.getResult() == 2){
						if(v.getTag() instanceof orderItems){
							orderItems orderItem = (orderItems) v.getTag();
							String orderStatusDetails=orderItem.getCurrentOrderItemStatus();
							// Items already in a cancelled or refund state only get a toast.
							// Others go through onCancelItemRequested, which counts the request
							// before posting it.
							if(orderStatusDetails.equalsIgnoreCase("CANCEL_REFUND_INITIATED")||orderStatusDetails.equalsIgnoreCase("CANCELLED")
									||orderStatusDetails.equalsIgnoreCase("CANCEL_REFUND_REJECTED")){
								Toast.makeText(getActivity(), "Order Item is already cancelled",
										Toast.LENGTH_SHORT).show();
							}else{
								onCancelItemRequested(orderItem.getId());
							}
							// In both branches the item is marked CANCEL_REFUND_INITIATED, its
							// view tinted and the current order flagged. The row therefore changes
							// before the search triggered by the cancel response reloads the list.
							orderItem.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
							v.setBackgroundColor(v.getResources().getColor(R.color.light_gold));
							currentOrdersBean.setCurrentOrderStatusFlag("Needs Attention");
							adapter.setHideSwipe(false);

							// The tapped view sits two levels inside the swipe row, and closing
							// that row slides it back.
							ViewParent container = v.getParent().getParent();
							if (container instanceof SwipeLayout) {
								((SwipeLayout) container).close();
							}

						}
					}
				}
			});
			alertDialog.show();
			break;
		case R.id.orderActionContainer:
			// Open the order item details, or track the runner for a substituted item
			if (v.getTag() instanceof orderItems) {
				orderItems selectedItem = (orderItems) v.getTag();
				// An item counts as cancelled when its runner status is CANCELLED or its anchor
				// status is CANCELB4CONFIRMDROP.
				boolean isCancelled = AppUtil.isValidString(selectedItem.getRunnerStatus())
						&& selectedItem.getRunnerStatus().equalsIgnoreCase("CANCELLED");
				if (AppUtil.isValidString(selectedItem.getAnchorStatus())
						&& selectedItem.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
					isCancelled = true;
				}

				// Items with no substitution, or cancelled ones, open the item details. A
				// substituted item the buyer rejected opens details too. Any other substituted
				// item opens the runner tracking screen for the current order, serialised with
				// Gson.
				if (selectedItem.getOrderItemSubstitutionsBean() == null || isCancelled) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_ITEM", (orderItems) v.getTag());
					AddFragments.addFragmentToActivity(getActivity(),bundle,FragmentOrderHistoryDetails.class);
				}

				else {
					if(selectedItem.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")){
						Bundle bundle = new Bundle();
						bundle.putSerializable("ORDER_ITEM", (orderItems) v.getTag());
						AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentOrderHistoryDetails.class);
					}
					else{
						selectedItem.setRunnerName(getRunnerName());
						Bundle bundle = new Bundle();
						bundle.putString("order", new Gson().toJson(currentOrdersBean));
						AddFragments.addFragmentToActivity(getActivity(),bundle,FragmentTrackRunner.class);
					}
				}
			}
			break;

		case R.id.iv_pending_info:
			// Opens runner tracking for the current order only when its details hold at least one
			// item.
			if (currentOrdersBean.getOrderDetails().getOrderItems() != null
					&& currentOrdersBean.getOrderDetails().getOrderItems().size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("order", new Gson().toJson(currentOrdersBean));
				AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentTrackRunner.class);
			}
			break;

		case R.id.tvSwipeButtonText :
			if (v.getTag() instanceof orderItems) {
				orderItems orderItem1 = (orderItems) v.getTag();
				boolean isCompany =false;
				// isCompany is true only for a try order whose payment is not complete. It is
				// passed to ReturnProcess together with the tapped item.
				if(currentOrdersBean.isTryOrder() && !currentOrdersBean.isPaymentCompleted())
					isCompany=true;
				new ReturnProcess(getActivity(), this, currentOrdersBean).startReturn(orderItem1, isCompany);
			}
			break;
		case R.id.ivItemReceiptStatus:
			// The tag holds the receipt image list, and showAlcoholReceipts does nothing for an
			// empty or null list.
			showAlcoholReceipts((ArrayList<String>) v.getTag());
			break;
		// Each day filter follows the same steps: reset the end-of-list flag, close the drop-down
		// and drop the kept response. It then stores the day count, clears the open group and
		// page, searches again with the current key and updates the label.
		case R.id.tv_option_30:
			endOfListReached=false;
			toggleDropDown();
			viewOrderHistoryParser=null;
			filterdays="31";
			refreshTrackAndReturnLayouts();
			currentExpandGroup = -1;
			PAGE_NUM=0;
			searchOrders(filterdays,searchKey);
			tvDropDownSelection.setText("Last 30 Days");
			break;
		case R.id.tv_option_180:
			endOfListReached=false;
			toggleDropDown();
			viewOrderHistoryParser=null;
			filterdays="180";
			refreshTrackAndReturnLayouts();
			currentExpandGroup = -1;
			PAGE_NUM=0;
			searchOrders(filterdays,searchKey);
			tvDropDownSelection.setText("Last 6 Months");
			break;
		case R.id.tv_option_day:
			endOfListReached=false;
			toggleDropDown();
			viewOrderHistoryParser=null;
			filterdays="1";
			refreshTrackAndReturnLayouts();
			currentExpandGroup = -1;
			PAGE_NUM=0;
			searchOrders(filterdays,searchKey);
			tvDropDownSelection.setText("Last day");
			break;
		case R.id.tv_option_week:
			endOfListReached=false;
			toggleDropDown();
			viewOrderHistoryParser=null;
			filterdays="7";
			refreshTrackAndReturnLayouts();
			currentExpandGroup = -1;
			PAGE_NUM=0;
			searchOrders(filterdays,searchKey);
			tvDropDownSelection.setText("Last week");
			break;
		case R.id.llAddToList:
		case R.id.llReorder:
			// The tag is a LinkedList of positions. The reorder button sends the items to the
			// cart, and the add-to-list button sends them to a shopping list.
			boolean addToCart = v.getId() == R.id.llReorder;
			handleItemSelection((LinkedList<Integer>)v.getTag(), addToCart);
			break;
		case R.id.btnReturnTry:
			 // The current order is left in LocalManager for FragmentReturnStepOne, which is
			 // opened with isForTry set.
			 LocalManager.getInstance().setSelectedReturnOrderBean(currentOrdersBean);
		      Bundle bundle=new Bundle();
		      bundle.putBoolean("isForTry",true);
		      AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentReturnStepOne.class);
			break;
		default :
			break;
		}
	}

	private void showAlcoholReceipts(ArrayList<String> tag) {
		if (tag != null && tag.size() > 0) {
			Intent i = new Intent(getActivity(), ActivityAlcoholReceipts.class);
			i.putStringArrayListExtra("ImageList", tag);
			startActivity(i);
		}
	}


	/**
	 * this will handle selected items from order.
	 * @param pairs order index and item index, or only the order index
	 * @param addToCart true to add to cart or false to add to shopping list
	 */

	private void handleItemSelection(LinkedList<Integer> pairs, boolean addToCart) {

		// Two entries mark a single item without sending anything. For example, [3, 1] with
		// addToCart gives item 1 of order 3 selected type 2 (type 1 for a list) and puts order 3
		// in selection mode. One entry acts on all selected items of that order at once.
		if (pairs.size() == 2) {
			int groupPosition = pairs.get(0);
			int childPosition = pairs.get(1);
			ordersBeansList.get(groupPosition).setSelectedForAddToListOrReOrder(true);
			orderItems orderItem = (orderItems) ordersBeansList.get(groupPosition).getOrderDetails().getOrderItems().get(childPosition);
			if (addToCart)
				orderItem.setSelectedType(2);
			else
				orderItem.setSelectedType(1);

			adapter.notifyDataSetChanged();
		}

		else if (addToCart)
			addItemsToCart(pairs.get(0));
		else
			moveItemsToList(pairs.get(0));
	}


	/**
	 * method to handle move to shopping list option
	 * @param groupIndex index of the selected order
	 */
	private void moveItemsToList(int groupIndex){
		// The order is looked up by index, and only items flagged for reorder are collected.
		// Nothing happens when the order has no details or no items.
		OrdersBeans selectedOrder = ordersBeansList.get(groupIndex);
		if (selectedOrder != null
				&& selectedOrder.getOrderDetails() != null) {
			List<orderItems> selectedItemlist = selectedOrder.getOrderDetails().getOrderItems();
			if (selectedItemlist != null
					&& selectedItemlist.size() > 0) {
				// sellerId ends up as the first valid seller id among the selected items, or stays
				// empty.
				String sellerId ="";
				List<MoveToListProduct> productList = new ArrayList<MoveToListProduct>();
				for (orderItems movedProduct : selectedItemlist) {
					if(movedProduct.isSelectedForReOrder()){
						MoveToListProduct productHistory = new MoveToListProduct();
						productHistory.setProductName(movedProduct.getPartName());
						productHistory.setProductSourceId(movedProduct.getProductSourceId());
						productHistory.setPartNumber(movedProduct.getPartNumber());
						if(!AppUtil.isValidString(sellerId) && AppUtil.isValidString(movedProduct.getSellerId())){
							sellerId = movedProduct.getSellerId();
						}
						// When the item has a substitute with a product source id, the
						// substitute's name, source id and part number replace the ordered ones.
						// An exception while reading the substitute is ignored.
						if(movedProduct.getOrderItemSubstitutionsBean() != null){
							try{
								if(AppUtil.isValidString(movedProduct.getOrderItemSubstitutionsBean().getProductSourceId())) {
									productHistory.setProductName(movedProduct.getOrderItemSubstitutionsBean().getName());
									productHistory.setProductSourceId(movedProduct.getOrderItemSubstitutionsBean().getProductSourceId());
									productHistory.setPartNumber(movedProduct.getOrderItemSubstitutionsBean().getPartNumber());
								}
							}catch(Exception e){}
						}
						productList.add(productHistory);
					}
				}
				// With no selected items, a toast asks for a selection; otherwise
				// FragmentAddToList opens with the products and the seller id.
				if (productList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("sellerId", sellerId);
					bundle.putParcelableArrayList("productListFromOrderHistory", (ArrayList<MoveToListProduct>) productList);
					AddFragments.addFragmentToActivity(getActivity(),
							bundle, FragmentAddToList.class);
				} else {
					UiUtil.showShortToast(getActivity(),
							"Please select at least one product.");
				}
			}
		}
	}

	/**
	 * method to handle add to cart option
	 * @param groupIndex index of the selected order
	 */
	private void addItemsToCart(int groupIndex){
		// Remembered so the empty-cart listener can repeat this call for the same order.
		this.selectedGroupPosition = groupIndex;
		OrdersBeans selectedOrder = ordersBeansList.get(groupIndex);
		List<RequestAddMultipleItemsInCartFromList.ProductBean>  productList = new ArrayList<RequestAddMultipleItemsInCartFromList.ProductBean>();
		if (selectedOrder != null
				&& selectedOrder.getOrderDetails() != null) {
			List<orderItems> selectedItemlist = selectedOrder.getOrderDetails().getOrderItems();
			if (selectedItemlist != null
					&& selectedItemlist.size() > 0) {
				for (orderItems movedProduct : selectedItemlist) {
					// Only items flagged for reorder are sent. Each becomes a cart product bean
					// carrying store, names, ids, image, price, quantity and variations.
					if(movedProduct.isSelectedForReOrder()){
						MoveToListProduct productHistory = new MoveToListProduct();
						productHistory.setProductName(movedProduct.getPartName());
						productHistory.setProductSourceId(movedProduct.getProductSourceId());
						productHistory.setPartNumber(movedProduct.getPartNumber());
						RequestAddMultipleItemsInCartFromList.ProductBean product = new RequestAddMultipleItemsInCartFromList.ProductBean();
						product.setPartNumber(movedProduct.getPartNumber());
						product.setRetStoreName(movedProduct.getStore());
						product.setPartNumber(movedProduct.getPartNumber());
						product.setPartName(movedProduct.getPartName());
						product.setProductSourceId(movedProduct.getProductSourceId());
						product.setRetProductImageUrl(movedProduct.getImgUrl());
						product.setIndicatorA(movedProduct.getIndicatorA());
						// String concatenation turns the sale price and quantity into their text
						// form, so a price of 4.5 is sent as "4.5".
						String salePrice = "" +  movedProduct.getSalePrice();
						product.setPrice("" + salePrice);
						product.setQuantity("" + movedProduct.getQuantity());
						product.setVariationSize(movedProduct.getVariationSize());
						product.setVariationColor(movedProduct.getVariationColor());
						product.setSellerId(movedProduct.getSellerId());
						// A substitute with a product source id overrides the name, source id,
						// image, colour, part number and price, so the cart receives the
						// substitute instead of the ordered item.
						if(movedProduct.getOrderItemSubstitutionsBean() != null){
							try{
								if(AppUtil.isValidString(movedProduct.getOrderItemSubstitutionsBean().getProductSourceId())) {
									product.setPartName(movedProduct.getOrderItemSubstitutionsBean().getName());
									product.setProductSourceId(movedProduct.getOrderItemSubstitutionsBean().getProductSourceId());
									product.setRetProductImageUrl(movedProduct.getOrderItemSubstitutionsBean().getImglink());
									product.setVariationColor(movedProduct.getOrderItemSubstitutionsBean().getVariationColor());
									product.setPartNumber(movedProduct.getOrderItemSubstitutionsBean().getPartNumber());
									String strRetail = "" + movedProduct.getOrderItemSubstitutionsBean().getPrice();
									product.setPrice("" + strRetail);
								}
							}catch(Exception e){}
						}

						productList.add(product);
					}
				}
				// Sends every selected product in one request and shows a progress dialog, which
				// the cart listener dismisses.
				if (productList.size() > 0) {
					RequestAddMultipleItemsInCartFromList listRequestAddMultipleItemInCart = new RequestAddMultipleItemsInCartFromList(productList);
					Gson gsonBody = new Gson();
					String jsonBody= gsonBody.toJson(listRequestAddMultipleItemInCart);
					HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/addMultipleItemsToCart/v2").toString(),
							"addMultipleItemsToCart/v2", createAddToCartListener(), jsonBody, CartItems.class);
					UiUtil.setBusy(getActivity(), false);
					UiUtil.showProgress(getActivity(), "", "Adding to cart. Please wait.");
				} else {
					UiUtil.showShortToast(getActivity(), "Please select at least one product.");
				}
			}
			else {
				UiUtil.showShortToast(getActivity(), "Please select at least one product.");
			}
		}
		else {
			UiUtil.showShortToast(getActivity(), "Please select at least one product.");
		}
	}

	private Response.Listener<CartItems> createAddToCartListener() {
		return new Response.Listener<CartItems>() {
			@Override
			public void onResponse(CartItems response) {
				handleAddToCartResponse(response);
			}

			// The bean message text decides the outcome. "0" refreshes the cart count and offers
			// to open the cart, adding any alcohol disclaimer to the message. "13" opens the cart
			// conflict choice with the response code text as its message. Otherwise a non-empty
			// response code is shown as an error, and a null response gives a generic error.
			private void handleAddToCartResponse(CartItems response) {
				UiUtil.dismissProgress();
				if (response != null) {
					if (AppUtil.isValidString(response.getBeanMessageText())
							&& response.getBeanMessageText().equalsIgnoreCase("0")) {
						String msg = "Would you like to view cart or \ncontinue shopping?";
						if (AppUtil.isValidString(response.getAlcoholDisclaimerText())) {
							msg = "Would you like to view cart or \ncontinue shopping?"
									+ "\n\n" + response.getAlcoholDisclaimerText();
						}
						new CartItemNumberHandler(getActivity())
						.requestCartCount();

						showDialogThenOpenCart("Added To Cart", msg,
								"Continue", "View Cart", true);
					}

					else if (AppUtil.isValidString(response.getBeanMessageText()) && response.getBeanMessageText().equalsIgnoreCase("13")){
						showCartChoiceDialog(getActivity().getResources().getString(R.string.cart_conflict_title),response.getBeanResponseCode(),"Checkout Original","Add New Item",false);
					} else if (AppUtil.isValidString(response.getBeanResponseCode()))
						showDialogThenOpenCart(getActivity()
								.getResources().getString(
										R.string.error_generic_title), response.getBeanResponseCode(),
										"OK", null, false);
				} else
					showDialogThenOpenCart(getActivity()
							.getResources().getString(
									R.string.error_generic_title), "Something wrong",
									"OK", null, false);
			}
		};
	}
	/**
	 * Asks how to resolve a cart conflict and cannot be cancelled, so a button must be chosen.
	 * Result 2 empties the cart, after which the empty-cart listener adds the order's items again.
	 * Any other result clears LocalManager's cached checkout and cart view and opens CartFragment.
	 */
	protected void showCartChoiceDialog(String title,String errorMessage,String leftBtnStr,String rightBtnStr,boolean comingFromService) {
		TwoButtonDialog alertDialog = UiUtil.createTwoButtonDialog(getActivity(),
				title, errorMessage, leftBtnStr, rightBtnStr);
		alertDialog.setCancelable(false);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				TwoButtonDialog android_default_alertDialog = (TwoButtonDialog) dialog;
				if (android_default_alertDialog.getResult() == 2) {
					emptyCart();
				}else{
					LocalManager.getInstance().setSecureCheckOutParser(null);
					LocalManager.getInstance().setResponseViewMultipleCart(null);
					AddFragments.addFragmentToActivity(getActivity(),
							null, CartFragment.class);
				}
			}
		});
		alertDialog.show();
	}

	public void emptyCart() {
		// Posts a basic request that empties every cart, and createEmptyCartListener handles the
		// reply.
		Request_Basic listRequestMultiCart = new Request_Basic();
		Gson gsonBody = new Gson();
		String jsonBody= gsonBody.toJson(listRequestMultiCart);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/emptyMultipleCartItems").toString(),
				"emptyMultipleCartItems", createEmptyCartListener(), jsonBody, MessageBean.class);

	}

	private Response.Listener<MessageBean> createEmptyCartListener() {
		return new Response.Listener<MessageBean>() {
			@Override
			public void onResponse(MessageBean response) {
				handleEmptyCartResponse(response);
			}
			// Response code "0" repeats addItemsToCart for selectedGroupPosition, whose items are
			// still flagged for reorder. Anything else shows the commerce error.
			private void handleEmptyCartResponse(MessageBean response) {
				UiUtil.setBusy(getActivity(), false);
				if (response != null
						&& AppUtil.isValidString(response.getResponseCode())&& response.getResponseCode().equalsIgnoreCase("0")) {	
					addItemsToCart(selectedGroupPosition);
				} else {
					UiUtil
					.createTwoButtonDialog(
							getActivity(),
							"Error",
							getActivity().getResources()
							.getString(
									R.string.commerce_error),
									"OK", null).show();
				}
			}

		};
	}


	/**
	 * Shows a result dialog. Only when iscart is true does closing it with result 2 switch to the
	 * first tab, clear the cached cart view and open CartFragment.
	 */
	protected void showDialogThenOpenCart(String title,String errorMessage,String leftBtnStr,String rightBtnStr,boolean iscart) {
		TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), title, errorMessage, leftBtnStr, rightBtnStr);
		if(iscart){
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					TwoButtonDialog android_default_alertDialog = (TwoButtonDialog) dialog;
					if (android_default_alertDialog.getResult() == 2) {
						UiUtil.selectTab(getActivity(), 0);

						LocalManager.getInstance().setResponseViewMultipleCart(null);
						AddFragments.addFragmentToActivity(getActivity(),
								null, CartFragment.class);	
					}
				}
			});
		}
		dialog.show();
	}


	/**
	 * Flips the filter drop-down between GONE and VISIBLE; an INVISIBLE state counts as shown and
	 * becomes GONE.
	 */
	private void toggleDropDown() {
		if (viewDropDownContainer.getVisibility() == View.GONE) {
            viewDropDownContainer.setVisibility(View.VISIBLE);
        }

        else
            viewDropDownContainer.setVisibility(View.GONE);

    }

	/**
	 * Cancels a whole order behind a fresh progress dialog. The counter starts at 0, so the single
	 * response takes it to -1 and the dialog closes.
	 */
	private void cancelOrder(String orderId) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Cancel");
		progressDialog.setMessage("Canceling Order...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		cancelOrderCount = 0;
		Request_CancelOrder request = new Request_CancelOrder(orderId);
		Gson gsonBody = new Gson();
		String jsonBody= gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/cancelOrder").toString(),
				"relay/buyer/orders/cancelOrder", createCancelResponseListener(), jsonBody, CancelOrderResponse.class);
		UiUtil.setBusy(getActivity(), false);
	}

	/**
	 * Cancels one item. An existing dialog is reused and shown only if hidden, so several item
	 * cancels in a row share one dialog, which closes when cancelOrderCount falls back to zero.
	 */
	private void requestCancelOrderItem(String orderItemID) {
		if(progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Cancel");
		progressDialog.setMessage("Canceling Order items...");
		progressDialog.setCancelable(true);
		if(!progressDialog.isShowing())
			progressDialog.show();
		Request_CancelOrderItem reqbodyforOrderCancel = new Request_CancelOrderItem();
		// The request carries the item id, and its first argument is passed as null.
		reqbodyforOrderCancel.setOrderItem(null, orderItemID);

		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(reqbodyforOrderCancel);

		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/cancelOrderItem").toString(),
				"relay/buyer/orders/cancelOrderItem", createCancelResponseListener(), jsonBody, CancelOrderResponse.class);
		UiUtil.setBusy(getActivity(), false);
	}

	/**
	 * Fetches one order's details, filtered by the current search key as part name, and hands the
	 * reply to createOrderDetailsListener. It is package-private and final so
	 * OrderItemReloadListener can call it.
	 */
	final void loadOrderDetails(String orderId) {
		Request_Order_Search_Details request = new Request_Order_Search_Details();
		request.setSearchPartName(searchKey);
		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		// The order id is appended to the path, while the tag stays the bare path.
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderId).toString(),
				"relay/orders/viewBuyerOrderDetails/", createOrderDetailsListener(), jsonBody, OrderDetails.class);
		UiUtil.setBusy(getActivity(), false);
	}

	private Response.Listener<OrderDetails> createOrderDetailsListener() {
		return new Response.Listener<OrderDetails>() {
		@Override
		public void onResponse(OrderDetails response) {
			handleOrderDetailsResponse(response);
		}

		// Clears the progress and busy states, stores the details on the order whose id matches
		// ignoring case, and clears its pending-call flag. The list is refreshed and the open
		// group re-expanded even when no order matches or the reply is empty.
		public void handleOrderDetailsResponse(OrderDetails response) {
			UiUtil.dismissProgress();
			UiUtil.setBusy(getActivity(), false);
			if (response != null && AppUtil.isValidString(response.getOrderId())) {
				for (int i = 0; i < ordersBeansList.size(); i++) {
					OrdersBeans orderBeans = ordersBeansList.get(i);
					if(orderBeans.getId().equalsIgnoreCase(response.getOrderId())){
						orderBeans.setOrderDetailsCallMade(false);
						orderBeans.setOrderDetails(response);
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
	 * Same detail request as loadOrderDetails, but with a loading dialog and a listener that goes
	 * on to runner tracking.
	 */
	private void requestOrderDetails(String orderId) {
		Request_Order_Search_Details request = new Request_Order_Search_Details();
		request.setSearchPartName(searchKey);
		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderId).toString(),
				"relay/orders/viewBuyerOrderDetails/", createOrderDetailsWithTrackListener(), jsonBody, OrderDetails.class);
		UiUtil.showProgress(getActivity(), "", "Loading ...");
	}

	private Response.Listener<OrderDetails> createOrderDetailsWithTrackListener() {
		return new Response.Listener<OrderDetails>() {
			@Override
			public void onResponse(OrderDetails response) {
				handleOrderDetailsWithTrack(response);
			}

			// On a reply with an order id, the matching order takes the details, runner tracking
			// opens if it has items, and only that row is redrawn. Otherwise the commerce error
			// dialog appears.
			public void handleOrderDetailsWithTrack(OrderDetails response) {
				if (response != null && AppUtil.isValidString(response.getOrderId())) {
					for (int i = 0; i < ordersBeansList.size(); i++) {
						OrdersBeans orderBeans = ordersBeansList.get(i);
						if (orderBeans.getId().equalsIgnoreCase(
								response.getOrderId())) {
							orderBeans.setOrderDetailsCallMade(false);
							orderBeans.setOrderDetails(response);
							if (response.getOrderItems() != null && response.getOrderItems().size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putString("order", new Gson().toJson(orderBeans));
								AddFragments.addFragmentToActivity(getActivity(),
										bundle,FragmentTrackRunner.class);
							}
							adapter.notifyItemChanged(i);
							break;
						}
					}
				} else {
					UiUtil
					.createTwoButtonDialog(
							getActivity(),
							"Error",
							getActivity().getResources().getString(R.string.commerce_error),
							"OK", null).show();
				}
			}

		};
	}

	/**
	 * callback on cancel order request
	 * 
	 */

	private Response.Listener<CancelOrderResponse> createCancelResponseListener() {
		return new Response.Listener<CancelOrderResponse>() {
		@Override
		public void onResponse(CancelOrderResponse response) {
			handleCancelResponse(response);
		}

		// Each cancel reply lowers the count, and the shared dialog closes at zero or below. Any
		// message from the server is shown as a toast, and the search reruns, replacing the list
		// through showOrders.
		public void handleCancelResponse(CancelOrderResponse response) {
			cancelOrderCount--;
			if (cancelOrderCount <= 0 && progressDialog!= null)
				progressDialog.dismiss();
			if (AppUtil.isValidString(response.message))
				Toast.makeText(getActivity(),
						response.message, Toast.LENGTH_LONG)
						.show();
			searchOrders(null,searchKey);
		}
	};

	}

	/**
	 * Reply body for both cancel endpoints, filled by Gson by field name; only message is read.
	 */
	class CancelOrderResponse {
	private String message;
	private int responseCode;
}


/**
 * Runs after the first layout pass. The left margin comes from the label's on-screen position and
 * the top margin from the bottom of its drawing rectangle, so a label at x 40 with height 48 and
 * no scroll gives margins 40 and 48.
 */
@SuppressLint("NewApi")
@Override
public void onGlobalLayout() {
	Rect bound1 = new Rect();
	tvDropDownSelection.getGlobalVisibleRect(bound1);
	Rect bound2 = new Rect();
	tvDropDownSelection.getDrawingRect(bound2);
	layoutParams.leftMargin = bound1.left;
	layoutParams.topMargin = bound2.bottom;
	// The listener removes itself so the margins are computed only once. API 16 and later use
	// removeOnGlobalLayoutListener, and older versions use the earlier name.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		tvDropDownSelection.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	else
		tvDropDownSelection.getViewTreeObserver().removeGlobalOnLayoutListener(this);
}

	@Override
	public void onHistoryDetailsRequested(String orderId) {
		// Row callback that runs the detail request leading to runner tracking.
		requestOrderDetails(orderId);
	}

	@Override
	public void onCancelOrderRequested(String orderId) {
		cancelOrder(orderId);
	}

	@Override
	public void onCancelItemRequested(String orderId) {
		// The counter goes up before the request, so the reply's decrement brings it back to zero.
		cancelOrderCount++;
		requestCancelOrderItem(orderId);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending Volley requests registered for the activity are cancelled when the view is
		// destroyed, so their listeners are not delivered afterwards.
		HelperVolley.cancelRequestsForContext(getActivity());
	}

	/**
	 * Starts a return from a JSON array of item return entries; a null array does nothing.
	 * returnOrderID is set right after queuing, which is before any reply arrives, since Volley
	 * delivers replies on the main thread.
	 */
	public void startReturn(String items, String orderIdForItem) {
		if (items != null) {
			requestReturnItem(items);
			returnOrderID = orderIdForItem;
		}
	}

	private void requestReturnItem(String orderID) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("");
		progressDialog.setMessage("Processing Request");
		progressDialog.setCancelable(true);
		progressDialog.show();

		String url = HelperVolley.buildApiUri("/relay/buyer/orders/returnItem").toString();
		// The session key goes in the query string and the entries JSON is the body. The request
		// is queued directly on the application's queue with HelperVolley's error listener.
		url += "?localSessionKey=" + LocalManager.getInstance().getLocalSessionKey();
		JsonReqGsonRespRequest substitutionRequest = new JsonReqGsonRespRequest<>(
				HelperVolley.classifyApiCode(69), url, AcceptSubResponse.class, orderID, createReturnItemListener(), HelperVolley.createErrorListener(getActivity()));

		((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().add(substitutionRequest);
	}

	private Response.Listener<AcceptSubResponse> createReturnItemListener() {
		return new Response.Listener<AcceptSubResponse>() {
		@Override
		public void onResponse(AcceptSubResponse response) {
			handleAcceptResponse(response);
		}
		
		// Success opens the delivery option dialog. Closing that dialog without an action, or a
		// non-success status, removes the return entries through deleteReturnItemEntries.
		public void handleAcceptResponse(AcceptSubResponse response) {
			progressDialog.dismiss();
			if (response.getStatus().equalsIgnoreCase("success")) {
				final UiOHReturnsDeliveryOption dialog = new UiOHReturnsDeliveryOption(
						getActivity());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						UiOHReturnsDeliveryOption returnDeliveryOptionDialog = (UiOHReturnsDeliveryOption) dialog;
						returnMode = returnDeliveryOptionDialog.getAction();
						if (returnMode != null)
							requestReturnWithMode();
						else
							deleteReturnItemEntries();
					}
				});
				dialog.show();
			} else
				deleteReturnItemEntries();
		}	
		};
		
	}

	/**
	 * Sends the chosen mode and returnOrderID in the query, with an empty JSON array as the body,
	 * behind a new progress dialog.
	 */
	public void requestReturnWithMode() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("");
		progressDialog.setMessage("Processing Request");
		progressDialog.setCancelable(true);
		progressDialog.show();

		String url = HelperVolley.buildApiUri("/relay/buyer/orders/returnItem").toString();
		url += "?localSessionKey=" + LocalManager.getInstance().getLocalSessionKey();
		url += "&returnMode=" + returnMode;
		url += "&orderIdList=" + returnOrderID;
		JsonReqGsonRespRequest substitutionRequest = new JsonReqGsonRespRequest<>(
				HelperVolley.classifyApiCode(69), url, AcceptSubResponse.class, "[]", createReturnWithModeListener(), HelperVolley.createErrorListener(getActivity()));

		((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().add(substitutionRequest);
	}

	private Response.Listener<AcceptSubResponse> createReturnWithModeListener(){
		return new Response.Listener<AcceptSubResponse>() {
		@Override
		public void onResponse(AcceptSubResponse response) {
			handleReturnModeResponse(response);
		}
		
		// On success progressDialog stays open, and fetchReturnReviewDetails reuses it while it is
		// still showing. On failure an error dialog appears, the dialog closes and the entries are
		// removed.
		public void handleReturnModeResponse(AcceptSubResponse response) {
			if (response.getStatus().equalsIgnoreCase("success"))
				chooseReturnFlow();
			else {
				UiUtil.createTwoButtonDialog(getActivity(), "Error",
						"Unable to process return this time. Please try after some time", "", "OK")
						.show();
				if(progressDialog !=null)
					progressDialog.dismiss();
				deleteReturnItemEntries();
			}
		}
		};
		
	}

	public void chooseReturnFlow() {
		// Home pickup first needs an address and a delivery window, while relay drop goes straight
		// to the review. Any other mode does nothing.
		if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.HomePickUp))
			fetchUserAddressAndWallet();
		else if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.RelayDrop))
			fetchReturnReviewDetails();
	}

	private void fetchUserAddressAndWallet() {
		// Fetches the buyer's addresses and wallet for the pickup address dialog.
		Request_GetUserAddressAndWallet request = new Request_GetUserAddressAndWallet();
		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(),
				"getUserAddressAndWallet", createAddressWalletListener(), jsonBody, WalletUserCardNAddress.class);
	}

	private Response.Listener<WalletUserCardNAddress> createAddressWalletListener(){
		return new Response.Listener<WalletUserCardNAddress>() {
		@Override
		public void onResponse(WalletUserCardNAddress response) {
			handleAddressWalletResponse(response);
		}
		
		// Session expiry clears the session, and a failure code shows its message if it has one.
		// Only a reply with neither closes progressDialog, stores the data here and in
		// LocalManager and opens the address dialog. A null reply removes the return entries and
		// shows a toast.
		public void handleAddressWalletResponse(WalletUserCardNAddress response) {
			UiUtil.dismissProgress();
			if (response != null) {
				if (response.getStatusData() != null
						&& response.getStatusData().getResponseCode() != null
						&& Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()
						&& getActivity() != null) {
					((TabPagerSetupActivity) getActivity()).clearSession();
				}
				else if (response.getStatusData() != null
						&& response.getStatusData().getResponseCode() != null
						&& Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
					if (AppUtil.isValidString(response.getStatusData().getResponseMessage()))
						showAlert("Failure", response.getStatusData().getResponseMessage());
				}	
				else {
					progressDialog.dismiss();
					walletUserAddressParser = response;
					LocalManager.getInstance().setWalletUserAddressParser(response);
					showAddressTimeDialog();
				}
			} else {
				deleteReturnItemEntries();
				UiUtil
				.showShortToast(getActivity()
						.getApplicationContext(),
						"Error occurred, Please try after some time");
			}
		}
		};
		
	}

	/**
	 * Pickup address and delivery window chosen in the address dialog, which the placement
	 * requests read.
	 */
	private BillingAddress selectedBAdr;
	private DeliveryWindow selDelWindow;

	public void showAddressTimeDialog() {
		UiOHReturnsAddressTimeDialog dialog = new UiOHReturnsAddressTimeDialog(getActivity(), walletUserAddressParser, returnOrderID);
		// Closing the address dialog without a delivery window cancels the return and tells the
		// buyer. With a window chosen, the flow moves on to the review.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				UiOHReturnsAddressTimeDialog addressWindowDialog = (UiOHReturnsAddressTimeDialog) dialog;
				selectedBAdr = addressWindowDialog.getSelectedBAdr();
				selDelWindow = addressWindowDialog.getSelDelWindow();
				if(selDelWindow == null){
					deleteReturnItemEntries();
					showAlert("Alert", "Delivery window was not selected. Canceling the return.\nPlease re-try with a different address");
				} else
					fetchReturnReviewDetails();
			}
		});
		dialog.show();
	}

	public void fetchReturnReviewDetails() {

		// A new progress dialog is made only when the current one is not showing, so the one left
		// open by the mode step carries on. This needs progressDialog to be non-null, which
		// requestReturnItem ensures at the start of the flow.
		if(!progressDialog.isShowing()){
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("");
			progressDialog.setMessage("Processing Request");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}


		Request_ReturnReviewDetails request = new Request_ReturnReviewDetails(
				returnOrderID);
		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/returnReviewDetails").toString(),
				"relay/buyer/orders/returnReviewDetails", createReturnReviewListener(), jsonBody, ReturnReview.class);
		UiUtil.setBusy(getActivity(), false);
	}

	private Response.Listener<ReturnReview> createReturnReviewListener() {
		return new Response.Listener<ReturnReview>() {
		@Override
		public void onResponse(ReturnReview response) {
			handleReturnReviewResponse(response);
		}
		
		// A review reply with code "0" shows the review dialog. Choosing process leads to the
		// payment dialog with the return fee for home pickup, or straight to placement for relay
		// drop. Any other choice, or a failed reply, removes the return entries.
		public void handleReturnReviewResponse(final ReturnReview response) {
			progressDialog.dismiss();
			if (response != null && response.getMessageBean() != null && response.getMessageBean().getResponseCode().equals("0")) {
				UiOHReturnsReview dialog = new UiOHReturnsReview(getActivity(), response);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						UiOHReturnsReview locDialog = (UiOHReturnsReview) dialog;
						if (locDialog.getAction().equalsIgnoreCase("process")) {
							if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.HomePickUp))
								showPaymentDialog("Return pickup fee:", response.getReturnFee());
							else if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.RelayDrop))
								placeRelayReturnOrder();
						} else
							deleteReturnItemEntries();
					}
				});
				dialog.show();
			}
			else
				deleteReturnItemEntries();
		}
		};
	}

	public void showPaymentDialog(String priceMsg, String price) {
		UiOHPaymentDialog dialog = new UiOHPaymentDialog(getActivity(), priceMsg, price, "");
		// Closing with the right button places the return with the chosen card and billing
		// address; any other close removes the return entries.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				UiOHPaymentDialog paymentDiag = (UiOHPaymentDialog) dialog;
				if (paymentDiag.getAction() == UiOHPaymentDialog.ACTION_RIGHT_BUTTON)
					placeReturnOrderWithCard(paymentDiag.getSelectedCreditCard(), paymentDiag.getSelectedBillingAddress());
				else
					deleteReturnItemEntries();
			}
		});
		dialog.show();
	}

	private void deleteReturnItemEntries() {
		// Removes the pending return entries for returnOrderID. It shares the placement listener,
		// so the order's details are reloaded afterwards just as after a placed return.
		Request_DeleteReturnItemEntries request = new Request_DeleteReturnItemEntries(
				returnOrderID);
		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/deleteReturnItemEntries").toString(),
				"relay/buyer/orders/deleteReturnItemEntries", createReturnPlacedListener(), jsonBody, JsonObjectResponse.class);
		UiUtil.setBusy(getActivity(), true);

	}

	public void placeRelayReturnOrder() {

		// Places a relay drop return using returnOrderID and returnMode.
		if(!progressDialog.isShowing()){
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("");
			progressDialog.setMessage("Processing Request");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		// A pickup address id is sent only when one was chosen with a valid id; otherwise the
		// value is null.
		String selectedAddressID = (selectedBAdr != null &&AppUtil.isValidString(selectedBAdr
				.getAddressId())) ? selectedBAdr.getAddressId() : null;

		Request_PlaceRelayReturnOrder request = new Request_PlaceRelayReturnOrder();
		request.setPickupReturn(returnOrderID,
				returnMode, selectedAddressID);

		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/placeRelayReturnOrder").toString(),
				"placeRelayReturnOrder", createReturnPlacedListener(), jsonBody, JsonObjectResponse.class);
		UiUtil.setBusy(getActivity(), false);

	}

	public void placeReturnOrderWithCard(CreditCard selectedCreditCard,BillingAddress selectedBillingAddress) {
		// Places a home pickup return paid by card. On this path, selDelWindow has already been
		// set by the address dialog, which lets the flow reach the review only once a window is
		// chosen.
		if(!progressDialog.isShowing()){
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("");
			progressDialog.setMessage("Processing Request");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		String selectedAddressID = (selectedBAdr != null && AppUtil.isValidString(selectedBAdr
				.getAddressId())) ? selectedBAdr.getAddressId() : null;

		Request_PlaceRelayReturnOrder request = new Request_PlaceRelayReturnOrder();
		// Sends the card's PI id, the billing address id, the window id and the pickup address id
		// along with the order and mode.
		request.setCardReturnDetails(returnOrderID, returnMode, selectedCreditCard.getPIId(), 
				selectedBillingAddress.getAddressId(), selDelWindow.getId(), selectedAddressID);

		Gson gsonBody = new Gson();
		String jsonBody = gsonBody.toJson(request);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/placeRelayReturnOrder").toString(),
				"placeRelayReturnOrder", createReturnPlacedListener(), jsonBody, JsonObjectResponse.class);
		UiUtil.setBusy(getActivity(), false);

	}

	private Response.Listener<JsonObjectResponse> createReturnPlacedListener(){
		return new Response.Listener<JsonObjectResponse>() {
			@Override
			public void onResponse(JsonObjectResponse response) {
				handlePlaceOrderResponse(response);
			}
			
			// The reply body is not read. The dialog closes, a loading indicator appears, and
			// loadOrderDetails reloads returnOrderID; its listener then dismisses the indicator
			// and refreshes the list.
			public void handlePlaceOrderResponse(JsonObjectResponse response) {
				progressDialog.dismiss();
				UiUtil.setBusy(getActivity(), false);
				UiUtil.showProgress(getActivity(), "", "Loading ...");
				loadOrderDetails(returnOrderID);
			}
			};
	
	}

	final void showAlert(String title, String message) {
		// One-button alert used by the return steps.
		UiUtil.createTwoButtonDialog(getActivity(), title, message, "OK", null).show();
	}

	@Override
	public boolean onGroupClick(View view, int groupPosition, boolean isExpand) {
		OrdersBeans ordersBeans;
		// The previously open order loses its details-shown flag before the new state is set.
		if(currentExpandGroup != -1){
			ordersBeansList.get(currentExpandGroup).setDetailsShown(false);
		}
		ordersBeans = ordersBeansList.get(groupPosition);
		
		ordersBeans.setSelectedForAddToListOrReOrder(false);
		// isExpand true means the group was open and is being closed. The arrow points down, the
		// flags are cleared, no group is recorded as open and both footer layouts are reset.
		if(isExpand){
			((ImageView)view.findViewById(R.id.ivGroupOrderHistory)).setImageResource(R.drawable.arrow_down_ico);
			ordersBeans.setDetailsShown(false);
			ordersBeans.setOrderDetailsCallMade(false);
			currentExpandGroup = -1;
			refreshTrackAndReturnLayouts();
		}
		else {
			((ImageView)view.findViewById(R.id.ivGroupOrderHistory)).setImageResource(R.drawable.arrow_up_ico);
			currentExpandGroup = groupPosition;
			currentOrdersBean = ordersBeans;
			// With details already loaded, the shown flag is toggled, the footers are recomputed,
			// and swiping is allowed for any order that is not a wallet order. Otherwise the row
			// shows progress, the order is flagged as loading and loadOrderDetails fetches it.
			if (ordersBeans.getOrderDetails() != null) {
				if (ordersBeans.isDetailsShown())
					ordersBeans.setDetailsShown(false);
				else
					ordersBeans.setDetailsShown(true);
				refreshExpandedOrder();
				if(!ordersBeans.getOrderDetails().isWalletOrder()){
					adapter.setHideSwipe(false);
				}
			} else {
				// Any view that is not a UiOrderHistoryViewItemRV is treated as a
				// UiOrderHistoryViewItemSlideView.
				if(view instanceof UiOrderHistoryViewItemRV) {
					((UiOrderHistoryViewItemRV)view).showProgress();
				} else {
					((UiOrderHistoryViewItemSlideView)view).showProgress();
				}
				ordersBeans.setDetailsShown(true);
				ordersBeans.setOrderDetailsCallMade(true);

				// Load order details if not loaded already
				loadOrderDetails(ordersBeans.getId());
			}
			if(view instanceof UiOrderHistoryViewItemRV) {
				((UiOrderHistoryViewItemRV)view).setCurrentOrderBean(ordersBeans);
			} else {
				((UiOrderHistoryViewItemSlideView)view).setCurrentOrderBean(ordersBeans);
			}
		}
		return true;
	}

private void refreshTrackAndReturnLayouts() {
	// Runs on collapse and before each fresh search, so no footer layout is asked for while no
	// order is open.
	setViewVisibility(false, llTrackRunnerLayout);
	setViewVisibility(false, llReturnOrderLayout);
}

@Override
public void onEditModeChanged(boolean isLoading) {
	// While a row in edit mode reports loading, swiping stays hidden.
	adapter.setHideSwipe(isLoading);
}

public void setTrackRunnerVisible(boolean isVisible) {
	setViewVisibility(isVisible, llTrackRunnerLayout);
}

@Override
public void onTrackRunnerVisibilityChanged(boolean show) {
	setTrackRunnerVisible(show);
}

public void loadNextPage() {
	// Requests buyer orders for the current day filter with 0 as the added days. The reply goes to
	// prependOrders, which adds only the orders that come ahead of the current first row.
	loadBuyerOrders(this.filterdays, 0);
}

public void setReturnLayoutVisible(boolean isVisible) {
	// On true, the days text is filled from the current order before the layout is shown.
	if(isVisible)
		setTryDaysText(currentOrdersBean.getReturnDaysText());
	setViewVisibility(isVisible, llReturnOrderLayout);
}

public void setTryDaysText(String text) {
	tv_try_days_bottom.setText(text);
}

@Override
public void onReturnOrderRequested(String text) {
	tvTryReturnDefaultText.setText(text);
}

private void openTrackRunner() {
	// Reads the order at currentExpandGroup, so a group must be open.
	OrdersBeans ordersBeans = ordersBeansList.get(currentExpandGroup);
	if (ordersBeans == null)
		return;
	else if (ordersBeans.getOrderDetails().getOrderItems() != null && ordersBeans.getOrderDetails().getOrderItems().size() > 0) {
		Bundle bundle = new Bundle();
		bundle.putString("order", new Gson().toJson(ordersBeans));
		AddFragments.addFragmentToActivity(getActivity(), bundle,FragmentTrackRunner.class);
	}
}

	/**
	 * Returns "" with no current order or no payment detail, and "Not assigned" when the first name is
	 * empty. Otherwise returns the first name, with the last name added only when it is non-empty
	 * and different. For example, "X"/"Y" gives "X Y" and "X"/"X" gives "X".
	 */
	private String getRunnerName() {
		OrdersBeans ordersBeans = currentOrdersBean;
		if (ordersBeans == null)
			return "";
		else if (ordersBeans.getPaymentDetail() == null)
			return "";
		return AppUtil.isValidString(ordersBeans.getOrderDetails().getRunnerFirstName()) ? AppUtil
				.isValidString(ordersBeans.getOrderDetails().getRunnerLastName()) ? ordersBeans.getOrderDetails()
				.getRunnerFirstName().equalsIgnoreCase(ordersBeans.getOrderDetails().getRunnerLastName()) ? ordersBeans
				.getOrderDetails().getRunnerFirstName()
				: ordersBeans.getOrderDetails().getRunnerFirstName() + " " + ordersBeans.getOrderDetails().getRunnerLastName()
				: ordersBeans.getOrderDetails().getRunnerFirstName()	: "Not assigned";
	}

private void loadBuyerOrders(String filterDays,int addDays) {
	// The reply from viewBuyerOrders is handled by createBuyerOrdersListener.
	Request_ViewBuyerOrders request = new Request_ViewBuyerOrders(filterDays,addDays,15);
	Gson gsonBody = new Gson();
	String jsonBody = gsonBody.toJson(request);
	HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrders").toString(),
			"relay/orders/viewBuyerOrders", createBuyerOrdersListener(), jsonBody, ViewOrderHistory.class);
	UiUtil.setBusy(getActivity(), false);
}

	private Response.Listener<ViewOrderHistory> createBuyerOrdersListener(){
	return new Response.Listener<ViewOrderHistory>() {
	@Override
	public void onResponse(ViewOrderHistory response) {
		handleBuyerOrdersResponse(response);
	}

	// Stops the refresh spinner, hides the load-more row and clears the busy state before merging.
	// A null reply shows an error toast, and the progress indicator closes in both cases.
	public void handleBuyerOrdersResponse(ViewOrderHistory response) {
		swipeRefreshLayout.setRefreshing(false);
		adapter.setShowLoadMore(false);
		UiUtil.setBusy(getActivity(), false);
		if (response != null) {
			
			prependOrders(response);
		}

		else
			UiUtil.showShortToast(getActivity(),"Error, while fetching data, please try again.");
		UiUtil.dismissProgress();
	}
	
	};
	
}

	private void prependOrders(ViewOrderHistory response) {
	if (response != null && response.isTotalOrderCountReached()) {
		endOfListReached = true;
	} else
		endOfListReached = false;
	if (response != null && response.getRelayOrderBeans() != null && response.getRelayOrderBeans().size() > 0) {
		System.out.println("respone list size is ++++++++++++++++++"+
				response.getRelayOrderBeans().size());
		
		// Assumes the list already has rows, since the reply is compared against the first one.
		OrdersBeans firstOrder =ordersBeansList.get(0);
		
		List<OrdersBeans> newOrderlist = new ArrayList<OrdersBeans>();
		// Orders are taken from the start of the reply until the current first order's id appears.
		// With rows C, D and a reply A, B, C, D, only A and B are taken and the list becomes A, B,
		// C, D. If C never appears, the whole reply is taken.
		for (OrdersBeans orderBeans : response.getRelayOrderBeans()) {
			if(firstOrder.getId().equals(orderBeans.getId())){
				break;
			}
			else{
				newOrderlist.add(orderBeans);
			}
			// Each order taken gets the same wallet-reload tagging as in appendOrders.
			if(orderBeans.getAttributes()!=null){
				for(OrdersBeans.Attributes attributes: orderBeans.getAttributes()){
					if(attributes.getAttributeName().equalsIgnoreCase("isWalletReload") && attributes.getAttributeValue().equalsIgnoreCase("true")){
						OrderDetails orderDetails = new OrderDetails();
						orderDetails.setWalletReload(true);
						orderDetails.setWalletOrder(true);
						orderBeans.setOrderDetails(orderDetails);
						break;
					}
				}
			}
		}
		ordersBeansList.addAll(0,newOrderlist);
		// Also needs viewOrderHistoryParser, whose list gets the same orders at the front.
		viewOrderHistoryParser.getRelayOrderBeans()
				.addAll(0,newOrderlist);
		
		adapter.refreshData();

		if(currentExpandGroup != -1) {
		  adapter.expandGroupByIndex(currentExpandGroup);
		  refreshExpandedOrder();
		}
		recyclerView.scrollToPosition(-1);

	}


}

	@Override
	public void onRefresh() {
	}
	
	
	public void refreshExpandedOrder() {
		// Decides the track runner and return layouts for currentOrdersBean while a group is open.
		if (currentExpandGroup == -1)
			return;
		setReturnLayoutVisible(false);
		OrdersBeans ordersBeans = currentOrdersBean;
		setTrackRunnerVisible(true);
		if(ordersBeans.getOrderDetails()!=null ){
			// Wallet orders get the track runner hidden and the method stops there; orders with no
			// items hide it too.
			if(ordersBeans.getOrderDetails().isWalletReload() || ordersBeans.getOrderDetails().isWalletOrder()){
				setTrackRunnerVisible(false);
				return;
			}
			else if (ordersBeans.getOrderDetails().getOrderItems().size()<=0) {
				setTrackRunnerVisible(false);
			}
			else{
				setTrackRunnerVisible(true);
			}
		}
		boolean isCompleted = false;
		// An order counts as completed only when its status is DELIVERED and its flag is
		// Completed. A completed order ends with the track runner hidden, whatever the branches
		// below chose.
		if (ordersBeans.getStatus().equalsIgnoreCase("DELIVERED")
				&& ordersBeans.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")) {
			isCompleted = true;
		}

		if (ordersBeans.isDetailsShown()) {
			// In edit mode the cancel-order flag is recomputed from the items: with 3 items, 3
			// marked for cancel sets it true, and 2 set it false.
			if (ordersBeans.isEditMode()) {
				if (isCompleted) {
					setTrackRunnerVisible(true);
				} else {
					setTrackRunnerVisible(true);
					List<orderItems> items = ordersBeans.getOrderDetails()
							.getOrderItems();
					int cancelCount = 0;
					for (orderItems item : items) {
						if (item.isCancelItem())
							cancelCount++;
					}
					if (cancelCount == items.size())
						ordersBeans.setCancelOrder(true);
					else if (cancelCount > 0)
						items.size();
					if (cancelCount < items.size())
						ordersBeans.setCancelOrder(false);
				}
			} else {
				setTrackRunnerVisible(true);

				// Outside edit mode, a completed try order with more than one returnable delivered
				// item and a return days text shows the return layout.
				if (isCompleted) {
					setTrackRunnerVisible(false);
					if (countDeliveredItems() > 1) {
						if ((isCompleted) && ordersBeans.isTryOrder()
								&& AppUtil.isValidString(ordersBeans.getReturnDaysText()))
							setReturnLayoutVisible(true);
						else
							setReturnLayoutVisible(false);
					}
				}
			}

			// Returnable means a try order that is not yet paid. With at least one returnable
			// delivered item, this decides the return layout and can replace the choice made just
			// above.
			boolean isReturnable = ordersBeans.isTryOrder() && !ordersBeans.isPaymentCompleted();
			if (countDeliveredItems() > 0) {
				if (isReturnable)
					setReturnLayoutVisible(true);
				else
					setReturnLayoutVisible(false);
			}

		} else {
			// With details hidden, the return layout is hidden.
			setReturnLayoutVisible(false);
			if (isCompleted) {
				setTrackRunnerVisible(false);
			}
		}

		if (isCompleted)
			setTrackRunnerVisible(false);
	}

	/**
	 * Counts items that are DELIVERED, have no return yet and have return days above 0, which are
	 * parsed as an integer. Returns 0 when the current order has no details.
	 */
	private int countDeliveredItems() {
		int count = 0;
		OrdersBeans ordersBeans = currentOrdersBean;
		if (ordersBeans != null) {
			if (ordersBeans.getOrderDetails() != null
					&& ordersBeans.getOrderDetails().getOrderItems() != null) {
				for (orderItems item : ordersBeans.getOrderDetails()
						.getOrderItems()) {
					if (item.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED") && item.getOrderItemReturnsBean()==null) {
						// The days value is parsed as an integer, so "7" counts and "0" does not;
						// a non-numeric or null value throws.
						if(Integer.parseInt(item.getReturnInDays())>0) 
							count++;
					}
				}
			} else
				return 0;
		}
		return count;
	}
	
	void setViewVisibility(boolean isVisible, View view) {
	}
}
