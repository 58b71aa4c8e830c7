package com.dordavia.socialshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ExploreT12ShareTest {
    @Test
    public void explore() {
        AppHost.backend();
        MallSession.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDrawerActivity.class);
        intent.putExtra("partNumber", "P1001");
        intent.putExtra("productSourceId", "LOCAL");
        intent.putExtra("FragmentClass", ProductDetailsFragment.class.getName());
        Activity screen = AppHost.open(intent);
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("SCREEN " + AppHost.visibleTexts(screen));
        System.out.println("BTN " + screen.findViewById(R.id.btnShare) + " " + screen.findViewById(R.id.btnShare).isShown());
        screen.findViewById(R.id.btnShare).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        if (next != null && next.getParcelableExtra(Intent.EXTRA_INTENT) != null) { Intent in = next.getParcelableExtra(Intent.EXTRA_INTENT); System.out.println("INNER " + in + " " + in.getExtras()); }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SocialShareConstants.share(screen, 0, "hello", "http://x");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT0 " + next);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : d.isShowing()));
    }
}
