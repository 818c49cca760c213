/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on. The WebViewClient
 * callbacks drive the overlaid LoadingView: each page start shows loading, a finish shows done
 * unless an error came first, and an error shows the failed state. Tapping the failed view calls
 * onReload, which reloads the page. When no "title" extra is given, the page's own title goes on
 * the action bar once the page finishes.
 */
package com.garvebex.huishopping.ui.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

/**
 * A web page: extras "url" and "title" (the title bar shows the page's own title when none is
 * given).
 */
public class BaseWebViewActivity extends BasePullToRefreshActivity {
    protected WebView myWeb;
    /**
     * Set by onReceivedError and cleared at each page start, so that onPageFinished, which can
     * still run after a failed load, leaves the failed view up.
     */
    private boolean netError;

    @Override
    protected int getLayoutResource() {
        return R.layout.base_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Empty until the page's own title arrives; setActionBar also turns on the up button.
        setActionBar(title == null ? "" : title);
        myWeb = (WebView) findViewById(R.id.my_web);
        myWeb.getSettings().setJavaScriptEnabled(true);
        myWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                netError = false;
                getView_load().onLoad();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!netError) {
                    getView_load().onDone();
                }
                if (getIntent().getStringExtra("title") == null && view.getTitle() != null) {
                    setActionBar(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                netError = true;
                getView_load().onFaied();
            }
        });
        myWeb.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onReload() {
        // Reloads the current page; its onPageStarted then shows the loading state again.
        myWeb.reload();
    }
}
