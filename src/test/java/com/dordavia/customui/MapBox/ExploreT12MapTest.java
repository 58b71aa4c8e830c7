package com.dordavia.customui.MapBox;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp", shadows = {com.dordavia.fragments.mall_home.RealTabHost.class, com.dordavia.fragments.mall_home.RealTabHost.Spec.class})
public class ExploreT12MapTest {
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) { View f = find(((ViewGroup) root).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
    @Test
    public void explore() {
        AppHost.backend();
        MallSession.signIn();
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        Activity tabs = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("TABS " + AppHost.visibleTexts(tabs));
        System.out.println("MALL " + com.dordavia.data_objects.LocalManager.getInstance().getMall());
        View map = find(tabs.getWindow().getDecorView(), "MAP");
        System.out.println("MAPTAB " + map);
        while (map != null && !map.isClickable() && map.getParent() instanceof View) map = (View) map.getParent();
        map.performClick();
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("MAPSHOWN " + AppHost.visibleTexts(tabs));
        MallMapBoxContainer c = findContainer(tabs.getWindow().getDecorView());
        System.out.println("CONTAINER " + c + " shown " + (c == null ? false : c.isShown()));
        if (c == null) return;
        c.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        RecyclerView stores = c.findViewById(R.id.list_stores);
        System.out.println("STORES " + stores.getAdapter().getItemCount() + " " + AppHost.visibleTexts(tabs));
        System.out.println("ROWS " + stores.getChildCount());
        View st = c.findViewById(R.id.edt_start);
        System.out.println("FOCUS " + st.hasFocus() + " f " + st.isFocusable() + " fitm " + st.isFocusableInTouchMode() + " shown " + st.isShown() + " req " + st.requestFocus() + " now " + st.hasFocus() + " size " + c.getHeight() + " win " + tabs.hasWindowFocus());
        for (View p = st; p.getParent() instanceof ViewGroup; p = (View) p.getParent()) { ViewGroup g = (ViewGroup) p.getParent(); if (g.getDescendantFocusability() != ViewGroup.FOCUS_BEFORE_DESCENDANTS) System.out.println("  BLOCK " + g + " " + g.getDescendantFocusability()); }
        stores.getChildAt(0).performClick();
        AppHost.idle(Duration.ofMillis(300));
        System.out.println("START " + ((TextView) c.findViewById(R.id.edt_start)).getText() + " focusEnd " + c.findViewById(R.id.edt_end).hasFocus());
        stores.getChildAt(2).performClick();
        AppHost.idle(Duration.ofMillis(300));
        System.out.println("END " + ((TextView) c.findViewById(R.id.edt_end)).getText());
        c.findViewById(R.id.btn_show_route).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("ROUTE " + AppHost.visibleTexts(tabs));
        System.out.println("PANEL " + c.findViewById(R.id.route_navigation_container).getVisibility() + " pager " + c.findViewById(R.id.pager_navigation).getVisibility());
        android.support.v4.view.ViewPager pager = c.findViewById(R.id.pager_navigation);
        System.out.println("PAGES " + pager.getAdapter().getCount());
        c.findViewById(R.id.toggle_nav_details).performClick();
        AppHost.idle(Duration.ofMillis(500));
        RecyclerView details = c.findViewById(R.id.list_nav_details);
        System.out.println("DETAILS " + details.getAdapter().getItemCount() + " " + AppHost.visibleTexts(tabs));
        c.findViewById(R.id.btn_reset).performClick();
        AppHost.idle(Duration.ofMillis(500));
        System.out.println("RESET " + c.findViewById(R.id.route_navigation_container).getVisibility());
    }
    static MallMapBoxContainer findContainer(View v) {
        if (v instanceof MallMapBoxContainer) return (MallMapBoxContainer) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { MallMapBoxContainer f = findContainer(((ViewGroup) v).getChildAt(i)); if (f != null) return f; }
        return null;
    }
}
