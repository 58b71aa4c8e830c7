package com.dordavia.fragments.mall_home.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.fragments.mall_home.RealTabHost;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The stores: the stores drawer of the mall home and a store's catalog on the stores tab. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StoresTest {

    private TabPagerSetupActivity home;

    @Before
    public void openHome() {
        home = MallHome.open();
    }

    @Test
    public void aStorePickedInTheStoresDrawerShowsItsCatalog() {
        MallHome.drawerItem(home, "Stores");
        MallHome.clickText(home.findViewById(R.id.rightDrawerRV), "Vine & Cork");
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(MallHome.STORES, MallHome.tabs(home).getCurrentTabPosition());
        List<String> texts = MallHome.texts(MallHome.tabs(home).getChildFragmentManager().findFragmentByTag("store").getView());
        assertTrue(texts.toString(), texts.contains("Pinot Noir 750ml"));
        assertTrue(!texts.contains("Trail Running Shoes"));
    }

    @Test
    public void theStoresTabWithNoStorePickedSaysSo() {
        Fragment store = MallHome.tab(home, MallHome.STORES);

        assertTrue(MallHome.texts(store.getView()).contains("No store selected."));
    }
}
