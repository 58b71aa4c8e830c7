/*
 * Checks what AppTrackingWrapper reports by reading the log Robolectric captures. Setup clears
 * ShadowLog, so only entries written during the current test count. Each test then signs in or
 * launches the app, and loggedEventData picks the last message under a tag that carries eventData;
 * its key=value pairs are then matched by substring.
 */
package com.dordavia.apptracking;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordavia.data_objects.User;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Tracking (AppTrackingWrapper) as the app reports user actions. The analytics libraries are
 * stand-ins that send nothing, so the event data is read where the wrapper logs it.
 */
@RunWith(AppTestRunner.class)
public class TrackingTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    @Test
    public void signingInReportsAnAuthenticationEventWithTheMembersIds() {
        MallSession.signIn();

        // The tag ends in a space and must match the tag the wrapper logs under exactly.
        String event = loggedEventData("trackLogin ");
        assertTrue(event, event.contains("event_name=Authentication"));
        assertTrue(event, event.contains("sign_in=1"));
        assertTrue(event, event.contains("login_state=Registered"));
        assertTrue(event, event.contains("sso_id=guid-700001"));
        assertTrue(event, event.contains("syw_id=7081000012345678"));
    }

    @Test
    public void launchWithoutAMemberIsReportedAsAnonymous() {
        // A user with an empty id, SSO key and session key is saved, so the launch finds no
        // member.
        User nobody = new User();
        nobody.setUserId("");
        nobody.setSsoKey("");
        nobody.setLocalSessionKey("");
        AppPrefs.getInstance(app).saveUser(nobody, "");

        // Starts the app through its own launcher intent, as from the home screen.
        AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // This tag ends in two spaces; an anonymous launch must carry no sso_id at all.
        String launch = loggedEventData("trackAppLaunch  ");
        assertTrue(launch, launch.contains("event_name=App Launch"));
        assertTrue(launch, launch.contains("login_state=Anonymous"));
        assertTrue(launch, !launch.contains("sso_id"));
        assertTrue(loggedEventData("trackWake  ").contains("event_name=Wake"));
    }

    /** The last event data the wrapper logged under the tag. */
    private static String loggedEventData(String tag) {
        // Stays empty when nothing matches, so a failed assertion shows an empty message instead
        // of throwing on null.
        String data = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Later matches overwrite earlier ones, so the last logged event is returned.
            if (item.msg.contains("eventData")) {
                data = item.msg;
            }
        }
        return data;
    }
}
