/*
 * Tests the forgot-password screen reached from the pharmacy sign-in. open() launches
 * LoginActivity, taps the forgot link and follows to ForgotPasswordActivity, then each test types
 * an email and submits. Results are read from the latest toast, from whether the screen is
 * finishing, and from the backend's outbox text.
 */
package com.sylenia.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Forgot password, opened from the sign-in screen. */
@RunWith(AppTestRunner.class)
public class ForgotPasswordTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = RxApp.backend();
    }

    private ForgotPasswordActivity open() {
        LoginActivity login = RxApp.open(LoginActivity.class);
        RxApp.settle();
        RxApp.click(login, R.id.tv_login_new_forgot_pwd);
        return (ForgotPasswordActivity) RxApp.follow(login);
    }

    @Test
    public void aResetMailIsSentAndTheScreenCloses() {
        ForgotPasswordActivity forgot = open();
        RxApp.type(forgot, R.id.input_email, RxApp.EMAIL);
        RxApp.click(forgot, R.id.submitBtn);

        assertEquals("We have sent reset password to your email", RxApp.toast());
        assertTrue(forgot.isFinishing());
        // The outbox is the assertion message, so a failure shows which mails were sent.
        assertTrue(backend.outbox(), backend.outbox().contains(RxApp.EMAIL));
    }

    @Test
    public void anInvalidEmailIsRefused() {
        ForgotPasswordActivity forgot = open();
        RxApp.type(forgot, R.id.input_email, "patient@");
        RxApp.click(forgot, R.id.submitBtn);

        assertEquals("Please enter valid email", RxApp.toast());
        assertFalse(forgot.isFinishing());
        // "patient@" is refused before any request, so no mail for it reaches the outbox.
        assertFalse(backend.outbox().contains("patient@"));
    }

    @Test
    public void anUnknownAccountShowsTheServersMessageAndStays() {
        ForgotPasswordActivity forgot = open();
        RxApp.type(forgot, R.id.input_email, "nobody@example.com");
        RxApp.click(forgot, R.id.submitBtn);

        // The toast carries the server's own message with the address filled in, and the screen
        // stays open so the user can retry.
        assertEquals("We could not find an account for nobody@example.com.", RxApp.toast());
        assertFalse(forgot.isFinishing());
    }
}
