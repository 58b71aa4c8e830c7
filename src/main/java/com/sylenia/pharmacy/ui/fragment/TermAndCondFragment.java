/*
 * Shows a web page in a WebView, using the URL from the "dashboard_extra" argument, with
 * JavaScript and automatic image loading turned on. Setting a plain WebViewClient keeps link
 * clicks inside this WebView instead of sending them to a browser app.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylenia.pharmacy.R;

public class TermAndCondFragment extends BaseFragment {

  private View rootView;
  private WebView webView;

  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_termofuse, container, false);
    webView = (WebView) rootView.findViewById(R.id.termCondWebview);

    // Needs arguments to be set; if getArguments() returns null, this line throws
    // NullPointerException.
    String url = getArguments().getString("dashboard_extra");

    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(url);

    return rootView;
  }
}
