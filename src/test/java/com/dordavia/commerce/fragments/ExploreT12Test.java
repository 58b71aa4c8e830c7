package com.dordavia.commerce.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.dordavia.fragments.mall_home.RealTabHost.class, com.dordavia.fragments.mall_home.RealTabHost.Spec.class})
public class ExploreT12Test {
    static void dump(String tag, Activity a) {
        System.out.println(tag + " " + AppHost.visibleTexts(a));
        FragmentActivity f = (FragmentActivity) a;
        for (int i = 0; i < f.getSupportFragmentManager().getBackStackEntryCount(); i++) System.out.print(" BS:" + f.getSupportFragmentManager().getBackStackEntryAt(i).getName());
        System.out.println();
        Dialog d = BillingScreens.dialog();
        if (d != null) System.out.println(tag + " DIALOG " + d.isShowing() + " " + BillingScreens.dialogText(d));
    }
    @Test
    public void explore() {
        BackendServer backend = AppHost.backend();
        Activity tabs = BillingScreens.openBillingInfo();
        dump("BILLING", tabs);
        tabs.findViewById(R.id.llBillingInfo).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("ADDRESSES", tabs);
        BillingScreens.click(tabs.getWindow().getDecorView(), "Add");
        AppHost.idle(Duration.ofSeconds(1));
        dump("ADDFORM", tabs);
        ((EditText) tabs.findViewById(R.id.addNewAddressEtAddressPhone)).setText("3125550100");
        ((EditText) tabs.findViewById(R.id.addNewAddressEtAddressAddress)).setText("500 N State St");
        ((EditText) tabs.findViewById(R.id.addNewAddressEtCity)).setText("Chicago");
        ((EditText) tabs.findViewById(R.id.addNewAddressEtZipCode)).setText("60654");
        android.widget.Spinner sp = tabs.findViewById(R.id.addNewAddressSpState);
        for (int i = 0; i < sp.getCount(); i++) if (String.valueOf(sp.getItemAtPosition(i)).trim().equals("IL")) sp.setSelection(i);
        System.out.println("SPIN " + sp.getSelectedItem());
        tabs.findViewById(R.id.addNewAddressBtn).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("ADDED", tabs);
        System.out.println("STATE " + BillingScreens.addresses(backend));
        Dialog d = BillingScreens.dialog();
        BillingScreens.click(d.getWindow().getDecorView(), "OK");
        AppHost.idle(Duration.ofSeconds(2));
        dump("AFTEROK", tabs);
        tabs.findViewById(R.id.llBillingInfo).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("ADDRESSES2", tabs);
        ListView list = tabs.findViewById(2131297243);
        System.out.println("LIST " + list + " " + (list == null ? 0 : list.getChildCount()));
        list.getChildAt(1).findViewById(2131296951).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("EDITFORM", tabs);
        EditText city = tabs.findViewById(R.id.city);
        city.setText("Evanston");
        tabs.findViewById(R.id.create_edit_button).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("EDITED", tabs);
        System.out.println("STATE " + BillingScreens.addresses(backend));
        BillingScreens.click(BillingScreens.dialog().getWindow().getDecorView(), "OK");
        AppHost.idle(Duration.ofSeconds(2));
        dump("AFTEROK2", tabs);
        tabs.findViewById(R.id.llBillingInfo).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("ADDRESSES3", tabs);
        list = tabs.findViewById(2131297243);
        list.getChildAt(1).findViewById(2131296952).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("DELDIALOG", tabs);
        BillingScreens.click(BillingScreens.dialog().getWindow().getDecorView(), "YES");
        AppHost.idle(Duration.ofSeconds(2));
        dump("DELETED", tabs);
        System.out.println("STATE " + BillingScreens.addresses(backend));
        BillingScreens.click(BillingScreens.dialog().getWindow().getDecorView(), "OK");
        AppHost.idle(Duration.ofSeconds(2));
        dump("AFTERDEL", tabs);
        tabs.findViewById(R.id.rlCardInformation).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("CARDS", tabs);
        BillingScreens.click(tabs.getWindow().getDecorView(), "Add");
        AppHost.idle(Duration.ofSeconds(1));
        dump("CARDFORM", tabs);
        ((EditText) tabs.findViewById(R.id.edit_credit_card_no)).setText("5555555555554444");
        android.widget.Spinner type = tabs.findViewById(R.id.spinner_type);
        for (int i = 0; i < type.getCount(); i++) System.out.print(" TYPE:" + type.getItemAtPosition(i));
        System.out.println();
        type.setSelection(2);
        tabs.findViewById(R.id.expire).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        Dialog picker = BillingScreens.dialog();
        System.out.println("PICKER " + picker + " " + BillingScreens.dialogText(picker));
        ((android.app.AlertDialog) picker).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("CARDFILLED", tabs);
        tabs.findViewById(R.id.save_button).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("CARDSAVED", tabs);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("CSTATE " + BillingScreens.cards(backend));
        BillingScreens.click(BillingScreens.dialog().getWindow().getDecorView(), "OK");
        AppHost.idle(Duration.ofSeconds(2));
        dump("AFTERCARD", tabs);
        BillingScreens.click(tabs.getWindow().getDecorView(), "Cancel");
        AppHost.idle(Duration.ofSeconds(1));
        tabs.onBackPressed();
        AppHost.idle(Duration.ofSeconds(1));
        dump("SETTINGS", tabs);
        tabs.findViewById(R.id.btn_billing_and_account).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("BILLING2", tabs);
        tabs.findViewById(R.id.rlCardInformation).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("CARDS2", tabs);
        ListView cl = tabs.findViewById(2131297244);
        cl.getChildAt(0).findViewById(2131296962).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("EDITCARD", tabs);
        tabs.findViewById(R.id.submit_button).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        dump("CARDEDITED", tabs);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("CSTATE " + BillingScreens.cards(backend));
        BillingScreens.click(BillingScreens.dialog().getWindow().getDecorView(), "OK");
        AppHost.idle(Duration.ofSeconds(2));
        dump("AFTEREDITCARD", tabs);
        tabs.findViewById(R.id.rlCardInformation).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        cl = tabs.findViewById(2131297244);
        cl.getChildAt(0).findViewById(2131296963).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump("DELCARD", tabs);
        BillingScreens.click(BillingScreens.dialog().getWindow().getDecorView(), "YES");
        AppHost.idle(Duration.ofSeconds(2));
        dump("CARDDELETED", tabs);
        System.out.println("CSTATE " + BillingScreens.cards(backend));
    }
}
