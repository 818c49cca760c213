/*
 * Holds a page URL and fetches its HTML with a GET without parameters. WebViewHelper calls
 * downloadHtml on its worker thread and uses getUrl as the base URL, so relative links and image
 * paths resolve against the page. Only url is stored.
 */
package com.garvebex.huishopping.ui.view.asynimagewebview;

import android.app.Activity;
import android.webkit.WebView;

import com.garvebex.huishopping.base.net.HttpMethod;
import com.garvebex.huishopping.base.net.HttpUtility;
import com.garvebex.huishopping.support.utils.AppLogger;

import java.util.HashMap;

/**
 * Gets the HTML that WebViewHelper shows in webView: by default it downloads url; override
 * downloadHtml to supply the HTML otherwise. Called off the main thread.
 */
public class Parser {
    protected String url;

    public Parser(String url, WebView webView, Activity activity) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The page's HTML, or null when it could not be had. */
    public String downloadHtml() {
        try {
            return HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, url, new HashMap<String, String>());
        } catch (Exception e) {
            AppLogger.e(String.valueOf(e.getMessage()));
            return null;
        }
    }
}
