/*
 * A deal list filtered by its feed number, stored as the "feed" argument. The no-argument
 * constructor used on recreation therefore keeps the filter.
 */
package com.garvebex.huishopping.ui.main;

import android.annotation.SuppressLint;

/**
 * A deal feed: 0 白菜价, 1 海淘, 2 优惠券.
 */
public class HaitaoOrBaicaiFragment extends MainVpFragment {

    public HaitaoOrBaicaiFragment() {
    }

    @SuppressLint("ValidFragment")
    public HaitaoOrBaicaiFragment(int type) {
        putFilter("feed", String.valueOf(type));
    }
}
