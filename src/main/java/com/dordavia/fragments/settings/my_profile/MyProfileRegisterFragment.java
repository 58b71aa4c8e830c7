/*
 * Opens the page at Constants.baseUrl in a WebView for membership registration, reached from the
 * register link on the profile screen. It reuses the fragment_terms layout with its primary button
 * and toolbar hidden, and titles the activity My Profile.
 */
package com.dordavia.fragments.settings.my_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.network.Constants;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

public class MyProfileRegisterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Member Profile Register SYW");
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.loadUrl(Constants.baseUrl);

        View applyBtn = view.findViewById(R.id.btnPrimary);
        applyBtn.setVisibility(View.GONE);
        View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        UiUtil.setActivityTitle(getActivity(), "My Profile");

        // Returning false keeps links the user follows inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        return view;
    }


}
