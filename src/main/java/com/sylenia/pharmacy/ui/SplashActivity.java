package com.sylenia.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.fragment.CreatePrescriptionProfileFragment;
import com.sylenia.pharmacy.util.UiUtil;

/**
 * Entry of the pharmacy, opened from the mall app. After a short splash it opens the dashboard for
 * a signed-in user with a prescription profile, profile creation for a signed-in user without
 * one, and sign-in otherwise. It finishes itself, so back returns to the mall app.
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_DELAY_MS = 1500;

    private final Handler handler = new Handler();

    private final Runnable openNextScreen = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (UiUtil.isLoggedIn(SplashActivity.this) && UiUtil.getSignedInUser(SplashActivity.this) != null) {
                if (UiUtil.hasProfile(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, DashBoardActivity.class));
                } else {
                    SingleFragmentActivity.launch(SplashActivity.this, new Bundle(), CreatePrescriptionProfileFragment.class, "Create  Profile");
                }
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_pharmacy);
        handler.postDelayed(openNextScreen, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openNextScreen);
        super.onDestroy();
    }
}
