package com.dordavia.fragments.order_history;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges fetched details into the matching row. It then starts a return with the non-null return
 * entries of its items, sent as a JSON array. The order's id is the return order id.
 */
class ReturnItemsListener implements Response.Listener<OrderDetails> {
    FragmentOrderHistory orderHistory;

    @Override
    public void onResponse(OrderDetails response) {
        for (int ordersIndex = 0; ordersIndex < orderHistory.ordersBeansList.size(); ordersIndex++) {
            OrdersBeans orders = orderHistory.ordersBeansList.get(ordersIndex);
            if (orders.getId().equalsIgnoreCase(response.getOrderId())) {
                orders.setOrderDetailsCallMade(false);
                orders.setOrderDetails(response);
                if (response.getOrderItems() != null && response.getOrderItems().size() > 0) {
                    List<Object> lineNum = new ArrayList<Object>();
                    for (orderItems orerItems : response.getOrderItems()) {
                        if (orerItems.getReturnjson() != null) {
                            lineNum.add(orerItems.getReturnjson());
                        }
                    }
                    // No item has a return entry, so nothing is sent; the user is asked to choose a
                    // reason.
                    if (lineNum.size() == 0) {
                        orderHistory.showAlert("Alert", "Please select reason of return");

                    } else {
                        Gson gson = new Gson();
                        String lineNumberArray = gson.toJson(lineNum);
                        orderHistory.startReturn(lineNumberArray, orders.getId());
                    }

                }
                // The row is updated whether or not a return was started.
                orders.setDetailsShown(true);
                orderHistory.adapter.notifyItemChanged(ordersIndex);
                break;
            }
        }


    }
}
