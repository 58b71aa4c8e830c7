/*
 * Checks the refusals along the return flow of order 900001. Step one is reached by expanding the
 * order and tapping process return. Step two is reached by picking Sourdough Bread Loaf, choosing
 * the other reason in the dialog, submitting and tapping Next. Each refusal test presses a control
 * too early, asserts the message shown in a dialog or a toast, and checks that the flow stays on
 * the same step.
 */
package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import backend.BackendServer;

import com.dordavia.fragments.order_history.FragmentReturnStepOne;
import com.dordavia.fragments.order_history.FragmentReturnStepTwo;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules a return rests on: the return window, an item and a reason chosen, a return method. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReturnRulesTest {

    /**
     * Used only to read order item 910001 from the server's state.
     */
    private BackendServer backend;

    @Before
    public void signIn() {
        backend = OrderScreens.signIn();
    }

    private Activity openStepOne() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900001");
        OrderScreens.click(screen, "process return");
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepOne);
        return screen;
    }

    @Test
    public void anOrderPastItsReturnWindowOffersNoReturn() {
        Activity screen = OrderScreens.openHistory();
        // Order 900003 is expected to be past its return window: the expired notice shows and the
        // process return link does not.
        OrderScreens.tapRow(screen, "Order #900003");
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Return period has expired"));
        assertFalse(texts.toString(), texts.contains("process return"));
    }

    @Test
    public void nextWithNothingSelectedAsksForItems() {
        Activity screen = openStepOne();
        OrderScreens.clickId(screen, R.id.btnNext);
        assertTrue(OrderScreens.dialogTexts().toString(), OrderScreens.dialogTexts().contains("Please select Order Items for return"));
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepOne);
        // No return record may reach the server for item 910001 when Next is refused.
        assertNull(ReturnTest.orderItem(backend, "900001", "910001").get("return"));
    }

    @Test
    public void submittingAReasonlessReturnIsRefused() {
        Activity screen = openStepOne();
        OrderScreens.click(screen, "Sourdough Bread Loaf");
        // Clicking the item opened the reason dialog. Submitting it before a reason is picked must
        // bring up a prompt to pick one and leave the item's checkbox unchecked.
        OrderScreens.clickInDialog(R.id.bt_submit);
        assertTrue(OrderScreens.dialogTexts().toString(), OrderScreens.dialogTexts().contains("please select reason for return"));
        CheckBox box = OrderScreens.top(screen).getView().findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
    }

    private Activity openStepTwo() {
        Activity screen = openStepOne();
        OrderScreens.click(screen, "Sourdough Bread Loaf");
        // bt_other picks a reason, so the submit is accepted and Next can move on to step two.
        OrderScreens.clickInDialog(R.id.bt_other);
        OrderScreens.clickInDialog(R.id.bt_submit);
        OrderScreens.clickId(screen, R.id.btnNext);
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepTwo);
        return screen;
    }

    @Test
    public void continuingWithoutAReturnMethodIsRefused() {
        Activity screen = openStepTwo();
        OrderScreens.clickId(screen, R.id.btn_send);
        // This refusal comes as a toast, not as a dialog like the others.
        assertEquals("Please select return option", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepTwo);
    }

    @Test
    public void homePickupWithoutAnAddressIsRefused() {
        Activity screen = openStepTwo();
        // Home pickup is chosen while no pickup address has been picked, so send must be refused.
        OrderScreens.clickId(screen, R.id.ll_home_pickup);
        OrderScreens.clickId(screen, R.id.btn_send);
        assertTrue(OrderScreens.dialogTexts().toString(),
                OrderScreens.dialogTexts().contains("Please Select pickup address before proceed."));
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepTwo);
    }
}
