/*
 * Shows a help page in a WebView, choosing the Chinese or English start URL by locale, with a
 * progress bar and links loaded in place. WebViewListener stores the last finished URL in nowUrl,
 * and onBackPressed uses it to choose between closing the screen and stepping back through web
 * history. Page scripts can also close the screen through the JavaScript bridge.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

public class activity_FAQ extends BaseActivity {
    private final String TAG = "activity_HuCheGou_Tmall";
    @BindView(id = R.id.wv)
    private WebView wv;
    @BindView(id = R.id.web_progress)
    private ProgressBar progressBar;

    private String url_zh = "http://carcam.example/help/";
    private String url_en = "http://carcam.example/en/help/";

    /**
     * Null until the first page finishes loading; until then Back simply finishes the activity.
     */
    private String nowUrl = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        super.initData();
        wv.setWebChromeClient(new WebListener());
        wv.setWebViewClient(new WebViewListener());
        wv.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as "android"; only @JavascriptInterface methods,
        // here finishThisActivity, can be called.
        wv.addJavascriptInterface(this, "android");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setDisplayZoomControls(false);
        if (SomeUtils.isZh(this))
            wv.loadUrl(url_zh);
        else
            wv.loadUrl(url_en);
    }

    @Override
    public void onBackPressed() {
        if (nowUrl == null) finish();
        else {
            // Back on either start page closes the screen instead of walking the history.
            if ((nowUrl.equalsIgnoreCase(url_en) || nowUrl.equalsIgnoreCase(url_zh))) finish();
            else {
                if (wv.canGoBack())
                    wv.goBack();
                else super.onBackPressed();
            }
        }
    }

    @JavascriptInterface
    public void finishThisActivity() {
        finish();
    }

    class WebListener extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is hidden at 100 and is not shown again for later loads.
            if (newProgress == 100) progressBar.setVisibility(View.GONE);
            else progressBar.setProgress(newProgress);
        }
    }
    class WebViewListener extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            nowUrl = url;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link inside this WebView; returning true keeps the system from handling
            // it.
            wv.loadUrl(url);
            return true;
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() aborts the load on any certificate error.
            handler.cancel();
        }
    }
}
