package com.garvebex.huishopping.ui.browser;

/**
 * A web page by its "url" extra alone (see BaseWebViewActivity).
 */
public class BrowserWebActivity extends BaseWebViewActivity {
}
