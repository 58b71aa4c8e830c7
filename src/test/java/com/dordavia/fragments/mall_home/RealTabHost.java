package com.dordavia.fragments.mall_home;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost and TabSpec in place of Robolectric's stand-ins, which keep tabs in a list
 * and never put their indicators into the TabWidget (the mall home reads and clicks those).
 * Every run gets them through robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
