package com.dordavia.malls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordavia.malls.onboarding.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opening the app's screens the way its own code does. */
public final class MallScreens {

    private MallScreens() {
    }

    /**
     * A fragment in a NoDrawerActivity, started through AddFragments.startNoDrawerFragment (the
     * "FragmentClass" extra) from a screen, as the app's screens open their no-drawer fragments.
     */
    public static FragmentActivity noDrawer(Class<? extends Fragment> fragment, Bundle args) {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AddFragments.startNoDrawerFragment(from, args, fragment);
        Intent intent = shadowOf(from).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) AppHost.open(intent);
        AppHost.idle(Duration.ofSeconds(2));
        return screen;
    }

    /**
     * Follows a link relay://open?tab=eListsTab through the splash, so the main tabs open on the
     * lists tab instead of the mall tab (whose map needs more than the host gives).
     */
    public static void linkToListsTab() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("relay://open?tab=eListsTab"));
        link.setClassName(app, SplashScreenActivity.class.getName());
        AppHost.open(link);
    }
}
