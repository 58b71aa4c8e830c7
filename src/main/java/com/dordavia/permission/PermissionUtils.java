package com.dordavia.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.dordavia.malls.R;

/**
 * Permission checks and the dialogs around a permission request: the explanation shown before
 * asking again, and the pointer to the app settings once a permission is denied for good.
 */
public class PermissionUtils {

    /**
     * The user's choice in an explanation dialog: positive asks the system again, negative gives up.
     */
    public interface ActionClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public static boolean isGranted(Context context, PermissionEnum... permissions) {
        for (PermissionEnum permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where denied permissions can be granted. */
    public static void openApplicationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Explains why permissions are needed, then passes the user's choice to the request. */
    public static void showAskAgainDialog(AskAgainCallback.UserResponse response, String title, String message, Context context) {
        showAskAgainDialog(null, response, title, message, context);
    }

    /** As above; the listener also hears the user's choice. */
    public static void showAskAgainDialog(final ActionClickListener listener, final AskAgainCallback.UserResponse response,
                                          String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPositiveClick();
                        }
                        response.result(true);
                    }
                })
                .setNegativeButton(R.string.permission_button_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onNegativeClick();
                        }
                        response.result(false);
                    }
                })
                .show();
    }

    public static void showRationaleDialog(AskAgainCallback.UserResponse response, String title, String message, Context context) {
        showAskAgainDialog(null, response, title, message, context);
    }

    public static void showRationaleDialog(ActionClickListener listener, AskAgainCallback.UserResponse response,
                                           String title, String message, Context context) {
        showAskAgainDialog(listener, response, title, message, context);
    }

    /** Tells that a permission is denied for good and offers to open the app settings. */
    public static void showSettingsDialog(String title, String message, final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_button_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openApplicationSettings(context);
                    }
                })
                .setNegativeButton(R.string.permission_button_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showPermissionDeniedDialog(String title, String message, Context context) {
        showSettingsDialog(title, message, context);
    }
}
