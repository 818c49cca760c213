/*
 * Builds a coupon Present from the "id" extra and stores it as the "model" extra before
 * super.onCreate, so the inherited detail screen reads it; the title is set afterwards.
 */
package com.garvebex.huishopping.ui.msgdetail;

import android.os.Bundle;

import com.garvebex.huishopping.service.bean.base.Present;

/**
 * A coupon, opened by its "id" extra: the present detail screen for a coupon model.
 */
public class CouponDetailActivity extends PresentDeatailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Present coupon = new Present();
        coupon.setId(getIntent().getStringExtra("id"));
        coupon.setType("coupon");
        getIntent().putExtra("model", coupon);
        super.onCreate(savedInstanceState);
        setActionBar("优惠券详情");
    }
}
