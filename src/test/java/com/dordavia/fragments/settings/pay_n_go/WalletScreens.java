package com.dordavia.fragments.settings.pay_n_go;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.settings.Settings;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Signs the member in, opens Settings from the main tabs' drawer (item 7) and taps its Pay&Go button. */
final class WalletScreens {

    private WalletScreens() {
    }

    static TabPagerSetupActivity openWalletSettings() {
        MallSession.signIn();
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
        home.findViewById(R.id.btn_pay_amp_go_settings).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        return home;
    }

    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
