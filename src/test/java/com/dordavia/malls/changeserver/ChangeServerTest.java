/*
 * Tests ChangeServerActivity_New, which lists server addresses and points the app at the chosen
 * one, using the backend started in setUp. The helpers type and add an address, then lay out the
 * list and tap the row whose label matches. Confirming rewrites the host, protocol and port held
 * in Constants, starts the main tabs and clears a signed-in session. A blank address is refused
 * with a toast and leaves the list unchanged.
 */
package com.dordavia.malls.changeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.Constants;
import com.dordavia.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Change server (ChangeServerActivity_New): the setting that points the app at a server. */
@RunWith(AppTestRunner.class)
public class ChangeServerTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openChangeServer() {
        Activity screen = AppHost.open(new Intent(app, ChangeServerActivity_New.class));
        AppHost.idle(Duration.ofMillis(300));
        return screen;
    }

    private void addServer(Activity screen, String address) {
        ((EditText) screen.findViewById(R.id.et_server_address)).setText(address);
        screen.findViewById(R.id.btn_add_server).performClick();
        AppHost.idle(Duration.ofMillis(300));
    }

    private void pick(Activity screen, String label) {
        RecyclerView list = screen.findViewById(R.id.rv_servers);
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out by hand at 1080 by 10000 pixels. That makes the rows children before they are
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_server_label)).getText().toString())) {
                row.findViewById(R.id.ll_container).performClick();
                return;
            }
        }
        // Only rows laid out as children are searched, and a label not found among them fails the
        // test here.
        throw new AssertionError("no server row " + label);
    }

    @Test
    public void aServerAddedAndConfirmedCarriesTheAppsRequests() {
        // The Constants are first set to other values, so the assertions below can pass only if
        // confirming rewrote them.
        Constants.localHost = "www.storefront.example";
        Constants.protocol = "https";
        Constants.unsetValue = -1;
        String address = "http://127.0.0.1:" + backend.port() + "/SYWRelayServices";
        Activity screen = openChangeServer();
        addServer(screen, address);
        pick(screen, address);
        screen.findViewById(R.id.tv_server_confirm).performClick();

        assertEquals("127.0.0.1", Constants.localHost);
        assertEquals("http", Constants.protocol);
        assertEquals(backend.port(), Constants.unsetValue);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabPagerSetupActivity.class.getName(), next.getComponent().getClassName());
        // Signing in afterwards exercises the app's login requests against the newly chosen
        // address.
        MallSession.signIn();
    }

    @Test
    public void switchingToAnotherServerDropsTheSession() {
        MallSession.signIn();
        String address = "http://127.0.0.1:" + backend.port() + "/SYWRelayServices";
        Activity screen = openChangeServer();
        addServer(screen, address);
        pick(screen, address);
        screen.findViewById(R.id.tv_server_confirm).performClick();

        // The member signed in before the switch, yet both the saved user name and the local
        // session key are empty afterwards.
        assertEquals("", AppPrefs.getInstance(app).getUserName());
        assertEquals("", LocalManager.getInstance().getLocalSessionKey());
    }

    @Test
    public void aBlankAddressIsNotAdded() {
        Activity screen = openChangeServer();
        RecyclerView list = screen.findViewById(R.id.rv_servers);
        // The item count is read before adding, so the comparison below shows that the blank
        // address added no row.
        int before = list.getAdapter().getItemCount();
        addServer(screen, "   ");

        assertEquals("Please enter address", ShadowToast.getTextOfLatestToast());
        assertEquals(before, list.getAdapter().getItemCount());
    }
}
