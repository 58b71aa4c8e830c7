/*
 * Drives sign-up, opened from the sign-in screen's join link. fill walks the form to a complete
 * entry, and each test changes one part before pressing submit. It then checks whether the
 * activity finished, the toast or field error, and the backend's stored state. A refusal shows up
 * as the backend's state JSON lacking the new email.
 */
package com.sylenia.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

/** Sign-up, opened from the sign-in screen's "join" link. */
@RunWith(AppTestRunner.class)
public class SignUpTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = RxApp.backend();
    }

    /**
     * Opens the login screen, follows the activity its join link starts, and types every field.
     * The birthday is set through the date picker dialog rather than typed, so pickDate must come
     * after the click on birthDayTv that opens it.
     */
    private SignUpActivity fill(String password, String confirm) {
        LoginActivity login = RxApp.open(LoginActivity.class);
        RxApp.settle();
        RxApp.click(login, R.id.tv_login_new_joinhere);
        SignUpActivity signUp = (SignUpActivity) RxApp.follow(login);
        RxApp.type(signUp, R.id.first_name, "Dana");
        RxApp.type(signUp, R.id.last_name, "Reyes");
        RxApp.type(signUp, R.id.email_address, "dana@example.com");
        RxApp.type(signUp, R.id.password, password);
        RxApp.type(signUp, R.id.confirm_password, confirm);
        RxApp.type(signUp, R.id.phoneNo, "(312) 555-0199");
        RxApp.click(signUp, R.id.birthDayTv);
        // DatePickerDialog.updateDate takes a zero-based month, so 2 here is March.
        RxApp.pickDate(1990, 2, 15);
        RxApp.type(signUp, R.id.address1, "9 Elm St");
        RxApp.type(signUp, R.id.city, "Chicago");
        RxApp.type(signUp, R.id.state, "IL");
        RxApp.type(signUp, R.id.zip_code, "60601");
        return signUp;
    }

    @Test
    public void signingUpCreatesTheAccountAndSignsIn() {
        SignUpActivity signUp = fill("Secure2024", "Secure2024");
        RxApp.click(signUp, R.id.submitt);

        assertTrue(signUp.isFinishing());
        // The result code is read from the shadow because back is never called, so the result is
        // never delivered to the login screen.
        assertEquals(4000, org.robolectric.Shadows.shadowOf(signUp).getResultCode());
        assertTrue(UiUtil.isLoggedIn(signUp));
        assertEquals("Dana", RxApp.patient(backend, "dana@example.com").get("firstName").getAsString());
    }

    @Test
    public void someoneWhoTurnsEighteenTomorrowIsRefused() {
        SignUpActivity signUp = fill("Secure2024", "Secure2024");
        // Today minus 18 years plus one day, so the patient turns 18 tomorrow. The age check has
        // to count the day as well as the year to refuse this.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -18);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        RxApp.click(signUp, R.id.birthDayTv);
        // Calendar.MONTH is zero-based, the same as updateDate expects, so it passes through
        // unchanged.
        RxApp.pickDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        RxApp.click(signUp, R.id.submitt);

        assertEquals("Your age should be be above 18 years", RxApp.toast());
        assertFalse(signUp.isFinishing());
        assertFalse(backend.stateJson().contains("dana@example.com"));
    }

    @Test
    public void passwordsThatDoNotMatchAreRefused() {
        SignUpActivity signUp = fill("Secure2024", "Secure2025");
        RxApp.click(signUp, R.id.submitt);

        assertEquals("Password do not match", ((EditText) signUp.findViewById(R.id.confirm_password)).getError().toString());
        assertFalse(signUp.isFinishing());
        assertFalse(backend.stateJson().contains("dana@example.com"));
    }

    @Test
    public void aWeakPasswordShowsThePasswordRules() {
        SignUpActivity signUp = fill("password", "password");
        RxApp.click(signUp, R.id.submitt);

        // The password rules are shown in the fragment tagged ChildMinorDialogue, so its presence
        // in the fragment manager is what is checked.
        assertTrue(signUp.getSupportFragmentManager().findFragmentByTag("ChildMinorDialogue") != null);
        assertFalse(backend.stateJson().contains("dana@example.com"));
    }
}
