package com.dordavia.malls;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppPrefs;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Signs the starting member of the backend stand-in (stubs/backend/data.json) in through the app's
 * own login screen: LoginActivity_New, its fields, its login button, its ssoLogin request and its
 * success handler, so LocalManager and AppPrefs hold the session as the app keeps it.
 * Call AppHost.backend() first.
 */
public final class MallSession {

    public static final String EMAIL = "shopper@example.com";
    public static final String PASSWORD = "Relay!2024";

    private MallSession() {
    }

    /** Signs the starting member in; fails when the app holds no session afterwards. */
    public static void signIn() {
        signIn(EMAIL, PASSWORD);
        if (!signedIn()) {
            throw new IllegalStateException("the login screen did not sign " + EMAIL + " in");
        }
    }

    /**
     * Opens the login screen, types the email and password, taps the login button and lets the main
     * looper run until the app holds a session or the answer is in. Returns the login screen.
     */
    public static Activity signIn(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_New.class);
        Activity login = AppHost.open(intent);
        AppHost.idle(Duration.ofMillis(500));
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 40 && !signedIn(); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
        AppHost.idle(Duration.ofMillis(500));
        return login;
    }

    /** True when the app keeps a member's session (SSO key and user id) the way login stores it. */
    public static boolean signedIn() {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        String ssoKey = LocalManager.getInstance().getSsoKey();
        return ssoKey != null && !ssoKey.isEmpty() && !prefs.getUserName().isEmpty();
    }
}
