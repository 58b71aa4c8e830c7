/*
 * Reports whether an active network is connected. When it is not, it shows a short "No internet"
 * toast on the UI thread.
 */
package com.dordavia.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtil {
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isOK = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isOK) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "No internet", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return isOK;
    }

}
