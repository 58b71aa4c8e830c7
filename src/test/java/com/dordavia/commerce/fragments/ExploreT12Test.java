package com.dordavia.commerce.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordavia.fragments.settings.Settings;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ExploreT12Test {
    @Test
    public void explore() {
        AppHost.backend();
        Activity login = MallSession.signIn(MallSession.EMAIL, MallSession.PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        com.dordavia.util.AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication()); next = new Intent(RuntimeEnvironment.getApplication(), com.dordavia.malls.TabPagerSetupActivity.class);
        System.out.println("NEXT " + next);
        Activity tabs = AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("TABS " + AppHost.visibleTexts(tabs));
        AppHost.idle(Duration.ofSeconds(1));
        System.out.println("SETTINGS " + AppHost.visibleTexts(tabs));
        AddFragments.addFragmentToActivity(tabs, null, Settings.class);
        AppHost.idle(Duration.ofSeconds(1));
        System.out.println("SETTINGS " + AppHost.visibleTexts(tabs));
        tabs.findViewById(R.id.btn_billing_and_account).performClick();
        AppHost.idle(Duration.ofSeconds(3));
        System.out.println("BILLING " + AppHost.visibleTexts(tabs));
        tabs.findViewById(R.id.llBillingInfo).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        System.out.println("ADDRESSES " + AppHost.visibleTexts(tabs));
        for (Fragment f : ((android.support.v4.app.FragmentActivity) tabs).getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
    }
}
