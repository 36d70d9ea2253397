/*
 * Loads the subclass's pageUrl into the layout's WebView with JavaScript enabled and a progress
 * bar that hides at 100. A plain WebViewClient keeps link navigation inside the WebView, and
 * onBackPressed steps back through its history before leaving the screen.
 */
package com.lanbetro.tv.Carcam.ui.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.VALRAVIA.Carcam.R;

/**
 * A web page of the maker's, opened in the app; links stay in the page, back steps back
 * through them.
 */
public abstract class WebPageActivity extends BaseActivity {
    @BindView(id = R.id.wv)
    private WebView wv;
    @BindView(id = R.id.web_progress)
    private ProgressBar progressBar;

    /** The page to open. */
    protected abstract String pageUrl();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        super.initData();
        wv.getSettings().setJavaScriptEnabled(true);
        // Without a client set, the WebView hands clicked links to an outside browser.
        wv.setWebViewClient(new WebViewClient());
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows for any progress below 100, so each new page load brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        wv.loadUrl(pageUrl());
    }

    @Override
    public void onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
