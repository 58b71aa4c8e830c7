package com.dordavia.permission;

/**
 * The outcome of a permission request: whether every permission is granted, and whether some
 * permission is denied for good ("don't ask again"), so only the app settings can grant it.
 */
public interface SmartCallback {

    void onResult(boolean allPermissionsGranted, boolean somePermissionsDeniedForever);
}
