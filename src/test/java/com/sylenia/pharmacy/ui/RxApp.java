package com.sylenia.pharmacy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.sylenia.pharmacy.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pharmacy's screens as the app opens them, for the pharmacy's tests: activities started by the
 * app are followed and, when they finish, their result goes back to the screen that started them.
 */
public final class RxApp {

    public static final String EMAIL = "patient@example.com";
    public static final String PASSWORD = "Rx!2024";

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    private static final Map<Activity, Activity> PARENTS = new HashMap<>();
    private static final Map<Activity, ShadowActivity.IntentForResult> STARTS = new HashMap<>();
    /** Requests the app has queued and whose answers are not yet delivered. */
    private static final java.util.Set<Request<?>> IN_FLIGHT = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private RxApp() {
    }

    /**
     * The stand-in at its starting data, and the app's process-wide pharmacy state as a fresh process
     * has it (Robolectric keeps static fields between tests).
     */
    public static BackendServer backend() {
        CONTROLLERS.clear();
        PARENTS.clear();
        STARTS.clear();
        try {
            Field instance = LocalManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UiUtil.progressDialog = null;
        IN_FLIGHT.clear();
        ((KmartControllor) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener(
                new RequestQueue.RequestEventListener() {
                    @Override
                    public void onRequestEvent(Request<?> request, int event) {
                        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                            IN_FLIGHT.add(request);
                        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                            IN_FLIGHT.remove(request);
                        }
                    }
                });
        return AppHost.backend();
    }

    /** Opens an activity of the app by class, the way the app's own intents do. */
    public static <T extends Activity> T open(Class<T> type) {
        return type.cast(open(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity the app started last (from the given one); null when it started none. */
    public static Activity follow(Activity from) {
        ShadowActivity.IntentForResult last = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            shadowOf(from).getNextStartedActivity();
            last = next;
        }
        if (last == null) {
            return null;
        }
        Activity opened = open(last.intent);
        PARENTS.put(opened, from);
        STARTS.put(opened, last);
        settle();
        return opened;
    }

    /**
     * A finished activity's result goes to the activity that started it for a result, which then
     * comes back to the front (restart, start, resume), as Android does it.
     */
    public static Activity back(Activity finished) {
        Activity parent = PARENTS.get(finished);
        ShadowActivity.IntentForResult start = STARTS.get(finished);
        ActivityController<? extends Activity> controller = CONTROLLERS.get(parent);
        controller.pause().stop();
        if (start.requestCode >= 0) {
            shadowOf(parent).receiveResult(start.intent, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        controller.restart().start().resume();
        settle();
        return parent;
    }

    /** The user leaves an activity (Back) before its requests are answered: it finishes and is destroyed. */
    public static void leave(Activity activity) {
        activity.finish();
        CONTROLLERS.get(activity).pause().stop().destroy();
    }

    /** Brings an activity back to the front without a result (the ones above it have gone). */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        settle();
    }

    /** Lets the main looper run until every request the app sent has been answered and delivered. */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        do {
            AppHost.idle(Duration.ofMillis(150));
        } while (!IN_FLIGHT.isEmpty() && System.currentTimeMillis() < deadline);
        for (Request<?> request : IN_FLIGHT) {
            System.out.println("RxApp.settle: still waiting for " + request.getUrl());
        }
        AppHost.idle(Duration.ofMillis(150));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> texts(Activity activity) {
        return AppHost.visibleTexts(activity);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The keyboard's search action on a field. */
    public static void search(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The visible view showing exactly this text, in the activity's window; null when none. */
    public static TextView withText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, true);
    }

    /** The visible view whose text contains this text, in the activity's window; null when none. */
    public static TextView containing(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false);
    }

    /** The visible view showing this text (exactly, or containing it) in a view tree; null when none. */
    public static TextView find(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString().trim();
            if (exact ? text.equals(shown) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest view with the given id around the view showing this text (a list row's part). */
    public static void clickInRow(Activity activity, String text, int id) {
        View view = containing(activity, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity));
        }
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        settle();
    }

    /** Clicks the list row (the recycler view's child) that shows this text. */
    public static void clickRow(Activity activity, String text) {
        View row = containing(activity, text);
        if (row == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity));
        }
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle();
    }

    /** A finger's tap (down, then up) on the middle of the view showing this text, through its window. */
    public static void tap(Activity activity, String text) {
        View view = containing(activity, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity));
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Picks an entry of a list dialog (material dialogs) by its text and confirms it. */
    public static void choose(String entry) {
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog) dialog();
        View row = find(dialog.getWindow().getDecorView(), entry, true);
        if (row == null) {
            throw new AssertionError("the dialog has no \"" + entry + "\"");
        }
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Types into a material dialog's input and submits it. */
    public static void answer(String input) {
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog) dialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Picks a date in the date picker dialog shown last. */
    public static void pickDate(int year, int month, int day) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The starting patient's record in the stand-in's state. */
    public static com.google.gson.JsonObject patient(BackendServer backend) {
        return patient(backend, EMAIL);
    }

    /** A patient's record in the stand-in's state, by sign-in email. */
    public static com.google.gson.JsonObject patient(BackendServer backend, String email) {
        com.google.gson.JsonObject state = new com.google.gson.JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (com.google.gson.JsonElement user : state.getAsJsonObject("pharmacy").getAsJsonArray("users")) {
            if (email.equals(user.getAsJsonObject().get("login").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no patient " + email);
    }

    /** Signs in through the login screen; answers the login screen. */
    public static LoginActivity signIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        settle();
        type(login, R.id.et_login_new_email, email);
        type(login, R.id.et_login_new_pwd, password);
        click(login, R.id.btn_login_new_signin);
        return login;
    }

    /** Signs the starting patient in and opens the dashboard the login screen starts. */
    public static DashBoardActivity dashboard() {
        return (DashBoardActivity) follow(signIn(EMAIL, PASSWORD));
    }
}
