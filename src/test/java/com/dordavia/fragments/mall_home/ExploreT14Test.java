package com.dordavia.fragments.mall_home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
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
        for (Fragment f : cur.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f);
            if (f != null) for (Fragment c : f.getChildFragmentManager().getFragments()) {
                System.out.println("  CHILD " + c + " " + c.isVisible());
                for (Fragment d : c.getChildFragmentManager().getFragments()) System.out.println("    GRAND " + d + " " + d.isVisible());
            }
        }
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    @Test
    public void explore() {
        TabPagerSetupActivity home = MallHome.open();
        dump(home);
        System.out.println("SHOPS " + LocalManager.getInstance().getMallShops());
        View cf = home.findViewById(com.dordavia.malls.R.id.coverflow);
        System.out.println("CF " + cf + " " + (cf == null ? "" : ((android.view.ViewGroup) cf).getChildCount()));
        if (cf != null && ((android.view.ViewGroup) cf).getChildCount() > 0) {
            ((android.view.ViewGroup) cf).getChildAt(1).performClick();
            AppHost.idle(Duration.ofSeconds(3));
            System.out.println("=== after coverflow click");
            dump(home);
        }
    }
}
