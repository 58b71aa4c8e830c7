package com.dordavia.fragments.order_history_recyler_view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.customui.SwipeLayout;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.NoDrawerActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens the order screens the way the app does and taps their rows as a finger does. */
final class OrderScreens {

    private OrderScreens() {
    }

    /** Requests of the app's Volley queue not yet finished, per queue (one application per test). */
    private static final java.util.Map<com.android.volley.RequestQueue, java.util.Set<Object>> IN_FLIGHT =
            new java.util.WeakHashMap<>();

    private static java.util.Set<Object> inFlight() {
        com.android.volley.RequestQueue queue =
                ((com.dordavia.malls.RelayApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
        synchronized (IN_FLIGHT) {
            java.util.Set<Object> requests = IN_FLIGHT.get(queue);
            if (requests == null) {
                final java.util.Set<Object> made = java.util.Collections.synchronizedSet(
                        java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));
                queue.addRequestEventListener((request, event) -> {
                    if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        made.add(request);
                    } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        made.remove(request);
                    }
                });
                IN_FLIGHT.put(queue, made);
                requests = made;
            }
            return requests;
        }
    }

    /**
     * The backend at its starting data and the starting member signed in through the login screen,
     * with every request the sign-in started (the session key among them) answered.
     */
    static backend.BackendServer signIn() {
        backend.BackendServer server = AppHost.backend();
        inFlight();
        com.dordavia.malls.MallSession.signIn();
        settle();
        return server;
    }

    /** Lets the main looper run until every request the app sent has been answered and delivered. */
    static void settle() {
        java.util.Set<Object> requests = inFlight();
        long end = System.currentTimeMillis() + 20000;
        do {
            AppHost.idle(Duration.ofMillis(300));
        } while (!requests.isEmpty() && System.currentTimeMillis() < end);
        AppHost.idle(Duration.ofMillis(500));
    }

    /** The drawer's order history entry: AddFragments.startNoDrawerFragment(FragmentOrderHistoryRV). */
    static Activity openHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDrawerActivity.class);
        intent.putExtra("FragmentClass", FragmentOrderHistoryRV.class.getName());
        inFlight();
        Activity screen = AppHost.open(intent);
        settle();
        return screen;
    }

    /** Types into the toolbar's search field and presses the keyboard's search key. */
    static void search(Activity screen, String text) {
        android.widget.EditText input = ((com.dordavia.customui.CustomEditText) screen.findViewById(
                com.dordavia.malls.R.id.edt_search)).getEditText();
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The texts the user sees on the top screen: the shown text views of the current fragment. */
    static java.util.List<String> texts(Activity screen) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(top(screen).getView(), texts);
        return texts;
    }

    /** The fragment on top of the no-drawer screen's back stack. */
    static android.support.v4.app.Fragment top(Activity screen) {
        return ((NoDrawerActivity) screen).getCurrentFragment();
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown text view whose text contains the given text, or null. */
    static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the text, or the nearest clickable view holding it, and lets the answers land. */
    static void click(Activity screen, String text) {
        View view = find(top(screen).getView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts(screen));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Clicks the view with this id on the top screen and lets the answers land. */
    static void clickId(Activity screen, int id) {
        View view = top(screen).getView().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("no shown view " + screen.getResources().getResourceEntryName(id) + ": " + texts(screen));
        }
        view.performClick();
        settle();
    }

    /** The texts of the dialog shown last. */
    static java.util.List<String> dialogTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /** Clicks the view with this id in the dialog shown last. */
    static void clickInDialog(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Drags a slide-to-confirm image across the screen with a finger and lets go. */
    static void slide(View image) {
        long now = SystemClock.uptimeMillis();
        int width = image.getResources().getDisplayMetrics().widthPixels;
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int x = 5; x <= width + 200; x += width / 4) {
            image.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, 5, 0));
            AppHost.idle(Duration.ofMillis(100));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + width + 300, MotionEvent.ACTION_UP, width + 200, 5, 0));
        settle();
    }

    /** Scrolls the order list to its last row, as a finger flings it. */
    static void scrollToEnd(Activity screen) {
        android.support.v7.widget.RecyclerView list = top(screen).getView().findViewById(com.dordavia.malls.R.id.recycler_view);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Taps the row (SwipeLayout) holding the given text: press, a one-pixel move, release. */
    static void tapRow(Activity screen, String text) {
        View view = find(screen, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts(screen));
        }
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        // SwipeLayout counts a press as a tap only when it is released within 150 ms (wall clock);
        // a press the JVM stalled longer than that was a no-op for the row, so the finger taps again.
        for (int attempt = 0; attempt < 5; attempt++) {
            long now = SystemClock.uptimeMillis();
            touch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            touch(view, MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x - 1, y, 0));
            touch(view, MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x - 1, y, 0));
            if (!releasedTooLate((SwipeLayout) view)) {
                break;
            }
        }
        settle();
    }

    private static boolean releasedTooLate(SwipeLayout row) {
        try {
            java.lang.reflect.Field moved = SwipeLayout.class.getDeclaredField("isMoved");
            moved.setAccessible(true);
            return moved.getBoolean(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void touch(View view, MotionEvent event) {
        view.onTouchEvent(event);
        event.recycle();
    }
}
