package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class ProductDetailsTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = AppHost.backend();
        MallSession.signIn();
    }

    @Test
    public void addsTheChosenQuantityToTheCart() {
        Activity screen = CartScreens.openProduct("P1001", "Organic Bananas (bunch)");
        System.out.println("TEXTS " + AppHost.visibleTexts(screen));
        screen.findViewById(R.id.tv_plus).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvQuantityCount)).getText().toString());
        screen.findViewById(R.id.button_addtocart).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("TEXTS " + AppHost.visibleTexts(screen));
        System.out.println("STATE " + CartScreens.cartItems(backend));
        assertEquals(2, CartScreens.cartQuantity(backend, "P1001"));
    }
}
