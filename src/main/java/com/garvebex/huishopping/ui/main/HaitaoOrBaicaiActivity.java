/*
 * Hosts HaitaoOrBaicaiFragment under a title chosen from the int extra "ishaitao". 2 gives the
 * coupon-live title, 1 gives direct mail, and any other value gives the bargain title, including a
 * missing extra read as 0. The same value is passed to the fragment.
 */
package com.garvebex.huishopping.ui.main;

import android.os.Bundle;
import android.view.View;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

/**
 * 海淘直邮、白菜价或优惠券直播
 */
public class HaitaoOrBaicaiActivity extends BasePullToRefreshActivity {
    private HaitaoOrBaicaiFragment fragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.haitao_baicai;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = this.getIntent().getIntExtra("ishaitao", 0);
        if (type == 2) {
            setActionBar("优惠券直播");
        } else {
            setActionBar(type == 1 ? "海淘直邮" : "白菜价");
        }

        // Only a fresh start adds the fragment; after recreation the restored one is kept and this
        // field stays null.
        if (savedInstanceState == null) {
            fragment = new HaitaoOrBaicaiFragment(type);
            addFragment(fragment);
        }


        initView();
    }

    private void initView() {

    }

    public void back(View v) {
        this.finish();
    }
}
