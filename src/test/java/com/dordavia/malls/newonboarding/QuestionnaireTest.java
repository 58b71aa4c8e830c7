/*
 * Drives the onboarding questionnaire through the real launch path instead of opening it directly.
 * setUp prepares a signed-in member with accepted terms and a pending questionnaire flag, opens
 * the main tabs, then takes the questionnaire intent that the tabs started and opens that same
 * intent. The tests read three kinds of state: the screen's visible texts, the backend's JSON
 * state, and the questionnaire flag in AppPrefs. They check that both answering and skipping clear
 * the flag.
 */
package com.dordavia.malls.newonboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The onboarding questionnaire, opened the way the mall selection opens it for a member who has a
 * home mall and a questionnaire pending.
 */
@RunWith(AppTestRunner.class)
public class QuestionnaireTest {

    /**
     * Read in memberAnswersAndIsThanked to check that the answer reached the server.
     */
    private BackendServer backend;
    private Application app;
    private Activity questionnaire;

    /**
     * The order matters: statics are reset and the prefs are written before TabPagerSetupActivity
     * opens, because that screen decides during startup whether to start the questionnaire.
     */
    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // Without accepted terms the main tabs send the user to the terms screen instead (see
        // OnboardingTest), and the questionnaire would never be started.
        AppUtil.setTermsAccepted(app);
        MallSession.signIn();
        AppPrefs.getInstance(app).setShouldTriggerQuestionnaire(true);
        // Drops activities started by earlier setup steps, so the loop below only sees what the
        // main tabs started.
        shadowOf(app).clearNextStartedActivities();

        AppHost.open(new Intent(app, TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(2));
        // The tabs may start other screens first, so the queue is drained one intent at a time
        // until the questionnaire appears; if it never does, next ends up null and the assertion
        // fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !QuestionnaireActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the mall selection did not open the questionnaire", next);
        // Opening the captured intent keeps any extras the tabs put on it, which a freshly built
        // intent would lack.
        questionnaire = AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(2));
    }

    /**
     * Depth-first search, in child order, for a TextView whose whole text equals the given text;
     * the first match wins and null means none. Callers use the result directly, so a missing text
     * surfaces as a NullPointerException.
     */
    private View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view by id on the questionnaire and then lets queued work run for a second of idle
     * time, so the next assertion sees the result of the click.
     */
    private void tap(int id) {
        questionnaire.findViewById(id).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    @Test
    public void memberAnswersAndIsThanked() {
        assertTrue(AppHost.visibleTexts(questionnaire).toString(),
                AppHost.visibleTexts(questionnaire).contains("Welcome! Sam"));
        tap(R.id.btnStart);
        find(questionnaire.getWindow().getDecorView(), "Grocery").performClick();
        // The done button only counts once it is visible after an answer has been picked; the test
        // checks this before tapping it.
        assertEquals(View.VISIBLE, questionnaire.findViewById(R.id.btnDone).getVisibility());
        tap(R.id.btnDone);

        assertTrue(AppHost.visibleTexts(questionnaire).contains("Thank you!"));
        // Checks the server's stored state, not just the screen, so a thank-you page shown without
        // a saved answer would still fail.
        assertTrue(backend.stateJson().contains("\"answered\":true"));
        assertFalse(AppPrefs.getInstance(app).shouldTriggerQuestionnaire());
        tap(R.id.btnFinish);
        assertTrue(questionnaire.isFinishing());
    }

    @Test
    public void skippingAllClosesTheQuestionnaireWithoutThanks() {
        tap(R.id.btnStart);
        tap(R.id.btnSkipAll);

        assertTrue(questionnaire.isFinishing());
        assertFalse(AppPrefs.getInstance(app).shouldTriggerQuestionnaire());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(questionnaire).getResultCode());
    }
}
