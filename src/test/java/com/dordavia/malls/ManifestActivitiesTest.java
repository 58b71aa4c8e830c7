/*
 * Opens each activity the manifest declares and checks that it reaches RESUMED, collecting all
 * failures into one assertion message instead of stopping at the first. setUp grants location and
 * camera permissions, accepts the terms and signs in both the mall member and the pharmacy
 * patient, so screens find both sessions. Before each open, prepare adds, by class name, the
 * extras or kept data that the activity's caller supplies. When a screen needs data already
 * loaded, fetch sends one request through HelperVolley to the backend and waits for the answer.
 */
package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dordavia.data_objects.GetDefaultMall;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.power_user.PowerUserQuestionnaireResponse;
import com.dordavia.data_objects.request.PowerUserQuestionnaireRequest;
import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.mall_home.deals.DealsDetailsFragment;
import com.dordavia.malls.newonboarding.QuestionnaireActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetDefaultMall;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.google.gson.Gson;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.fragment.TermConditionFamAccountFragment;

import io.card.payment.CardIOActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every activity of the manifest opens (created, started, resumed) in the state the app reaches it in:
 * terms accepted, the member and the pharmacy patient signed in through their login screens, and the
 * extras and kept data its callers hand it. card.io's classes carry no stack map frames, which the JVM
 * demands; instrumenting them lets Robolectric write the frames. The main tabs need Android's own TabHost.
 */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "io.card")
