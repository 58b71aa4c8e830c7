package com.dordavia.fragments.mall_home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabWidget;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ExploreT14Test {
    static void dump(FragmentActivity cur) {
        System.out.println("SCREEN " + cur.getClass().getName() + " " + AppHost.visibleTexts(cur));
        System.out.println("MALL " + com.dordavia.data_objects.LocalManager.getInstance().getMall() + " elists " + com.dordavia.util.AppPrefs.getInstance(cur).getEListsTab() + " shops " + com.dordavia.data_objects.LocalManager.getInstance().getMallShops());
        for (int i = 0; i < cur.getSupportFragmentManager().getBackStackEntryCount(); i++) System.out.println("BS " + cur.getSupportFragmentManager().getBackStackEntryAt(i).getName());
        for (Fragment f : cur.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f);
            if (f != null) for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("  CHILD " + c + " " + c.isVisible());
        }
    }
    @Test
    public void explore() {
        AppHost.backend();
        MallSession.signIn();
        com.dordavia.util.AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        FragmentActivity cur = (FragmentActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TabPagerSetupActivity.class));
        for (int i = 0; i < 15; i++) {
            AppHost.idle(Duration.ofMillis(200));
            System.out.println("STEP " + i + " MALL " + (com.dordavia.data_objects.LocalManager.getInstance().getMall() != null) + " " + cur.getSupportFragmentManager().getFragments());
        }
        dump(cur);
        FragmentTabsFragment tabs = (FragmentTabsFragment) cur.getSupportFragmentManager().findFragmentByTag("FragmentTabsFragment");
        TabWidget w = tabs.onSlideComplete().getTabWidget();
        System.out.println("TABS " + w.getTabCount() + " cur " + tabs.onSlideComplete().getCurrentTab());
        for (int t : new int[]{1, 3, 4, 2}) {
            w.getChildTabViewAt(t).performClick();
            AppHost.idle(Duration.ofSeconds(3));
            System.out.println("=== TAB " + t + " cur " + tabs.onSlideComplete().getCurrentTab());
            dump(cur);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("NEXT " + next);
        }
    }
}
