package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.malls.AppTestRunner;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Find a pharmacy from the dashboard: search by ZIP code, then one pharmacy's hours and services. */
@RunWith(AppTestRunner.class)
public class FindPharmacyTest {

    private Activity locator;

    @Before
    public void setUp() {
        RxApp.backend();
        DashBoardActivity dashboard = RxApp.dashboard();
        RxApp.click(dashboard, R.id.location_cv);
        locator = RxApp.follow(dashboard);
    }

    @Test
    public void aPharmacyFoundByZipShowsItsAddressHoursAndServices() {
        RxApp.search(locator, R.id.searchEditTxt, "60601");
        assertTrue(RxApp.withText(locator, "Lakeside Pharmacy") == null);
        RxApp.clickInRow(locator, "Maple Street Pharmacy", R.id.parent_layout);

        assertEquals("Maple Street Pharmacy #1234", RxApp.text(locator, R.id.store_name));
        assertEquals("Call 3125550150", RxApp.text(locator, R.id.storephoneNo));
        assertNotNull(RxApp.texts(locator).toString(), RxApp.withText(locator, "Mon-Fri 9am-9pm, Sat-Sun 10am-6pm"));
        assertNotNull(RxApp.withText(locator, "Flu shots"));
        assertNotNull(RxApp.withText(locator, "Drive-thru"));
    }

    @Test
    public void theFinderStillSearchesAfterTheScreenTurns() {
        ActivityController<? extends Activity> turned = Robolectric.buildActivity(locator.getClass(), locator.getIntent()).setup();
        turned.recreate();
        Activity again = turned.get();
        RxApp.search(again, R.id.searchEditTxt, "60601");

        assertNotNull(RxApp.texts(again).toString(), RxApp.containing(again, "Maple Street Pharmacy"));
    }

    @Test
    public void aZipCodeThatIsNotFiveDigitsIsRefused() {
        RxApp.search(locator, R.id.searchEditTxt, "6060");

        assertEquals("Please enter a valid 5 digit zip code ", RxApp.toast());
        assertTrue(RxApp.withText(locator, "Maple Street Pharmacy") == null);
    }
}
