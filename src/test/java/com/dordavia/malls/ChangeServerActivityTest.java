/*
 * Drives the change-server screen by hand. The first test sets Constants to other values, picks
 * the spinner's last entry and fills in host, port and protocol. It then checks that saving wrote
 * those three values into Constants and started TabPagerSetupActivity. The second test types an
 * 11-digit port and expects a toast and no new screen. Each test opens its own activity through
 * AppHost.open, so the pending-intent queue of the application shadow shows only what the save
 * started.
 */
package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import backend.BackendServer;

import com.dordavia.network.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The older change-server screen: its Localhost entry with host, port and protocol fields. */
@RunWith(AppTestRunner.class)
public class ChangeServerActivityTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void localhostEntryPointsTheAppAtTheGivenHostPortAndProtocol() {
        // These start values differ from the ones typed below, so each of the three assertions
        // after the save can only pass if the save overwrote them.
        Constants.localHost = "www.storefront.example";
        Constants.protocol = "https";
        Constants.unsetValue = -1;
        Activity screen = AppHost.open(new Intent(app, ChangeServerActivity.class));
        Spinner servers = screen.findViewById(R.id.server_select_spinner);
        // The last spinner entry is the one whose host, port and protocol fields are filled in.
        // The 300 ms idle is six 50 ms looper steps, which lets the posted selection callback run
        // before the fields are typed into.
        servers.setSelection(servers.getCount() - 1);
        AppHost.idle(Duration.ofMillis(300));
        ((EditText) screen.findViewById(R.id.et_localhost_ip)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.et_localhost_port)).setText(String.valueOf(backend.port()));
        ((EditText) screen.findViewById(R.id.et_localhost_protocol)).setText("http");
        screen.findViewById(R.id.server_save_button).performClick();

        assertEquals("127.0.0.1", Constants.localHost);
        assertEquals(backend.port(), Constants.unsetValue);
        assertEquals("http", Constants.protocol);
        assertEquals(TabPagerSetupActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        MallSession.signIn();
    }

    /**
     * The typed port, 80800808080, is larger than Integer.MAX_VALUE (2147483647), so it cannot be
     * read as an int port. The save must refuse it instead of starting the next screen.
     */
    @Test
    public void aPortTooLargeForANumberIsRefused() {
        Activity screen = AppHost.open(new Intent(app, ChangeServerActivity.class));
        Spinner servers = screen.findViewById(R.id.server_select_spinner);
        servers.setSelection(servers.getCount() - 1);
        AppHost.idle(Duration.ofMillis(300));
        ((EditText) screen.findViewById(R.id.et_localhost_ip)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.et_localhost_port)).setText("80800808080");
        screen.findViewById(R.id.server_save_button).performClick();

        assertEquals("Enter a valid port number", ShadowToast.getTextOfLatestToast());
        // A null next started activity means the refused save launched nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
