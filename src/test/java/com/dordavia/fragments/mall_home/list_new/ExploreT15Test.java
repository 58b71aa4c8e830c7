package com.dordavia.fragments.mall_home.list_new;

import android.support.v4.app.FragmentActivity;

import com.dordavia.fragments.mall_home.RealTabHost;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.BackendServer;

@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ExploreT15Test {
    @Test
    public void explore() {
        BackendServer b = backend.BackendServer.shared();
        FragmentActivity a = ListScreens.openListsTab();
        System.out.println("TEXTS " + AppHost.visibleTexts(a));
        System.out.println("TOP " + a.getSupportFragmentManager().getFragments());
        System.out.println("LISTS " + ListScreens.listNames(b));
    }
}
