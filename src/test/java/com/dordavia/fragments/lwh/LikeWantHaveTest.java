/*
 * Tests the Like/Want/Have screen that the @Before reaches through MallHome.open and the drawer
 * item. One test checks the per-tab counts and a product title. Another removes the liked product
 * P4001 from the "More" screen and waits until the server state drops it. The last writes the
 * cached product response through Java serialization.
 */
package com.dordavia.fragments.lwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.dordavia.data_objects.LWHProductResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.TabScrollActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;

/** Like/Want/Have from the drawer: the member's products by tab, and removing one from "More". */
@RunWith(AppTestRunner.class)
public class LikeWantHaveTest {

    private TabPagerSetupActivity home;

    @Before
    public void openLikeWantHave() {
        home = MallHome.open();
        MallHome.drawerItem(home, "Like/Want/Have");
    }

    @Test
    public void theTabsCountAndShowTheMembersProducts() {
        List<String> texts = AppHost.visibleTexts(home);
        // The visible texts are passed as the message, so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.contains("LIKE(1)"));
        assertTrue(texts.contains("WANT(1)"));
        assertTrue(texts.contains("HAVE(0)"));
        assertTrue(texts.contains("The Lake House (paperback)"));
    }

    @Test
    public void removingAProductUnderMoreRemovesItOnTheServer() {
        // The like entry must exist before the delete; otherwise its later absence would prove
        // nothing.
        assertTrue(BackendServer.shared().stateJson().contains("\"partNumber\":\"P4001\",\"action\":\"LIKE\""));
        View likePage = home.getSupportFragmentManager().findFragmentByTag("LWHtab").getView();
        MallHome.clickText(likePage, "More");
        // Intents without a component are skipped, so the first intent that names a class is the
        // "More" screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TabScrollActivity.class.getName(), next.getComponent().getClassName());
        Activity more = AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(1));

        View name = MallHome.findText(more.getWindow().getDecorView(), "The Lake House (paperback)");
        View row = name;
        // The loop climbs from the title to the first ancestor holding a deleteItem view, which is
        // that product's row.
        while (row.findViewById(R.id.deleteItem) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.deleteItem).performClick();
        // The loop polls up to 20 times at 250 ms, about five seconds, and stops as soon as the
        // like entry is gone.
        for (int i = 0; i < 20 && BackendServer.shared().stateJson().contains("\"partNumber\":\"P4001\",\"action\":\"LIKE\""); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }

        assertFalse(BackendServer.shared().stateJson().contains("\"partNumber\":\"P4001\",\"action\":\"LIKE\""));
        // findText returns null once the title is no longer shown, so this checks that the row
        // left the list.
        assertTrue(MallHome.findText(more.getWindow().getDecorView(), "The Lake House (paperback)") == null);
    }

    @Test
    public void theMembersProductsCanBeSerialized() throws Exception {
        LWHProductResponse products = LocalManager.getInstance().getLwhProductResponse();
        assertEquals(1, products.getUserProductPreferencesLikeBean().getTotalProductCount());

        // The test passes as long as writeObject throws nothing; any non-serializable object
        // reachable from the response raises NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(products);
    }
}
