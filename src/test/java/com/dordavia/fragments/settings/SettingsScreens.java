package com.dordavia.fragments.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Signs the member in and opens Settings from the main tabs' drawer (its item 7), as the app does. */
public final class SettingsScreens {

    private SettingsScreens() {
    }

    public static TabPagerSetupActivity openSettings() {
        return openSettings(MallSession.EMAIL);
    }

    /** The same for another member of the stand-in's data (same password). */
    public static TabPagerSetupActivity openSettings(String email) {
        MallSession.signIn(email, MallSession.PASSWORD);
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        LocalManager.getInstance().setMall(null); // a fresh start: no mall chosen yet
        TabPagerSetupActivity home = Robolectric.buildActivity(TabPagerSetupActivity.class).setup().get();
        AppHost.idle(Duration.ofSeconds(1));
        try {
            Field f = TabPagerSetupActivity.class.getDeclaredField("drawerClickListener");
            f.setAccessible(true);
            Object listener = f.get(home);
            Method click = listener.getClass().getMethod("onDrawerItemClick", int.class);
            click.setAccessible(true);
            click.invoke(listener, 7);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppHost.idle(Duration.ofSeconds(1));
        if (!(top(home) instanceof Settings)) {
            throw new AssertionError("the drawer did not open Settings: " + top(home));
        }
        return home;
    }

    /** Taps a button of the Settings screen and lets the screen it opens load. */
    static Fragment tap(FragmentActivity home, int id) {
        home.findViewById(id).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        return top(home);
    }

    public static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
