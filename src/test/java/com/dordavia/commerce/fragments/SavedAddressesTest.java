/*
 * Runs the normal paths for the address book. Each test starts on Billing Info, opens the address
 * list, and compares what the screen shows with the member's record read back from the backend.
 * The record starts with one address, 221 W Lake St, at index 0. A new address lands at index 1,
 * and a removal leaves the record empty.
 */
package com.dordavia.commerce.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;

/** Saved addresses from Settings > Billing and Account: list, add, edit and remove, against the stand-in. */
@RunWith(AppTestRunner.class)
public class SavedAddressesTest {

    /**
     * Queried after each action, so checks see what the backend stored, not only what the screen
     * shows.
     */
    private BackendServer backend;
    private Activity screen;

    @Before
    public void openBillingInfo() {
        backend = AppHost.backend();
        screen = BillingScreens.openBillingInfo();
    }

    @Test
    public void addedAddressIsSavedAndListed() {
        BillingScreens.openAddresses(screen);
        BillingScreens.click(screen.getWindow().getDecorView(), "Add");
        AppHost.idle(java.time.Duration.ofSeconds(1));
        BillingScreens.type(screen, R.id.addNewAddressEtAddressPhone, "3125550100");
        BillingScreens.type(screen, R.id.addNewAddressEtAddressAddress, "500 N State St");
        BillingScreens.type(screen, R.id.addNewAddressEtCity, "Chicago");
        BillingScreens.choose(screen, R.id.addNewAddressSpState, "IL");
        BillingScreens.type(screen, R.id.addNewAddressEtZipCode, "60654");
        // The tap waits for the backend's reply, after which the success dialog should be showing.
        BillingScreens.tap(screen, R.id.addNewAddressBtn);

        assertTrue(BillingScreens.dialogTexts().toString(),
                BillingScreens.dialogTexts().contains("You have sucessfully added a new address!"));
        // Two entries: the starting address plus the one just added.
        JsonArray saved = BillingScreens.addresses(backend);
        assertEquals(2, saved.size());
        JsonObject added = saved.get(1).getAsJsonObject();
        assertEquals("500 N State St", added.get("address1").getAsString());
        assertEquals("IL", added.get("state").getAsString());
        assertEquals("60654", added.get("zipCode").getAsString());

        // After the success dialog is closed, the list is opened again and must now hold two rows,
        // one of them the new street.
        BillingScreens.answerDialog("OK");
        ListView list = BillingScreens.openAddresses(screen);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(BillingScreens.texts(list).toString(), BillingScreens.texts(list).contains("500 N State St"));
    }

    @Test
    public void editedAddressIsSaved() {
        BillingScreens.clickRow(BillingScreens.openAddresses(screen), 0, R.id.address_row_edit);
        // The edit form opens with the saved street already filled in.
        assertEquals("221 W Lake St", ((android.widget.EditText) screen.findViewById(R.id.adds)).getText().toString());
        BillingScreens.type(screen, R.id.city, "Evanston");
        BillingScreens.type(screen, R.id.postalcode, "60201");
        BillingScreens.tap(screen, R.id.create_edit_button);

        assertTrue(BillingScreens.dialogTexts().toString(),
                BillingScreens.dialogTexts().contains("Your address has been successfully updated!"));
        JsonObject address = BillingScreens.addresses(backend).get(0).getAsJsonObject();
        assertEquals("Evanston", address.get("city").getAsString());
        assertEquals("60201", address.get("zipCode").getAsString());
        // Fields left untouched keep their stored values.
        assertEquals("221 W Lake St", address.get("address1").getAsString());
    }

    @Test
    public void removedAddressLeavesTheBook() {
        BillingScreens.clickRow(BillingScreens.openAddresses(screen), 0, R.id.address_row_delete);
        // Remove asks for confirmation before anything is sent.
        assertTrue(BillingScreens.dialogTexts().contains("Remove this Address?"));
        BillingScreens.answerDialog("YES");

        assertTrue(BillingScreens.dialogTexts().contains("Address successfully removed."));
        // After YES the record holds no addresses.
        assertEquals(0, BillingScreens.addresses(backend).size());
    }
}
