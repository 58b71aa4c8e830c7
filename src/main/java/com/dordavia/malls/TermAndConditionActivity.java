/*
 * Walks the user through two consents: first a notice loaded from Constants.ftcTermsUrl, then
 * terms of use fetched from Constants.termsUrl. Accepting the notice stores the "FTC" flag and
 * loads the terms; accepting the terms stores "TERM_CONDITION" and moves on to the get-started or
 * login screen, while decline just closes the screen. When "FTC" is already stored, the screen
 * opens straight on the terms. Fetched terms have two dark text colors replaced, and after every
 * page load a stylesheet from assets is injected through JavaScript.
 */
package com.dordavia.malls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dordavia.network.Constants;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;

import java.io.InputStream;

public class TermAndConditionActivity extends BaseActivity implements View.OnClickListener 
{
    private ProgressBar progressBar = null;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_condition_activity);

        Toolbar toolbar = (Toolbar) findViewById(com.sylenia.pharmacy.R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(com.github.silvestrpredko.dotprogressbar.R.color.white));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
        webView = (WebView) findViewById(R.id.webView1);

        webView.setBackgroundColor(0); // 0 = transparent background color

        // An empty placeholder document is shown until one of the loads below replaces it.
        webView.loadData("<html><head><style> src: url('file:///android_asset/style.css')</style></head></html>", "text/html", "utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }
        });

        // The progress bar appears when a page starts, follows progress through the chrome client,
        // and hides when the page finishes; each finish also reinjects the stylesheet, so every
        // loaded page gets it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                injectStyleSheet();
            }
        });

        // Which step shows first depends only on the stored "FTC" flag.
        if (isFtcAccepted()) {
            loadTermsFromServer();
            getSupportActionBar().setTitle("Terms of Use");
        } else {
            webView.loadUrl(Constants.ftcTermsUrl);
            getSupportActionBar().setTitle("Notice");
        }

        webView.getSettings().setJavaScriptEnabled(true);

        Button declineButton = (Button) findViewById(R.id.button_decline);
        declineButton.setOnClickListener(this);

        Button acceptButton = (Button) findViewById(R.id.button_accept);
        acceptButton.setOnClickListener(this);
    }

    private void saveTermsAccepted() {
        AppPrefs prefs = AppPrefs.getInstance(this);
        SharedPreferences.Editor editor = prefs.getPrefs().edit();
        // commit writes synchronously, so the flag is stored before the next screen starts.
        editor.putBoolean("TERM_CONDITION", true);
        editor.commit();
    }

    private void saveFtcAccepted() {
        AppPrefs prefs = AppPrefs.getInstance(this);
        SharedPreferences.Editor editor = prefs.getPrefs().edit();
        editor.putBoolean("FTC", true);
        editor.commit();
    }

    private boolean isFtcAccepted() {
        AppPrefs prefs = AppPrefs.getInstance(this);
        // Defaults to false when the key was never written.
        return prefs.getPrefs().getBoolean("FTC", false);
    }

    @Override
    public void onClick(View view) 
    {
        switch (view.getId())
        {
            case R.id.button_decline:
                finish();
                break;

            case R.id.button_accept:
                // One button serves both steps: the first press records the notice and swaps in
                // the terms, the second records the terms and leaves.
                if (isFtcAccepted()) {
                    saveTermsAccepted();
                    navigateAfterTerms();
                } else {
                    saveFtcAccepted();
                    loadTermsFromServer();
                    getSupportActionBar().setTitle("Terms of Use");
                }
                break;
        }
    }

    private void navigateAfterTerms() {
        // Either way this screen finishes, so back from the next screen does not return here.
        if (AppUtil.isGetStarted(getApplicationContext())) {
            Intent intent = new Intent();
            intent.setClass(this, GetStartedActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity_New.class);
            startActivity(intent);
            finish();
        }
    }

    private void injectStyleSheet() {
        try {
            InputStream inputStream = getAssets().open("style.css");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // NO_WRAP keeps the Base64 text on one line so it fits in a single JavaScript string
            // literal; window.atob decodes it back to the CSS inside the page, and the style
            // element is appended to the body.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName(\"body\")[0];" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // Tell the browser to BASE64-decode the string into your script !!!
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            // A read failure is only logged; the page then stays without the stylesheet.
            e.printStackTrace();
        }
    }

    private void loadTermsFromServer() {
        String url = Constants.termsUrl;

        // A GET on the app's shared Volley queue; HelperVolley supplies the error handling, and
        // the cast requires the application to be RelayApplication.
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url, termsResponseListener(),
                HelperVolley.createErrorListener(this));

        ((RelayApplication) getApplicationContext()).getRequestQueue().add(myReq);
    }

    private Response.Listener<String> termsResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // replaceAll takes a regex, but this pattern has no special characters, so both
                // calls swap the literal colors #333232 and #000 for #c2c2c2; a null base URL
                // renders the string directly.
                String data = response.replaceAll("color:#333232", "color:#c2c2c2").replace("color:#000", "color:#c2c2c2");
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        };
    }

}
