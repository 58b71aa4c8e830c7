/*
 * Handles the order-details response that a return needs: it finds the matching order in the
 * fragment's list and stores the details on it. It then either starts the return with the items'
 * return entries as JSON, or alerts that no return reason was chosen. The fragment field must be
 * set before the response arrives.
 */
package com.dordavia.fragments.order_history_recyler_view;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;

import java.util.ArrayList;
import java.util.List;

class OrderDetailsReturnListener implements Response.Listener{
    @Override
    public void onResponse(Object response) {
        // The raw Listener gives an Object, so a response that is not an OrderDetails throws
        // ClassCastException here.
        applyOrderDetails((OrderDetails) response);

    }

    public void applyOrderDetails(OrderDetails orderDetails) {
        // Cleared first, so the fragment can fetch again even when no order in the list matches.
        fragment.isFetchingData = false;
        // find that order and set the details to it.
        for (int i = 0; i < fragment.ordersBeansList.size(); i++) {
            OrdersBeans ordersBeans1 = fragment.ordersBeansList.get(i);
            // Ids are compared ignoring case, and only the first match is updated because the loop
            // breaks after it.
            if (ordersBeans1.getId().equalsIgnoreCase(orderDetails.getOrderId())) {
                ordersBeans1.setOrderDetailsCallMade(false);
                ordersBeans1.setOrderDetails(orderDetails);
                if (orderDetails.getOrderItems() != null && orderDetails.getOrderItems().size() > 0) {

                    List<Object> list = new ArrayList<>();
                    for (orderItems item : orderDetails.getOrderItems()) {
                        if (item.getReturnjson() != null)
                            list.add(item.getReturnjson());
                    }
                    // Items without return data add nothing, so an order whose items all lack it
                    // gets the alert instead of a return.
                    if(list.size()==0){
                        fragment.showAlert("Alert", "Please select reason of return");
                    }else {
                        Gson gson = new Gson();
                        // For example, two items with return entries become a JSON array of two
                        // elements.
                        String returnJson = gson.toJson(list);
                        fragment.beginReturn(returnJson, ordersBeans1.getId());
                    }

                }
                // Runs whether or not a return started, and notifyItemChanged(i) redraws only that
                // row.
                ordersBeans1.setDetailsShown(true);
                fragment.adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    FragmentOrderHistoryRV fragment;
}
