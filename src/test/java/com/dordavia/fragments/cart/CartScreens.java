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

    /** The member has let the app use the device location (the cart's fulfilment panel asks for it). */
    static void grantLocation() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Drags a view with one finger from its place to beyond the right edge of the screen, then lifts it. */
    static void slideToRightEdge(android.view.View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int x = width / 4; x <= width + 100; x += width / 4) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, 5, 0));
            AppHost.idle(Duration.ofMillis(100));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + width, android.view.MotionEvent.ACTION_UP, width + 100, 5, 0));
        AppHost.idle(Duration.ofMillis(100));
    }

    /** The dialog shown last, as the user sees it. */
    static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The title and message of the app's two-button dialog shown last. */
    static String dialogText() {
        android.app.Dialog dialog = latestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return ((android.widget.TextView) dialog.findViewById(com.sylenia.pharmacy.R.id.text_title)).getText() + " / "
                + ((android.widget.TextView) dialog.findViewById(com.sylenia.pharmacy.R.id.content)).getText();
    }

    /** Taps the button of the dialog shown last: b_positive (first label) or b_negative (second label). */
    static void tapDialog(int buttonId) {
        latestDialog().findViewById(buttonId).performClick();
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
