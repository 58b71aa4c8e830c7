package com.dordavia.fragments.order_history_recyler_view;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles order details fetched to start a return. It stores the details on the matching order and
 * collects each item's non-null return entry. With none, it asks the buyer to pick a reason;
 * otherwise the reasons go to startReturn as a JSON array. The row is expanded and redrawn in both
 * cases.
 */
class ReturnOrderDetailsListener implements Response.Listener<OrderDetails> {

    final FragmentOrderHistoryRVSearch fragment;

    ReturnOrderDetailsListener(FragmentOrderHistoryRVSearch fragmentOrderHistoryRVSearch) {
        this.fragment = fragmentOrderHistoryRVSearch;
    }

    @Override
    public void onResponse(OrderDetails response) {
        handleReturnDetails(response);
    }

    public void handleReturnDetails(OrderDetails response) {
        for (int i = 0; i < fragment.ordersBeansList.size(); i++) {
            OrdersBeans orderBeans = fragment.ordersBeansList.get(i);
            if (orderBeans.getId().equalsIgnoreCase(
                    response.getOrderId())) {
                orderBeans.setOrderDetailsCallMade(false);
                orderBeans.setOrderDetails(response);
                if (response.getOrderItems() != null && response.getOrderItems().size() > 0) {
                    List<Object> itemList = new ArrayList<Object>();
                    for (orderItems item : response.getOrderItems()) {
                        if (item.getReturnjson() != null)
                            itemList.add(item.getReturnjson());
                    }
                    if (itemList.size() == 0)
                        fragment.showAlert("Alert", "Please select reason of return");
                    else {
                        Gson gson = new Gson();
                        String itemString = gson.toJson(itemList);
                        fragment.startReturn(itemString, orderBeans.getId());
                    }
                }
                orderBeans.setDetailsShown(true);
                fragment.adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
