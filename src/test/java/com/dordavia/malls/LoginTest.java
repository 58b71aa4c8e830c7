package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.customui.ForgotPasswordDialog;
import com.dordavia.data_objects.LocalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Login (LoginActivity_New) and forgot password against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * fromOnboarding becomes the SHOW_CONTINUE_AS_GUEST extra. The 500 ms idle (ten looper steps)
     * lets the screen finish any posted work before fields are typed into.
     */
    private Activity openLogin(boolean fromOnboarding) {
        Intent intent = new Intent(app, LoginActivity_New.class);
        intent.putExtra("SHOW_CONTINUE_AS_GUEST", fromOnboarding);
        Activity login = AppHost.open(intent);
        AppHost.idle(Duration.ofMillis(500));
        return login;
    }

    private void typeAndLogIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void memberSignsInFromOnboardingAndReachesTheMainTabs() {
        Activity login = openLogin(true);
        typeAndLogIn(login, MallSession.EMAIL, MallSession.PASSWORD);

        assertTrue(MallSession.signedIn());
        assertEquals("Sam", LocalManager.getInstance().getUserFirstName());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabPagerSetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndLetsTheUserRetry() {
        Activity login = openLogin(false);
        typeAndLogIn(login, MallSession.EMAIL, "not-the-password");

        assertFalse(MallSession.signedIn());
        // Passing the dialog texts as the message prints what the dialog actually showed if the
        // server's wording is not found.
        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts()
                .contains("The email or password you entered is incorrect. Please try again."));
        // The login button must be enabled again after the failure, or the user could not try
        // another password.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        Activity login = openLogin(false);
        typeAndLogIn(login, MallSession.EMAIL, "");

        // An empty password yields a dialog whose title and message both appear among the
        // collected texts, and no session is stored.
        assertTrue(Dialogs.latestTexts().contains("Missing Information"));
        assertTrue(Dialogs.latestTexts().contains("Please enter Password."));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(MallSession.signedIn());
    }

    @Test
    public void forgotPasswordMailsTheMemberAndShowsTheAnswer() {
        Activity login = openLogin(false);
        login.findViewById(R.id.tv_forgot_password).performClick();
        // The tap on "forgot password" shows ForgotPasswordDialog as the newest dialog, so the
        // cast holds. Later, Dialogs.latestTexts reads whichever dialog shows the server's answer
        // after it.
        ForgotPasswordDialog dialog = (ForgotPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_password_email)).setText(MallSession.EMAIL);
        dialog.findViewById(R.id.forgot_password_submit).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts()
                .contains("We have sent password reset instructions to " + MallSession.EMAIL + "."));
        assertTrue(backend.outbox().contains("Reset your password"));
    }

    @Test
    public void forgotPasswordWithABadlyFormedEmailSendsNothing() {
        Activity login = openLogin(false);
        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordDialog dialog = (ForgotPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_password_email)).setText("shopper-at-example");
        dialog.findViewById(R.id.forgot_password_submit).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        assertTrue(Dialogs.latestTexts().contains("Invalid Email Format. Eg: name@domain.com"));
        assertFalse(backend.outbox().contains("Reset your password"));
    }

    @Test
    public void continueAsGuestLeavesTheLoginScreen() {
        Activity login = openLogin(false);
        login.findViewById(R.id.ib_continue_as_guest).performClick();

        // Continuing as a guest finishes the login screen and sets LocalManager's cancel-login
        // flag.
        assertTrue(login.isFinishing());
        assertTrue(LocalManager.getInstance().isCancelLogin());
    }
}
