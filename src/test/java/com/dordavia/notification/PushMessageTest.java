/*
 * Tests push-message handling. A push intent in the legacy C2DM receive format reaches
 * GcmBroadcastReceiver, which queues work with id 1 on the JobScheduler. runQueuedPushWork then
 * checks that job and runs the service's onHandleWork on the same intent by hand, as the system
 * would. setUp clears the job-enqueuer map, marks no user and the app as not in front, and
 * registers the push sound with the media player shadow. The tests then inspect posted
 * notifications and the intent each one would start, or the in-app dialog for chat.
 */
package com.dordavia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.fragments.settings.TermsAndConditionFragment;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Push messages: GcmBroadcastReceiver hands the push to GCMNotificationIntentService, which shows
 * it as a notification (or, for chat while the app is in front, as an in-app message).
 */
@RunWith(AppTestRunner.class)
public class PushMessageTest {

    /** The sender the app registers with and accepts pushes from. */
    private static final String SENDER = "YOUR_GCM_SENDER_ID";

    private Application app;
    /**
     * Robolectric's shadow of this manager records every posted notification for the assertions.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        AppHost.backend();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalManager.getInstance().setUserID("");
        LocalManager.isApplicationInFront = false;
        forgetEarlierJobSchedulers();
        // the device can play the app's push sound (Robolectric's player needs to be told of it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.push_sound), new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void orderPushIsShownAsANotificationThatOpensOrderHistory() {
        Intent push = push(SENDER, "13", "Your order is ready for pickup");

        // Sent as a broadcast instead of calling the receiver directly, so the receiver must also
        // be reachable through the broadcast for work to be queued.
        app.sendBroadcast(push);
        AppHost.idle(Duration.ofMillis(200));
        runQueuedPushWork(push);

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one notification: the push was handled once and produced no extras.
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // Trimmed because the test checks the wording, not the surrounding whitespace.
        assertEquals("Your order is ready for pickup", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NoDrawerActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("OPEN_ORDER_HISTORY", opens.getAction());
    }

    @Test
    public void pushFromAnotherSenderIsDropped() {
        // Only the sender differs from a valid push; an empty list shows that the sender check
        // drops it before any notification is posted.
        handle(push("123456789", "13", "Not for this app"));

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void substitutionPushHandsTheOrderToTheTrackRunnerScreen() {
        Intent push = push(SENDER, "1", "An item in your order was substituted");
        push.putExtra("orderId", "900001");

        handle(push);

        // The first notification is taken as this push's, because setUp left none and only one
        // push was handled.
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("NOTIFICATION_SUBSTITUTION", opens.getAction());
        assertEquals("900001", opens.getStringExtra("orderId"));
    }

    @Test
    public void chatMessageWhileTheAppIsInFrontIsShownInTheAppNotAsANotification() {
        MallSession.signIn();
        AddFragments.setEnabled(false);
        AppHost.open(new Intent(app, NoDrawerActivity.class)
                .putExtra("FragmentClass", TermsAndConditionFragment.class.getName()));

        // setUp marked the app as not in front; this test relies on the screen it opened for the
        // chat to count as in front.
        handle(push(SENDER, "14", "Your runner sent a message"));
        AppHost.idle(Duration.ofMillis(300));

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your runner sent a message",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString().trim());
    }

    @Test
    public void productPushForAnotherMallSwitchesToThatMallWhenTheMemberTapsSwitch() throws Exception {
        MallSession.signIn();
        // The first product push, opened, makes that seller's mall the current one; the mall name
        // assertion confirms this starting point.
        AppHost.start(productNotification("9100", "P1001"));
        AppHost.idle(Duration.ofSeconds(2));
        assertEquals("Maple Street Mall", LocalManager.getInstance().getMall().getMallName());

        AppHost.start(productNotification("9200", "P4001"));
        AppHost.idle(Duration.ofMillis(300));
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText also matches text that merely contains "Switch", ignoring case, so
        // only views whose whole text is exactly "Switch" are clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(buttons, "Switch", View.FIND_VIEWS_WITH_TEXT);
        for (View button : buttons) {
            if ("Switch".equals(((TextView) button).getText().toString())) {
                button.performClick();
            }
        }
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals("Lakeside Commons", LocalManager.getInstance().getMall().getMallName());
    }

    /** The intent of the notification a product push (api 28) for a seller's part posts. */
    private Intent productNotification(String sellerId, String partNumber) {
        Intent push = push(SENDER, "28", "A product you follow is on sale");
        push.putExtra("sellerId", sellerId);
        push.putExtra("partNumber", partNumber);
        // Clears earlier notifications so the one read below is this push's.
        notifications.cancelAll();
        handle(push);
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /**
     * JobIntentService keeps the job scheduler of the first context it served in a static map; a
     * fresh process (here: a fresh test application) starts without it.
     */
    static void forgetEarlierJobSchedulers() {
        try {
            // Reads a private static field of the support library through reflection; if the field
            // is renamed, the lookup throws and setUp fails with IllegalStateException.
            java.lang.reflect.Field enqueuers =
                    android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent push(String from, String api, String message) {
        // The action, the "from" sender and the two payload extras are all the tests need to
        // choose among the push types.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", from);
        intent.putExtra("apiEndpoint", api);
        intent.putExtra("message", message);
        return intent;
    }

    /** The push as GcmBroadcastReceiver receives it, then the queued work run as the system runs it. */
    private void handle(Intent push) {
        new GcmBroadcastReceiver().onReceive(app, push);
        runQueuedPushWork(push);
    }

    /** The job scheduler holds the service's work; the system then starts the service on it. */
    private void runQueuedPushWork(Intent push) {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 is where the receiver's work is expected; null means the push was not queued.
        JobInfo job = scheduler.getPendingJob(1);
        assertNotNull("no push work queued", job);
        assertEquals(GCMNotificationIntentService.class.getName(), job.getService().getClassName());
        GCMNotificationIntentService service =
                Robolectric.buildService(GCMNotificationIntentService.class).create().get();
        // The service is created fresh and given the original push intent, so it handles the same
        // extras the receiver saw.
        service.onHandleWork(push);
        // Cancelling the job keeps it from being found again by the next runQueuedPushWork call in
        // the same test.
        scheduler.cancel(1);
    }
}
