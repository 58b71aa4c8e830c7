package com.dordavia.permission;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ExploreT12PermTest {
    @Test
    public void explore() {
        AppHost.backend();
        Activity screen = AppHost.launch();
        System.out.println("SCREEN " + screen + " " + AppHost.visibleTexts(screen));
        screen.findViewById(R.id.button_accept_continue).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest req = shadowOf(screen).getLastRequestedPermission();
        System.out.println("REQ " + (req == null ? null : req.requestCode + " " + java.util.Arrays.toString(req.requestedPermissions)));
        screen.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppHost.idle(Duration.ofSeconds(1));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : d.isShowing()));
        System.out.println("ALERT " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.findViewById(R.id.button_accept_continue).performClick();
        AppHost.idle(Duration.ofSeconds(8));
        System.out.println("AFTER " + AppHost.visibleTexts(screen));
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.out.println("NEXT2 " + shadowOf(screen).getNextStartedActivity());
    }
}
