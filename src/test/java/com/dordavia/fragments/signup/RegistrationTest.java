/*
 * Tests registration started from the login screen's register link. This covers a new member
 * through the questionnaire, refusals for mismatched passwords and taken emails, the older login
 * screen's form, and business-owner information with its tax-id check. setUp opens the login
 * screen with the continue-as-guest extra and taps register. fillForm and submit drive the form,
 * and started scans the app's queue of started activities. Outcomes are read from dialog texts,
 * prefs and the backend's state JSON.
 */
package com.dordavia.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import backend.BackendServer;

import com.dordavia.customui.ClearableEditText;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.Dialogs;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.newonboarding.QuestionnaireActivity;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Registration and business information, opened from the login screen's register link. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

    /**
     * An email not yet registered. Refusal tests check that it stays absent from the state.
     */
    private static final String NEW_EMAIL = "newcomer@example.com";

    private BackendServer backend;
    private Application app;
    /**
     * Registration forms live on this activity, so all field lookups go through it.
     */
    private Activity login;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LoginActivity_New.class);
        intent.putExtra("SHOW_CONTINUE_AS_GUEST", true);
        login = AppHost.open(intent);
        AppHost.idle(Duration.ofMillis(500));
        login.findViewById(R.id.tv_register).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    /**
     * Casts to EditText, so the id must name an EditText or a subclass of it.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Password and confirmation are separate so that a test can give different values.
     */
    private void fillForm(String password, String confirm) {
        type(R.id.etFirstName, "Robin");
        type(R.id.etLastName, "Lane");
        type(R.id.etEmail, NEW_EMAIL);
        type(R.id.etPassword, password);
        type(R.id.etConfPassword, confirm);
        type(R.id.etPhoneNo, "3125550142");
        type(R.id.et_registration_new_address_1, "12 Elm Street");
        type(R.id.et_registration_new_city, "Chicago");
        type(R.id.et_registration_new_state, "Illinois");
        type(R.id.et_registration_new_zipcode, "60601");
    }

    /**
     * Three seconds of idle time cover the network call and the dialog.
     */
    private void submit(int buttonId) {
        login.findViewById(buttonId).performClick();
        AppHost.idle(Duration.ofSeconds(3));
    }

    /** The next activity of this class that the app started, passing over the others. */
    private Intent started(Class<?> type) {
        // Each call takes intents off the queue. Intents with no component, or for another class,
        // are discarded, and null is returned once the queue is empty. A later call therefore only
        // sees activities started after the ones already taken.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void newMemberRegistersAndAnswersTheQuestionnaire() {
        fillForm("Garden2024", "Garden2024");
        submit(R.id.btnCreateAccount);

        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts().contains(
                "Your Account has been successfully created. Please click on ' OK' to continue"));
        // Quoting the email checks for the exact string value.
        assertTrue(backend.stateJson().contains("\"" + NEW_EMAIL + "\""));
        // The new email is stored as the signed-in user name.
        assertEquals(NEW_EMAIL, AppPrefs.getInstance(app).getUserName());

        // Dismissing the success dialog is what starts the home activity.
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.idle(Duration.ofMillis(500));
        Intent next = started(TabPagerSetupActivity.class);
        assertTrue(next.getBooleanExtra("IS_FROM_LOGIN_SCREEN", false));

        // Terms are marked accepted before the home activity is opened from the captured intent.
        AppUtil.setTermsAccepted(app);
        AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(2));
        // Opening home after a fresh registration starts the questionnaire.
        next = started(QuestionnaireActivity.class);
        assertNotNull("registering did not lead to the questionnaire", next);
        Activity questionnaire = AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(2));
        questionnaire.findViewById(R.id.btnStart).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        // Picks the option row whose text is "Grocery".
        AppHost.rowWithText(questionnaire.getWindow().getDecorView(), R.id.btn_option, "Grocery").performClick();
        questionnaire.findViewById(R.id.btnDone).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        assertTrue(backend.stateJson(), backend.stateJson().contains("\"answered\":true"));
    }

    @Test
    public void passwordsThatDoNotMatchAreRefused() {
        fillForm("Garden2024", "Garden2025");
        submit(R.id.btnCreateAccount);

        assertTrue(Dialogs.latestTexts().contains("Invalid Password"));
        assertFalse(backend.stateJson().contains(NEW_EMAIL));
    }

    @Test
    public void anEmailAlreadyRegisteredShowsTheServersMessage() {
        fillForm("Garden2024", "Garden2024");
        type(R.id.etEmail, "shopper@example.com");
        submit(R.id.btnCreateAccount);

        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts()
                .contains("An account with this email already exists. Please sign in."));
        // After the server's refusal, the button is enabled again so the member can retry.
        assertTrue(login.findViewById(R.id.btnCreateAccount).isEnabled());
    }

    @Test
    public void memberRegistersOnTheFirstLoginScreen() {
        // The older login screen uses its own field ids.
        Activity first = AppHost.open(new Intent(app, com.dordavia.malls.LoginActivity.class));
        AppHost.idle(Duration.ofMillis(500));
        first.findViewById(R.id.registerButton).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        int[] ids = {R.id.et_reg_fname, R.id.et_reg_lname, R.id.et_reg_email, R.id.et_reg_passwd,
                R.id.et_reg_cpasswd, R.id.et_reg_mobile};
        String[] texts = {"Robin", "Lane", NEW_EMAIL, "Garden2024", "Garden2024", "3125550142"};
        for (int i = 0; i < ids.length; i++) {
            ((ClearableEditText) first.findViewById(ids[i])).setText(texts[i]);
        }
        String created = "Your Account has been successfully created. Please click on ' OK' to continue";
        first.findViewById(R.id.btn_submit_registration).performClick();
        // Polls up to 40 times at 250 ms each, so at most 10 seconds of idle time. It stops early
        // once the dialog appears.
        for (int i = 0; i < 40 && !Dialogs.latestTexts().contains(created); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }

        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts().contains(created));
        assertTrue(backend.stateJson().contains("\"" + NEW_EMAIL + "\""));
    }

    /**
     * Ticking business owner makes the first submit show the business fields on the same activity.
     * The state spinner is set to its second entry.
     */
    private void openBusinessInformation() {
        fillForm("Garden2024", "Garden2024");
        ((CheckBox) login.findViewById(R.id.cbBusinessOwner)).setChecked(true);
        submit(R.id.btnCreateAccount);
        type(R.id.etLegalName, "Lane Supplies");
        type(R.id.etDoingBusinessAs, "Lane Co");
        type(R.id.etTaxId, "12-3456789");
        type(R.id.etAddress, "12 Elm Street");
        type(R.id.etCity, "Chicago");
        type(R.id.etZipCode, "60601");
        type(R.id.etPhone, "3125550142");
        ((Spinner) login.findViewById(R.id.spinnerState)).setSelection(1);
    }

    @Test
    public void businessOwnerRegistersWithBusinessInformation() {
        openBusinessInformation();
        submit(R.id.btnCreateAccount);

        // The business path's message says ' ok' in lowercase, unlike the personal one's ' OK'.
        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts().contains(
                "Your Account has been successfully created. Please click on ' ok' to continue"));
        String state = backend.stateJson();
        assertTrue(state.contains("\"" + NEW_EMAIL + "\""));
        assertTrue(state.contains("Lane Supplies"));
    }

    @Test
    public void businessTaxIdShorterThanNineDigitsIsRefused() {
        openBusinessInformation();
        // "12-34" has four digits, which is under the nine required.
        type(R.id.etTaxId, "12-34");
        submit(R.id.btnCreateAccount);

        assertTrue(Dialogs.latestTexts().contains("Please enter proper tax id."));
        assertFalse(backend.stateJson().contains(NEW_EMAIL));
    }
}
