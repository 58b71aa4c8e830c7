/*
 * Checks that a delivery ZIP the mall does not serve is refused inside the add-address dialog and
 * never saved. Setup opens the cart with one item and waits six seconds, so the fulfilment panel
 * has settled before the test switches it to delivery.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import backend.BackendServer;

/** Fulfilment rules: delivery only to ZIP codes the mall serves. */
@RunWith(AppTestRunner.class)
public class FulfilmentRulesTest {

    private BackendServer backend;
    private Activity cart;

    @Before
    public void openCart() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        CartScreens.grantLocation();
        cart = CartScreens.addToCartAndPayNow("P1001", 1);
        AppHost.idle(Duration.ofSeconds(6));
    }

    @Test
    public void aZipOutsideTheDeliveryAreaIsRefused() {
        cart.findViewById(R.id.fragment_cart_fulfillment_delivery_container).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        cart.findViewById(R.id.fragment_cart_fulfillment_add_address).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        // The address form is a support-library dialog fragment, so its view is found through the
        // fragment manager rather than as a Dialog.
        View dialog = CartScreens.latestDialogFragmentView(cart);
        EditText zip = (EditText) dialog.findViewById(R.id.et_enterzipcode);
        zip.setText("90210");
        // Pressing Next, done here through onEditorAction, is what submits the ZIP for the area
        // check.
        zip.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        AppHost.idle(Duration.ofSeconds(2));

        TextView outside = (TextView) dialog.findViewById(R.id.tvOutsideOfDeliveryArea);
        assertEquals("90210 is outside of the delivery area", outside.getText().toString());
        assertTrue(outside.isShown());
        // The member still has only the one address they had, so the refused ZIP created nothing
        // on the server.
        assertEquals(1, CartScreens.member(backend).getAsJsonArray("addresses").size());
    }
}
