/*
 * Tests the refer-and-save screen, opened in a no-drawer activity. For a signed-in member it
 * checks the shown code, the copy-to-clipboard action and the share invitation. For a guest who
 * skipped login, it checks that the screen closes itself. setUp does not sign in, so each test
 * sets up its own session.
 */
package com.dordavia.fragments.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.MallScreens;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Refer and save (FragmentReferralAndSave in a no-drawer screen, as the drawer opens it). */
@RunWith(AppTestRunner.class)
public class ReferralTest {

    /**
     * Needed for the clipboard service, which is read from the application context.
     */
    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void memberSeesTheirCodeCopiesItAndInvites() {
        MallSession.signIn();
        Activity screen = MallScreens.noDrawer(FragmentReferralAndSave.class, null);

        // The visible texts are passed as the assertion message so that a failure prints what the
        // screen actually showed.
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("My Code: REF700001"));
        assertTrue(AppHost.visibleTexts(screen).contains("Refer a friend"));
        screen.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("REF700001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast confirms the copy in addition to the clipboard content.
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnInviteFriends).performClick();
        // Inviting starts a chooser activity. The real share intent is nested inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invitation = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = invitation.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The text must begin with the code phrase followed by the link. indexOf equal to
        // lastIndexOf means "http" occurs exactly once.
        assertTrue(text, text.startsWith("Use my code REF700001: http") && text.indexOf("http") == text.lastIndexOf("http")); // the link once
    }

    @Test
    public void aGuestWhoSkippedLoginIsTakenOffTheReferralScreen() {
        // The guest is created through the login screen's continue-as-guest button, after a 500 ms
        // idle lets the login screen settle.
        Activity login = AppHost.open(new Intent(app, LoginActivity_New.class));
        AppHost.idle(Duration.ofMillis(500));
        login.findViewById(R.id.ib_continue_as_guest).performClick();

        Activity screen = MallScreens.noDrawer(FragmentReferralAndSave.class, null);
        // For a guest, the screen finishes itself as soon as it opens.
        assertTrue(screen.isFinishing());
    }
}
