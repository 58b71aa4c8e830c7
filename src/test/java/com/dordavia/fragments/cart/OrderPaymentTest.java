/*
 * Follows a card-and-wallet checkout from the cart through rating the placed order, and checks
 * that the loaded checkout survives Java serialization. Both tests add two units of P4001, wait
 * for the fulfilment panel, then press checkout to reach the order summary. The first test slides
 * to pay and answers the CVV, then reads the newest order and the wallet from the backend. Finally
 * it rates the order and checks the list that this creates.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Payment and secure checkout: the order summary from the server, then sliding to pay places the order, then its review. */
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
        Activity screen = CartScreens.addToCartAndPayNow("P4001", 2);
        AppHost.idle(Duration.ofSeconds(6));
        screen.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // 27.65 is the pay-online total: the 25.60 sub total plus 2.05 tax.
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("27.65")); // 2 x $12.80 + tax
        List<String> texts = AppHost.visibleTexts(screen);
        // The value checked is the text that comes right after the Sub total label in the visible
        // text order.
        assertEquals(texts.toString(), "25.60", texts.get(texts.indexOf("Sub total") + 1)); // before tax
        // Partial payment is ticked without any tap, so the wallet's $25.00 is spent first.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_partial_payment)).isChecked()); // the $25.00 wallet pays part

        CartScreens.slideToRightEdge(screen.findViewById(R.id.iv_sliding_image));
        Dialog cvv = CartScreens.latestDialog();
        ((EditText) cvv.findViewById(R.id.input)).setText("123");
        cvv.findViewById(R.id.b_negative).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        JsonObject member = CartScreens.member(backend);
        JsonArray orders = member.getAsJsonArray("orders");
        // The newest order is the last entry of the member's orders.
        JsonObject placed = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("PLACED", placed.get("status").getAsString());
        assertEquals("P4001", placed.getAsJsonArray("items").get(0).getAsJsonObject().get("partNumber").getAsString());
        assertEquals("27.65", placed.get("total").getAsString());
        assertEquals("0.00", member.getAsJsonObject("wallet").get("balance").getAsString());
        // The card pays only the rest: 27.65 − 25.00 = 2.65, which leaves the wallet at 0.00.
        assertEquals("2.65", placed.getAsJsonObject("payment").get("amount").getAsString());
        assertFalse(member.has("cart"));

        // the review that follows the order saves it to My List, and the save-to-list screen shows that list
        CheckBox saveToList = screen.findViewById(R.id.cbSaveToMyList);
        assertTrue(saveToList.isShown() && saveToList.isChecked());
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(5);
        // The rating is set to five stars before submit, and with Save to My List ticked, submit
        // creates a list named after the order id.
        screen.findViewById(R.id.btSubmit).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        JsonArray lists = CartScreens.member(backend).getAsJsonArray("lists");
        JsonObject list = lists.get(lists.size() - 1).getAsJsonObject();
        assertEquals("Order " + placed.get("id").getAsString(), list.get("listName").getAsString());
        // The list-ready text on screen shows the new list's id.
        assertEquals(list.get("id").getAsString(), ((TextView) screen.findViewById(R.id.tv_list_ready)).getText().toString());
    }

    @Test
    public void theLoadedCheckoutCanBeSerialized() throws Exception {
        Activity screen = CartScreens.addToCartAndPayNow("P4001", 2);
        AppHost.idle(Duration.ofSeconds(6));
        screen.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // This round-trips the checkout object through Java serialization, and any part that
        // cannot be serialized makes writeObject throw NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(LocalManager.getInstance().getSecureCheckOutParser());
        SecureCheckout copy = (SecureCheckout) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy keeps the same pay-online total that the screen showed.
        assertEquals("27.65", copy.getOrderSummary().getPayOnlineTotal());
    }
}
