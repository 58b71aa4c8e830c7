package com.dordavia.fragments.cart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.NoDrawerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylenia.pharmacy.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Opens the cart part's screens as the app does, acts on them as a user, and reads the member from the stand-in. */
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

    /**
     * Adds a product through its details screen: the quantity by its plus button, then "Add to cart".
     * Returns the details screen, with the app's answer (a dialog) on top.
     */
    static Activity addToCart(String partNumber, int quantity) {
        Activity screen = openProduct(partNumber, null);
        for (int i = 1; i < quantity; i++) {
            screen.findViewById(R.id.tv_plus).performClick();
        }
        screen.findViewById(R.id.button_addtocart).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        return screen;
    }

    /** Adds a product, then taps "Pay Now" in the "Added To Cart" dialog: the cart opens in the same screen. */
    static Activity addToCartAndPayNow(String partNumber, int quantity) {
        Activity screen = addToCart(partNumber, quantity);
        tapDialog(R.id.b_negative);
        AppHost.idle(Duration.ofSeconds(1));
        return screen;
    }

    /** A fragment shown in a NoDrawerActivity, as AddFragments.startNoDrawerFragment starts it from another screen. */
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

    /** The member has let the app use the device location (the cart's fulfilment panel asks for it). */
    static void grantLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The dialog shown last, as the user sees it. */
    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The title and message of the app's two-button dialog shown last, or "" when none is showing. */
    static String dialogText() {
        Dialog dialog = latestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return ((TextView) dialog.findViewById(R.id.text_title)).getText() + " / "
                + ((TextView) dialog.findViewById(R.id.content)).getText();
    }

    /** Taps a button of the dialog shown last: b_positive (first label) or b_negative (second label). */
    static void tapDialog(int buttonId) {
        latestDialog().findViewById(buttonId).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    /** The view of the dialog fragment the screen shows last. */
    static View latestDialogFragmentView(Activity screen) {
        List<android.support.v4.app.Fragment> fragments =
                ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof android.support.v4.app.DialogFragment) {
                return fragments.get(i).getView();
            }
        }
        throw new AssertionError("no dialog fragment is shown");
    }

    /** Drags a view with one finger from its place to beyond the right edge of the screen, then lifts it. */
    static void slideToRightEdge(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int x = width / 4; x <= width + 100; x += width / 4) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 5, 0));
            AppHost.idle(Duration.ofMillis(100));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + width, MotionEvent.ACTION_UP, width + 100, 5, 0));
        AppHost.idle(Duration.ofMillis(100));
    }

    /** The first shown view with this id that holds a text view showing the given text (a row of a list). */
    static View rowWithText(Activity screen, int id, String text) {
        return AppHost.rowWithText(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Puts a product in the member's try bag on the server, as another of the member's devices would
     * (the app's own details screen offers no try bag button), under the session the app holds.
     */
    static void putInTryBag(BackendServer backend, String partNumber) {
        AppHost.postAsMember(backend, "/SYWRelayServices/addItemToTryBag",
                "{\"partNumber\":\"" + partNumber + "\",\"quantity\":\"1\"}");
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
