/*
 * Shows a full-screen dialog with no title bar that loads one fixed web page into a WebView, with
 * a progress bar following the load. onCreateView binds the views, and onStart stretches the
 * window to fill the screen. onActivityCreated attaches the web clients and starts the load, which
 * works only because the WebView field was assigned in onCreateView. The close button dismisses
 * the dialog.
 */
package com.dordavia.fragments.referral;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dordavia.network.Constants;
import com.sylenia.pharmacy.R;

public class DialogHowItWorks extends DialogFragment implements View.OnClickListener {

    private View view;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_how_it_works, container, false);
        view.findViewById(R.id.ibClose).setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView = (WebView) view.findViewById(R.id.wvHowItWorks);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, so it is done
        // here on the newly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, and then the resize
        // is skipped.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the progress bar's default
                // maximum.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar once the page has loaded; onPageStarted shows it again on any
                // later navigation.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(Constants.howItWorksUrl);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
