/*
 * Receives push messages from Google Cloud Messaging as background work and turns each one into a
 * system notification or an in-app dialog. The receiver calls enqueue, and onHandleWork passes the
 * intent to handleGcmMessage. That method filters by sender and message type, then hands the
 * extras to dispatchNotification. dispatchNotification sets the shared notificationManager and
 * channelId fields and switches on the numeric apiEndpoint to choose a launch intent.
 * postNotification, showTabNotification and showDefaultNotification each post a notification,
 * request a count refresh and play a sound; showInAppMessage instead posts to messageHandler,
 * whose dialog runs on the thread that constructed the service.
 */
package com.dordavia.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.R;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.NotificationNumberHandler;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class GCMNotificationIntentService extends JobIntentService {
    /**
     * Set only in dispatchNotification; the three posting methods use it without a null check, so
     * they must be reached through dispatchNotification.
     */
    private NotificationManager notificationManager;
    /**
     * Empty until dispatchNotification fills it from a string resource; every builder reads it, so
     * the same ordering rule as notificationManager applies.
     */
    String channelId = "";

    /**
     * Ignores the intent unless it has extras and its "from" value equals the one sender id in
     * senderList. Send errors and deleted-message notices become plain text notifications with no
     * api value, and normal messages pass their extras to dispatchNotification.
     */
    protected void handleGcmMessage(Intent intent) {

        Bundle extras = intent.getExtras();
        ArrayList<String> senderList = new ArrayList<>();
        senderList.add("YOUR_GCM_SENDER_ID");
        if (extras == null || !senderList.contains(extras.getString("from"))) {
            return;
        }

        // Get GCM message type
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        UiUtil.logDebug("receiving notification", "ok" + extras.get("apiEndpoint"));
        // Determine message type
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                String errorText = "Send error: " + extras.toString();
                // With api null, Integer.parseInt throws, apiId stays 0, and the default case
                // shows the text through showDefaultNotification.
                dispatchNotification(errorText, null, null, null, null, null, null, null, null, null);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                String errorText = "Deleted messages on server: " + extras.toString();
                dispatchNotification(errorText, null, null, null, null, null, null, null, null, null);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                UiUtil.logDebug("GCMNotIntentService", "Completed work @ " + SystemClock.elapsedRealtime());
                 UiUtil.logDebug("partNumberr", extras.get("sellerId") + "," + extras.get("partNumber"));

                // Each value is built by string concatenation, so a missing key arrives as the
                // text "null" rather than null, and the message gets a leading space. For example,
                // a bundle without apiEndpoint passes "null", which fails parsing and falls to the
                // default notification.
                dispatchNotification(" " + extras.get("message"), "" + extras.get("apiEndpoint"), "" + extras.get("orderId"),
                        "" + extras.get("orderItemId"), "" + extras.get("sellerId"), "" + extras.get("listName"), "" + extras.get("MallID"),
                        "" + extras.get("sellerId"), "" + extras.get("storeId"), "" + extras.get("partNumber"));

                 UiUtil.logDebug("GCMNotIntentService", "Received: " + extras.toString());
            }

        }


    }

    /**
     * Routes one message by its numeric api code. It returns early when AppUtil rejects the text.
     * Otherwise it sets channelId and notificationManager, which every posting method below
     * depends on. On API 26 and up it creates the channel before anything is posted, because
     * Android does not show notifications for a channel that does not exist.
     */
    private void dispatchNotification(String msg, String api, String orderId, String orderItemId, String sellerId, String listName, String mallId, String sellerIdList, String storeId, String partNumber) {
        // check if message is valid
         if (!AppUtil.isValidString(msg)) {
             return;
         }

        Context context = this;

        UiUtil.logDebug("GCMNotIntentService", "Preparing to send notification...: " + msg);

        Intent resultIntent;

        channelId=this.getString(R.string.default_notification_channel_id);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not add a second one, so running this
        // for every message keeps a single channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }


        // Stays 0 when api is null or not a number (for example "null" or "abc"), which selects
        // the default case.
        int apiId = 0;

        try {
            apiId = Integer.parseInt(api);
        } catch (Exception ex) {
            Log.e("GCMNotIntentService", "error! " + ex.getMessage());
        }

        UiUtil.logDebug("GCMNotIntentService", "api...: " + apiId);
        // Codes 1, 13, 22 and 28 open NoDrawerActivity; 20, 23, 26 and 27 open
        // TabPagerSetupActivity; 14 to 17 are chat events; 19 and 29 open a named tab; anything
        // else gets the default notification.
        switch (apiId) {
            case 1:
                resultIntent = new Intent(context, NoDrawerActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses a running instance of the activity and removes
                // activities above it, so the extras reach the existing screen through onNewIntent
                // instead of stacking a copy.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                UiUtil.logDebug("GCMNotificationIntentService", "============== order id" + orderId);
                b.putString("orderId", orderId);
                resultIntent.putExtras(b);
                resultIntent.setAction("NOTIFICATION_SUBSTITUTION");
                postNotification(msg, resultIntent);
                break;
            case 13:
                resultIntent = new Intent(context, NoDrawerActivity.class);
                resultIntent.setAction("OPEN_ORDER_HISTORY");
                postNotification(msg, resultIntent);
                break;
            case 14:
                UiUtil.logDebug("GCMNotIntentService", "API NAME ==================== chat new message");

                    // In the foreground the message becomes a dialog, but only while
                    // AddFragments.isEnabled() is false; when it is true nothing is shown for this
                    // event. In the background it becomes the default notification.
                    if (isAppInForeground()) {
                        if (!AddFragments.isEnabled( )) {
                            showInAppMessage("New Chat MessageBean", msg);
                        }
                    } else {
                        showDefaultNotification(msg);
                    }
                    break;
            case 15:

                UiUtil.logDebug("GCMNotIntentService", "API NAME ==================== chat request");

                if (isAppInForeground()) {
                    if( ! AddFragments.isEnabled()) {
                        showInAppMessage("Chat Request", msg);
                    }

                } else {
                    showDefaultNotification(msg);
                }
                break;
            case 16:
                UiUtil.logDebug("GCMNotIntentService", "API NAME ==================== chat accepted");

                if (isAppInForeground()) {
                        if (!AddFragments.isEnabled()) {
                            showInAppMessage("Chat Accepted", msg);
                        }
                } else {
                    showDefaultNotification(msg);
                }
                break;
            case 17:
                UiUtil.logDebug("GCMNotIntentService", "API NAME ==================== chat closed");


                // Unlike the other chat cases, the closed event shows its dialog without checking
                // AddFragments.isEnabled().
                if (isAppInForeground()) {

                    showInAppMessage("Chat Closed", msg);
                } else {
                    showDefaultNotification(msg);
                }
                // After the message is shown, the chat state is reset and the saved chat id
                // cleared, but only when AddFragments has an application context to build
                // RunnerChatService from.
                if(AddFragments.getAppContext()!=null) {
                    RunnerChatService.getInstance(AddFragments.getAppContext()).resetChatState();
                    RunnerChatService.getInstance(AddFragments.getAppContext()).saveChatId("");

                }
                break;
            case 19:

                showTabNotification(msg, "MARKETING");
                break;

            case 20:
                resultIntent = new Intent(context, TabPagerSetupActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle mListBundle = new Bundle();

                mListBundle.putString("sellerId", sellerId);
                mListBundle.putString("listName", listName);
                UiUtil.logDebug("Pushnotification ::", "List name " + listName);
                resultIntent.putExtras(mListBundle);
                resultIntent.setAction("SYWRELAY_PUSH_LIST_SCHEDULE_NOTIFICATION");
                postNotification(msg, resultIntent);
                break;
            case 22:
                resultIntent = new Intent(context, NoDrawerActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bb = new Bundle();
                bb.putString("MSG", msg);
                resultIntent.putExtras(bb);
                resultIntent.setAction("BUSINESS_USER_NOTIFICATION");
                postNotification(msg, resultIntent);
                break;

            case 23:
                resultIntent = new Intent(context, TabPagerSetupActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bc = new Bundle();
                bc.putString("MSG", msg);
                resultIntent.putExtras(bc);
                // The action is the empty string, so it matches none of the named actions used by
                // the other cases.
                resultIntent.setAction("");
                postNotification(msg, resultIntent);
                break;

            case 26:
                resultIntent = new Intent(context, TabPagerSetupActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle dealsBundle = new Bundle();
                dealsBundle.putString("MSG", msg);
                UiUtil.logDebug("Pushnotification ::","sellerId  " +sellerId);
                dealsBundle.putString("sellerId", sellerId);
                // TabPosition 3 goes with the DEALS action here; case 27 uses 4 and also adds
                // storeId.
                dealsBundle.putInt("TabPosition", 3);
                resultIntent.putExtras(dealsBundle);
                resultIntent.setAction("DEALS_PUSH_NOTIFICATIONS");
                postNotification(msg, resultIntent);
                break;

            case 27:
                resultIntent = new Intent(context, TabPagerSetupActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle dealsBundle1 = new Bundle();
                dealsBundle1.putString("MSG", msg);
                dealsBundle1.putInt("TabPosition", 4);
                dealsBundle1.putString("sellerId", sellerId);
                dealsBundle1.putString("storeId", storeId);
                resultIntent.putExtras(dealsBundle1);
                resultIntent.setAction("STORE_DEALS_PUSH_NOTIFICATIONS");
                postNotification(msg, resultIntent);
                break;

            case 28:
                resultIntent = new Intent(context, NoDrawerActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle dealsBundle2 = new Bundle();
                dealsBundle2.putString("MSG", msg);
                dealsBundle2.putString("sellerId", sellerId);
                dealsBundle2.putString("partNumber", partNumber);
                // productSourceId is fixed to RET and SHOW_SLIDING to true for every product deal;
                // only sellerId and partNumber come from the push.
                dealsBundle2.putString("productSourceId", "RET");
                dealsBundle2.putBoolean("SHOW_SLIDING", true);

                resultIntent.putExtras(dealsBundle2);
                resultIntent.setAction("PRODUCT_DEALS_PUSH_NOTIFICATIONS");
                postNotification(msg, resultIntent);
                break;

            case 29:
                showTabNotification(msg, "FEEDBACK");
                break;
            default:
                showDefaultNotification(msg);
                break;

        }

        UiUtil.logDebug("GCMNotIntentService", "Notification sent successfully.   api " + apiId);
    }

    /**
     * Posts a notification that opens resultIntent, requests an updated count when a user id is
     * set, then plays the sound. It needs dispatchNotification to have set notificationManager and
     * channelId first.
     */
    private void postNotification(String msg, Intent resultIntent) {

        // The cast applies to the millisecond count before the modulo, so the truncated int can be
        // negative and the id falls between -9998 and 10000. For example, a truncated value of
        // 1234567 gives 4567 + 1 = 4568. Ids repeat over time, so two messages can share one.
        int notificationId = (int) System.currentTimeMillis() % 10000 + 1;


        // The notification id is the request code, so each posted notification keeps its own
        // PendingIntent. When ids match, the later notification replaces the earlier one and
        // FLAG_UPDATE_CURRENT carries the new extras. FLAG_ONE_SHOT lets it fire at most once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        notificationId,
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.Builder b;
        // Before Lollipop the full app icon is used; from Lollipop on, a separate notification
        // icon and a teal accent colour are set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            b = (new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle("SYW Relay")
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentText(msg));
        } else {
            b = (new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.syw_logo_notification)
                    .setContentTitle("SYW Relay")
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.app_teal_color))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentText(msg));
        }


        // The count request runs only when LocalManager holds a user id that AppUtil accepts.
        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            new NotificationNumberHandler(this).requestNotificationCount();
        }
        b.setContentIntent(resultPendingIntent);
        notificationManager.notify(notificationId, b.build());
        playNotificationSound();

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the service, which Android does on the main thread. Messages sent from the
     * background work are therefore handled there, where a dialog can be shown. The dialog is
     * skipped when AddFragments has no context.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String title = message.getData().getString("TITLE");
            String msg = message.getData().getString("message");

            if (AddFragments.getAppContext()!= null) {
                UiUtil.showTwoButtonDialog(AddFragments.getAppContext(), title, msg, null, "OK");
            }

        }
    };

    /**
     * Packs the title and text under the TITLE and message keys that messageHandler reads, and
     * requests a count refresh when a user id is set. It then hands off to the handler instead of
     * touching the UI from the work thread.
     */
    private void showInAppMessage(String title, String msg) {
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("TITLE", title);
        b.putString("message", msg);
        message.setData(b);
        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            new NotificationNumberHandler(this).requestNotificationCount();
        }

        messageHandler.sendMessage(message);

    }

    Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Counts as foreground only when LocalManager holds a valid user id and its
     * isApplicationInFront flag is set. With no user id the result is false whatever the flag
     * says, so chat events then become notifications.
     */
    private boolean isAppInForeground() {
        boolean isForeground = true;
        if (!AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            isForeground = false;
        } else {
            if (!LocalManager.isApplicationInFront) {
                isForeground = false;
            }
        }
        return isForeground;
    }

    /**
     * Posts a notification that opens TabPagerSetupActivity in a new task with the tab name as its
     * action, for example MARKETING for code 19 and FEEDBACK for 29. The notification id is
     * derived as in postNotification.
     */
    private void showTabNotification(String message, String tab) {
        int notificationId = (int) System.currentTimeMillis() % 10000 + 1;
        NotificationCompat.Builder builder;
        Intent magazineIntent = new Intent(this, TabPagerSetupActivity.class);
        magazineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        magazineIntent.setAction(tab);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        magazineIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );


        // Before Lollipop this notification stays after being tapped because auto-cancel is off;
        // from Lollipop on, a tap dismisses it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder = (new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle("SYW Relay")
                    .setAutoCancel(false)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message));
        } else {
            builder = (new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.syw_logo_notification)
                    .setContentTitle("SYW Relay")
                    .setColor(getResources().getColor(R.color.app_teal_color))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText( message));
        }

        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            new NotificationNumberHandler(this).requestNotificationCount();
        }
        builder.setContentIntent(resultPendingIntent);
        notificationManager.notify(notificationId, builder.build());
        playNotificationSound();
    }

    /**
     * Fallback for unknown codes, send errors, deleted notices and background chat events. A tap
     * opens TabPagerSetupActivity in a new task with no action or extras.
     */
    private void showDefaultNotification(String msg) {
        int smsId = (int) System.currentTimeMillis() % 10000 + 1;
        NotificationCompat.Builder b;

        Intent resultIntent = new Intent(this, TabPagerSetupActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            b = (new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle("SYW Relay")
                    .setAutoCancel(false)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentText(msg));
        } else {
            b = (new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.syw_logo_notification)
                    .setContentTitle("SYW Relay")
                    .setColor(getResources().getColor(R.color.app_teal_color))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentText( msg));
        }
        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            new NotificationNumberHandler(this).requestNotificationCount();
        }
        b.setContentIntent(resultPendingIntent);
        notificationManager.notify(smsId, b.build());
        playNotificationSound();

    }

    /**
     * Plays the bundled push sound unless the push_notification_sound preference is false. The
     * preference defaults to true, so a user who never changed it hears the sound.
     */
    private void playNotificationSound() {
        UiUtil.logDebug("Push Notification.... ", "Playing sound=================");
        boolean sound = AppPrefs.getInstance(getApplicationContext()).getPrefs().getBoolean("push_notification_sound", true);
        if (sound) {
            MediaPlayer mp = MediaPlayer.create(GCMNotificationIntentService.this, R.raw.push_sound);
            mp.start();
        }
    }

    /**
     * Runs on the JobIntentService worker thread, so all of handleGcmMessage happens off the main
     * thread except messageHandler's dialog.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        handleGcmMessage(intent);
    }

    /**
     * Job id 1 must stay the same for every enqueue of this class, since JobIntentService expects
     * one stable id per service.
     */
    public static void enqueue(Context context , Intent intent) {

        enqueueWork(context, GCMNotificationIntentService.class, 1, intent);

    }
}
