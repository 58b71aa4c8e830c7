/*
 * Displays the terms of use page from Constants.termsUrl in a WebView inside the fragment_terms
 * layout, with JavaScript enabled and the layout's primary button and toolbar hidden. The
 * WebChromeClient feeds load progress into the progress bar, while the WebViewClient shows the bar
 * when a page starts and hides it when the page finishes.
 */
package com.dordavia.fragments.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.network.Constants;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

public class TermsAndConditionFragment extends BaseFragment {

    /**
     * Assigned in setupViews and read by both WebView callbacks, so it must be set before loadUrl
     * starts a page.
     */
    private ProgressBar progressBar = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        setScreenName("Terms Of Use");
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        setupViews(view);
        UiUtil.setActivityTitle(getActivity(), "Terms of Use");
        return view;
    }

    private void setupViews(View view) {
        View applyBtn = view.findViewById(R.id.btnPrimary);
        // The registration screen also uses this layout, so the action button and toolbar are
        // hidden in each screen that uses it.
        applyBtn.setVisibility(View.GONE);
        View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100 for the page being loaded.
                progressBar.setProgress(progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Both clients are attached before this call, so the first load already drives the
        // progress bar.
        webView.loadUrl(Constants.termsUrl);
    }


}
