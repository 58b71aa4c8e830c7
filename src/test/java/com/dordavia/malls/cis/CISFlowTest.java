/*
 * Tests the CIS verification flow against the test backend. setUp opens CISFlowActivity for a
 * pending account in state "S", and activate submits a password and waits for step two. verify
 * types a code and submits it; the correct code is read from the backend's outbox and leads to
 * step three, with the account marked "A" in the backend state. Other tests cover a wrong code,
 * recreating the activity at the code step, an empty password, and reaching the flow from login by
 * typing an email and leaving the field.
 */
package com.dordavia.malls.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** CIS account verification: password activation, then the emailed one-time code. */
@RunWith(AppTestRunner.class)
public class CISFlowTest {

    private static final String EMAIL = "pending@example.com";

    private BackendServer backend;
    private FragmentActivity flow;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CISFlowActivity.class);
        intent.putExtra("CIS_EMAIL_ID", EMAIL);
        intent.putExtra("CIS_USER_STATE", "S");
        flow = (FragmentActivity) AppHost.open(intent);
        AppHost.idle(Duration.ofMillis(500));
    }

    private void activate(String password) {
        ((EditText) flow.findViewById(R.id.et_cis_password)).setText(password);
        flow.findViewById(R.id.btn_cis_submit).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // Each activation must bring up FragmentCISStepTwo, tagged with its simple class name,
        // before a code can be typed.
        assertNotNull(flow.getSupportFragmentManager().findFragmentByTag(FragmentCISStepTwo.class.getSimpleName()));
    }

    private void verify(String code) {
        ((EditText) flow.findViewById(R.id.otp)).setText(code);
        flow.findViewById(R.id.btnVerifyOTP).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    private String mailedCode() {
        // The regex matches every verification-code mail in the outbox, and the loop keeps the
        // last match, so after several mails the newest code is returned.
        Matcher m = Pattern.compile("\"subject\":\"Your verification code\",\"text\":\"(\\d+)\"").matcher(backend.outbox());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        // With no match the assertion fails and prints the whole outbox as its message.
        assertNotNull(backend.outbox(), code);
        return code;
    }

    @Test
    public void accountIsActivatedAndVerifiedWithTheMailedCode() {
        assertTrue(AppHost.visibleTexts(flow).contains(EMAIL));
        activate("Garden2024");
        verify(mailedCode());

        assertNotNull(flow.getSupportFragmentManager().findFragmentByTag(FragmentCISStepThree.class.getSimpleName()));
        assertTrue(backend.stateJson().contains("\"email\":\"" + EMAIL + "\""));
        // The regex needs "state":"A" after this email within the same object, because [^}]*
        // cannot cross a closing brace. The (?s) flag lets .* span lines.
        assertTrue(backend.stateJson().matches("(?s).*\"email\":\"" + EMAIL + "\"[^}]*\"state\":\"A\".*"));
    }

    @Test
    public void turningTheDeviceAtTheCodeStepKeepsTheStep() {
        activate("Garden2024");
        // recreate builds a new activity instance, so flow is reassigned and later view lookups go
        // to the new instance.
        flow = (FragmentActivity) AppHost.controller(CISFlowActivity.class).recreate().get();
        AppHost.idle(Duration.ofMillis(500));
        verify(mailedCode());

        assertNotNull(flow.getSupportFragmentManager().findFragmentByTag(FragmentCISStepThree.class.getSimpleName()));
    }

    @Test
    public void aWrongCodeIsRefusedAndClearedForAnotherTry() {
        activate("Garden2024");
        // The code "WRONG1" contains letters, so it never equals a mailed code, which the outbox
        // regex only accepts as digits.
        verify("WRONG1");

        assertEquals("The code you entered is not valid.", ShadowToast.getTextOfLatestToast());
        // After the refusal the code field is emptied and step two stays in place for another try.
        assertEquals("", ((EditText) flow.findViewById(R.id.otp)).getText().toString());
        assertNotNull(flow.getSupportFragmentManager().findFragmentByTag(FragmentCISStepTwo.class.getSimpleName()));
    }

    /** Types the email at login and leaves the field; the CIS screen's intent the app starts. */
    private static Intent cisFromLogin(String address) {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = AppHost.open(new Intent(app, LoginActivity_New.class));
        AppHost.idle(Duration.ofMillis(500));
        EditText email = login.findViewById(R.id.et_email_address);
        // Focus goes to the email field before its text is set, then moves to the password field,
        // so the email field loses focus holding the typed address.
        email.requestFocus();
        email.setText(address);
        login.findViewById(R.id.et_password).requestFocus();
        AppHost.idle(Duration.ofSeconds(2));

        Intent next = shadowOf(app).getNextStartedActivity();
        // Started intents are drained until one targets CISFlowActivity. Intents without a
        // component are skipped, and running out leaves next null for the assertion below.
        while (next != null && (next.getComponent() == null
                || !CISFlowActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("login did not lead to the verification", next);
        return next;
    }

    @Test
    public void aPendingMemberTypedAtLoginIsVerifiedWithTheMailedCode() {
        flow = (FragmentActivity) AppHost.open(cisFromLogin("verify@example.com"));
        AppHost.idle(Duration.ofMillis(500));
        activate("Verify!2024");
        // The wrong code comes first here, so the mailed code must still be accepted after a
        // refusal.
        verify("WRONG1");
        assertEquals("The code you entered is not valid.", ShadowToast.getTextOfLatestToast());
        verify(mailedCode());
        assertTrue(AppHost.visibleTexts(flow).toString(), AppHost.visibleTexts(flow).contains("Your account is verified."));
    }

    @Test
    public void anActivatedAccountTypedAtLoginIsSentOnToTheCode() {
        activate("Garden2024");
        Intent next = cisFromLogin(EMAIL);
        // After this email's account is activated, the intent login starts carries state "P" and a
        // non-empty user GUID extra.
        assertEquals("P", next.getStringExtra("CIS_USER_STATE"));
        assertEquals(EMAIL, next.getStringExtra("CIS_EMAIL_ID"));
        assertTrue(next.getStringExtra("CIS_USER_GUID").length() > 0);
    }

    @Test
    public void anEmptyPasswordActivatesNothing() {
        flow.findViewById(R.id.btn_cis_submit).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        assertEquals("Please enter the password!", ShadowToast.getTextOfLatestToast());
        // When the password is empty, nothing for this email reaches the backend state.
        assertTrue(!backend.stateJson().contains(EMAIL));
    }
}
