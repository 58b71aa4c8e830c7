package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import backend.BackendServer;

/** Payment and secure checkout: the order summary from the server, then sliding to pay places the order. */
@RunWith(AppTestRunner.class)
public class OrderPaymentTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        CartScreens.grantLocation();
    }

    @Test
    public void slidingToPayPlacesTheOrder() {
        Activity screen = CartScreens.addToCartAndPayNow("P1001", 1);
        AppHost.idle(Duration.ofSeconds(6));
        screen.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("2.15")); // $1.99 + tax
        java.util.List<String> texts = AppHost.visibleTexts(screen);
        assertEquals(texts.toString(), "1.99", texts.get(texts.indexOf("Sub total") + 1)); // before tax

        CartScreens.slideToRightEdge(screen.findViewById(R.id.iv_sliding_image));
        AppHost.idle(Duration.ofSeconds(2));

        JsonObject member = CartScreens.member(backend);
        JsonArray orders = member.getAsJsonArray("orders");
        JsonObject placed = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("PLACED", placed.get("status").getAsString());
        assertEquals("P1001", placed.getAsJsonArray("items").get(0).getAsJsonObject().get("partNumber").getAsString());
        assertEquals("2.15", placed.get("total").getAsString());
        assertFalse(member.has("cart"));
    }
}
