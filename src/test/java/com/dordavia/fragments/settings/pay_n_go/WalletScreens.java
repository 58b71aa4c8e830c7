/*
 * Opens the Pay&Go wallet settings by opening Settings through SettingsScreens and tapping its
 * Pay&Go button, then idling two seconds. It returns the same tabs activity.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordavia.fragments.settings.SettingsScreens;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import java.time.Duration;

/** Opens Settings as SettingsScreens does and taps its Pay&Go button. */
final class WalletScreens {

    /**
     * Only static helpers.
     */
    private WalletScreens() {
    }

    /**
     * Signs in as the default member first, because SettingsScreens.openSettings does.
     */
    static TabPagerSetupActivity openWalletSettings() {
        TabPagerSetupActivity home = SettingsScreens.openSettings();
        home.findViewById(R.id.btn_pay_amp_go_settings).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        return home;
    }

    /**
     * Delegates to SettingsScreens so that wallet tests share its top-fragment rule, which is the
     * last fragment in the manager's list.
     */
    static Fragment top(FragmentActivity activity) {
        return SettingsScreens.top(activity);
    }
}
