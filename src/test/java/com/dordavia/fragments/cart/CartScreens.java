package com.dordavia.fragments.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.NoDrawerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** Opens the cart part's screens as the app does, and reads the member's cart from the stand-in. */
final class CartScreens {

    private CartScreens() {
    }

    /** The product details screen, with the extras a store catalog hands to NoDrawerActivity. */
    static Activity openProduct(String partNumber, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("partNumber", partNumber);
        bundle.putString("productSourceId", "LOCAL");
        bundle.putString("productName", name);
        bundle.putBoolean("SHOW_SLIDING", true);
        return open(ProductDetailsFragment.class, bundle);
    }

    /** Adds a product through its details screen: the quantity by its plus button, then "Add to cart". */
    static void addToCart(String partNumber, int quantity) {
        Activity screen = openProduct(partNumber, null);
        for (int i = 1; i < quantity; i++) {
            screen.findViewById(com.sylenia.pharmacy.R.id.tv_plus).performClick();
        }
        screen.findViewById(com.sylenia.pharmacy.R.id.button_addtocart).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    /** The cart screen, as the tabs' cart button opens it in a NoDrawerActivity. */
    static Activity openCart() {
        return open(com.dordavia.fragments.cart.CartNew.CartFragment.class, null);
    }

    static Activity open(Class<?> fragment, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDrawerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("FragmentClass", fragment.getName());
        Activity screen = AppHost.open(intent);
        AppHost.idle(Duration.ofSeconds(2));
        return screen;
    }

    static JsonObject member(BackendServer backend) {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if ("shopper@example.com".equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no member");
    }

    static JsonArray cartItems(BackendServer backend) {
        JsonObject u = member(backend);
        return u.has("cart") ? u.getAsJsonObject("cart").getAsJsonArray("items") : new JsonArray();
    }

    static int cartQuantity(BackendServer backend, String partNumber) {
        int n = 0;
        for (JsonElement e : cartItems(backend)) {
            JsonObject item = e.getAsJsonObject();
            if (partNumber.equals(item.get("partNumber").getAsString())) {
                n += item.get("quantity").getAsInt();
            }
        }
        return n;
    }
}
