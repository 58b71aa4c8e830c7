package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The pharmacy order history of the current month, from the dashboard. */
@RunWith(AppTestRunner.class)
public class OrderHistoryTest {

    private BackendServer backend;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        dashboard = RxApp.dashboard();
    }

    @Test
    public void anOrderPlacedThisMonthIsListedWithItsItem() {
        RxCart.addNewPrescription(dashboard);
        RxApp.click(dashboard, R.id.continue_tv);
        RxApp.click(dashboard, R.id.continue_tv);
        RxApp.click(dashboard, R.id.place_order_tv);
        RxApp.answer("123");
        RxApp.dialog().dismiss();
        RxApp.settle();
        com.google.gson.JsonObject order = RxApp.patient(backend).getAsJsonArray("orders").get(1).getAsJsonObject();
        String orderId = order.get("orderId").getAsString();
        assertEquals("newPrescription", order.getAsJsonArray("items").get(0).getAsJsonObject().get("requestType").getAsString());

        RxApp.click(dashboard, R.id.order_history_container_ll);

        assertEquals("Order History", RxApp.text(dashboard, R.id.toolbar_title));
        assertNotNull(RxApp.texts(dashboard).toString(), RxApp.withText(dashboard, "Order #" + orderId));
        RxApp.tap(dashboard, "Order #" + orderId);
        assertNotNull(RxApp.texts(dashboard).toString(), RxApp.withText(dashboard, RxCart.DRUG));
    }

    @Test
    public void aMonthWithoutOrdersShowsTheEmptyText() {
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date());
        boolean startingOrderThisMonth = RxApp.patient(backend).getAsJsonArray("orders").get(0).getAsJsonObject()
                .get("placed").getAsString().startsWith(month);
        RxApp.click(dashboard, R.id.order_history_container_ll);

        assertEquals(startingOrderThisMonth ? View.GONE : View.VISIBLE, dashboard.findViewById(R.id.emptyListTv).getVisibility());
    }
}
