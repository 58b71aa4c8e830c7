/*
 * Checks that the sign-in screen refuses a wrong or blank password and that an expired session
 * sends the patient back to sign-in, driving the app through RxApp against the BackendServer. Each
 * test starts from RxApp.backend(), which clears the helper's tracked activities and the app's
 * static pharmacy state before returning the backend.
 */
package com.sylenia.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The sign-in screen's rules: what it refuses and what a refused sign-in shows. */
@RunWith(AppTestRunner.class)
public class SignInTest {

    private BackendServer backend;

    /**
     * Runs before every test so that no activity or signed-in state from an earlier test carries
     * over, since Robolectric keeps static fields between tests.
     */
    @Before
    public void setUp() {
        backend = RxApp.backend();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnSignIn() {
        LoginActivity login = RxApp.signIn(RxApp.EMAIL, "wrong-password");

        assertEquals("The email or password you entered is incorrect.", RxApp.toast());
        assertFalse(login.isFinishing());
        // follow returns null when the login screen started no activity, so this shows no
        // dashboard was opened.
        assertNull(RxApp.follow(login));
        assertFalse(UiUtil.isLoggedIn(login));
    }

    @Test
    public void anExpiredSessionSendsThePatientBackToSignIn() {
        DashBoardActivity dashboard = RxApp.dashboard();
        // Resetting the backend after sign-in drops its session, so the next request the dashboard
        // sends carries a session the backend no longer knows.
        backend.reset();
        RxApp.click(dashboard, R.id.tab_prescription);

        assertEquals("Session Expired!", RxApp.toast());
        assertTrue(dashboard.isFinishing());
        assertTrue(RxApp.follow(dashboard) instanceof LoginActivity);
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnythingIsSent() {
        // A password of only spaces counts as blank: the error lands on the password field and no
        // screen follows.
        LoginActivity login = RxApp.signIn(RxApp.EMAIL, "   ");

        assertEquals("Enter valid password", ((EditText) login.findViewById(R.id.et_login_new_pwd)).getError().toString());
        assertNull(RxApp.follow(login));
    }
}
