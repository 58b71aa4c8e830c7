/*
 * Shows the splash layout and copies the query parameters of an incoming link into preferences.
 * After one second it routes to onboarding if the terms have not been accepted, or to the main tab
 * screen otherwise. With no link data, or no intent, null is passed to the same preference call.
 */
package com.dordavia.malls.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.dordavia.malls.BaseActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setPageName("Splash Screen");
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (AppUtil.isValidString(action)) {
                UiUtil.logDebug(this.getClass().getSimpleName(), action);
            }
            Uri data = intent.getData();
            if (data != null) {
                // Each parameter is read by name from the link's query string.
                String globalId = data.getQueryParameter("globalID");
                String eListTab = data.getQueryParameter("tab");
                String sellerId = data.getQueryParameter("sellerId");
                String listName = data.getQueryParameter("listName");
                String senderApp = data.getQueryParameter("senderApp");
                // Values that fail AppUtil's check become empty strings, so each key in the bundle
                // below gets a string.
                globalId = AppUtil.isValidString(globalId) ? globalId : "";
                eListTab = AppUtil.isValidString(eListTab) ? eListTab : "";
                sellerId = AppUtil.isValidString(sellerId) ? sellerId : "";
                listName = AppUtil.isValidString(listName) ? listName : "";
                senderApp = AppUtil.isValidString(senderApp) ? senderApp : "";
                UiUtil.logDebug(this.getClass().getSimpleName(), "uri ===================================" + "\n" + data.toString());
                UiUtil.logDebug("globalId ", globalId);
                UiUtil.logDebug("eListTab ", eListTab);
                UiUtil.logDebug("sellerId ", sellerId);
                UiUtil.logDebug("listName ", listName);
                UiUtil.logDebug("senderApp ", senderApp);
                UiUtil.logDebug(this.getClass().getSimpleName(), "========================================");
                // Stored keys differ from the link's parameter names: for example globalID is
                // stored as global_id and tab as eListsTab.
                Bundle di = new Bundle();
                di.putString("global_id", globalId);
                di.putString("seller_id", sellerId);
                di.putString("list_name", listName);
                di.putString("eListsTab", eListTab);
                di.putString("senderApp", senderApp);
                AppPrefs.getInstance(this).saveFromBundle(di);
            } else {
                // Both branches without link data pass null to the same preference call.
                AppPrefs.getInstance(this).saveFromBundle(null);
            }
        } else {
            AppPrefs.getInstance(this).saveFromBundle(null);
        }
        (new Handler()).postDelayed(launchRunnable, 1000);
    }


    /**
     * Timer that navigate to next activity
     */
    private Runnable launchRunnable = new Runnable() {
        // Instance field initializers run at construction, so this runnable exists before onCreate
        // posts it. An unaccepted-terms state opens onboarding with no transition and finishes the
        // splash.
        @Override
        public void run() {
            if (!AppUtil.isTermsAccepted(getApplicationContext())) {
                Intent i = new Intent(getApplicationContext(), OnBoardingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Zero animation resources suppress the transition for this switch.
                overridePendingTransition(0, 0);
                finish();
            } else {
                openMainActivity();
            }

        }
    };


    /**
     * Open the Main Activity
     */
    private void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), TabPagerSetupActivity.class);
        // CLEAR_TOP brings an existing tab screen in this task forward and removes activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("COMING_FROM", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the onboarding host: finish when one entry remains, otherwise pop.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            popFragment();
        }
    }


    /**
     * Pops the current fragment from the back stack
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }
}
