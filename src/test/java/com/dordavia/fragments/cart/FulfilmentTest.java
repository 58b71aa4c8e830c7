package com.dordavia.fragments.cart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class FulfilmentTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = AppHost.backend();
        MallSession.signIn();
        CartScreens.grantLocation();
    }

    @Test
    public void pickupSpotAndDeliveryWindowComeFromTheServer() {
        CartScreens.addToCart("P1001", 1);
        Activity cart = CartScreens.openCart();
        AppHost.idle(Duration.ofSeconds(6));
        List<String> texts = AppHost.visibleTexts(cart);
        System.out.println("TEXTS " + texts);
        cart.findViewById(R.id.fragment_cart_fulfillment_delivery_container).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("TEXTS " + AppHost.visibleTexts(cart));
        System.out.println("CHECKOUT " + cart.findViewById(R.id.btn_cart_checkout).isEnabled());
        cart.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("TEXTS " + AppHost.visibleTexts(cart));
    }
}
