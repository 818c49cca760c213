/*
 * Stores the keyword as the inherited list's "keyword" filter; refreshResult overwrites that
 * filter through putFilter and then calls reload.
 */
package com.garvebex.huishopping.ui.search;

import android.annotation.SuppressLint;

import com.garvebex.huishopping.ui.main.MainVpFragment;

/**
 * Deals matching a search keyword.
 */
public class SearchResultFragment extends MainVpFragment {

    public SearchResultFragment() {
    }

    @SuppressLint("ValidFragment")
    public SearchResultFragment(String keyword) {
        putFilter("keyword", keyword);
    }

    /** Shows the results of another keyword. */
    public void refreshResult(String keyword) {
        putFilter("keyword", keyword);
        reload();
    }
}
