package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.fragments.try_bag.TBShoppingCartFragment;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** The try bag: its items as the server holds them, then paid for from its own payment screen. */
@RunWith(AppTestRunner.class)
public class TryBagTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
    }

    @Test
    public void theBagIsPaidForAsATryOrder() {
        CartScreens.putInTryBag(backend, "P2002");
        Activity bag = CartScreens.open(TBShoppingCartFragment.class, null);
        List<String> texts = AppHost.visibleTexts(bag);
        System.out.println("TEXTS " + texts);

        bag.findViewById(R.id.main_page_checkout_button).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("TEXTS " + AppHost.visibleTexts(bag));
    }
}
