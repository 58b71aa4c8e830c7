package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.MyPrescriptionActivity;
import com.sylenia.pharmacy.ui.PlaceOrderActivity;
import com.sylenia.pharmacy.ui.RxApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The pharmacy cart, fulfilment (how the order reaches the patient) and placing the order. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {

    private BackendServer backend;
    /**
     * The dashboard the login screen opens after the starting patient signs in.
     */
    private DashBoardActivity dashboard;

    @Before
    public void setUp() {
        // This must run before dashboard(): it clears RxApp's tracked activities and hooks the
        // request queue that settle() waits on during sign-in.
        backend = RxApp.backend();
        dashboard = RxApp.dashboard();
    }

    private JsonArray cartItems() {
        JsonObject cart = RxApp.patient(backend).getAsJsonObject("cart");
        // A patient without a cart object yields an empty array, so size checks see 0 instead of
        // failing on null.
        return cart == null ? new JsonArray() : cart.getAsJsonArray("items");
    }

    @Test
    public void theCartShowsItsItemAndTotalAndAnItemCanBeRemoved() {
        RxCart.addNewPrescription(dashboard);
        assertNotNull(RxApp.withText(dashboard, RxCart.DRUG));
        assertEquals("15.00", RxApp.text(dashboard, R.id.cart_amount_tv));

        // clickInRow walks up from the drug's text to the nearest ancestor that holds a deletePres
        // view, so it hits that row's delete button.
        RxApp.clickInRow(dashboard, RxCart.DRUG, R.id.deletePres);

        assertEquals("Item deleted from cart successfully", RxApp.toast());
        assertEquals(0, cartItems().size());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cart_empty_layout).getVisibility());
    }

    @Test
    public void anEmptyCartShowsItsEmptyStateAndNoWayToCheckOut() {
        RxApp.click(dashboard, R.id.tab_cart);

        assertEquals("Checkout", RxApp.text(dashboard, R.id.toolbar_title));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cart_empty_layout).getVisibility());
        assertFalse(dashboard.findViewById(R.id.continue_tv).isShown());
    }

    @Test
    public void fulfilmentStartsAtPharmacyPickupAndSwitchesToHomeDelivery() {
        RxCart.addNewPrescription(dashboard);
        RxApp.click(dashboard, R.id.continue_tv);
        assertEquals("Store Pickup", RxApp.text(dashboard, R.id.pres_drop_tv));
        assertTrue(RxApp.text(dashboard, R.id.deliveryAddress).contains("100 Maple Street"));

        RxApp.click(dashboard, R.id.pickUpTypeLayout);
        RxApp.choose("Home Delivery");

        assertEquals("HD", RxApp.patient(backend).getAsJsonObject("cart").getAsJsonObject("fulfillment").get("type").getAsString());
        assertEquals("Home Delivery", RxApp.text(dashboard, R.id.pres_drop_tv));
        assertTrue(RxApp.text(dashboard, R.id.shipping_address), RxApp.text(dashboard, R.id.shipping_address).contains("15 Oak Ln"));
        assertTrue(RxApp.text(dashboard, R.id.shipping_method_arrival_tv).startsWith("Arrives By "));
    }

    @Test
    public void theDeliveryAddressIsEditedFromFulfilment() {
        RxCart.addNewPrescription(dashboard);
        RxApp.click(dashboard, R.id.continue_tv);
        RxApp.click(dashboard, R.id.pickUpTypeLayout);
        RxApp.choose("Home Delivery");
        RxApp.click(dashboard, R.id.editAddress);
        // follow opens the last activity the dashboard started, which here is the address form
        // that editAddress launched.
        android.app.Activity form = RxApp.follow(dashboard);
        assertEquals("15 Oak Ln", RxApp.text(form, R.id.address1));
        RxApp.type(form, R.id.address2, "Unit 2");
        RxApp.type(form, R.id.dayPhone, "(312) 555-0177");
        RxApp.click(form, R.id.saveAndContinue);
        // back hands the form's result to the dashboard and resumes it, which lets the shipping
        // address below reflect the edit.
        RxApp.back(form);

        JsonObject address = RxApp.patient(backend).getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("Unit 2", address.get("address2").getAsString());
        // After the edit, the cart's fulfilment still refers to the same address id.
        assertEquals("HA1", RxApp.patient(backend).getAsJsonObject("cart").getAsJsonObject("fulfillment").get("addressId").getAsString());
        assertTrue(RxApp.text(dashboard, R.id.shipping_address), RxApp.text(dashboard, R.id.shipping_address).contains("Unit 2"));
    }

    @Test
    public void secureCheckoutFromTheCartScreenOpensTheOrderScreenForTheCart() {
        RxCart.addNewPrescription(dashboard);
        android.app.Activity prescriptions = RxApp.open(MyPrescriptionActivity.class);
        RxApp.click(prescriptions, R.id.cart);
        android.app.Activity cart = RxApp.follow(prescriptions);

        RxApp.click(cart, R.id.secure_checkout);

        android.app.Activity order = RxApp.follow(cart);
        assertTrue(order instanceof PlaceOrderActivity);
        // With a default of 0, this fails when the order_id extra is missing, unless the cart's
        // orderId is itself 0.
        assertEquals(RxApp.patient(backend).getAsJsonObject("cart").get("orderId").getAsInt(), order.getIntent().getIntExtra("order_id", 0));
        assertEquals("HA1", order.getIntent().getStringExtra("extra_address"));
    }

    @Test
    public void placingTheOrderPaysWithTheSavedCardAndEmptiesTheCart() {
        RxCart.addNewPrescription(dashboard);
        RxApp.click(dashboard, R.id.continue_tv);
        // The first tap moves from the cart to fulfilment; the second moves on to payment, where
        // the saved card and total are shown.
        RxApp.click(dashboard, R.id.continue_tv);
        assertTrue(RxApp.text(dashboard, R.id.select_credit_debit_tv), RxApp.text(dashboard, R.id.select_credit_debit_tv).contains("4242"));
        assertEquals("15.00", RxApp.text(dashboard, R.id.itemOnlineTotalAmount));

        RxApp.click(dashboard, R.id.place_order_tv);
        // Fills and submits the input dialog that tapping place order opens.
        RxApp.answer("123");

        JsonArray orders = RxApp.patient(backend).getAsJsonArray("orders");
        // The starting data is expected to hold one order, so the new order is the one at index 1.
        assertEquals(2, orders.size());
        assertEquals(RxCart.DRUG, orders.get(1).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("C1", orders.get(1).getAsJsonObject().get("cispRefId").getAsString());
        // The whole cart object is gone from the patient's record, not just its items.
        assertNull(RxApp.patient(backend).get("cart"));
        assertTrue(RxApp.dialog().isShowing());
        assertNotNull(RxApp.find(RxApp.dialog().getWindow().getDecorView(), dashboard.getString(R.string.order_placed_thanks_title), true));
    }
}
