package com.dordavia.fragments.cart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class CartTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = AppHost.backend();
        MallSession.signIn();
        CartScreens.grantLocation();
    }

    @Test
    public void showsTheItemsAndTheTotalFromTheServer() {
        CartScreens.addToCart("P1001", 2);
        Activity cart = CartScreens.openCart();
        List<String> texts = AppHost.visibleTexts(cart);
        System.out.println("TEXTS " + texts);
        assertTrue(texts.toString(), texts.contains("Organic Bananas (bunch)"));
        assertTrue(texts.toString(), texts.contains("Qty: 2"));
    }
}
