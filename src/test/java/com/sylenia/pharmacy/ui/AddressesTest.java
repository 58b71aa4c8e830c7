/*
 * Tests the pharmacy address picker, opened as checkout opens it, and the add-address form,
 * against the backend. setUp reaches the dashboard, opens SelectAddressActivity and settles.
 * fillNewAddress opens the form from the picker's plus button and types a complete address with
 * the zip code it is given. Assertions read the patient's "addresses" array from the backend,
 * which holds one address ("15 Oak Ln") before each test.
 */
package com.sylenia.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The patient's addresses: the address picker (as checkout opens it) and the address form. */
@RunWith(AppTestRunner.class)
public class AddressesTest {

    private BackendServer backend;
    private Activity picker;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        RxApp.dashboard();
        picker = RxApp.open(SelectAddressActivity.class);
        RxApp.settle();
    }

    private AddAddressActivity fillNewAddress(String zip) {
        RxApp.click(picker, R.id.add_address_plus);
        AddAddressActivity form = (AddAddressActivity) RxApp.follow(picker);
        RxApp.type(form, R.id.firstName, "Pat");
        RxApp.type(form, R.id.lastName, "Morgan");
        RxApp.type(form, R.id.address1, "77 Birch Rd");
        RxApp.type(form, R.id.address2, "Apt 4");
        RxApp.type(form, R.id.city, "Chicago");
        RxApp.type(form, R.id.stateEdtTxt, "IL");
        // The zip code is the one field the tests vary, so the refusal test can pass four digits.
        RxApp.type(form, R.id.zipCode, zip);
        RxApp.type(form, R.id.dayPhone, "(312) 555-0123");
        return form;
    }

    @Test
    public void anAddressAddedFromThePickerIsSavedAndListed() {
        assertNotNull(RxApp.containing(picker, "15 Oak Ln"));
        AddAddressActivity form = fillNewAddress("60614");
        RxApp.click(form, R.id.saveAndContinue);

        assertTrue(form.isFinishing());
        RxApp.back(form);
        // Going back must refresh the picker's list. The message dumps all the picker's texts so a
        // failure shows what is listed.
        assertNotNull(RxApp.texts(picker).toString(), RxApp.containing(picker, "77 Birch Rd"));
        JsonArray addresses = RxApp.patient(backend).getAsJsonArray("addresses");
        assertEquals(2, addresses.size());
        // The new address is appended after the existing one at index 0, and the typed "(312)
        // 555-0123" is stored as the digits "3125550123".
        assertEquals("3125550123", addresses.get(1).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void anAddressWithoutASecondLineIsSaved() {
        AddAddressActivity form = fillNewAddress("60614");
        // Clears the second line after filling, so the form is saved with address2 empty.
        RxApp.type(form, R.id.address2, "");
        RxApp.click(form, R.id.saveAndContinue);

        assertTrue(form.isFinishing());
        assertEquals(2, RxApp.patient(backend).getAsJsonArray("addresses").size());
    }

    @Test
    public void pickingAnAddressHandsItBack() {
        RxApp.clickInRow(picker, "15 Oak Ln", R.id.selectAddresLL);

        assertTrue(picker.isFinishing());
        Intent result = org.robolectric.Shadows.shadowOf(picker).getResultIntent();
        // Tapping the row's select area finishes the picker and returns the address parcelable
        // under "address". "HA1" is the cisId of the listed address.
        assertEquals("HA1", ((com.sylenia.pharmacy.response.ViewAddressResponse) result.getParcelableExtra("address")).getCisId());
    }

    @Test
    public void aZipCodeThatIsNotFiveDigitsIsRefused() {
        AddAddressActivity form = fillNewAddress("6061");
        RxApp.click(form, R.id.saveAndContinue);

        // "6061" has four digits, so the error is set on the zip field, the form stays open and
        // the backend still holds one address.
        assertEquals("Please enter valid pincode", ((EditText) form.findViewById(R.id.zipCode)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(1, RxApp.patient(backend).getAsJsonArray("addresses").size());
    }
}
