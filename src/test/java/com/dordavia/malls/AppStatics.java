package com.dordavia.malls;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppPrefs;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application and empty preferences, but the app's singletons
 * live on in the sandbox: AppPrefs keeps the first test's SharedPreferences and LocalManager its
 * session. This drops both, as a new process would (call in @Before, after AppHost.backend()).
 */
public final class AppStatics {

    private AppStatics() {
    }

    public static void reset() {
        LocalManager.getInstance().reset();
        try {
            Field instance = AppPrefs.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
