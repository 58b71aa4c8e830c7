package com.dordavia.fragments.settings.pay_n_go;

import com.android.volley.Response;
import com.dordavia.data_objects.BasicResponse;

/**
 * Listener whose response is received and dropped.
 */
class WalletReloadFragment$4 implements Response.Listener<BasicResponse> {
    WalletReloadFragment fragment;

    @Override
    public void onResponse(BasicResponse response) {
        handleBasicResponse(response);
    }

    /**
     * This has no effect on the response.
     */
    public void handleBasicResponse(BasicResponse response) {
        // the response is not used
    }
}
