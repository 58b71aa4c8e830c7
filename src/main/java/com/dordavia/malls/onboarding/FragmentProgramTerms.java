/*
 * Shows a terms or policy page in a WebView. The address comes from an optional "URL" argument and
 * falls back to the terms address. The privacy policy address is loaded directly with zoom and
 * fit-to-width settings. Any other address is fetched as text through the application's Volley
 * queue, its dark text colors are rewritten to light grey, and the result is shown with the
 * bundled stylesheet injected once each page finishes loading.
 */
package com.dordavia.malls.onboarding;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.Constants;
import com.dordavia.network.HelperVolley;

import java.io.InputStream;

public class FragmentProgramTerms extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_program_terms, container, false);
        // Default address, kept only when the fragment has no arguments bundle.
        url = Constants.termsUrl;
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("URL");

        }
        // Must run before the branch below, because it is what assigns webView from the inflated
        // layout.
        onSlideComplete();

        if (url.equalsIgnoreCase(Constants.privacyPolicyUrl)) {
            webView.loadUrl(url);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            fetchContent(url);
        }
        return rootView;
    }

    private void onSlideComplete() {
        rootView.findViewById(R.id.layout_button_back).setOnClickListener(this);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // Transparent background, JavaScript and the page-finished hook are set up only when the
        // address differs from this literal, compared ignoring case.
        if (!url.equalsIgnoreCase("http://www.rewards.example/help/policies/privacy-policy")) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            // JavaScript must be on for the javascript: URL that injectStyle loads to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData("<html><head><style> src: url('file:///android_asset/style.css')</style></head></html>", "text/html", "utf-8");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Fires after every finished load, so both the placeholder and the fetched
                    // markup get the stylesheet.
                    injectStyle();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }
            });
        }
    }

    /**
     * Injects the bundled stylesheet into the loaded page
     */
    private void injectStyle() {
        try {
            InputStream inputStream = getActivity().getAssets().open("style.css");

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted
            // JavaScript literal below, where quotes or newlines from raw CSS would end the
            // string.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            // Appending the decoded style element to the body places these rules after the page's
            // own styles, so at equal specificity they win.
            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName(\"body\")[0];" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            // A failure to open or read the asset, including a null activity, is printed and the
            // page stays unstyled.
            e.printStackTrace();
        }

    }


    /***
     * Get the API response
     */
    private void fetchContent(String url) {
        StringRequest appRequest = new StringRequest(Request.Method.GET, url, createResponseListener(), HelperVolley.createErrorListener(getActivity()));
        ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().add(appRequest);
    }

    /**
     * Handling the response
     */
    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                applyStyle(response);
            }

            public void applyStyle(String data) {
                // The pattern has no regex metacharacters, so replaceAll matches it literally;
                // both rewrites turn dark text into #c2c2c2 for the transparent background.
                data = data.replaceAll("color:#333232", "color:#c2c2c2");
                data = data.replace("color:#000", "color:#c2c2c2");
                // With a null base URL the markup loads as a standalone document, and finishing
                // that load triggers the style injection.
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_button_back) {
            // Inside the onboarding host the activity's own pop is used; any other host pops its
            // support fragment back stack directly.
            if (getActivity() instanceof OnBoardingActivity)
                ((OnBoardingActivity) getActivity()).popFragment();
            else
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