public class ManifestActivitiesTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        app = RuntimeEnvironment.getApplication();
        // These permissions are granted up front so that any screen checking them finds them
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        AppUtil.setTermsAccepted(app);
        // The mall sign-in comes before the pharmacy one. signInToThePharmacy drains the
        // activities the mall sign-in started before it watches for the dashboard.
        MallSession.signIn();
        signInToThePharmacy();
    }

    @Test
    public void everyManifestActivityOpens() throws Exception {
        // GET_ACTIVITIES fills PackageInfo.activities with the declared activities. The length
        // check stops a run that finds none from passing with zero failures.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length > 0);

        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setComponent(new ComponentName(app, info.name));
            try {
                prepare(intent);
                Activity activity = AppHost.open(intent);
                AppHost.idle(Duration.ofMillis(500));
                // The lifecycle monitor reports the activity's current stage. Any stage short of
                // RESUMED, such as STOPPED or DESTROYED, is recorded together with the stage name.
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
                if (stage != Stage.RESUMED) {
                    failures.add(info.name + ": " + stage);
                }
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.add(info.name + ": " + trace);
            }
        }
        // Comparing the count to zero, with the joined list as the message, prints every failing
        // activity at once.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** The extras an activity's callers hand it, and the data they keep for it before they start it. */
    private void prepare(Intent intent) {
        // Cases match the fully qualified class name from the manifest. The trailing comment on
        // each case names the caller whose extras are copied, and any activity not listed falls to
        // default.
        switch (intent.getComponent().getClassName()) {
            case "com.dordavia.malls.cis.CISFlowActivity": // LoginActivity_New, for an unverified account
                intent.putExtra("CIS_EMAIL_ID", MallSession.EMAIL).putExtra("CIS_USER_STATE", "S");
                break;
            case "com.dordavia.malls.newonboarding.QuestionnaireActivity": // SelectMallFragment
                // The preferred mall is kept before the questionnaire opens, the way
                // SelectMallFragment keeps it. It uses the default mall the backend returns for a
                // request with empty fields.
                LocalManager.getInstance().setPreferredMall(fetch("/getDefaultMallForUser",
                        new Request_GetDefaultMall("", ""), GetDefaultMall.class).getMallInfoBean());
                intent.putExtra(QuestionnaireActivity.isStoreMallKey, false);
                break;
            case "com.dordavia.malls.FeedbackActivity": // TabPagerSetupActivity, on a FEEDBACK push
                PowerUserQuestionnaireRequest request = new PowerUserQuestionnaireRequest();
                // The request carries the local session key that the mall sign-in in setUp left in
                // AppPrefs.
                request.setLocalSessionKey(AppPrefs.getInstance(app).getLocalSessionKey());
                LocalManager.getInstance().setPowerUserQuestionnaireResponse(fetch(
                        "/powerUser/getPowerUserFeedbackQuestions ", request, PowerUserQuestionnaireResponse.class));
                break;
            case "com.dordavia.malls.NoDrawerActivity": // AddFragments.startNoDrawerFragment, the cart
                intent.putExtra("FragmentClass", CartFragment.class.getName());
                break;
            case "com.dordavia.malls.TabScrollActivity": // DealsHomeFragment's "more"
                intent.putExtra("FragmentClass", DealsDetailsFragment.class.getName())
                        .putStringArrayListExtra("TABLIST", new ArrayList<>(Arrays.asList("Deals")))
                        .putExtra("TAB_POSITION", 0);
                break;
            case "com.dordavia.test.TestActivity": // the keywords FragmentAddList hands FragmentSelectItems
                intent.putExtra(FragmentAddList.KEYWORDS_KEY, new ArrayList<>(Arrays.asList("bananas", "milk")));
                break;
            case "com.sylenia.pharmacy.ui.SingleFragmentActivity": // ProfileActivity, add a family member
                intent.putExtra("FragmentClass", TermConditionFamAccountFragment.class.getName())
                        .putExtra("ToolBarTitle", "Add Family Member");
                break;
            case "io.card.payment.CardIOActivity": // CreditCardFragment's scan
                intent.putExtras(cardScan());
                break;
            case "io.card.payment.DataEntryActivity": // CardIOActivity, with no card reader on this host
                // DataEntryActivity gets the same extras CardIOActivity forwards. The scan screen
                // is opened with cardScan's extras, and putExtras copies every extra of the intent
                // it then starts on this host.
                AppHost.open(cardScan());
                AppHost.idle(Duration.ofMillis(500));
                intent.putExtras(shadowOf(app).getNextStartedActivity());
                break;
            default:
                // Pharmacy screens open with a signed-in patient. When getSignedInUser returns
                // null because a pharmacy screen opened earlier signed out, the patient signs in
                // again first.
                if (intent.getComponent().getClassName().startsWith("com.sylenia.pharmacy.ui.")
                        && com.sylenia.pharmacy.util.UiUtil.getSignedInUser(app) == null) {
                    signInToThePharmacy(); // the pharmacy's login screen, opened before, signed out
                }
                break;
        }
    }

    private Intent cardScan() {
        // Expiry is required and CVV and postal code are not. Both the CardIOActivity case and the
        // DataEntryActivity case build on this intent.
        return new Intent(app, CardIOActivity.class).putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
    }

    /** Sends one mall service call the way the app sends it and waits for its answer. */
    private <T> T fetch(String path, Object request, Class<T> type) {
        // The success listener stores the parsed answer here. The error listener does nothing, so
        // a failed call leaves the reference null.
        AtomicReference<T> answer = new AtomicReference<>();
        HelperVolley.callApiWithJsonAndErrorListener(app, HelperVolley.buildApiUri(path).toString(), path,
                answer::set, new Gson().toJson(request), type, error -> { });
        // The loop waits up to 40 times 100 ms, about four seconds of looper time, and stops as
        // soon as an answer is set. If none came, the assertion fails with the path as its
        // message.
        for (int i = 0; i < 40 && answer.get() == null; i++) {
            AppHost.idle(Duration.ofMillis(100));
        }
        assertNotNull(path, answer.get());
        return answer.get();
    }

    /** The pharmacy patient signs in on the pharmacy login screen, which opens the dashboard. */
    private void signInToThePharmacy() {
        Activity login = AppHost.open(new Intent(app, com.sylenia.pharmacy.ui.LoginActivity.class));
        AppHost.idle(Duration.ofMillis(500));
        ((EditText) login.findViewById(R.id.et_login_new_email)).setText("patient@example.com");
        ((EditText) login.findViewById(R.id.et_login_new_pwd)).setText("Rx!2024");
        // Every intent already queued is drained, so the first intent seen after the click is one
        // the pharmacy login started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the activities the mall sign-in started
        }
        login.findViewById(R.id.btn_login_new_signin).performClick();
        Intent next = null;
        // The loop polls up to 40 times 250 ms, ten seconds of looper time, for the next started
        // activity. The first one found must be the dashboard.
        for (int i = 0; i < 40 && next == null; i++) {
            AppHost.idle(Duration.ofMillis(250));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // The login only asks for the dashboard to start, so it is opened here to finish the
        // sign-in.
        AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(2));
    }
}
