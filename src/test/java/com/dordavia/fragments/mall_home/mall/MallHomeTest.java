/*
 * Covers the mall home's mall tab and the cover flow. Tapping a store in the cover flow should
 * switch to the stores tab and load that store's products. CoverFlowActivity must finish with the
 * tapped position. The flipper of mall images must not gain duplicates across a stop and restart.
 * A Mall must survive a Parcel round trip with its seller name.
 */
package com.dordavia.fragments.mall_home.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** The mall home: the default mall's tab with its stores in the cover flow, and the cover flow screen. */
@RunWith(AppTestRunner.class)
public class MallHomeTest {

    private TabPagerSetupActivity home;

    @Before
    public void openHome() {
        // Every test starts from the home opened by MallHome.open, with the default mall loaded.
        home = MallHome.open();
    }

    @Test
    public void theMallTabShowsTheStoresAndATapInTheCoverFlowOpensThatStore() {
        assertEquals(MallHome.MALL, MallHome.tabs(home).getCurrentTabPosition());
        assertTrue(AppHost.visibleTexts(home).contains("Maple Street Mall"));

        // The tap is expected to do two things: select the store in LocalManager and switch tabs.
        // The two-second idle lets the store's products load.
        MallHome.clickText(home.findViewById(R.id.coverflow), "Trail Outfitters");
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(MallHome.STORES, MallHome.tabs(home).getCurrentTabPosition());
        assertEquals("Trail Outfitters", LocalManager.getInstance().getMallStoreInfo().getSellerName());
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).contains("Trail Running Shoes"));
    }

    @Test
    public void theCoverFlowScreenHandsBackTheTappedStore() {
        // POSITION 0 starts the cover flow on the first shop.
        Intent intent = new Intent(home, CoverFlowActivity.class).putExtra("POSITION", 0);
        Activity coverFlow = AppHost.open(intent);
        AppHost.idle(Duration.ofMillis(500));
        // The name of the second shop is read from LocalManager, so the expected SELECTED_POSITION
        // is 1 whichever shop that is.
        String second = LocalManager.getInstance().getMallShops().get(1).getSellerName();

        MallHome.clickText((ViewGroup) coverFlow.findViewById(R.id.coverflow), second);

        // The click alone must finish the activity, with no idle in between.
        assertTrue(coverFlow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coverFlow).getResultCode());
        assertEquals(1, shadowOf(coverFlow).getResultIntent().getIntExtra("SELECTED_POSITION", -1));
    }

    @Test
    public void comingBackToTheAppShowsEachMallImageOnce() {
        ViewFlipper images = home.findViewById(R.id.simpleViewFlipper);
        // The flipper reference is kept from before the lifecycle round, so both counts are taken
        // on the same view.
        assertEquals(2, images.getChildCount());

        // the member leaves the app and comes back
        AppHost.controller(TabPagerSetupActivity.class).pause().stop().restart().start().resume();
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(2, images.getChildCount());
    }

    @Test
    public void theMallKeepsItsSellerDetailsThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        LocalManager.getInstance().getMall().writeToParcel(parcel, 0);
        // The write leaves the read position at the end of the data, so it is rewound to 0 before
        // createFromParcel reads.
        parcel.setDataPosition(0);

        assertEquals("Maple Street Mall", Mall.CREATOR.createFromParcel(parcel).getSellerName());
    }
}
