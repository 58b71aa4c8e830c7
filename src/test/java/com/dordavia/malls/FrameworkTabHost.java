package com.dordavia.malls;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as Android runs it. Robolectric's own ShadowTabHost and ShadowTabSpec keep the tabs in a list
 * of their own and put no tab indicator into the TabWidget, so the main tabs (FragmentTabsFragment) find
 * no tab views; these shadows implement nothing, so every TabHost and TabSpec method is the framework's.
 * Use both: {@code @Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})}.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
