/*
 * Tests the feedback flow that a FEEDBACK push starts. setUp signs the member in, links to the
 * lists tab and opens the main tabs with that action. continueToFeedback then confirms the welcome
 * dialog and opens the FeedbackActivity that the click started. page finds a question's page by
 * its text, so the tests do not depend on page order. One test answers both questions and checks
 * the OK result and the saved answers in the backend state; the other skips and checks that
 * nothing was saved.
 */
package com.dordavia.fragments.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.FeedbackActivity;
import com.dordavia.malls.MallScreens;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Feedback: a FEEDBACK push opens the main tabs, which ask for it; FeedbackActivity takes the answers. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        AppUtil.setTermsAccepted(app);
        MallSession.signIn();
        MallScreens.linkToListsTab();
        // The push intent targets the main tabs screen, and its "FEEDBACK" action is what makes
        // that screen ask for feedback.
        Intent push = new Intent(app, TabPagerSetupActivity.class);
        push.setAction("FEEDBACK");
        AppHost.open(push);
        // The three-second wait gives the welcome dialog time to show, since continueToFeedback
        // reads it as the latest dialog.
        AppHost.idle(Duration.ofSeconds(3));
    }

    private Activity continueToFeedback() {
        // The cast assumes the most recent dialog is the welcome; any other dialog fails here with
        // a ClassCastException.
        FeedbackWelcomeDialog welcome = (FeedbackWelcomeDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.continueBtn).performClick();
        AppHost.idle(Duration.ofMillis(200));
        // The click may start several activities, so the queue is drained until an intent naming
        // FeedbackActivity appears; intents without a component are skipped, and next ends null if
        // none matches.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !FeedbackActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity feedback = AppHost.open(next);
        AppHost.idle(Duration.ofMillis(500));
        return feedback;
    }

    /** The pager page that asks the question. */
    private View page(Activity feedback, String question) {
        ViewGroup pager = feedback.findViewById(R.id.viewpager);
        // Only the pager's attached children are searched, and each is assumed to hold a
        // question_tv; a page without one fails on getText.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (question.equals(((TextView) page.findViewById(R.id.question_tv)).getText().toString())) {
                return page;
            }
        }
        // Failing with the question text makes a renamed or missing question show up plainly.
        throw new AssertionError("no page asks " + question);
    }

    @Test
    public void memberAnswersBothQuestionsAndTheFeedbackIsSaved() {
        Activity feedback = continueToFeedback();
        View first = page(feedback, "Which stores do you visit most?");
        // Next stays disabled until an answer is picked, so checking it first proves the click
        // below follows a real choice.
        assertFalse(first.findViewById(R.id.next_submit).isEnabled());
        ((RadioButton) first.findViewById(1000)).setChecked(true);
        first.findViewById(R.id.next_submit).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        View second = page(feedback, "How do you like to get your orders?");
        // The second question is the last page, so its button reads "Submit" rather than "Next".
        assertEquals("Submit", ((TextView) second.findViewById(R.id.next_submit)).getText().toString());
        second.findViewById(R.id.yes_tv).performClick();
        AppHost.idle(Duration.ofMillis(200));
        // The progress label counts answered questions, so after both answers it reads "2
        // Completed of 2".
        assertTrue(AppHost.visibleTexts(feedback).contains("2 Completed of 2"));
        second.findViewById(R.id.next_submit).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        // Saved answers show up as a "powerUserAnswers" entry in the backend state.
        assertTrue(backend.stateJson().contains("powerUserAnswers"));
    }

    @Test
    public void skippingClosesWithoutSaving() {
        Activity feedback = continueToFeedback();
        feedback.findViewById(R.id.skip).performClick();

        assertTrue(feedback.isFinishing());
        // Skipping finishes with RESULT_CANCELED, and no answers reach the backend.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(feedback).getResultCode());
        assertFalse(backend.stateJson().contains("powerUserAnswers"));
    }
}
