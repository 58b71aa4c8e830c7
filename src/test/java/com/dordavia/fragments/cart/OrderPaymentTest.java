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

import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class OrderPaymentTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = AppHost.backend();
        MallSession.signIn();
        CartScreens.grantLocation();
    }

    @Test
    public void slidingToPayPlacesTheOrder() {
        Activity cart = CartScreens.addToCartAndPayNow("P1001", 1);
        AppHost.idle(Duration.ofSeconds(6));
        cart.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("TEXTS " + AppHost.visibleTexts(cart));
        CartScreens.slideToRightEdge(cart.findViewById(R.id.iv_sliding_image));
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("TEXTS " + AppHost.visibleTexts(cart));
        System.out.println("ORDERS " + CartScreens.member(backend).get("orders"));
    }
}
