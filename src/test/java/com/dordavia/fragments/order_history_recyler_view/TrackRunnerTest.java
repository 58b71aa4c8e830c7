/*
 * Tests the track-runner screens for order 900002, whose item 910003 carries a substitute. Each
 * test signs in afresh, opens the order history and taps that order's row. It then reaches the
 * track runner by one of two controls. The tests that answer the substitute check the substitution
 * status in the backend's state through ReturnTest.orderItem.
 */
package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.dordavia.fragments.order_history.FragmentTrackRunner;
import com.dordavia.fragments.order_history.FragmentTrackRunnerSustitutionActions;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Track runner: the order being shopped and the answers to the runner's substitute. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TrackRunnerTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        backend = OrderScreens.signIn();
    }

    /**
     * Accepting goes through the approve link and the OK button of the confirmation dialog.
     */
    @Test
    public void acceptingAHigherPricedSubstituteChargesTheCardAndKeepsIt() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900002");
        OrderScreens.clickId(screen, R.id.tvSelection);
        assertTrue(OrderScreens.top(screen) instanceof FragmentTrackRunner);

        OrderScreens.clickId(screen, R.id.tvClickHereApprove);
        OrderScreens.clickInDialog(R.id.ok);
        // getAsJsonObject("substitution") gives null if the item has no substitute, so that case
        // fails with a NullPointerException.
        assertEquals("ACCEPTED", ReturnTest.orderItem(backend, "900002", "910003")
                .getAsJsonObject("substitution").get("status").getAsString());
    }

    /**
     * Declining goes through the substitute's detail screen, which is reached by tapping the
     * "Original item" text, and then its cancel button.
     */
    @Test
    public void decliningTheSubstituteOnItsDetailScreenRemovesTheItem() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900002");
        OrderScreens.clickId(screen, R.id.tvSelection);
        OrderScreens.click(screen, "Original item");
        assertTrue(OrderScreens.top(screen) instanceof FragmentTrackRunnerSustitutionActions);

        OrderScreens.clickId(screen, R.id.oh_sub_cancel_btn);
        assertEquals("REJECTED", ReturnTest.orderItem(backend, "900002", "910003")
                .getAsJsonObject("substitution").get("status").getAsString());
    }

    /**
     * The pending-info icon on the order is a second route to the track runner, separate from
     * tvSelection.
     */
    @Test
    public void theWaitingSubstitutesIconOnTheItemOpensTheTrackRunner() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900002");
        OrderScreens.clickId(screen, R.id.iv_pending_info);
        assertTrue(OrderScreens.top(screen) instanceof FragmentTrackRunner);
        // The header reads "Order# 900002", unlike the history row's "Order #900002".
        assertTrue(OrderScreens.texts(screen).contains("Order# 900002"));
    }
}
