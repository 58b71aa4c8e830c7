package com.dordavia.fragments.order_history;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges fetched details into the matching row. It then starts a return with the non-null l()
 * values of its items, sent as a JSON array. The order's f() value is the return order id.
 */
class ReturnItemsListener implements Response.Listener<OrderDetails> {
    FragmentOrderHistory orderHistory;

    @Override
    public void onResponse(OrderDetails response) {
        for (int ordersIndex = 0; ordersIndex < orderHistory.ordersBeansList.size(); ordersIndex++) {
            OrdersBeans orders = orderHistory.ordersBeansList.get(ordersIndex);
            if (orders.f().equalsIgnoreCase(response.l())) {
                orders.f(false);
                orders.a(response);
                if (response.m() != null && response.m().size() > 0) {
                    List<String> lineNum = new ArrayList<String>();
                    for (orderItems orerItems : response.m()) {
                        if (orerItems.l() != null) {
                            lineNum.add(orerItems.l());
                        }
                    }
                    // No item has an l() value, so nothing is sent; the user is asked to choose a
                    // reason.
                    if (lineNum.size() == 0) {
                        orderHistory.showAlert("Alert", "Please select reason of return");

                    } else {
                        Gson gson = new Gson();
                        String lineNumberArray = gson.a(lineNum);
                        orderHistory.startReturn(lineNumberArray, orders.f());
                    }

                }
                // The row is updated whether or not a return was started.
                orders.c(true);
                orderHistory.adapter.notifyItemChanged(ordersIndex);
                break;
            }
        }


    }
}
