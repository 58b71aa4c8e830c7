/*
 * Shows the signed-in user's orders for the current month as an expandable list, where each order
 * is a group and its items are the children. onViewCreated reuses an already loaded response held
 * by this fragment instance, or else requests orders. A successful reply flows into showOrders,
 * which builds the data provider, wraps the adapter in an expandable item manager and attaches it.
 * When the arguments carry an "order_id", scrollToOrder locates that order, scrolls to it and
 * expands its group. The saved expand state is handed to each new item manager so that open groups
 * can be restored.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.ExpandableOrderHistoryAdapter;
import com.sylenia.pharmacy.adapter.OrderHistoryExpandableDataProvider;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.order_history.OrderHistoryRequest;
import com.sylenia.pharmacy.request.order_history.Session;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.order_history.ItemsItem;
import com.sylenia.pharmacy.response.order_history.OrderHistoryResponseWrapper;
import com.sylenia.pharmacy.response.order_history.OrderItem;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class OrderHistoryFragment extends BaseFragment
        implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener{

    private RecyclerView recyclerView;
    private RecyclerViewExpandableItemManager expandableItemManager;
    private RecyclerView.Adapter orderAdapter;
    private LinearLayoutManager layoutManager;
    private OrderHistoryResponseWrapper orderHistoryWrapper;
    private TextView emptyListTv;
    /**
     * Read from saved state in onViewCreated and passed to the item manager in showOrders; null on
     * a first creation.
     */
    Parcelable expandState;
    /**
     * Index of the order named in the arguments, or -1 when none matches. It is also the group
     * index expanded in scrollToOrder.
     */
    int highlightedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            Log.e("ORDER_ID_PUSH_N",""+getArguments().getString("order_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(getActivity() instanceof DashBoardActivity){
            ((DashBoardActivity) getActivity()).setOrderHistoryTitle();
        }

        return inflater.inflate(R.layout.fragment_order_history,container,false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same key is used to restore the expandable manager's state; without saved state,
        // groups start collapsed.
        expandState = savedInstanceState == null ? null : savedInstanceState.getParcelable("RecyclerViewExpandableItemManager");
        recyclerView = (RecyclerView)view.findViewById(R.id.order_history_rv);
        emptyListTv = (TextView)view.findViewById(R.id.emptyListTv);
        emptyListTv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The fields outlive the view, for example when returning from the back stack, so a cached
        // response is redrawn without a new request.
        if(orderHistoryWrapper!=null){
            showOrders(orderHistoryWrapper);
        }
        else {
            loadOrderHistory();
        }
        AnalyticsTracker.trackScreenView(getActivity(),"RxOrder_History");
    }

    private void showOrders(OrderHistoryResponseWrapper orderHistoryResponseWrapper) {
        // An empty order list is treated like a missing one and shows the empty text instead of
        // the list.
        if (orderHistoryResponseWrapper != null && orderHistoryResponseWrapper.getOrderHistoryResponse()!= null &&
                orderHistoryResponseWrapper.getOrderHistoryResponse().getOrder()!=null && !orderHistoryResponseWrapper.getOrderHistoryResponse().getOrder().isEmpty()) {
            // Cached only when it has orders, so an empty reply triggers a new load the next time
            // the view is created.
            orderHistoryWrapper = orderHistoryResponseWrapper;
            emptyListTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(getContext());
            // A fresh manager is created on every call, seeded with the saved expand state.
            expandableItemManager = new RecyclerViewExpandableItemManager(expandState);
            expandableItemManager.setOnGroupExpandListener(this);
            expandableItemManager.setOnGroupCollapseListener(this);

            // Adapter
            ExpandableOrderHistoryAdapter mOrderHistoryAdapter = new ExpandableOrderHistoryAdapter(createDataProvider(orderHistoryResponseWrapper));

            // The RecyclerView is given the wrapped adapter, which maps flat positions to group
            // and child positions. Setting the raw adapter would bypass expansion.
            orderAdapter = expandableItemManager.createWrappedAdapter(mOrderHistoryAdapter);

            final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

            // With change animations off, a changed row is rebound in place rather than
            // cross-faded.
            animator.setSupportsChangeAnimations(false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(orderAdapter);
            recyclerView.setItemAnimator(animator);
            recyclerView.setHasFixedSize(false);

            // additional decorations
            recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

            // The manager is attached after the adapter and animator are set on the view.
            expandableItemManager.attachRecyclerView(recyclerView);

            scrollToOrder();
        } else {
            emptyListTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void scrollToOrder(){
        // This runs only when an "order_id" argument is present and non-empty; otherwise the list
        // stays at the top.
        if(getArguments()!=null  && !TextUtils.isEmpty(getArguments().getString("order_id"))) {
            highlightedPosition = -1;
            List<OrderItem> orderItemList = orderHistoryWrapper.getOrderHistoryResponse().getOrder();
            int totalOrders = orderItemList.size();
            String order_id = getArguments().getString("order_id");
            for(int i=0;i<totalOrders;i++){
                // The first order whose id matches wins; later duplicates are ignored.
                if(orderItemList.get(i).getOrderId().equals(order_id)) {
                      highlightedPosition = i;
                      break;
                }
            }

            if(highlightedPosition!=-1){
                final int targetPosition;

                // The scroll goes one row past the match, so the following row is brought on
                // screen as well, clamped at the last row. For example, with 5 orders, a match at
                // 2 scrolls to 3 and a match at 4 scrolls to 4.
                if(highlightedPosition<totalOrders-1){
                    targetPosition = highlightedPosition+1;
                }else{
                    targetPosition = totalOrders-1;
                }

                // Runs 500 ms later, after the newly set adapter has had a chance to lay out. The
                // group expanded is the order's index, because createDataProvider places order i
                // at group i.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(targetPosition);
                        expandableItemManager.expandGroup(highlightedPosition);
                    }
                }, 500);

            }

        }
    }

    private void loadOrderHistory() {
        SignedInUserDetails signedInUser = UiUtil.getSignedInUser(getActivity());
        OrderHistoryRequest orderHistoryRequest = new OrderHistoryRequest();
        // The user id must parse as an int; a non-numeric id throws here before any request is
        // made.
        orderHistoryRequest.setSession(new Session(signedInUser.getSessionKey(), Integer.parseInt(signedInUser.getUserId())));

        Calendar mCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2 and is sent as "3". The year is sent as
        // is.
        int currentMonth = mCalendar.get(Calendar.MONTH);
        int currentYear = mCalendar.get(Calendar.YEAR);
        orderHistoryRequest.setSelectedMonth((currentMonth + 1) + "");  //default call with current month and year
        orderHistoryRequest.setSelectedYear(currentYear + "");
        DataFetcher.getAllOrders(getActivity(), KmartControllor.getGson().toJson(orderHistoryRequest), createResponseListener(), OrderHistoryResponseWrapper.class,createErrorListener());
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Replies arriving after detachment are dropped without dismissing progress or
                // touching views.
                if(!isAdded()){
                    return;
                }
                OrderHistoryFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }

    private Response.Listener<OrderHistoryResponseWrapper> createResponseListener() {
        return new Response.Listener<OrderHistoryResponseWrapper>() {
            @Override
            public void onResponse(OrderHistoryResponseWrapper orderHistoryResponseWrapper) {
                if(!isAdded()){
                    return;
                }
                UiUtil.dismissProgress();

                // Status 0 counts as success. Any other status only shows the server message, and
                // the list keeps its current state.
                if(orderHistoryResponseWrapper.getStatusData().getStatusCode() == 0){
                    showOrders(orderHistoryResponseWrapper);
                }
                else {
                    showShortToast(orderHistoryResponseWrapper.getStatusData().getStatusMessage());
                }
            }
        };
    }

    /**
     * Builds one group per order, in response order. Group ids are the loop index, so the first
     * order is group 0.
     */
    private OrderHistoryExpandableDataProvider createDataProvider(OrderHistoryResponseWrapper orderHistoryResponseWrapper) {
        final List<Pair<OrderHistoryExpandableDataProvider.GroupData, List<OrderHistoryExpandableDataProvider.ChildData>>> groups = new LinkedList<>();
        for (int i = 0; i < orderHistoryResponseWrapper.getOrderHistoryResponse().getOrder().size(); i++) {
            OrderItem mOrderItem = orderHistoryResponseWrapper.getOrderHistoryResponse().getOrder().get(i);
            OrderHistoryExpandableDataProvider.ConcreteGroupData group = new OrderHistoryExpandableDataProvider.ConcreteGroupData(i, mOrderItem);
            List<OrderHistoryExpandableDataProvider.ChildData> children = new ArrayList<>();
            for (int j = 0; j < mOrderItem.getItems().size(); j++) {
                // Each child is given its parent group's id. For example, order A with two items
                // becomes group 0 with children (0, item1) and (0, item2), and order B with one
                // item becomes group 1 with child (1, item).
                long id = group.getId();
                ItemsItem mItemsItem = mOrderItem.getItems().get(j);
                children.add(new OrderHistoryExpandableDataProvider.ConcreteChildData(id, mItemsItem));
            }

            groups.add(new Pair<>(group, children));
        }
        return new OrderHistoryExpandableDataProvider(groups);

    }

    /**
     * Registered in showOrders; expanding a group needs no extra handling here.
     */
    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {

    }



    /**
     * Likewise registered in showOrders; collapsing needs no extra handling.
     */
    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }
}
