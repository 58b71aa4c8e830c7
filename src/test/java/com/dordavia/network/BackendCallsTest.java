/*
 * Exercises the Volley request layer against BackendServer: authenticated calls, a session key
 * restored after a simulated restart, an expired session, a body that is not JSON, a failed call,
 * cancellation per screen, and URL building. Requests complete on their own threads, so the tests
 * put the listener's result into an AtomicReference. They then idle the main looper with
 * awaitNonNull or awaitStartedActivity until it is set. Success and failure are judged from what
 * the listeners received, from the started activities, and from LocalManager's session fields.
 */
package com.dordavia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ViewBuyerPref;
import com.dordavia.data_objects.response.ResponseGetUserDetails;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.fragments.settings.TermsAndConditionFragment;
import com.dordavia.rest.GetUserProfile;
import com.dordavia.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The Volley layer (HelperVolley, DataFetcher, GsonRequest) against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class BackendCallsTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.backend();
    }

    @Test
    public void signedInCallSendsTheSessionAndDeliversTheParsedAnswer() {
        Activity screen = MallSession.signIn(MallSession.EMAIL, MallSession.PASSWORD);
        AtomicReference<ResponseGetUserDetails> answer = new AtomicReference<>();

        // Uses the session key that signing in left in LocalManager; the parsed
        // ResponseGetUserDetails arrives on the listener.
        DataFetcher.getUserDetails(screen, LocalManager.getInstance().getLocalSessionKey(),
                answer::set, ResponseGetUserDetails.class);
        awaitNonNull(answer);

        assertEquals("Sam", answer.get().getFirstName());
        assertEquals("2500", answer.get().getTotalSYWPoints());
    }

    @Test
    public void sessionKeptByTheAppIsRestoredAndSentAfterARestart() {
        MallSession.signIn();
        // The key is captured before memory is cleared, so the test can later check that the same
        // key comes back from wherever the app keeps it.
        String key = LocalManager.getInstance().getLocalSessionKey();
        LocalManager.getInstance().setLocalSessionKey(null); // the process ended: memory is empty
        LocalManager.getInstance().setUserID(null);

        // Any screen of the app works as the calling context; the terms fragment inside
        // NoDrawerActivity is used as a light host.
        Activity screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), NoDrawerActivity.class)
                .putExtra("FragmentClass", TermsAndConditionFragment.class.getName()));
        AtomicReference<ViewBuyerPref> profile = new AtomicReference<>();
        GetUserProfile.fetchUserProfile(screen, profile::set);
        awaitNonNull(profile);

        // The call must both restore the key and user id into memory and succeed on the server,
        // which answers with response code "0".
        assertEquals(key, LocalManager.getInstance().getLocalSessionKey());
        assertEquals(MallSession.EMAIL, LocalManager.getInstance().getUserID());
        assertEquals("0", profile.get().getStatusData().getResponseCode());
    }

    @Test
    public void sessionTheServerNoLongerKnowsOpensTheLoginScreen() {
        Activity screen = MallSession.signIn(MallSession.EMAIL, MallSession.PASSWORD);
        // Cleared so the login screen found later can only have been started by this failing call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        backend.reset(); // the server drops every session: the app's key has expired
        AtomicReference<ViewBuyerPref> answer = new AtomicReference<>();

        GetUserProfile.fetchUserProfile(screen, answer::set);
        Intent next = awaitStartedActivity();

        assertEquals(LoginActivity_New.class.getName(), next.getComponent().getClassName());
        // The expired-session path opens the login screen instead of calling the success listener.
        assertNull(answer.get());
    }

    @Test
    public void answerThatIsNotJsonReachesTheErrorListenerAsParseError() {
        Activity screen = MallSession.signIn(MallSession.EMAIL, MallSession.PASSWORD);
        AtomicReference<VolleyError> failure = new AtomicReference<>();
        AtomicReference<ViewBuyerPref> answer = new AtomicReference<>();
        // A static HTML page on the same server, so the request itself succeeds and only the
        // parsing into ViewBuyerPref fails.
        String htmlPage = backend.baseUrl() + "/s/legal/tcrelay.html";

        // The explicit cast picks the overload that takes a typed Listener for the lambda-like
        // method reference.
        HelperVolley.callApiWithJsonAndErrorListener(screen, htmlPage, "viewBuyerProfile",
                (Response.Listener<ViewBuyerPref>) answer::set, "{}", ViewBuyerPref.class, failure::set);
        awaitNonNull(failure);

        assertTrue(failure.get() instanceof ParseError);
        assertNull(answer.get());
    }

    @Test
    public void failedCallClosesTheProgressDialogAndOpensNoLogin() {
        Activity screen = MallSession.signIn(MallSession.EMAIL, MallSession.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The dialog is shown first so the test can check that the failure path closes it.
        UiUtil.showProgress(screen, "", "Please wait...");
        String missing = HelperVolley.buildApiUri("/noSuchService").toString();

        HelperVolley.callApiWithJson(screen, missing, "noSuchService",
                (Response.Listener<ViewBuyerPref>) response -> { }, "{}", ViewBuyerPref.class);
        // Polls for up to 40 × 250 ms = 10 s, stopping as soon as the dialog is gone.
        for (int i = 0; i < 40 && UiUtil.getProgressDialog() != null; i++) {
            AppHost.idle(Duration.ofMillis(250));
        }

        assertNull(UiUtil.getProgressDialog());
        // A plain failure such as an unknown service must not be treated like an expired session,
        // so no login screen may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingAScreenCancelsItsCallsButKeepsTheUserInfoCall() {
        MallSession.signIn();
        Activity screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), NoDrawerActivity.class)
                .putExtra("FragmentClass", TermsAndConditionFragment.class.getName()));
        AtomicReference<ViewBuyerPref> profile = new AtomicReference<>();
        AtomicReference<ResponseGetUserDetails> userInfo = new AtomicReference<>();

        GetUserProfile.fetchUserProfile(screen, profile::set);
        DataFetcher.getUserDetails(screen, LocalManager.getInstance().getLocalSessionKey(),
                userInfo::set, ResponseGetUserDetails.class);
        // The screen's calls are cancelled right after both requests are queued and before any
        // idling, so neither could have been delivered yet.
        HelperVolley.cancelRequestsForContext(screen);
        awaitNonNull(userInfo);
        // Extra idle time after the user-info answer gives a profile answer that was not cancelled
        // time to arrive, so the null check below is meaningful.
        AppHost.idle(Duration.ofMillis(500));

        assertEquals("Sam", userInfo.get().getFirstName());
        assertNull(profile.get());
    }

    @Test
    public void serviceUrlsFollowTheServerSetting() {
        assertEquals(backend.baseUrl() + "/SYWRelayServices/ssoLogin",
                HelperVolley.buildApiUri("/ssoLogin").toString());
        assertEquals(backend.baseUrl() + "/SYWRelayServices/activateUser?email=a%20b%40example.com",
                HelperVolley.buildApiUrl("activateUser",
                        java.util.Collections.singletonMap("email", "a b@example.com")));

        Constants.unsetValue = -1; // no port set: the secure default
        try {
            assertEquals("https://127.0.0.1/SYWRelayServices/ssoLogin", HelperVolley.buildApiUri("/ssoLogin").toString());
            assertFalse(HelperVolley.buildApiUrl("ssoLogin", new java.util.HashMap<>()).startsWith("http:"));
        } finally {
            // Repeats the call setUp makes before each test, so the changed setting is not left in
            // place after this test.
            AppHost.backend();
        }
    }

    /**
     * Waits up to 60 × 250 ms = 15 s of idle time for a listener to fill the reference. It does
     * not fail on its own when time runs out; the caller's next assertion then sees null.
     */
    static <T> void awaitNonNull(AtomicReference<T> ref) {
        for (int i = 0; i < 60 && ref.get() == null; i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
    }

    /**
     * Idles, then checks, 60 times at 250 ms each, returning the first started activity, or null
     * after 15 s.
     */
    static Intent awaitStartedActivity() {
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            AppHost.idle(Duration.ofMillis(250));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
