/*
 * Tests the try bag screen, a TBShoppingCartFragment opened in a NoDrawerActivity with no extras.
 * Before the screen opens, an item is put in the bag on the backend through putInTryBag, because
 * the details screen offers no way to add one. The first test then checks out, slides to pay with
 * a CVV, and checks that the new order is a try order. The last two tests feed ShoppingCartAdapter
 * hand-built pickup and delivery summaries parsed with Gson, to check what a card shows for a
 * group with no orders or with no items.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.PickUpFulfillmentSellersSummary;
import com.dordavia.fragments.try_bag.TBShoppingCartFragment;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The try bag, opened as the tabs' try bag button opens it: its items, then paid for on its own payment screen. */
@RunWith(AppTestRunner.class)
public class TryBagTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
    }

    @Test
    public void theBagIsPaidForAsATryOrder() {
        // The item goes in before the screen opens, so the bag's first load already shows it.
        CartScreens.putInTryBag(backend, "P2002");
        Activity bag = CartScreens.open(TBShoppingCartFragment.class, null);
        List<String> texts = AppHost.visibleTexts(bag);
        assertTrue(texts.toString(), texts.contains("Insulated Water Bottle"));
        assertTrue(texts.toString(), texts.contains("estimated pre-tax Total :     $24.00"));

        bag.findViewById(R.id.main_page_checkout_button).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // 25.92 is 24.00 plus 1.92 tax.
        assertTrue(AppHost.visibleTexts(bag).toString(), AppHost.visibleTexts(bag).contains("25.92")); // $24.00 + tax
        CartScreens.slideToRightEdge(bag.findViewById(R.id.slide_sliding_image));
        ((EditText) CartScreens.latestDialog().findViewById(R.id.input)).setText("123"); // "Enter CVV"
        CartScreens.tapDialog(R.id.b_negative); // "Pay"
        AppHost.idle(Duration.ofSeconds(2));

        // This is the success dialog's title and message, joined by dialogText with " / ".
        assertEquals("Success / Your order has been placed.", CartScreens.dialogText());
        JsonObject member = CartScreens.member(backend);
        JsonArray orders = member.getAsJsonArray("orders");
        JsonObject placed = orders.get(orders.size() - 1).getAsJsonObject();
        // The server must mark the placed order as a try order.
        assertTrue(placed.get("tryOrder").getAsBoolean());
        assertEquals("P2002", placed.getAsJsonArray("items").get(0).getAsJsonObject().get("partNumber").getAsString());
    }

    @Test
    public void anEmptyBagSaysSo() {
        Activity bag = CartScreens.open(TBShoppingCartFragment.class, null);

        assertTrue(AppHost.visibleTexts(bag).toString(), AppHost.visibleTexts(bag).contains("There is no items in your bag."));
    }

    @Test
    public void aGroupWithNoOrdersShowsNoItems() {
        Activity bag = CartScreens.open(TBShoppingCartFragment.class, null);
        // One pickup and one delivery summary, each with an empty cartSummaryOrders list, so the
        // loop checks the view type the adapter gives each one.
        ArrayList<Object> rows = new ArrayList<>();
        rows.add(new Gson().fromJson("{\"fulfillmentId\":\"F-PU\",\"cartSummaryOrders\":[]}", PickUpFulfillmentSellersSummary.class));
        rows.add(new Gson().fromJson("{\"fulfillmentId\":\"DLV\",\"cartSummaryOrders\":[]}", DeliveryFulfillmentSellersSummary.class));
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(rows, null, null, null, true);
        for (int i = 0; i < rows.size(); i++) {
            // A bare FrameLayout in the bag's context is enough as a parent to create a row
            // outside any RecyclerView.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(bag), adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i); // a fresh card, as the bag's first bind gets it
            // With no orders, the count reads "0 Item", singular exactly as shown.
            assertEquals("0 Item", ((TextView) row.itemView.findViewById(R.id.tvOrderQty)).getText().toString());
        }
    }

    @Test
    public void aCardReboundToAGroupWithNoItemsDropsTheOldRows() {
        CartScreens.putInTryBag(backend, "P2002");
        Activity bag = CartScreens.open(TBShoppingCartFragment.class, null);
        RecyclerView list = (RecyclerView) bag.findViewById(R.id.rv_view_return_items);
        RecyclerView.ViewHolder card = null;
        // This keeps the last shown child that is a UiShoppingCartViewItem, which is the card
        // holding the bag's item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof UiShoppingCartViewItem) {
                card = list.getChildViewHolder(child);
            }
        }
        ArrayList<Object> rows = new ArrayList<>();
        rows.add(new Gson().fromJson("{\"fulfillmentId\":\"F-PU\",\"cartSummaryOrders\":[]}", PickUpFulfillmentSellersSummary.class));
        // The second row has one order whose item list is empty, unlike the first, which has no
        // orders at all.
        rows.add(new Gson().fromJson("{\"fulfillmentId\":\"F-PU\",\"cartSummaryOrders\":[{\"orderItemsBeans\":[]}]}", PickUpFulfillmentSellersSummary.class));
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(rows, null, null, null, true);
        for (int i = 0; i < rows.size(); i++) {
            // Each round first binds the card back to the real bag item, so it holds item rows
            // before it is rebound.
            list.getAdapter().onBindViewHolder(card, card.getAdapterPosition()); // the card shows the bag's item
            adapter.onBindViewHolder(card, i); // recycled for a group with no items
            // After the rebind the item container must be empty, so rows from the earlier bind do
            // not stay on the recycled card.
            assertEquals(0, ((ViewGroup) card.itemView.findViewById(R.id.order_item_container)).getChildCount());
        }
    }
}
