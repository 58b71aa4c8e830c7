/*
 * Tests single sign-on between apps. Incoming SSO_KEY values carry a five-digit suffix: the
 * receiver strips it before storing the key as the global key, and the first-launch reply adds a
 * new one. A later screen resume compares the global key with this app's local key and signs in or
 * out. setUp accepts the terms and saves a user with empty id and keys, so each test starts with
 * an empty user name. The sign-in and sign-out tests then open a screen and poll AppPrefs until
 * the user name changes. OTHER_APP marks broadcasts as coming from a different app; a broadcast
 * carrying this app's own name is ignored.
 */
package com.dordavia.network.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.User;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.fragments.settings.TermsAndConditionFragment;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.data_objects.request.RequestCaptchaRegistration;
import com.dordavia.data_objects.response.ResponseCaptchaRegistration;
import com.dordavia.network.DataFetcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Single sign-on between the family's apps: SSO_Receiver takes the key another app broadcasts,
 * SSO_Handler signs in or out when a screen resumes.
 */
@RunWith(AppTestRunner.class)
public class SsoTest {

    /**
     * Any APP_NAME different from SSO_Handler.appName counts as another app.
     */
    private static final String OTHER_APP = "PHARMACY";

    private BackendServer backend;
    private Application app;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        app = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.getInstance(app);
        AppUtil.setTermsAccepted(app);
        User nobody = new User();
        nobody.setUserId("");
        nobody.setSsoKey("");
        nobody.setLocalSessionKey("");
        prefs.saveUser(nobody, "");
    }

    @Test
    public void keyFromAnotherAppSignsTheMemberInWhenAScreenResumes() throws Exception {
        String otherAppsKey = signInElsewhere();

        // The other app sends its key followed by a five-digit suffix; after receipt only the bare
        // key must be stored.
        app.sendBroadcast(ssoBroadcast(otherAppsKey + "12345"));
        AppHost.idle(Duration.ofMillis(200));
        assertEquals(otherAppsKey, prefs.getGlobalSsoKey());

        AppHost.open(screen());
        // Polls for up to 10 s of idle time; the resumed screen signs in asynchronously.
        for (int i = 0; i < 40 && prefs.getUserName().isEmpty(); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }

        assertEquals(MallSession.EMAIL, prefs.getUserName());
        assertTrue(AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey()));
        // After signing in, the local key matches the global one, so a later resume has nothing
        // left to reconcile.
        assertEquals(prefs.getGlobalSsoKey(), prefs.getLocalSsoKey());
    }

    @Test
    public void signOutInAnotherAppSignsThisAppOut() {
        MallSession.signIn();

        // An empty key, unlike a missing one, is the other app's signal that it signed out.
        app.sendBroadcast(ssoBroadcast(""));
        AppHost.idle(Duration.ofMillis(200));
        AppHost.open(screen());
        for (int i = 0; i < 40 && !prefs.getUserName().isEmpty(); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }

        assertEquals("", prefs.getUserName());
        assertEquals("", LocalManager.getInstance().getLocalSessionKey());
        assertEquals("", prefs.getLocalSsoKey());
    }

    @Test
    public void keyBroadcastByThisAppItselfIsIgnored() {
        prefs.setGlobalSsoKey("SSO-OWN");

        // The key differs from the stored one, so an unchanged global key shows that the broadcast
        // was ignored, not that the same value was written again.
        app.sendBroadcast(ssoBroadcast("SSO-OTHER12345").putExtra("APP_NAME", SSO_Handler.appName));
        AppHost.idle(Duration.ofMillis(200));

        assertEquals("SSO-OWN", prefs.getGlobalSsoKey());
    }

    @Test
    public void anotherAppsFirstLaunchIsAnsweredWithTheKeyAndAFiveDigitSuffix() {
        prefs.setGlobalSsoKey("SSO777");

        // No SSO_KEY extra at all: only the first-launch flag asks this app to send its key.
        app.sendBroadcast(ssoBroadcast(null).putExtra("FIRST_TIME_LAUNCH", true));
        AppHost.idle(Duration.ofMillis(200));

        Intent answer = null;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts sent with this app's own name are its replies; the last one wins.
        for (Intent i : sent) {
            if (SSO_Handler.appName.equals(i.getStringExtra("APP_NAME"))) {
                answer = i;
            }
        }
        String key = answer.getStringExtra("SSO_KEY");
        // The suffix is five digits with no leading zero (10000 to 99999), e.g. "SSO777" +
        // "52318". extractSsoKey takes the suffix off again, leaving "SSO777".
        assertTrue(key, key.matches("SSO777[1-9]\\d{4}"));
        assertEquals("SSO777", SSO_Handler.extractSsoKey(key));
    }

    @Test
    public void registrationSendsTheTypedFieldsUnderTheirOwnNames() {
        RequestCaptchaRegistration request = new RequestCaptchaRegistration(
                "Ada", "Lovelace", "ada@example.com", "Engine#1843", "3125550123", "");
        AtomicReference<ResponseCaptchaRegistration> answer = new AtomicReference<>();

        // Only the application context is passed here, since no screen is needed for registration.
        DataFetcher.ssoRegister(app, request, answer::set, ResponseCaptchaRegistration.class);
        for (int i = 0; i < 40 && answer.get() == null; i++) {
            AppHost.idle(Duration.ofMillis(250));
        }

        assertEquals("0", answer.get().getRegistrationResponseCode());
        JsonObject user = null;
        // The new member is looked up by email in the server state, then each field is compared,
        // which catches fields sent under the wrong name.
        for (JsonElement u : new JsonParser().parse(backend.stateJson()).getAsJsonObject().getAsJsonArray("users")) {
            if ("ada@example.com".equals(u.getAsJsonObject().get("email").getAsString())) {
                user = u.getAsJsonObject();
            }
        }
        assertEquals("Engine#1843", user.get("password").getAsString());
        assertEquals("Ada", user.get("firstName").getAsString());
        assertEquals("Lovelace", user.get("lastName").getAsString());
        assertTrue(AppUtil.isValidString(answer.get().getUser().getSsoKey()));
    }

    /** A screen of the app that checks the shared sign-in when it resumes: the terms, as the menu opens them. */
    private Intent screen() {
        return new Intent(app, NoDrawerActivity.class)
                .putExtra("FragmentClass", TermsAndConditionFragment.class.getName());
    }

    private static Intent ssoBroadcast(String key) {
        // The action the SSO receiver listens for. A null key leaves the SSO_KEY extra out
        // entirely, which tells apart a first-launch request from a sign-out with "".
        Intent intent = new Intent("com.dordavia.sso_login");
        intent.putExtra("APP_NAME", OTHER_APP);
        if (key != null) {
            intent.putExtra("SSO_KEY", key);
        }
        return intent;
    }

    /** The other app's sign-in: the member's credentials sent to the same login service. */
    private String signInElsewhere() throws Exception {
        // A plain HTTP request outside the app's network code, so the key comes from the server
        // just as another app would get it.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/SYWRelayServices/ssoLogin").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + MallSession.EMAIL + "\",\"password\":\"" + MallSession.PASSWORD + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = new JsonParser().parse(in).getAsJsonObject();
            // The key is read from user.ssoKey of the login answer, with no suffix.
            return answer.getAsJsonObject("user").get("ssoKey").getAsString();
        }
    }
}
