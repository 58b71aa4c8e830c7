package com.dordavia.fragments.mall_home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The mall home as a signed-in member reaches it: the backend stand-in at its starting data, the
 * member signed in through the login screen, then the main tabs screen, which opens the member's
 * default mall (Maple Street Mall) and loads its stores.
 */
public final class MallHome {

    public static final int LISTS = 0, MALL = 1, RUNNER = 2, DEALS = 3, STORES = 4;

    private MallHome() {
    }

    /** Signs the starting member in and opens the main tabs at the mall home, stores loaded. */
    public static TabPagerSetupActivity open() {
        // A new process: no mall, stores or chat kept in memory from an earlier test.
        LocalManager.getInstance().reset();
        AppHost.backend();
        MallSession.signIn();
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        TabPagerSetupActivity home = (TabPagerSetupActivity) AppHost.open(
                new Intent(RuntimeEnvironment.getApplication(), TabPagerSetupActivity.class));
        for (int i = 0; i < 40 && (tabs(home) == null || LocalManager.getInstance().getMallShops() == null); i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
        AppHost.idle(Duration.ofMillis(500));
        return home;
    }

    public static FragmentTabsFragment tabs(TabPagerSetupActivity home) {
        return (FragmentTabsFragment) home.getSupportFragmentManager()
                .findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
    }

    /** Taps a tab of the home's tab bar, and lets the answers land. */
    public static Fragment tab(TabPagerSetupActivity home, int index) {
        tabs(home).onSlideComplete().getTabWidget().getChildTabViewAt(index).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        return tabs(home).getChildFragmentManager().findFragmentById(com.dordavia.malls.R.id.realtabcontent);
    }

    /** The first shown text view under root whose text equals text, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the left drawer from the toolbar, swipes its list on until the item shows, and taps it. */
    public static void drawerItem(TabPagerSetupActivity home, String item) {
        home.findViewById(com.dordavia.malls.R.id.toolbarButton).performClick();
        frames(home, Duration.ofSeconds(1));
        View list = home.findViewById(com.dordavia.malls.R.id.drawerListRV);
        while (findText(list, item) == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            frames(home, Duration.ofMillis(100));
        }
        clickText(list, item);
        frames(home, Duration.ofSeconds(2));
    }

    /**
     * Runs the main looper and draws the window about 60 times a second, as the display does: the
     * drawers slide only while they are drawn (Robolectric draws nothing by itself).
     */
    public static void frames(android.app.Activity activity, Duration time) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < time.toMillis(); t += 16) {
            AppHost.idle(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Taps the row or button that shows text under root: the nearest clickable view holding it. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    /** The texts of the shown text views under root, in layout order. */
    public static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
