/*
 * Tests the Pay&Go wallet settings: the shown balance, setting and turning off the passcode,
 * reloading the wallet, and the card list of the reload screen. Each test opens the wallet
 * settings through WalletScreens. Outcomes are checked in the latest dialog's text, in toasts, or
 * in the default member's wallet in the backend's state JSON. The helpers enter, reload,
 * storedPasscode and balance do the repeated steps.
 */
package com.dordavia.fragments.settings.pay_n_go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordavia.malls.MallSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Dialog;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

/** The Pay&Go wallet settings, opened from Settings: balance, passcode and reload. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    /**
     * Read through storedPasscode and balance.
     */
    private BackendServer backend;
    private TabPagerSetupActivity home;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        home = WalletScreens.openWalletSettings();
    }

    /** Types the digits into the passcode screen's four fields (and taps its button when fewer than four). */
    private void enter(String digits) {
        // Each field gets the character at its position or an empty string. For example, "56"
        // fills "5", "6", "" and "", then taps continue.
        int[] fields = {R.id.wallet_settings_passcode_et_one, R.id.wallet_settings_passcode_et_two,
                R.id.wallet_settings_passcode_et_three, R.id.wallet_settings_passcode_et_four};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) home.findViewById(fields[i])).setText(i < digits.length() ? digits.substring(i, i + 1) : "");
        }
        if (digits.length() < fields.length) { // the fourth digit submits by itself
            home.findViewById(R.id.wallet_settings_passcode_continue_bt).performClick();
        }
        // Two seconds of idle time let the passcode check and any dialog appear.
        AppHost.idle(Duration.ofSeconds(2));
    }

    /**
     * Reads the text view with id content from the most recent dialog.
     */
    private String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        return message.getText().toString();
    }

    /**
     * Finds the default member by email in the state JSON and returns the wallet's passcode. It
     * throws if that member is missing.
     */
    private String storedPasscode() {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (MallSession.EMAIL.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject().getAsJsonObject("wallet").get("passcode").getAsString();
            }
        }
        throw new IllegalStateException("no member");
    }

    @Test
    public void walletSettingsShowTheBalance() {
        // Matches within the joined text of the visible views.
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).toString().contains("Balance $25.00"));
    }

    @Test
    public void aNewPasscodeEnteredTwiceIsSaved() {
        // Turning the toggle on opens the passcode screen.
        home.findViewById(R.id.tb_passcode).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        enter("5678");
        // The first full entry only asks for the passcode again.
        assertEquals("Please reenter your passcode.", dialogMessage());
        // The dialog is dismissed before the second entry.
        ShadowDialog.getLatestDialog().dismiss();
        enter("5678");
        // The same code entered a second time is stored.
        assertEquals("5678", storedPasscode());
    }

    @Test
    public void aDifferentSecondPasscodeIsRefused() {
        home.findViewById(R.id.tb_passcode).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        enter("5678");
        ShadowDialog.getLatestDialog().dismiss();
        enter("1111");
        assertEquals("Failed to validate Passcode.Please Retry", dialogMessage());
        // A mismatch keeps the passcode the member already had.
        assertEquals("1234", storedPasscode());
    }

    @Test
    public void anIncompletePasscodeIsRefused() {
        home.findViewById(R.id.tb_passcode).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        // Two digits plus the continue tap are refused.
        enter("56");
        assertEquals("Please enter passcode.", dialogMessage());
    }

    /** Opens the reload screen, picks an amount, taps Place Order and answers the CVV dialog. */
    private void reload(int amount, String cvv) {
        // The reload screen opens from the wallet settings.
        home.findViewById(R.id.btn_reload).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // amount is the view id of an amount option.
        home.findViewById(amount).performClick();
        home.findViewById(R.id.btnPlaceOrder).performClick();
        // Placing the order opens a CVV dialog. Its b_negative button sends the CVV.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(cvv);
        dialog.findViewById(R.id.b_negative).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    /**
     * Reads the default member's wallet balance as a string with two decimals from the state JSON.
     */
    private String balance() {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (MallSession.EMAIL.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject().getAsJsonObject("wallet").get("balance").getAsString();
            }
        }
        throw new IllegalStateException("no member");
    }

    @Test
    public void reloadAddsTheAmountToTheWallet() {
        reload(R.id.rbAmount1, "123");
        // rbAmount1 adds $25, so 25.00 becomes 50.00.
        assertEquals("50.00", balance());
        assertTrue(dialogMessage().startsWith("Your reload was processed sucessfully."));
    }

    @Test
    public void reloadWithoutCvvIsRefused() {
        reload(R.id.rbAmount1, "");
        // An empty CVV is refused with a toast.
        assertEquals("Need CVV to place order", ShadowToast.getTextOfLatestToast());
        // The balance stays unchanged after the refusal.
        assertEquals("25.00", balance());
    }

    @Test
    public void askForPasscodeTurnedOffStaysOffAndTheReloadButtonsSayWhatTheySend() {
        home.findViewById(R.id.tb_passcode).performClick(); // a new passcode, then the toggle asks for it
        AppHost.idle(Duration.ofSeconds(1));
        enter("5678");
        ShadowDialog.getLatestDialog().dismiss();
        enter("5678");
        // Tapping the toggle again asks for the passcode, and entering it turns the setting off.
        home.findViewById(R.id.tb_passcode).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        enter("5678");
        home.onBackPressed();
        AppHost.idle(Duration.ofSeconds(2));
        // Leaving and reopening the wallet settings shows the saved state, not just the toggle's
        // state on screen.
        home.findViewById(R.id.btn_pay_amp_go_settings).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        assertFalse(((ToggleButton) home.findViewById(R.id.tb_passcode)).isChecked());

        reload(R.id.rbAmount3, "123");
        assertEquals("Other", ((TextView) home.findViewById(R.id.rbOther)).getText().toString());
        assertEquals("$75", ((TextView) home.findViewById(R.id.rbAmount3)).getText().toString());
        assertEquals("100.00", balance()); // $25.00 and the $75 reload
    }

    @Test
    public void theChosenCardListShowsTheCardNumberAndExpiryInTheirOwnFields() throws Exception {
        home.findViewById(R.id.btn_reload).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        home.findViewById(R.id.tvReloadCard).performClick(); // lists every card
        // The card adapter is a private field, read by reflection from the top reload fragment.
        Field f = WalletReloadFragment.class.getDeclaredField("adapterCard");
        f.setAccessible(true);
        BaseAdapter cards = (BaseAdapter) f.get(WalletScreens.top(home));
        // Builds the first row with no view to recycle, using the card list as parent.
        View row = cards.getView(0, null, (ViewGroup) home.findViewById(R.id.lvCard));
        // Twelve asterisks followed by the last four digits.
        assertEquals("************1111", ((TextView) row.findViewById(R.id.txtMaskedCardNumber)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtExpirationDate)).getText().toString().startsWith("12/"));
    }
}
