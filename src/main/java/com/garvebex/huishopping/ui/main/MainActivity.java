/*
 * The launcher activity. It inflates main_activity and adds one FuliFragment to main_container
 * only on first creation, so a recreated activity keeps the restored fragment and does not add a
 * second one.
 */
package com.garvebex.huishopping.ui.main;

import android.os.Bundle;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;

/**
 * The launcher: shows the gift list (FuliFragment, which has its own toolbar).
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.main_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new FuliFragment()).commit();
        }
    }
}
