/*
 * execute starts a worker thread that calls the parser's downloadHtml, then posts to the
 * activity's main thread to load that HTML into the WebView with the parser's URL as base. Each
 * call starts its own thread, and calls don't cancel each other, so with two calls the one that
 * finishes last wins.
 */
package com.garvebex.huishopping.ui.view.asynimagewebview;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Shows the HTML of a Parser in a WebView: the HTML is fetched on a worker thread and loaded on
 * the main thread; its images load by their URLs.
 */
public class WebViewHelper {
    private Activity activity;

    public WebViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void execute(final WebView webView, final Parser parser) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String html = parser.downloadHtml();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null means the fetch failed, and the view keeps what it showed. A
                        // finishing activity is skipped, so a late reply doesn't load into a
                        // closing screen.
                        if (html != null && !activity.isFinishing()) {
                            webView.loadDataWithBaseURL(parser.getUrl(), html, "text/html", "utf-8", null);
                        }
                    }
                });
            }
        }).start();
    }

    /** The title of the page shown; the helper keeps none. */
    public void setTitle(String title) {
    }
}
