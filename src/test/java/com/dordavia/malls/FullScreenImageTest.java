package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Full-screen images: one zoomable image, and the pager of a store's images. */
@RunWith(AppTestRunner.class)
public class FullScreenImageTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anImageIsShownAndATapClosesIt() {
        Intent intent = new Intent(app, ImageFullScreenActivity.class);
        intent.putExtra("image_url", backend.baseUrl() + "/img/product-P1001.png");
        Activity screen = AppHost.open(intent);
        // One second of idling is twenty 50 ms looper steps, enough for the image download's
        // result to reach the main thread before the drawable is checked.
        AppHost.idle(Duration.ofSeconds(1));

        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.iv)).getDrawable() != null);
        screen.findViewById(R.id.iv).performClick();
        // isFinishing turning true right after the click shows the tap handler called finish on
        // the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStoresImagesArePagedWithAnIndicatorOnlyForMany() {
        Intent intent = new Intent(app, ImageFullScreenPagerActivity.class);
        intent.putStringArrayListExtra("IMAGE_URLS", new ArrayList<>(Arrays.asList(
                backend.baseUrl() + "/img/store-S101.png", backend.baseUrl() + "/img/store-S101-2.png")));
        Activity many = AppHost.open(intent);
        AppHost.idle(Duration.ofSeconds(1));
        // Two URLs were passed, so the pager adapter must report exactly two pages.
        assertEquals(2, ((ViewPager) many.findViewById(R.id.view_pager_images)).getAdapter().getCount());
        assertEquals(View.VISIBLE, many.findViewById(R.id.circle_indicator_images).getVisibility());

        // The same intent is reused, and putStringArrayListExtra replaces the IMAGE_URLS list, so
        // the second screen receives only one URL.
        intent.putStringArrayListExtra("IMAGE_URLS", new ArrayList<>(Arrays.asList(backend.baseUrl() + "/img/store-S102.png")));
        Activity one = AppHost.open(intent);
        // No idle is needed here, because the indicator's visibility is already set while
        // AppHost.open runs the activity's setup.
        assertEquals(View.INVISIBLE, one.findViewById(R.id.circle_indicator_images).getVisibility());
    }
}
