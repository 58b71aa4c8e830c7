/*
 * Opens the promo code list the way the cart does and lays its RecyclerView out by hand so that
 * the coupon rows exist as views. It then finds a row by its text, clicks it, and checks the
 * details fragment and its texts. setUp prepares the backend, resets statics, signs in, and stores
 * a mall that Gson parses from a JSON literal into the LocalManager singleton.
 */
package com.dordavia.fragments.promo_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallScreens;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** Promo codes: the member's coupons, opened from the cart's "see coupons", and a coupon's details. */
@RunWith(AppTestRunner.class)
public class PromoCodeTest {

    /**
     * Runs before each test. The mall must be set on LocalManager before the fragment is opened.
     */
    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        LocalManager.getInstance().setMall(new Gson().fromJson(
                "{\"mallId\":\"M100\",\"sellerId\":\"9100\",\"mallName\":\"Maple Street Mall\"}", Mall.class));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text contains the given
     * text, or null if none does. Because it matches a substring, "SAVE5" would also match "Promo
     * code: SAVE5". It only recurses into ViewGroups.
     */
    private View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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

    @Test
    public void memberSeesTheirCouponsAndOpensOne() {
        Bundle fromCart = new Bundle();
        // The same flag the cart passes when it opens the list.
        fromCart.putBoolean("IsFromCartScreen", true);
        FragmentActivity screen = MallScreens.noDrawer(PromoCodeListFragment.class, fromCart);
        RecyclerView list = screen.findViewById(R.id.rvPromoList);
        // Measuring and laying out the list at 1080 by 5000 px makes the RecyclerView bind rows
        // for that whole area. That way both coupons are child views that find can reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);

        assertNotNull(find(list, "SAVE5"));
        assertNotNull(find(list, "TENPCT"));
        View row = find(list, "SAVE5");
        // Climbs from the matched TextView to its vPromoContainer ancestor so that the click lands
        // on the row container and not on the text.
        while (row.getId() != R.id.vPromoContainer) {
            row = (View) row.getParent();
        }
        row.performClick();
        // One second of idle time lets the fragment transaction to the details screen run.
        AppHost.idle(Duration.ofSeconds(1));

        // The details fragment is found by its tag, which is the class's simple name.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(PromoCodeDetailsFragment.class.getSimpleName()));
        assertEquals("Promo code: SAVE5", ((TextView) screen.findViewById(R.id.tvPromoCode)).getText().toString());
        assertEquals("Take $5 off any order of $20 or more.",
                ((TextView) screen.findViewById(R.id.tvPromoDesc)).getText().toString());
    }
}
