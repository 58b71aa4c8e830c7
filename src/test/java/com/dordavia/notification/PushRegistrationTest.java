/*
 * Checks that the device's push token, kept in the app prefs under "regId", ends up as the token
 * the backend holds for the signed-in member after sign-in, after a token refresh and after an app
 * version change. Each test drives the app and then calls awaitServerToken, which polls the
 * backend's JSON state through serverToken until the expected token shows up or about ten seconds
 * pass. The wait ends quietly on timeout, so the assertions that follow are what report a token
 * that never arrived.
 */
package com.dordavia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.util.AppPrefs;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Push registration: the device's token reaches the member's account on the server. */
@RunWith(AppTestRunner.class)
public class PushRegistrationTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signingInRegistersTheDeviceForPushMessages() {
        MallSession.signIn();
        awaitServerToken(regId());

        String stored = regId();
        // Prefs and server both fall back to "" when nothing is stored, so this check keeps the
        // equality below from passing on two empty values.
        assertNotEquals("", stored);
        assertEquals(stored, serverToken());
    }

    @Test
    public void refreshedTokenIsSentToTheServer() {
        MallSession.signIn();
        // the messaging service hands this device a new token and tells the app
        app.getSharedPreferences("stand_in_instance_id", Context.MODE_PRIVATE).edit()
                .putString("YOUR_GCM_SENDER_ID|GCM", "rotated-token-42").commit();

        // A refresh is expected to start RegistrationIntentService rather than register in place.
        // Robolectric only records the started service, so the test reads that intent and runs the
        // service with it by hand.
        Robolectric.buildService(MyInstanceIdListenerService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        awaitServerToken("rotated-token-42");

        assertEquals("rotated-token-42", serverToken());
    }

    @Test
    public void registrationSavedByAnOlderVersionOfTheAppIsNotReused() throws Exception {
        MallSession.signIn();
        awaitServerToken(regId());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Saving versionCode - 1 marks the stored registration as coming from an older build,
        // which register is expected to discard.
        AppPrefs.getInstance(app).getPrefs().edit().putString("regId", "token-of-old-version")
                .putInt("appVersion", info.versionCode - 1).commit();

        // The stale registration is expected to make register return "" and fetch a new token in
        // the background, so the loop waits up to 40 × 250 ms = 10 s for "regId" to change.
        String returned = new RegisterGCM(app).register(false);
        for (int i = 0; i < 40 && regId().equals("token-of-old-version"); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
        awaitServerToken(regId());

        assertEquals("", returned);
        assertNotEquals("token-of-old-version", regId());
        assertEquals(regId(), serverToken());
        // The new registration must also store the current versionCode, so the next check sees a
        // match.
        assertEquals(info.versionCode, AppPrefs.getInstance(app).getPrefs().getInt("appVersion", 0));
    }

    private String regId() {
        return AppPrefs.getInstance(app).getPrefs().getString("regId", "");
    }

    private void awaitServerToken(String token) {
        // At most 40 rounds of 250 ms, about 10 seconds, then it returns without failing.
        for (int i = 0; i < 40 && !token.equals(serverToken()); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
    }

    /** The push token the server holds for the starting member. */
    private String serverToken() {
        // Scans the backend's "users" for the one whose "email" equals MallSession.EMAIL. It
        // returns "" when no user matches, and also when that user's "push" object has no "token".
        JsonObject state = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (MallSession.EMAIL.equals(user.get("email").getAsString())) {
                JsonElement token = user.getAsJsonObject("push").get("token");
                return token == null ? "" : token.getAsString();
            }
        }
        return "";
    }
}
