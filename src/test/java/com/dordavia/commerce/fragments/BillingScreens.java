package com.dordavia.commerce.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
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
import java.util.ArrayList;
import java.util.List;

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
        AppStatics.reset();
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
        reopenBillingInfo(tabs);
        return tabs;
    }

    /** From Settings: "Billing and Account", which reads the profile from the stand-in again. */
    static void reopenBillingInfo(Activity tabs) {
        tabs.findViewById(R.id.btn_billing_and_account).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    /** Billing Info's address row: the list of saved addresses. */
    static ListView openAddresses(Activity tabs) {
        tabs.findViewById(R.id.llBillingInfo).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        return tabs.findViewById(R.id.address_list_view);
    }

    /** Billing Info's card row: the list of saved cards. */
    static ListView openCards(Activity tabs) {
        tabs.findViewById(R.id.rlCardInformation).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        return tabs.findViewById(R.id.card_list_view);
    }

    /** Clicks a row's icon and lets the screen it opens come up. */
    static void clickRow(ListView list, int row, int icon) {
        list.getChildAt(row).findViewById(icon).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Picks the spinner entry showing the text. */
    static void choose(Activity screen, int spinner, String text) {
        Spinner view = screen.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (text.equals(String.valueOf(view.getItemAtPosition(i)).trim())) {
                view.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Taps a button and lets the stand-in's answer land. */
    static void tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    /** Taps the expiry field and picks a month (1..12) and year in its month/year picker. */
    static void pickExpiry(Activity screen, int field, int month, int year) {
        screen.findViewById(field).performClick();
        AppHost.idle(Duration.ofMillis(500));
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        ((android.widget.NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(Duration.ofMillis(500));
    }

    /** Clicks the view showing the text (or the nearest clickable view holding it) under root. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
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

    /** The texts of the dialog on screen, or an empty list when none is showing. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** Taps a button of the dialog on screen and lets what it starts run. */
    static void answerDialog(String button) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        AppHost.idle(Duration.ofSeconds(2));
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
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
