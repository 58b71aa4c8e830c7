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
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }
    @Test
    public void exploreSearch() {
        TabPagerSetupActivity home = MallHome.open();
        android.widget.EditText field = (android.widget.EditText) home.findViewById(com.dordavia.malls.R.id.searchEditText);
        System.out.println("FIELD " + field);
        touch(field);
        AppHost.idle(Duration.ofSeconds(1));
        dump(home);
        field.setText("bread");
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("=== typed");
        dump(home);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("=== searched");
        dump(home);
        View sort = home.findViewById(com.dordavia.malls.R.id.llSort);
        System.out.println("SORT " + sort);
        if (sort != null) { sort.performClick(); AppHost.idle(Duration.ofSeconds(1)); }
        Intent next = shadowOf(home).getNextStartedActivityForResult() == null ? null : null;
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
