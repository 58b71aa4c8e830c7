package com.dordavia.malls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part of a start under Robolectric, as Android does it: the application is already made
 * by Robolectric (RelayApplication.onCreate); this opens the launcher activity of the manifest, lets
 * the main looper run, and opens each activity the app starts in turn. Every step is the app's own code.
 */
public final class AppHost {

    /** The controller of the activity of each class opened last. */
    private static final java.util.Map<String, ActivityController<? extends Activity>> LATEST = new java.util.HashMap<>();

    private AppHost() {
    }

    /**
     * The backend stand-in back at its starting data, with the app's mall services pointed at it
     * through the server setting that ChangeServerActivity writes.
     */
    public static BackendServer backend() {
        BackendServer server = BackendServer.shared();
        server.reset();
        BackendServer.pointAppAt(server, AppHost.class.getClassLoader());
        return server;
    }

    /** The controller of the activity of this class that was opened last, to drive its lifecycle. */
    public static ActivityController<? extends Activity> controller(Class<? extends Activity> type) {
        return LATEST.get(type.getName());
    }

    /**
     * Posts a JSON body to the stand-in under the session the app holds, as another of the member's
     * devices would.
     */
    public static void postAsMember(BackendServer backend, String path, String json) {
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                    new java.net.URL(backend.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("localSessionKey",
                    com.dordavia.data_objects.LocalManager.getInstance().getLocalSessionKey());
            http.getOutputStream().write(json.getBytes("UTF-8"));
            if (http.getResponseCode() != 200) {
                throw new IllegalStateException(path + ": HTTP " + http.getResponseCode());
            }
            http.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the manifest's MAIN/LAUNCHER activity and follows the app until it starts no new one. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = open(intent);
        for (int step = 0; step < 10; step++) {
            idle(Duration.ofSeconds(2));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            current = open(next);
        }
        return current;
    }

    /** Creates, starts, resumes and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            LATEST.put(type.getName(), controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows an intent the app started as Android does with FLAG_ACTIVITY_CLEAR_TOP: a running
     * activity of that class takes the intent in onNewIntent and comes back to the front when its
     * manifest launch mode is not "standard" or the intent is also FLAG_ACTIVITY_SINGLE_TOP;
     * otherwise a new one opens.
     */
    public static Activity start(Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        ActivityController<? extends Activity> running = LATEST.get(intent.getComponent().getClassName());
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        if (running != null && running.get().getApplication() == RuntimeEnvironment.getApplication()
                && !running.get().isFinishing() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && (mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            running.pause().stop().newIntent(intent).restart().start().resume();
            return running.get();
        }
        return open(intent);
    }

    /**
     * A device's camera and shared storage: the Pictures folder under the external storage root (the
     * FileProvider's static cache of roots emptied, as an earlier test filled it), camera and storage
     * permissions granted.
     */
    public static void cameraReady() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, clock included, for the given time, in short steps so network answers land. */
    public static void idle(Duration time) {
        long steps = Math.max(1, time.toMillis() / 50);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts of the visible text views of an activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown view with this id whose texts include the given text. */
    public static View rowWithText(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View v : found) {
            List<String> texts = new ArrayList<>();
            textsOf(v, texts);
            if (texts.contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static void textsOf(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textsOf(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
