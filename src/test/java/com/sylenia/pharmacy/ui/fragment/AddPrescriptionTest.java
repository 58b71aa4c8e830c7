/*
 * Tests the prescriptions tab's two-step new-prescription flow inside the dashboard. setUp opens
 * the tab and its first step. A test types the drug name and clicks orderNewPresLayout again to
 * reach the pharmacy step, and continue_tv then submits. Results are read from the patient's cart
 * items in the backend state and from the dashboard's visible texts. Which step is showing is told
 * by whether one of that step's views (phramacyName, autoRefillSwitch) can be found.
 */
package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.Switch;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;
import com.sylenia.pharmacy.util.UiUtil;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A new prescription in two steps (what and which options, then where), from the prescriptions tab. */
@RunWith(AppTestRunner.class)
public class AddPrescriptionTest {

    private BackendServer backend;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        dashboard = RxApp.dashboard();
        RxApp.click(dashboard, R.id.tab_prescription);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
    }

    /**
     * Asserts the cart holds exactly one item and returns it, so a read fails if the prescription
     * was not added or was added twice.
     */
    private JsonObject onlyCartItem() {
        JsonArray items = RxApp.patient(backend).getAsJsonObject("cart").getAsJsonArray("items");
        assertEquals(1, items.size());
        return items.get(0).getAsJsonObject();
    }

    @Test
    public void aNewPrescriptionGoesToTheChosenPharmacyAndIntoTheCart() {
        RxApp.type(dashboard, R.id.drugName, RxCart.DRUG);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
        // The pharmacy step must name the starting store's address; the actual text is the failure
        // message.
        assertTrue(RxApp.text(dashboard, R.id.phramacyName), RxApp.text(dashboard, R.id.phramacyName).contains("100 Maple Street"));
        RxApp.click(dashboard, R.id.continue_tv);

        assertEquals("Successfully added the prescription", RxApp.toast());
        assertEquals(RxCart.DRUG, onlyCartItem().get("drugName").getAsString());
        assertEquals("1234", onlyCartItem().get("storeNumber").getAsString());
        assertEquals("newPrescription", onlyCartItem().get("requestType").getAsString());
        assertNotNull(RxApp.withText(dashboard, RxCart.DRUG));
        // The new cart entry is listed on the dashboard by drug name and by its Rx number label.
        assertNotNull(RxApp.withText(dashboard, "Rx#RX-newPrescription"));
    }

    @Test
    public void aPrescriptionThePharmacyRefusesIsNotReportedAsAdded() {
        // The patient removed their own profile on another device.
        AppHost.postAsMember(backend, "/RxServices/deleteProfileJson", "{\"session\":{\"sessionKey\":\""
                + UiUtil.getSignedInUser(dashboard).getSessionKey() + "\"},\"profileId\":\"7001\"}");
        // The profile was deleted under the signed-in user's own session key, and nothing reloads
        // the dashboard before the flow runs. The app therefore submits for a profile the backend
        // no longer has.
        RxApp.type(dashboard, R.id.drugName, RxCart.DRUG);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
        RxApp.click(dashboard, R.id.continue_tv);

        assertEquals("Please choose who the prescription is for.", RxApp.toast());
        // The cart stays empty, and phramacyName is still found, so the flow did not leave the
        // pharmacy step.
        assertEquals(0, RxApp.patient(backend).getAsJsonObject("cart").getAsJsonArray("items").size());
        assertNotNull(dashboard.findViewById(R.id.phramacyName));
    }

    @Test
    public void autoRefillTakesTheDeliveryAddressChosenInItsDialog() {
        // RxJava errors that reach the global handler are collected here, so an exception
        // swallowed inside an Rx chain fails the test through the "[]" check.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        RxApp.click(dashboard, R.id.img_back_nav);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
        ((Switch) dashboard.findViewById(R.id.autoRefillSwitch)).setChecked(true);
        // Checking the switch opens the AutoRefillFragment dialog. Settling lets it show before it
        // is looked up by tag.
        RxApp.settle();
        DialogFragment autoRefill = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("AutoRefillFragment");
        autoRefill.getDialog().findViewById(R.id.homeDeliveryRB).performClick();
        autoRefill.getDialog().findViewById(R.id.okRefill).performClick();
        RxApp.settle();
        // The handler is process-wide static state, so it is restored before the assertions, which
        // may throw.
        RxJavaPlugins.reset();
        assertEquals("[]", errors.toString());

        // The address picked for home delivery in the dialog is shown in dropAddressTv.
        assertTrue(RxApp.text(dashboard, R.id.dropAddressTv), RxApp.text(dashboard, R.id.dropAddressTv).contains("15 Oak Ln"));
        RxApp.type(dashboard, R.id.drugName, RxCart.DRUG);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
        RxApp.click(dashboard, R.id.continue_tv);
        // The backend stores autoRefill as the string "true".
        assertEquals("true", onlyCartItem().get("autoRefill").getAsString());
    }

    @Test
    public void theFirstStepNeedsADrugName() {
        // A drug name of only spaces counts as empty. autoRefillSwitch still being found shows the
        // first step stayed open.
        RxApp.type(dashboard, R.id.drugName, "  ");
        RxApp.click(dashboard, R.id.orderNewPresLayout);

        assertEquals("Drug name required", RxApp.toast());
        assertNotNull(dashboard.findViewById(R.id.autoRefillSwitch));
    }
}
