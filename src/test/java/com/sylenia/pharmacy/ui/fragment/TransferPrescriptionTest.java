package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;
import com.sylenia.pharmacy.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Transfer a prescription: its details typed in, the receiving pharmacy picked by ZIP code. */
@RunWith(AppTestRunner.class)
public class TransferPrescriptionTest {

    private BackendServer backend;
    private Activity transfer;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        DashBoardActivity dashboard = RxApp.dashboard();
        RxApp.click(dashboard, R.id.transfer_rx_cv);
        transfer = RxApp.follow(dashboard);
        RxApp.type(transfer, R.id.pharmacy_name_et, "Corner Drugs");
        RxApp.type(transfer, R.id.pharmacy_phone_number_et, "(312) 555-0111");
        RxApp.type(transfer, R.id.drug_name_et, "Lisinopril 10mg tablet");
        RxApp.type(transfer, R.id.prescription_rx_number_et, "7654321");
        RxApp.type(transfer, R.id.phone_et, "(312) 555-0177");
    }

    private JsonArray cartItems() {
        JsonObject cart = RxApp.patient(backend).getAsJsonObject("cart");
        return cart == null ? new JsonArray() : cart.getAsJsonArray("items");
    }

    private void chooseMapleStreetPharmacy() {
        RxApp.click(transfer, R.id.select_store);
        Activity find = RxApp.follow(transfer);
        RxApp.search(find, R.id.inputPinEdtTxt, "60601");
        RxApp.clickInRow(find, "Maple Street Pharmacy", R.id.parent_layout);
        assertTrue(find.isFinishing());
        RxApp.back(find);
    }

    @Test
    public void aTransferToTheChosenPharmacyGoesIntoTheCart() {
        chooseMapleStreetPharmacy();
        assertTrue(RxApp.text(transfer, R.id.select_store), RxApp.text(transfer, R.id.select_store).contains("100 Maple Street"));

        RxApp.click(transfer, R.id.transfer_pres);

        assertTrue(transfer.isFinishing());
        assertEquals(11111, shadowOf(transfer).getResultCode());
        assertEquals(1, cartItems().size());
        JsonObject item = cartItems().get(0).getAsJsonObject();
        assertEquals("Corner Drugs", item.get("transferFrom").getAsString());
        assertEquals("Lisinopril 10mg tablet", item.get("drugName").getAsString());
    }

    @Test
    public void leavingTheScreenBeforeTheTransferIsAnsweredStillPutsItInTheCart() {
        chooseMapleStreetPharmacy();
        transfer.findViewById(R.id.transfer_pres).performClick();
        RxApp.leave(transfer);
        RxApp.settle();

        assertEquals(1, cartItems().size());
    }

    @Test
    public void aTransferThePharmacyRefusesKeepsTheScreenOpenWithTheServersReason() {
        chooseMapleStreetPharmacy();
        // The patient removed their own profile on another device.
        AppHost.postAsMember(backend, "/RxServices/deleteProfileJson", "{\"session\":{\"sessionKey\":\""
                + UiUtil.getSignedInUser(transfer).getSessionKey() + "\"},\"profileId\":\"7001\"}");
        RxApp.click(transfer, R.id.transfer_pres);

        assertEquals("Please choose who the prescription is for.", RxApp.toast());
        assertFalse(transfer.isFinishing());
        assertEquals(0, cartItems().size());
    }

    @Test
    public void aTransferNeedsAPharmacyToGoTo() {
        RxApp.click(transfer, R.id.transfer_pres);

        assertEquals("Please Select Store from search", RxApp.toast());
        assertFalse(transfer.isFinishing());
        assertEquals(0, cartItems().size());
    }
}
