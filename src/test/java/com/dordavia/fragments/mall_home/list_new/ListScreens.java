package com.dordavia.fragments.mall_home.list_new;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dordavia.data_objects.GetDefaultMall;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.network.HelperVolley;
import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.requestbody.Request_GetDefaultMall;
import com.dordavia.util.AppPrefs;
import com.google.gson.Gson;
import java.util.concurrent.atomic.AtomicReference;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Opens the lists tab of the main tabs as a signed-in member reaches it, and reads lists from the stand-in. */
final class ListScreens {

    private ListScreens() {
    }

    /**
     * Signs the member in and opens the main tabs on the LISTS tab (the "eListsTab" start tab that a
     * lists push hands SplashScreenActivity), with the member's default mall as /getDefaultMallForUser
     * names it kept in LocalManager, as the mall home keeps it; the member then leaves the app and comes
     * back, and the lists tab loads the lists of that mall. (The mall tab itself does not open on this
     * host: mapbox's MapView needs nineoldandroids, which the test class path lacks.)
     */
    static TabPagerSetupActivity openListsTab() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        MallSession.signIn();
        AppUtil.setTermsAccepted(app);
        AppPrefs.getInstance(app).setEListsTab("eListsTab");
        LocalManager.getInstance().setMall(null); // a fresh start: no mall chosen yet
        org.robolectric.android.controller.ActivityController<TabPagerSetupActivity> controller =
                org.robolectric.Robolectric.buildActivity(TabPagerSetupActivity.class).setup();
        AppHost.idle(Duration.ofSeconds(1));
        AtomicReference<GetDefaultMall> answer = new AtomicReference<>();
        HelperVolley.callApiWithJsonAndErrorListener(app, HelperVolley.buildApiUri("/getDefaultMallForUser").toString(),
                "/getDefaultMallForUser", answer::set, new Gson().toJson(new Request_GetDefaultMall("", "")),
                GetDefaultMall.class, error -> { });
        for (int i = 0; i < 40 && answer.get() == null; i++) {
            AppHost.idle(Duration.ofMillis(100));
        }
        LocalManager.getInstance().setMall(answer.get().getMallInfoBean());
        controller.pause().stop().restart().start().resume();
        AppHost.idle(Duration.ofSeconds(2));
        return controller.get();
    }

    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    static JsonArray lists(BackendServer backend) {
        JsonObject u = member(backend);
        return u.has("lists") ? u.getAsJsonArray("lists") : new JsonArray();
    }

    static JsonObject member(BackendServer backend) {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (MallSession.EMAIL.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no member");
    }

    static List<String> listNames(BackendServer backend) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : lists(backend)) {
            names.add(e.getAsJsonObject().get("listName").getAsString());
        }
        return names;
    }

    /** The first shown view with this id whose texts include the given text. */
    static View rowWithText(View root, int id, String text) {
        return AppHost.rowWithText(root, id, text);
    }
}
