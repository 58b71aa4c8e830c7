/*
 * Tests prescription profiles end to end against the backend's patient "profiles" array.
 * profiles() reaches ProfileActivity from the dashboard's profile icon. Adding a family member
 * goes through terms, the member form and the insurance screen. Editing goes from a row's edit
 * button through the form and insurance. A new sign-up leads to the patient's own profile form,
 * then insurance and a workplace screen. Birth dates are chosen with zero-based months and stored
 * as month/day/year without leading zeros: month 6 and day 3 of 1978 are saved as "7/3/1978", and
 * month 2 and day 15 of 1990 as "3/15/1990".
 */
package com.sylenia.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Prescription profiles: the patient's own (made after signing up) and family members' (from the profile screen). */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = RxApp.backend();
    }

    private static void pickBirthDate(Activity profile, int year, int month, int day) {
        long now = SystemClock.uptimeMillis();
        // A single touch-up event on the birth-date field, not performClick, is what opens the
        // date dialog that pickDate then sets.
        profile.findViewById(R.id.dobEt).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        RxApp.pickDate(year, month, day);
    }

    private ProfileActivity profiles() {
        DashBoardActivity dashboard = RxApp.dashboard();
        RxApp.click(dashboard, R.id.img_profile);
        return (ProfileActivity) RxApp.follow(dashboard);
    }

    @Test
    public void theProfileScreenShowsThePatientAndTheirProfiles() {
        ProfileActivity profiles = profiles();

        assertEquals("Pat Morgan", RxApp.text(profiles, R.id.userName));
        assertNotNull(RxApp.withText(profiles, "Pat Morgan"));
    }

    @Test
    public void aFamilyMemberIsAddedAfterAcceptingTheTerms() {
        ProfileActivity profiles = profiles();
        RxApp.click(profiles, R.id.addMemberLayout);
        Activity terms = RxApp.follow(profiles);
        ((CheckBox) terms.findViewById(R.id.terms_check_box)).setChecked(true);
        RxApp.click(terms, R.id.accept);
        Activity member = RxApp.follow(terms);
        RxApp.click(member, R.id.anotherAdultRB);
        RxApp.type(member, R.id.firstName, "Sam");
        RxApp.type(member, R.id.lastName, "Morgan");
        pickBirthDate(member, 1978, 6, 3);
        RxApp.click(member, R.id.maleRB);
        RxApp.type(member, R.id.phoneNo, "(312) 555-0188");
        RxApp.type(member, R.id.prescriptionNumEt, "1000777");
        RxApp.type(member, R.id.storeNumEt, "1234");
        RxApp.click(member, R.id.done);
        Activity insurance = RxApp.follow(member);
        // Saving the insurance screen with no choice made still finishes it and stores the member.
        RxApp.click(insurance, R.id.saveAndContinue);

        assertTrue(insurance.isFinishing());
        JsonArray saved = RxApp.patient(backend).getAsJsonArray("profiles");
        // The patient's own profile stays at index 0 and the new member is appended at index 1,
        // saved with patientType "P".
        assertEquals(2, saved.size());
        JsonObject sam = saved.get(1).getAsJsonObject();
        assertEquals("Sam", sam.get("firstName").getAsString());
        assertEquals("7/3/1978", sam.get("dob").getAsString());
        assertEquals("P", sam.get("patientType").getAsString());
    }

    @Test
    public void aProfileIsEditedFromItsRow() {
        ProfileActivity profiles = profiles();
        RxApp.clickInRow(profiles, "Pat Morgan", R.id.edit);
        Activity edit = RxApp.follow(profiles);
        assertEquals("Pat", RxApp.text(edit, R.id.firstName));
        // The form shows the stored "4/12/1980" zero-padded as "04/12/1980"; the backend keeps the
        // unpadded form.
        assertEquals("04/12/1980", RxApp.text(edit, R.id.dobEt));
        RxApp.type(edit, R.id.lastName, "Morgan-Lee");
        RxApp.type(edit, R.id.storeNumEt, "1234");
        RxApp.click(edit, R.id.done);
        Activity insurance = RxApp.follow(edit);
        RxApp.click(insurance, R.id.saveAndContinue);

        assertTrue(insurance.isFinishing());
        JsonArray saved = RxApp.patient(backend).getAsJsonArray("profiles");
        // Editing replaces the profile in place, so the count stays at one and patientType stays
        // "A".
        assertEquals(1, saved.size());
        assertEquals("Morgan-Lee", saved.get(0).getAsJsonObject().get("lastName").getAsString());
        assertEquals("4/12/1980", saved.get(0).getAsJsonObject().get("dob").getAsString());
        assertEquals("A", saved.get(0).getAsJsonObject().get("patientType").getAsString());
    }

    @Test
    public void familyMembersNeedTheTermsAccepted() {
        ProfileActivity profiles = profiles();
        RxApp.click(profiles, R.id.addMemberLayout);
        Activity terms = RxApp.follow(profiles);
        RxApp.click(terms, R.id.accept);

        // Without the tick, only a toast appears and the terms screen stays open.
        assertEquals("please tick the terms of services agreement", RxApp.toast());
        assertFalse(terms.isFinishing());
    }

    @Test
    public void aNewPatientMakesTheirOwnProfileAfterSigningUp() {
        LoginActivity login = RxApp.open(LoginActivity.class);
        RxApp.settle();
        RxApp.click(login, R.id.tv_login_new_joinhere);
        SignUpActivity signUp = (SignUpActivity) RxApp.follow(login);
        RxApp.type(signUp, R.id.first_name, "Dana");
        RxApp.type(signUp, R.id.last_name, "Reyes");
        RxApp.type(signUp, R.id.email_address, "dana@example.com");
        RxApp.type(signUp, R.id.password, "Secure2024");
        RxApp.type(signUp, R.id.confirm_password, "Secure2024");
        RxApp.type(signUp, R.id.phoneNo, "(312) 555-0199");
        RxApp.click(signUp, R.id.birthDayTv);
        // Month 2 is March, since months are zero-based here.
        RxApp.pickDate(1990, 2, 15);
        RxApp.type(signUp, R.id.address1, "9 Elm St");
        RxApp.type(signUp, R.id.city, "Chicago");
        RxApp.type(signUp, R.id.state, "IL");
        RxApp.type(signUp, R.id.zip_code, "60601");
        RxApp.click(signUp, R.id.submitt);
        // After submit, going back returns to the sign-in screen, which is expected to have
        // started the new patient's profile form read by follow below.
        RxApp.back(signUp);

        Activity own = RxApp.follow(login);
        RxApp.click(own, R.id.yourselfRB);
        // The first name is prefilled from the sign-up just submitted.
        assertEquals("Dana", RxApp.text(own, R.id.firstName));
        pickBirthDate(own, 1990, 2, 15);
        RxApp.click(own, R.id.femaleRB);
        RxApp.type(own, R.id.phoneNo, "(312) 555-0199");
        RxApp.type(own, R.id.prescriptionNumEt, "2000001");
        RxApp.type(own, R.id.storeNumEt, "1234");
        RxApp.click(own, R.id.done);
        Activity insurance = RxApp.follow(own);
        RxApp.click(insurance, R.id.noRb);
        RxApp.click(insurance, R.id.saveAndContinue);

        assertTrue(insurance.isFinishing());
        Activity workplace = RxApp.follow(insurance);
        RxApp.click(workplace, R.id.shopNow);
        assertTrue(workplace.isFinishing());
        // The new patient is looked up by the sign-up email, and their own profile is the first
        // and only entry.
        JsonObject dana = RxApp.patient(backend, "dana@example.com").getAsJsonArray("profiles").get(0).getAsJsonObject();
        assertEquals("Reyes", dana.get("lastName").getAsString());
        assertEquals("3/15/1990", dana.get("dob").getAsString());
        assertEquals("A", dana.get("patientType").getAsString());
    }
}
