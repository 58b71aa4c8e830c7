/*
 * Shows the FAQ page in a WebView with JavaScript enabled, after hiding the button group and
 * toolbar in the layout. The WebChromeClient sets the progress bar to the load progress. The
 * WebViewClient shows the bar when a page starts and hides it when the page finishes.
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
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

public class FAQFragment extends BaseFragment {
    /**
     * Kept as a field because the anonymous clients update it after setupWebView has returned.
     */
    private ProgressBar progressBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("FAQ");
        View root = inflater.inflate(R.layout.faq_fragment, container, false);
        setupWebView(root);
        UiUtil.setActivityTitle(getActivity(), "FAQ");
        return root;
    }

    private void setupWebView(View v) {
        // The faq_fragment layout contains a button group and a toolbar that this screen does not
        // use, so both are hidden.
        v.findViewById(R.id.buttonGroup).setVisibility(View.GONE);
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        WebView webViewFAQ = (WebView) v.findViewById(R.id.webViewFAQ);
        webViewFAQ.getSettings().setJavaScriptEnabled(true);
        webViewFAQ.setWebChromeClient(new WebChromeClient() {

            // The progress value runs from 0 to 100 and is passed straight to the bar.
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }
        });
        webViewFAQ.setWebViewClient(new WebViewClient() {
            // Called for each page load, including links followed inside the WebView, so the bar
            // reappears on every navigation.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //make progessbar visible
                progressBar.setVisibility(View.VISIBLE);
            }
            public void onPageFinished(WebView view, String url) {
                //make progressbar gone
                progressBar.setVisibility(View.GONE);
            }
        });
        webViewFAQ.loadUrl("https://www.store.example/s/legal/relayFAQ.html");
    }
}
