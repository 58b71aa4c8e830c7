/*
 * Exercises the dashboard's account tab: the profile count and sign-out, adding an insurance
 * through the insurance list and its form, and choosing a workplace by name search. setUp signs in
 * and opens the account tab before each test. Tests then move between screens with RxApp.follow
 * and RxApp.back and check the patient's record in the backend's state JSON. The starting patient
 * has one insurance and one active profile, which the counts below rely on.
 */
package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.AddInsuranceActivity;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;
import com.sylenia.pharmacy.ui.SplashActivity;
import com.sylenia.pharmacy.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The account tab: insurance, the workplace (organization) and signing out. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    private BackendServer backend;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        dashboard = RxApp.dashboard();
        // RxApp.click settles after the click, so the tab's requests are answered before any test
        // reads its views.
        RxApp.click(dashboard, R.id.tab_account);
    }

    @Test
    public void theAccountTabCountsTheProfilesAndSignsOut() {
        assertEquals("1 Active Accounts", RxApp.text(dashboard, R.id.noOfActiveAccount));

        // The sign-out confirmation is a material dialog. Its positive button is clicked directly
        // rather than through RxApp, so settle has to be called by hand afterwards.
        RxApp.click(dashboard, R.id.logOutCard);
        ((com.afollestad.materialdialogs.MaterialDialog) RxApp.dialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        RxApp.settle();

        assertFalse(UiUtil.isLoggedIn(dashboard));
        // Signing out makes the dashboard start the splash screen.
        assertTrue(RxApp.follow(dashboard) instanceof SplashActivity);
    }

    /**
     * Opens the insurance list, checks that the starting insurance is listed, then opens the add
     * form and fills it without saving. This lets each test change a field before it saves.
     */
    private Activity newInsurance(String provider) {
        RxApp.click(dashboard, R.id.insuranceRL);
        Activity insurance = RxApp.follow(dashboard);
        // The visible texts serve as the failure message, so a failure shows what the screen held
        // instead.
        assertNotNull(RxApp.texts(insurance).toString(), RxApp.withText(insurance, "BlueLake Health"));
        RxApp.click(insurance, R.id.add);
        Activity form = RxApp.follow(insurance);
        RxApp.type(form, R.id.providerName, provider);
        RxApp.type(form, R.id.firstName, "Pat");
        RxApp.type(form, R.id.lastName, "Morgan");
        RxApp.type(form, R.id.rxBinNumber, "610020");
        RxApp.type(form, R.id.memberNbr, "HH-5");
        return form;
    }

    @Test
    public void anInsuranceAddedFromTheAccountTabIsSavedAndListed() {
        Activity form = newInsurance("Harbor Health");
        RxApp.click(form, R.id.saveAndContinue);

        assertTrue(form.isFinishing());
        // back delivers the form's result to the insurance list and resumes it, and the reloaded
        // list must then show the new provider.
        Activity insurance = RxApp.back(form);
        assertNotNull(RxApp.texts(insurance).toString(), RxApp.withText(insurance, "Harbor Health"));
        // The new insurance is appended after the starting one, so it sits at index 1 of two.
        assertEquals(2, RxApp.patient(backend).getAsJsonArray("insurance").size());
        assertEquals("Harbor Health", RxApp.patient(backend).getAsJsonArray("insurance").get(1).getAsJsonObject().get("providerName").getAsString());
    }

    @Test
    public void anInsuranceWithoutItsProviderIsRefused() {
        Activity form = newInsurance("");
        RxApp.click(form, R.id.saveAndContinue);

        // An empty provider is refused on the form itself, and the backend still holds only the
        // starting insurance.
        assertEquals("Please enter valid  Provider Name", ((EditText) form.findViewById(R.id.providerName)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(1, RxApp.patient(backend).getAsJsonArray("insurance").size());
    }

    @Test
    public void anInsuranceTheServerRefusesKeepsTheFormAndShowsWhy() {
        Activity form = newInsurance("Harbor Health");
        // A 4-digit RxBIN passes the form's own checks but is refused by the backend, whose
        // message reaches the toast.
        RxApp.type(form, R.id.rxBinNumber, "6100");
        RxApp.click(form, R.id.saveAndContinue);

        assertEquals("The RxBIN is the 6-digit number on your card.", RxApp.toast());
        assertFalse(form.isFinishing());
        assertEquals(1, RxApp.patient(backend).getAsJsonArray("insurance").size());
    }

    @Test
    public void theWorkplaceIsFoundByNameAndSaved() {
        RxApp.click(dashboard, R.id.organizationRL);
        Activity org = RxApp.follow(dashboard);
        RxApp.click(org, R.id.yesRB);
        RxApp.type(org, R.id.organisationName, "Acme");
        RxApp.click(org, R.id.orgSearch);
        // clickRow climbs from the matching text up to the RecyclerView's child, so the whole
        // result row is clicked. Picking the row fills organisationLocation.
        RxApp.clickRow(org, "Acme Logistics");
        assertEquals("Acme HQ - Loop", RxApp.text(org, R.id.organisationLocation));
        RxApp.click(org, R.id.shopNow);

        assertEquals("Organization selected successfully", RxApp.toast());
        assertTrue(org.isFinishing());
        // The saved workplace is identified by the location id in the patient's org object.
        assertEquals("OL1", RxApp.patient(backend).getAsJsonObject("org").get("orgLocationId").getAsString());
    }
}
