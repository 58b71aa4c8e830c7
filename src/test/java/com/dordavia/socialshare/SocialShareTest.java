/*
 * Tests the social share paths. The product details button and a share picked at checkout both
 * fire a chooser wrapping ACTION_SEND. SocialShareConstants.share sends straight to an app that is
 * installed and shows a Download / No Thanks prompt when it is missing. setUp signs in and then
 * clears the recorded activity starts, so each getNextStartedActivity returns only what the test
 * itself caused. With checkActivities(true), Robolectric refuses to start activities that nothing
 * resolves, which is how an app's absence is played out. find and clickText walk a dialog's view
 * tree by its visible text.
 */
package com.dordavia.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Sharing to social apps: the chooser or the app's own intent that the app fires, and the missing-app prompt. */
@RunWith(AppTestRunner.class)
public class SocialShareTest {

    private Application app;

    @Before
    public void signIn() {
        AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        app = RuntimeEnvironment.getApplication();
        // Signing in may start activities of its own; clearing them keeps those out of the reads
        // below.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void productShareOpensTheChooserWithTheText() {
        // NoDrawerActivity is handed the fragment to host under "FragmentClass", and the product
        // to show under "partNumber" and "productSourceId".
        Intent intent = new Intent(app, NoDrawerActivity.class)
                .putExtra("partNumber", "P1001").putExtra("productSourceId", "LOCAL")
                .putExtra("FragmentClass", ProductDetailsFragment.class.getName());
        Activity product = AppHost.open(intent);
        AppHost.idle(Duration.ofSeconds(2));
        product.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select app to share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The actual share text is the assertion message, so a failure shows what was sent.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Shop all your favorite stores at once"));
    }

    @Test
    public void purchaseSharedFromCheckoutReachesTheChooser() {
        AppUtil.setTermsAccepted(app);
        Activity tabs = AppHost.open(new Intent(app, TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(2));
        // Clears whatever the tab screen started while opening, so the cart start is the next one
        // read.
        shadowOf(app).clearNextStartedActivities();
        tabs.findViewById(R.id.cart).performClick();
        // The cart is started from the tab activity, so it is read from that activity's shadow.
        // The same intent is passed to receiveResult below so the result matches this start.
        Intent cart = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CartFragment.class.getName(), cart.getStringExtra("FragmentClass"));

        // what the checkout's share prompt hands back when "See all to share" is picked
        Intent picked = new Intent().putExtra("SOCIAL_SHARE_TYPE", 2)
                .putExtra("SOCIAL_SHARE_MSG", "I just shopped Maple Street Mall!")
                .putExtra("SOCIAL_SHARE_LINK", "https://www.maplestreetmall.example/s/web/order");
        // Hands the checkout's answer back to the tab activity's onActivityResult with request
        // code 1002. SOCIAL_SHARE_TYPE 2 is the "See all to share" choice described above, so a
        // chooser must follow.
        shadowOf(tabs).receiveResult(cart, 1002, picked);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I just shopped Maple Street Mall!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twitterGetsTheMessageWhenInstalled() {
        // Registering this composer activity with an ACTION_SEND filter for image/png makes the
        // package manager resolve a share to that package, as if the app were installed.
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/png");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, filter);
        // With this on, a start that resolves to nothing throws ActivityNotFoundException instead
        // of being recorded.
        shadowOf(app).checkActivities(true);

        // Type 1 takes the Twitter path and type 0 the Facebook path, as the test names here show.
        SocialShareConstants.share(openAnyScreen(), 1, "Found it at the mall", "https://x.example/p");

        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The expected text is the message plus a trailing newline, with the link left out.
        assertEquals("Found it at the mall\n", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookMissingOffersTheDownload() {
        // Nothing is registered for Facebook, so the share cannot resolve and the prompt is
        // expected instead.
        shadowOf(app).checkActivities(true);
        SocialShareConstants.share(openAnyScreen(), 0, "Found it at the mall", "https://x.example/p");

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(find(prompt.getWindow().getDecorView(), "Facebook App Required"));
        // Turned off before Download so the store's ACTION_VIEW intent is recorded even though no
        // store activity is registered.
        shadowOf(app).checkActivities(false);
        clickText(prompt.getWindow().getDecorView(), "Download");

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", store.getDataString());
    }

    @Test
    public void noThanksOpensNothing() {
        shadowOf(app).checkActivities(true);
        // A null message and an empty link still reach the missing-app prompt.
        SocialShareConstants.share(openAnyScreen(), 1, null, "");

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(find(prompt.getWindow().getDecorView(), "Twitter App Required"));
        clickText(prompt.getWindow().getDecorView(), "No Thanks");

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A screen of the app to share from (the share helpers need an activity's context). */
    private Activity openAnyScreen() {
        // The notification centre is used only as a host activity; its content plays no part in
        // the share.
        Activity screen = AppHost.open(new Intent(app, NoDrawerActivity.class)
                .putExtra("FragmentClass", com.dordavia.fragments.notification.FragmentNotificationCentre.class.getName()));
        AppHost.idle(Duration.ofMillis(500));
        shadowOf(app).clearNextStartedActivities();
        return screen;
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched label to its nearest clickable ancestor, because the text view
        // itself may not take clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle(Duration.ofMillis(200));
    }

    private static View find(View root, String text) {
        // Depth-first in child order, comparing trimmed text exactly. It returns the first match,
        // or null when none is found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
