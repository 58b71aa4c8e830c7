/*
 * Setup reaches the add-address form through BillingScreens and fills every field with a valid
 * address. Each test then changes one field, so only that value can cause the refusal.
 * assertRefused taps save, expects an "Error!" dialog with the given message, and checks that the
 * member's record on the backend still holds one address, the one it starts with. The last two
 * tests go back to the address list instead and use the edit and delete icons of row 0.
 */
package com.dordavia.commerce.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * The rules the address forms rest on (AddBillingAddressFragment, EditBillingAddressFragment and the
 * AppUtil checks they call), and their error paths: a refused form shows why and sends nothing.
 */
@RunWith(AppTestRunner.class)
public class AddressFormRulesTest {

    /**
     * Its state JSON is read to confirm what was or was not saved.
     */
    private BackendServer backend;
    private Activity screen;

    @Before
    public void openTheAddForm() {
        backend = AppHost.backend();
        screen = BillingScreens.openBillingInfo();
        BillingScreens.openAddresses(screen);
        BillingScreens.click(screen.getWindow().getDecorView(), "Add");
        AppHost.idle(Duration.ofSeconds(1));
        BillingScreens.type(screen, R.id.addNewAddressEtAddressPhone, "3125550100");
        BillingScreens.type(screen, R.id.addNewAddressEtAddressAddress, "500 N State St");
        BillingScreens.type(screen, R.id.addNewAddressEtCity, "Chicago");
        BillingScreens.choose(screen, R.id.addNewAddressSpState, "IL");
        BillingScreens.type(screen, R.id.addNewAddressEtZipCode, "60654");
    }

    @Test
    public void blankPhoneIsRefused() {
        // A value of only spaces counts as blank.
        BillingScreens.type(screen, R.id.addNewAddressEtAddressPhone, "   ");
        assertRefused("Please enter phone number.");
    }

    @Test
    public void phoneNeedsTenDigits() {
        // Nine digits, one short of the ten required.
        BillingScreens.type(screen, R.id.addNewAddressEtAddressPhone, "312555010");
        assertRefused("Please enter a valid phone number.\nPhone number should be 10 digit");
    }

    @Test
    public void streetTakesNoHashButSecondLineDoes() {
        BillingScreens.type(screen, R.id.addNewAddressEtAddressAddress, "500 N State St #2");
        // A '#' is refused on the first street line.
        assertRefused("Only alphanumeric, space, coma and period allowed.");

        // Dismisses the error dialog before the form is corrected and sent again.
        BillingScreens.answerDialog("OK");
        BillingScreens.type(screen, R.id.addNewAddressEtAddressAddress, "500 N State St");
        BillingScreens.type(screen, R.id.addNewAddressEtAddressAddress2, "Unit #2");
        BillingScreens.tap(screen, R.id.addNewAddressBtn);
        // Index 1 is the new address, after the one already saved; its second line kept the '#'.
        assertEquals("Unit #2", BillingScreens.addresses(backend).get(1).getAsJsonObject().get("address2").getAsString());
    }

    @Test
    public void cityTakesLettersAndSpacesOnly() {
        BillingScreens.type(screen, R.id.addNewAddressEtCity, "Chicago 2");
        assertRefused("Only alphabet and space allowed.");
    }

    @Test
    public void addressTheServerRefusesShowsItsMessage() {
        // A three-digit ZIP gets past the form and reaches the backend, whose refusal text appears
        // in the dialog while the count stays at one.
        BillingScreens.type(screen, R.id.addNewAddressEtZipCode, "606");
        BillingScreens.tap(screen, R.id.addNewAddressBtn);

        List<String> dialog = BillingScreens.dialogTexts();
        assertTrue(dialog.toString(), dialog.contains("Please enter a valid 5-digit ZIP code."));
        assertEquals(1, BillingScreens.addresses(backend).size());
    }

    @Test
    public void editFormRefusesABlankCity() {
        // Back leaves the add form for the saved-address list.
        screen.onBackPressed();
        AppHost.idle(Duration.ofSeconds(1));
        // Row 0's edit icon opens the edit form for the address already saved.
        BillingScreens.clickRow(screen.findViewById(R.id.address_list_view), 0, R.id.address_row_edit);
        BillingScreens.type(screen, R.id.city, "");
        BillingScreens.tap(screen, R.id.create_edit_button);

        assertTrue(BillingScreens.dialogTexts().toString(), BillingScreens.dialogTexts().contains("Please enter city."));
        // The stored city is unchanged after the refusal.
        assertEquals("Chicago", BillingScreens.addresses(backend).get(0).getAsJsonObject().get("city").getAsString());
    }

    @Test
    public void answeringNoKeepsTheAddress() {
        screen.onBackPressed();
        AppHost.idle(Duration.ofSeconds(1));
        BillingScreens.clickRow(screen.findViewById(R.id.address_list_view), 0, R.id.address_row_delete);
        // After NO, both the backend record and the list adapter must still hold one address.
        BillingScreens.answerDialog("NO");

        assertEquals(1, BillingScreens.addresses(backend).size());
        assertEquals(1, ((android.widget.ListView) screen.findViewById(R.id.address_list_view)).getAdapter().getCount());
    }

    private void assertRefused(String message) {
        BillingScreens.tap(screen, R.id.addNewAddressBtn);
        List<String> dialog = BillingScreens.dialogTexts();
        assertTrue(dialog.toString(), dialog.contains(message));
        // The dialog's title is checked as well as its message.
        assertTrue(dialog.contains("Error!"));
        assertEquals(1, BillingScreens.addresses(backend).size());
    }
}
