/*
 * Tests the location request made by "Accept and Continue" on the onboarding terms screen.
 * Robolectric shows no system dialog, so each test plays the system's part: it grants permissions
 * up front, sets the rationale flag with mayExplain, or answers the recorded request with answer.
 * accept taps the button and idles. nextScreen then reads where the app went, skipping the
 * permission request that Robolectric records as a started activity.
 */
package com.dordavia.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The runtime permission flow (PermissionManager, PermissionUtils) as the onboarding terms screen
 * runs it: "Accept and Continue" asks for the location before the app moves on to the login.
 */
@RunWith(AppTestRunner.class)
public class LocationPermissionTest {

    /**
     * assertArrayEquals compares in order, so this is also the order in which the app must request
     * the two permissions.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Activity terms;

    @Before
    public void openTheTerms() {
        AppHost.backend();
        AppStatics.reset();
        terms = AppHost.launch();
    }

    @Test
    public void allowingLocationOnTheSystemDialogGoesOnToLogin() {
        accept();
        ShadowActivity.PermissionsRequest request = shadowOf(terms).getLastRequestedPermission();
        assertNotNull("the system was not asked", request);
        assertArrayEquals(LOCATION, request.requestedPermissions);

        // The shadow application's granted state is not changed by delivering a result, so it is
        // granted first to agree with the GRANTED answer below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        answer(request, PackageManager.PERMISSION_GRANTED);

        assertEquals(LoginActivity_New.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void locationAllowedBeforeIsNotAskedAgain() {
        // With both permissions already granted, the flow is expected to skip the request and go
        // straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        accept();

        assertNull(shadowOf(terms).getLastRequestedPermission());
        assertEquals(LoginActivity_New.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void denyingForGoodOffersTheAppSettings() {
        accept();
        // A denial while the rationale flag is unset is how Android reports "don't ask again", so
        // the app is expected to show its own dialog leading to the app settings.
        answer(shadowOf(terms).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(terms.getString(R.string.permission_location_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent settings = nextScreen();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is targeted at this app through a "package:" URI built from its
        // package name.
        assertEquals("package:" + terms.getPackageName(), settings.getDataString());
    }

    @Test
    public void denyingOnceStaysOnTheTerms() {
        accept();
        // Setting the rationale flag first makes the denial below an ordinary one-time "no".
        mayExplain();
        answer(shadowOf(terms).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no dialog exists, when the latest one is closed, or when it is a
        // ProgressDialog, which is itself an AlertDialog. Only some other dialog still showing,
        // such as the settings prompt, fails it.
        assertTrue(shown == null || !shown.isShowing() || shown instanceof android.app.ProgressDialog);
        assertNull(nextScreen());
    }

    @Test
    public void afterADenialTheReasonIsShownBeforeAskingAgain() {
        mayExplain();
        accept();

        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(reason);
        // The app's reason dialog must come first, with nothing requested from the system yet.
        assertNull("asked before the reason was shown", shadowOf(terms).getLastRequestedPermission());
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(Duration.ofMillis(200));

        assertArrayEquals(LOCATION, shadowOf(terms).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void notNowOnTheReasonGoesOnWithoutLocation() {
        mayExplain();
        accept();
        // Declining the reason is expected to ask nothing and start nothing. A second tap on
        // accept then goes to login without asking again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(Duration.ofMillis(200));
        assertNull(shadowOf(terms).getLastRequestedPermission());
        assertNull(nextScreen());

        accept();
        assertNull(shadowOf(terms).getLastRequestedPermission());
        assertEquals(LoginActivity_New.class.getName(), nextScreen().getComponent().getClassName());
    }

    private void accept() {
        terms.findViewById(R.id.button_accept_continue).performClick();
        AppHost.idle(Duration.ofMillis(500));
    }

    /** The system had asked before and the user said no, without "don't ask again". */
    private void mayExplain() {
        for (String permission : LOCATION) {
            shadowOf(terms.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    /** The system dialog's answer, handed back to the activity as Android does. */
    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // One result per requested permission, all the same, as the system answers a grouped
        // request.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        terms.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppHost.idle(Duration.ofMillis(500));
    }

    /** The next screen the app started after the location lookup ran out, past the system's own dialog. */
    private Intent nextScreen() {
        // Eight seconds of idle time lets delayed main-looper work, such as the location lookup,
        // run out before the started activities are read.
        AppHost.idle(Duration.ofSeconds(8));
        Intent next;
        // Skips intents that have no component and whose action ends in "REQUEST_PERMISSIONS",
        // which is how Robolectric records requestPermissions. It returns the first other started
        // intent, or null when nothing else was started.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }
}
