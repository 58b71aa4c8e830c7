package com.dordavia.commerce.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/**
 * Reaches the saved addresses and cards as a member does: signed in, terms accepted, the main tabs,
 * the drawer's Settings, then "Billing and Account". Reads the member's record from the stand-in.
 */
final class BillingScreens {

    private BillingScreens() {
    }

    /** The Billing Info screen (SettingBillingInfoFragment) in the main tabs, its profile loaded. */
    static Activity openBillingInfo() {
        MallSession.signIn();
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        Activity tabs = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(2));
        tabs.findViewById(R.id.toolbarButton).performClick();
        AppHost.idle(Duration.ofMillis(500));
        RecyclerView drawer = tabs.findViewById(R.id.drawerListRV);
        drawer.scrollToPosition(drawer.getAdapter().getItemCount() - 1);
        AppHost.idle(Duration.ofMillis(200));
        click(drawer, "Settings");
        AppHost.idle(Duration.ofMillis(500));
        tabs.findViewById(R.id.btn_billing_and_account).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        return tabs;
    }

    /** Clicks the view showing the text (or the nearest clickable view holding it) under root. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last, with its texts. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(Dialog dialog) {
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    /** The texts of the shown text views under root, in layout order. */
    static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static JsonObject member(BackendServer backend) {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (MallSession.EMAIL.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no member " + MallSession.EMAIL);
    }

    static JsonArray addresses(BackendServer backend) {
        return member(backend).getAsJsonArray("addresses");
    }

    static JsonArray cards(BackendServer backend) {
        return member(backend).getAsJsonArray("cards");
    }
}
