package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The patient's prescriptions: the list, a refill for pickup and its rules. */
@RunWith(AppTestRunner.class)
public class PrescriptionsTest {

    private BackendServer backend;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        dashboard = RxApp.dashboard();
    }

    private JsonArray cartItems() {
        JsonObject cart = RxApp.patient(backend).getAsJsonObject("cart");
        return cart == null ? new JsonArray() : cart.getAsJsonArray("items");
    }

    @Test
    public void thePrescriptionsTabListsThePatientsPrescriptions() {
        RxApp.click(dashboard, R.id.tab_prescription);

        assertTrue(RxApp.texts(dashboard).toString(), RxApp.texts(dashboard).contains("Atorvastatin 20mg tablet"));
        assertTrue(RxApp.texts(dashboard).contains("Rx#1000101"));
        assertEquals("My Prescriptions", RxApp.text(dashboard, R.id.toolbar_title));
    }

    /** The refill screen, with the pharmacy picked through the store finder, as the dashboard opens it. */
    private Activity refill(String rxNumber) {
        RxApp.click(dashboard, R.id.refills_cv);
        Activity refill = RxApp.follow(dashboard);
        RxApp.type(refill, R.id.rxNumber, rxNumber);
        RxApp.click(refill, R.id.lastFilledStoreTv);
        Activity find = RxApp.follow(refill);
        RxApp.search(find, R.id.inputPinEdtTxt, "60601");
        Activity pick = RxApp.follow(find);
        RxApp.clickInRow(pick, "Maple Street Pharmacy", R.id.parent_layout);
        assertTrue(pick.isFinishing());
        RxApp.resume(refill);
        assertEquals("Maple Street Pharmacy", RxApp.text(refill, R.id.lastFilledStoreTv));
        RxApp.click(refill, R.id.refillRlayout);
        return refill;
    }

    @Test
    public void aRefillGoesIntoTheCartForPickupAndTheCartOpens() {
        Activity refill = refill("1000101");

        assertEquals("Refill success", RxApp.toast());
        assertTrue(refill.isFinishing());
        JsonArray items = cartItems();
        assertEquals(1, items.size());
        assertEquals("1000101", items.get(0).getAsJsonObject().get("rxNumber").getAsString());
        assertEquals("PICKUP", items.get(0).getAsJsonObject().get("arrival").getAsString());
        RxApp.back(refill);
        assertEquals("Checkout", RxApp.text(dashboard, R.id.toolbar_title));
    }

    @Test
    public void aPrescriptionWithNoRefillsLeftIsRefusedWithTheServersReason() {
        Activity refill = refill("1000103");

        assertEquals("Rx 1000103 has no refills left. Please contact your doctor.", RxApp.toast());
        assertFalse(refill.isFinishing());
        assertEquals(0, cartItems().size());
    }

    @Test
    public void aRefillWithoutAnRxNumberIsRefused() {
        RxApp.click(dashboard, R.id.refills_cv);
        Activity refill = RxApp.follow(dashboard);
        RxApp.click(refill, R.id.refillRlayout);

        assertEquals("Please Fill Rx No", ((android.widget.EditText) refill.findViewById(R.id.rxNumber)).getError().toString());
        assertEquals(0, cartItems().size());
    }
}
