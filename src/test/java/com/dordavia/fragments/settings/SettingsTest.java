/*
 * Tests Settings and the screens it opens. setUp opens Settings through
 * SettingsScreens.openSettings, which signs in and clicks the drawer item. Each test then taps one
 * button through SettingsScreens.tap, which idles two seconds and returns the top fragment.
 * Results are checked on screen, in the backend's outbox or state JSON, in a WebView's last loaded
 * URL, or in a toast.
 */
package com.dordavia.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.dordavia.customui.ClearableEditText;
import com.dordavia.fragments.order_history_recyler_view.FragmentOrderHistoryRV;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Settings and the screens it opens: contact us, push settings, FAQ, terms, profile, billing information. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Read after actions to see the mail outbox and the stored preferences.
     */
    private BackendServer backend;
    /**
     * The main tabs activity that holds Settings. The business-member test replaces it.
     */
    private TabPagerSetupActivity home;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        home = SettingsScreens.openSettings();
    }

    /**
     * Opens contact us, fills the name, mail and message fields, and submits. It idles two seconds
     * so the send can finish.
     */
    private void contactUs(String name, String mail, String message) {
        SettingsScreens.tap(home, R.id.btn_contactUs);
        ((ClearableEditText) home.findViewById(R.id.et_contact_us_name)).setText(name);
        ((ClearableEditText) home.findViewById(R.id.et_contact_us_mailid)).setText(mail);
        ((EditText) home.findViewById(R.id.et_contact_us_message)).setText(message);
        home.findViewById(R.id.bt_slide_submit).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void contactUsSendsTheMessage() {
        contactUs("Sam Shopper", "shopper@example.com", "Where is my order?");
        // The outbox is passed as the message so a failure shows what was actually sent.
        assertTrue(backend.outbox(), backend.outbox().contains("Where is my order?"));
        assertEquals("mail Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsWithAnEmptyFieldSendsNothing() {
        contactUs("Sam Shopper", "", "Where is my order?");
        // An empty email field must keep the message out of the outbox.
        assertTrue(backend.outbox(), !backend.outbox().contains("Where is my order?"));
    }

    @Test
    public void pushSettingsShowAndSaveTheMembersChoices() {
        SettingsScreens.tap(home, R.id.btn_push_notifi_settings);
        // The switch starts checked for this member and is turned off. Leaving with back is what
        // triggers the save.
        Switch substitutions = home.findViewById(R.id.switchSubstitution);
        assertTrue(substitutions.isChecked());
        substitutions.setChecked(false);
        home.onBackPressed();
        AppHost.idle(Duration.ofSeconds(2));
        // Spaces are stripped before matching so the check holds whether or not the JSON has a
        // space after the colon. The value is the string "N".
        assertTrue(backend.stateJson(), backend.stateJson().replace(" ", "").contains("\"substitutions\":\"N\""));
    }

    @Test
    public void faqShowsTheFaqPage() {
        SettingsScreens.tap(home, R.id.btn_faq);
        WebView page = home.findViewById(R.id.webViewFAQ);
        // The FAQ page URL is checked literally, while the terms page is compared to
        // Constants.termsUrl.
        assertEquals("https://www.store.example/s/legal/relayFAQ.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void termsShowTheTermsPage() {
        SettingsScreens.tap(home, R.id.btn_t_and_c);
        WebView page = home.findViewById(R.id.webview);
        assertEquals(Constants.termsUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void profileOffersRewardsToANonMember() {
        SettingsScreens.tap(home, R.id.btn_my_profile);
        // The default member is not a rewards member, so the profile offers rewards instead.
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).contains("You are not a rewards member yet."));
    }

    @Test
    public void billingInformationShowsTheMembersCard() {
        SettingsScreens.tap(home, R.id.btn_billing_and_account);
        // The address keeps its line break, and the card shows only its last four digits.
        assertTrue(AppHost.visibleTexts(home).containsAll(java.util.Arrays.asList("221 W Lake St\nApt 5", "**** **** **** 1111", "12/2030")));
    }

    @Test
    public void logoutLeavesAGuestWithoutTheMembersOrders() {
        // For a signed-in member this button logs out.
        SettingsScreens.tap(home, R.id.btn_login);
        assertFalse(MallSession.signedIn());
        // After logout a non-empty session key remains, which is what makes the user a guest.
        assertFalse(com.dordavia.util.AppPrefs.getInstance(home).getLocalSessionKey().isEmpty()); // a guest session
        // Order History as the drawer opens it (the drawer is locked while Select Mall shows)
        Activity history = AppHost.open(new Intent(home, NoDrawerActivity.class).putExtra("FragmentClass", FragmentOrderHistoryRV.class.getName()));
        // Three seconds of idle time let the history load before checking that the member's order
        // is absent.
        AppHost.idle(Duration.ofSeconds(3));
        assertFalse(AppHost.visibleTexts(history).toString(), AppHost.visibleTexts(history).contains("Order #900001"));
        // Signs back in at the end. This step is skipped if an assertion above fails.
        MallSession.signIn();
    }

    @Test
    public void businessInformationIsOfferedOnlyToBusinessMembers() {
        // The default member is not a business member, so the business button is gone.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.btn_business).getVisibility());
    }

    @Test
    public void aBusinessMemberOpensTheirBusinessInformation() {
        // Opens Settings again as the business member, replacing the activity from setUp.
        home = SettingsScreens.openSettings("owner@example.com");
        SettingsScreens.tap(home, R.id.btn_business);
        assertTrue(SettingsScreens.top(home) instanceof SettingBusinessInformationFragment);
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).containsAll(
                java.util.Arrays.asList("Brooks Catering LLC", "36-1234567", "410 N Wells St, Suite 2")));
    }
}
