package com.dordavia.fragments.mall_home.list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.fragments.mall_home.list_new.scan_receipt.FragmentScanReceipt;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Scan a receipt from the lists tab: the camera tips first, then the scanner and its checks. */
@RunWith(AppTestRunner.class)
public class ScanReceiptTest {

    private TabPagerSetupActivity home;

    @Before
    public void setUp() {
        AppHost.backend();
        home = ListScreens.openListsTab();
        home.findViewById(R.id.tv_scan_receipt).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        DialogFragment tips = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DialogCameraTips");
        tips.getView().findViewById(R.id.btn_got_it).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    private void submit(String listName) {
        ((EditText) home.findViewById(R.id.etListName)).setText(listName);
        home.findViewById(R.id.btnSubmit).performClick();
        AppHost.idle(Duration.ofMillis(500));
    }

    private String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        return message.getText().toString();
    }

    @Test
    public void theTipsLeadToTheScanner() {
        assertTrue(ListScreens.top(home) instanceof FragmentScanReceipt);
    }

    @Test
    public void aReceiptListNeedsAName() {
        submit("  ");
        assertEquals("Please enter list name", dialogMessage());
    }

    @Test
    public void aReceiptListNeedsAReceipt() {
        submit("Receipt list");
        assertEquals("No receipt to submit, please scan at least one receipt", dialogMessage());
    }
}
