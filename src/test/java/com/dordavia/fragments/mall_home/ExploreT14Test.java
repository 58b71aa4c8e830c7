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
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }
    static void collect(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }
    @Test
    public void exploreMore() {
        TabPagerSetupActivity home = MallHome.open();
        Fragment runner = MallHome.tab(home, MallHome.RUNNER);
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("=== runner " + texts(runner.getView()));
        ((android.widget.EditText) runner.getView().findViewById(com.dordavia.malls.R.id.et_chat_input)).setText("Is the bread in stock?");
        runner.getView().findViewById(com.dordavia.malls.R.id.iv_text_send_camera).performClick();
        for (int i = 0; i < 8; i++) AppHost.idle(Duration.ofSeconds(2));
        System.out.println("=== runner sent " + texts(runner.getView()));
        for (com.dordavia.fragments.mall_home.runner.Response_GetChatMessages m : com.dordavia.fragments.mall_home.runner.RunnerChatService.getInstance(home).getChatMessages()) System.out.println("MSG " + m.getContent() + " owner " + m.getMessageOwnerId() + " type " + m.getRunnerChatType().getChatComponentType() + "/" + m.getRunnerChatType().getRunnerChatType());
        android.support.v7.widget.RecyclerView chatList = runner.getView().findViewById(com.dordavia.malls.R.id.recyclerView);
        System.out.println("CHATLIST " + chatList.getAdapter().getItemCount() + " children " + chatList.getChildCount() + " h " + chatList.getHeight());
        View end = runner.getView().findViewById(com.dordavia.malls.R.id.btn_chat_end);
        System.out.println("END " + end.getVisibility());
        end.performClick();
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("=== runner ended " + texts(runner.getView()));
        dump(home);
        Fragment deals = MallHome.tab(home, MallHome.DEALS);
        System.out.println("=== deals " + texts(deals.getView()));
        // LWH from the drawer
        android.support.v7.widget.RecyclerView drawer = home.findViewById(com.dordavia.malls.R.id.drawerListRV);
        System.out.println("DRAWER " + texts(drawer));
        for (int i = 0; i < drawer.getChildCount(); i++) if (texts(drawer.getChildAt(i)).contains("Like/Want/Have")) drawer.getChildAt(i).performClick();
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("=== lwh");
        dump(home);
    }

    static View viewWithText(View root, String t) { return MallHome.findText(root, t); }
    @Test
    public void exploreThird() {
        TabPagerSetupActivity home = MallHome.open();
        Fragment deals = MallHome.tab(home, MallHome.DEALS);
        viewWithText(deals.getView(), "More").performClick();
        AppHost.idle(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("DEALSMORE " + next);
        if (next != null) { android.app.Activity a = AppHost.open(next); AppHost.idle(Duration.ofSeconds(3)); System.out.println("=== deals more"); dump((FragmentActivity) a); }
        // search with no result, then add a product
        android.widget.EditText field = (android.widget.EditText) home.findViewById(com.dordavia.malls.R.id.searchEditText);
        touch(field);
        AppHost.idle(Duration.ofSeconds(1));
        field.setText("zebra cake");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(Duration.ofSeconds(4));
        Fragment res = home.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        System.out.println("=== empty search " + texts(res.getView()));
        View opener = res.getView().findViewById(com.dordavia.malls.R.id.rlAddNewProductOpener);
        System.out.println("OPENER vis " + opener.getVisibility() + " panel " + res.getView().findViewById(com.dordavia.malls.R.id.rlAddNewProduct).getVisibility());
        res.getView().findViewById(com.dordavia.malls.R.id.llAddNewProductTextContainer).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        dump(home);
        android.support.v4.app.DialogFragment dlg = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AddProductDailogFragment");
        System.out.println("DLG " + dlg + " " + (dlg == null ? "" : texts(dlg.getDialog().getWindow().getDecorView())));
        dlg.getDialog().findViewById(com.dordavia.malls.R.id.btn_effort).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        android.app.Dialog cam = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CAMDLG " + cam + " " + texts(cam.getWindow().getDecorView()));
    }

    @Test
    public void exploreList() {
        TabPagerSetupActivity home = MallHome.open();
        Fragment lists = MallHome.tab(home, MallHome.LISTS);
        AppHost.idle(Duration.ofSeconds(2));
        lists.getView().findViewById(com.dordavia.malls.R.id.tv_create_list).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("ADDLIST " + next);
        FragmentActivity nd = (FragmentActivity) AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(1));
        dump(nd);
        android.widget.EditText name = nd.findViewById(com.dordavia.malls.R.id.ed_add_list);
        name.setText("Weekend BBQ");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("=== named " + AppHost.visibleTexts(nd));
        for (String item : new String[]{"bread", "milk"}) {
            android.widget.EditText add = nd.findViewById(com.dordavia.malls.R.id.ed_add_item);
            add.setText(item);
            add.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            AppHost.idle(Duration.ofMillis(500));
        }
        System.out.println("=== items " + AppHost.visibleTexts(nd));
        nd.findViewById(com.dordavia.malls.R.id.btn_select_items).performClick();
        AppHost.idle(Duration.ofSeconds(4));
        System.out.println("=== select items");
        dump(nd);
    }

    @Test
    public void exploreSuggest() {
        TabPagerSetupActivity home = MallHome.open();
        android.widget.EditText field = (android.widget.EditText) home.findViewById(com.dordavia.malls.R.id.searchEditText);
        touch(field);
        AppHost.idle(Duration.ofSeconds(1));
        field.setText("bread");
        AppHost.idle(Duration.ofSeconds(2));
        Fragment sf = home.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        android.widget.TextView tv = MallHome.findText(sf.getView(), "Sourdough Bread Loaf");
        View v = tv; while (!v.hasOnClickListeners()) v = (View) v.getParent();
        System.out.println("ROW " + v + " tag " + v.getTag() + " src " + v.getTag(2131689521));
        System.out.println("CLICK " + v.performClick() + " inter " + LocalManager.getInstance().getUserInteractions() + " field " + field.getText());
        ((com.dordavia.fragments.mall_home.search.SearchFragment) sf).onClick(v);
        System.out.println("DIRECT inter " + LocalManager.getInstance().getUserInteractions() + " field " + field.getText());
        AppHost.idle(Duration.ofSeconds(3));
        dump(home);
        // filter
        field.setText("organic");
        touch(field);
        AppHost.idle(Duration.ofSeconds(1));
        dump(home);
    }

    @Test
    public void exploreFilter() {
        TabPagerSetupActivity home = MallHome.open();
        android.widget.EditText field = (android.widget.EditText) home.findViewById(com.dordavia.malls.R.id.searchEditText);
        touch(field);
        AppHost.idle(Duration.ofSeconds(1));
        field.setText("organic");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(Duration.ofSeconds(3));
        Fragment res = home.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        System.out.println("RES " + texts(res.getView()));
        res.getView().findViewById(com.dordavia.malls.R.id.tvFilter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ifr = shadowOf(home).getNextStartedActivityForResult();
        android.app.Activity filter = AppHost.open(ifr.intent);
        AppHost.idle(Duration.ofSeconds(1));
        System.out.println("F1 " + AppHost.visibleTexts(filter));
        MallHome.clickText(filter.findViewById(com.dordavia.malls.R.id.root), "CATEGORY");
        System.out.println("F2 " + AppHost.visibleTexts(filter));
        MallHome.clickText(filter.findViewById(com.dordavia.malls.R.id.root), "Dairy");
        System.out.println("F3 " + AppHost.visibleTexts(filter) + " map " + LocalManager.getInstance().getSearchFilter() + " min " + LocalManager.getInstance().getSearchFilterSelectedMinPrice() + " max " + LocalManager.getInstance().getSearchFilterSelectedMaxPrice());
        filter.findViewById(com.dordavia.malls.R.id.button_close).performClick();
        shadowOf(home).receiveResult(ifr.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("RES2 " + texts(res.getView()));
    }

    @Test
    public void exploreDrawer() {
        TabPagerSetupActivity home = MallHome.open();
        android.support.v4.widget.DrawerLayout dl = home.findViewById(com.dordavia.malls.R.id.drawer_layout);
        View tb = home.findViewById(com.dordavia.malls.R.id.toolbarButton);
        System.out.println("TB " + tb + " shown " + tb.isShown() + " listeners " + tb.hasOnClickListeners());
        tb.performClick();
        AppHost.idle(Duration.ofSeconds(1));
        android.support.v7.widget.RecyclerView rv = home.findViewById(com.dordavia.malls.R.id.drawerListRV);
        System.out.println("OPEN " + dl.isDrawerOpen(android.view.Gravity.LEFT) + " rv " + rv + " shown " + rv.isShown() + " kids " + rv.getChildCount() + " texts " + MallHome.texts(rv) + " all " + texts(rv));
        View p = rv; while (p != null) { System.out.println("  P " + p.getClass().getSimpleName() + " vis " + p.getVisibility()); p = p.getParent() instanceof View ? (View) p.getParent() : null; }
    }

    @Test
    public void exploreStores() {
        TabPagerSetupActivity home = MallHome.open();
        MallHome.drawerItem(home, "Stores");
        android.support.v4.widget.DrawerLayout dl = home.findViewById(com.dordavia.malls.R.id.drawer_layout);
        View rv = home.findViewById(com.dordavia.malls.R.id.rightDrawerRV);
        System.out.println("RIGHT open " + dl.isDrawerOpen(android.view.Gravity.RIGHT) + " left " + dl.isDrawerOpen(android.view.Gravity.LEFT) + " texts " + MallHome.texts(rv) + " all " + texts(rv) + " tab " + MallHome.tabs(home).getCurrentTabPosition());
        View v = MallHome.findText(rv, "Vine & Cork");
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        System.out.println("ROW " + v + " tag " + (v == null ? null : v.getTag()));
        MallHome.clickText(rv, "Vine & Cork");
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("STORE " + (LocalManager.getInstance().getMallStoreInfo() == null ? null : LocalManager.getInstance().getMallStoreInfo().getSellerName()));
        dump(home);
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
        AppHost.idle(Duration.ofSeconds(3));
        android.support.v7.widget.RecyclerView rv = home.findViewById(com.dordavia.malls.R.id.recycleView);
        System.out.println("RV " + rv + " count " + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " pref " + LocalManager.getInstance().getSearchPreference());
        System.out.println("RVTEXTS " + texts(rv));
        sort.performClick();
        AppHost.idle(Duration.ofSeconds(1));
        org.robolectric.shadows.ShadowActivity.IntentForResult ifr = shadowOf(home).getNextStartedActivityForResult();
        System.out.println("FORRESULT " + ifr.intent + " " + ifr.requestCode);
        android.app.Activity filter = AppHost.open(ifr.intent);
        AppHost.idle(Duration.ofSeconds(1));
        System.out.println("FILTERSCREEN " + AppHost.visibleTexts(filter));
        android.support.v7.widget.RecyclerView sortList = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) filter.findViewById(com.dordavia.malls.R.id.root)).getChildAt(0).findViewById(2131297484);
        sortList.getChildAt(2).performClick();
        AppHost.idle(Duration.ofMillis(500));
        filter.findViewById(com.dordavia.malls.R.id.button_close).performClick();
        System.out.println("RESULT " + shadowOf(filter).getResultCode() + " finishing " + filter.isFinishing() + " pref " + LocalManager.getInstance().getSearchPreference());
        shadowOf(home).receiveResult(ifr.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("RVTEXTS sorted " + texts(rv));
        home.findViewById(com.dordavia.malls.R.id.tvFilter).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        ifr = shadowOf(home).getNextStartedActivityForResult();
        filter = AppHost.open(ifr.intent);
        AppHost.idle(Duration.ofSeconds(1));
        System.out.println("FILTERSCREEN2 " + AppHost.visibleTexts(filter));
        dump((FragmentActivity) filter);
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
