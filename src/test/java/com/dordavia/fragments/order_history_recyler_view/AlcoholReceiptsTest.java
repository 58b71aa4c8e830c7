/*
 * Signs in, opens order history, expands order 900003 and taps its receipt icon. It then checks
 * the image list in the started intent, opens that intent as the receipt pager and closes it with
 * the cancel button.
 */
package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** Alcohol receipts: the receipt icon of a delivered alcohol item opens its receipt pages. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AlcoholReceiptsTest {

    @Before
    public void signIn() {
        OrderScreens.signIn();
    }

    @Test
    public void receiptIconOpensTheReceiptPages() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900003");
        // clickId clicks the icon in the top fragment and then waits until the app's queued
        // requests are answered.
        OrderScreens.clickId(screen, R.id.iv_receipt);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        List<String> images = started.getStringArrayListExtra("ImageList");
        // Exactly one receipt URL is expected, ending in the receipt-910005 image path, and the
        // pager built from it must hold exactly one page.
        assertEquals(1, images.size());
        assertTrue(images.get(0), images.get(0).endsWith("/img/receipt-910005.png"));

        Activity receipts = AppHost.open(started);
        assertTrue(receipts instanceof ActivityAlcoholReceipts);
        ViewPager pager = receipts.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        // Cancel is expected to finish the receipt activity.
        receipts.findViewById(R.id.btn_cancel).performClick();
        assertTrue(receipts.isFinishing());
    }
}
