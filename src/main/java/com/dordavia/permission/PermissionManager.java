package com.dordavia.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions. Built step by step and started with ask(...):
 * <pre>
 * PermissionManager.builder().key(103)
 *         .permissions(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION)
 *         .askAgain(true).askAgainCallback(response -> ...)
 *         .callback((granted, deniedForever) -> ...)
 *         .ask(this);
 * </pre>
 * Permissions already granted are not asked again. When one was denied before, the ask-again
 * callback (if askAgain is on) may explain why it is needed before the system asks. The outcome
 * arrives in the callback once the host passes its onRequestPermissionsResult here
 * (BaseActivity and BaseFragment do).
 */
public class PermissionManager {

    private static final int DEFAULT_KEY = 100;

    /** Requests sent to the system and waiting for their result, by request code. */
    private static final Map<Integer, PermissionManager> PENDING = new HashMap<>();

    private final List<PermissionEnum> permissions = new ArrayList<>();
    private int key = DEFAULT_KEY;
    private boolean askAgain = true;
    private AskAgainCallback askAgainCallback;
    private SmartCallback smartCallback;
    private Activity activity;
    private Fragment fragment;

    private PermissionManager() {
    }

    /** Starts a new permission request. */
    public static PermissionManager builder() {
        return new PermissionManager();
    }

    /** Starts a new permission request; same as {@link #builder()}. */
    public static PermissionManager getInstance() {
        return new PermissionManager();
    }

    /** The request code the system result comes back with (lower 16 bits only). */
    public PermissionManager key(int key) {
        this.key = key;
        return this;
    }

    public PermissionManager requestCode(int requestCode) {
        return key(requestCode);
    }

    public PermissionManager withRequestCode(int requestCode) {
        return key(requestCode);
    }

    public PermissionManager permissions(PermissionEnum... permissions) {
        this.permissions.clear();
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        return permissions(permissions);
    }

    public PermissionManager withPermissions(PermissionEnum... permissions) {
        return permissions(permissions);
    }

    /** Whether a permission denied before is explained through the ask-again callback first. */
    public PermissionManager askAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager setRetryEnabled(boolean retryEnabled) {
        return askAgain(retryEnabled);
    }

    public PermissionManager askAgainCallback(AskAgainCallback askAgainCallback) {
        this.askAgainCallback = askAgainCallback;
        return this;
    }

    public PermissionManager withAskAgainCallback(AskAgainCallback askAgainCallback) {
        return askAgainCallback(askAgainCallback);
    }

    public PermissionManager onAskAgain(AskAgainCallback askAgainCallback) {
        return askAgainCallback(askAgainCallback);
    }

    public PermissionManager callback(SmartCallback smartCallback) {
        this.smartCallback = smartCallback;
        return this;
    }

    public PermissionManager smartCallback(SmartCallback smartCallback) {
        return callback(smartCallback);
    }

    public PermissionManager withSmartCallback(SmartCallback smartCallback) {
        return callback(smartCallback);
    }

    public PermissionManager onResult(SmartCallback smartCallback) {
        return callback(smartCallback);
    }

    /** Asks from an activity; its onRequestPermissionsResult must call handlePermissionResult. */
    public void ask(Activity activity) {
        this.activity = activity;
        this.fragment = null;
        ask();
    }

    /** Asks from a fragment; its onRequestPermissionsResult must call onRequestPermissionsResult. */
    public void ask(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        ask();
    }

    public void request(Fragment fragment) {
        ask(fragment);
    }

    public void start(Fragment fragment) {
        ask(fragment);
    }

    private void ask() {
        if (activity == null) {
            // a fragment no longer attached can neither ask nor show the outcome
            return;
        }
        final List<String> notGranted = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                notGranted.add(permission.getPermission());
            }
        }
        if (notGranted.isEmpty()) {
            deliver(true, false);
            return;
        }
        if (askAgain && askAgainCallback != null && shouldShowRationale(notGranted)) {
            askAgainCallback.onAskAgain(new AskAgainCallback.UserResponse() {
                @Override
                public void result(boolean askIt) {
                    if (askIt) {
                        requestFromSystem(notGranted);
                    } else {
                        deliver(false, false);
                    }
                }
            });
        } else {
            requestFromSystem(notGranted);
        }
    }

    private boolean shouldShowRationale(List<String> notGranted) {
        for (String permission : notGranted) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void requestFromSystem(List<String> notGranted) {
        String[] toAsk = notGranted.toArray(new String[0]);
        PENDING.put(key, this);
        if (fragment != null) {
            fragment.requestPermissions(toAsk, key);
        } else {
            ActivityCompat.requestPermissions(activity, toAsk, key);
        }
    }

    private void onSystemResult(Activity host, String[] permissions, int[] grantResults) {
        // an interrupted request comes back with empty arrays: nothing was granted
        boolean allGranted = grantResults.length > 0;
        boolean deniedForever = false;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // denied now and no explanation allowed any more: "don't ask again" was chosen
                if (host != null && !ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i])) {
                    deniedForever = true;
                }
            }
        }
        deliver(allGranted, deniedForever);
    }

    private void deliver(boolean allGranted, boolean deniedForever) {
        if (smartCallback != null) {
            smartCallback.onResult(allGranted, deniedForever);
        }
    }

    /** Passes an activity's permission result to the request that activity made. */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager request = PENDING.get(requestCode);
        // requests made from a fragment are answered through the fragment
        if (request == null || request.fragment != null) {
            return;
        }
        PENDING.remove(requestCode);
        request.onSystemResult(activity, permissions, grantResults);
    }

    /** Passes a fragment's permission result to the request that fragment made. */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager request = PENDING.get(requestCode);
        // a fragment recreated while the dialog was open is a new instance of the same class
        if (request == null || request.fragment == null || request.fragment.getClass() != fragment.getClass()) {
            return;
        }
        PENDING.remove(requestCode);
        // its callback belongs to the fragment that asked, which is gone: the entry is only released
        if (request.fragment != fragment) {
            return;
        }
        request.onSystemResult(fragment.getActivity(), permissions, grantResults);
    }
}
