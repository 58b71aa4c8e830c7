/*
 * Fetches the notification count from the notification-center API and pushes it into LocalManager.
 * It also updates the badge when the current app context is the tab activity.
 * requestNotificationCount sends the request, and the Volley listener hands the response to
 * setNotificationCount.
 */
package com.dordavia.util;

import android.content.Context;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.request.RequestNotification;
import com.dordavia.data_objects.response.ResponseNotificationCount;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;

/**
 * Worker class for fetching notification count
 */
public class NotificationNumberHandler {
    private Context context;
    private String count = "0";

    public NotificationNumberHandler(Context context) {
        this.context = context;
    }

    public void requestNotificationCount() {
        // No call is made without a session key, so logged-out users keep the stored count.
        if (!AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
            return;
        }
        // The request carries the current time in milliseconds as a string.
        RequestNotification request = new RequestNotification(System.currentTimeMillis() + "");
        HelperVolley.callApiWithJson(context, HelperVolley.buildApiUri("/notificationcenter/notificationCount").toString(), "notificationcenter/notificationCount", createListener(), request.toString(), ResponseNotificationCount.class);
        // Clears the busy indicator right after queuing, without waiting for the reply.
        UiUtil.setBusy(context, false);
    }

    private Response.Listener<ResponseNotificationCount> createListener() {
        return new Response.Listener<ResponseNotificationCount>() {

            @Override
            public void onResponse(ResponseNotificationCount response) {
                onCountReceived(response);
            }

            public void onCountReceived(ResponseNotificationCount response) {
                // A null response leaves the stored count and the badge unchanged.
                if (response != null) {
                    setNotificationCount(response.getCount());
                }
            }
        };
    }

    /**
     * The badge gets parameter, and LocalManager stores the same count.
     */
    public void setNotificationCount(int parameter) {
        count = String.valueOf(parameter);
        int cnt = 0;
        try {
            cnt = Integer.valueOf(count);
        } catch (Exception e) {
        }

        LocalManager.getInstance().setNumOfNotifications(cnt);
        // Overwrites the field, so later requestNotificationCount calls use this context.
        context = AddFragments.getAppContext();
        if (context != null && context instanceof TabPagerSetupActivity) {
            ((TabPagerSetupActivity) context).updateNotificationBadge(parameter);
        }

    }
}
