package com.dordavia.malls;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "extra.url" intent extra in a JavaScript-enabled WebView, and the up
 * button closes the screen. Setting a plain WebViewClient keeps link navigation inside the view
 * instead of handing it to another app.
 */
public class WebviewActivity extends BaseActivity
{
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        setTitle("");
        String url = getIntent().getStringExtra("extra.url");
        webView = (WebView) findViewById(R.id.web_viiew);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
