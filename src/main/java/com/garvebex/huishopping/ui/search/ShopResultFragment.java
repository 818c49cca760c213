/*
 * Filters the inherited deal list by "shop" and, with the three-argument constructor, also by
 * "typeid"; refreshResult sets isHot and reloads so the order changes.
 */
package com.garvebex.huishopping.ui.search;

import android.annotation.SuppressLint;

import com.garvebex.huishopping.ui.main.MainVpFragment;

/**
 * Deals of one shop, optionally of one goods type, hot or newest first.
 */
public class ShopResultFragment extends MainVpFragment {

    public ShopResultFragment() {
    }

    /** param: the shop id; param2: its name (the screen's title). */
    @SuppressLint("ValidFragment")
    public ShopResultFragment(String param, String param2) {
        putFilter("shop", param);
    }

    @SuppressLint("ValidFragment")
    public ShopResultFragment(String param, String typeid, String param2) {
        // Chains to the two-argument constructor so the shop filter is set before the type filter.
        this(param, param2);
        putFilter("typeid", typeid);
    }

    /** Reloads hot first (true) or newest first. */
    public void refreshResult(boolean hot) {
        isHot = hot;
        reload();
    }
}
