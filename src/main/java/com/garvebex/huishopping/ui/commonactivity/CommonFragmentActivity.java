/*
 * Opens any fragment by class name from the intent. On first creation it builds an argument bundle
 * from the "param" and "param2" extras, instantiates the class named by the "fragment" extra and
 * adds it to common_fragment. Back presses first let a BackPressListFragment react, then go back
 * as usual.
 */
package com.garvebex.huishopping.ui.commonactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

/**
 * Hosts the fragment whose class name is the "fragment" extra; the fragment gets the "param" and
 * "param2" extras as arguments, and param2 is the title.
 */
public class CommonFragmentActivity extends BasePullToRefreshActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.common_fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String param2 = getIntent().getStringExtra("param2");
        setActionBar(param2 == null ? "" : param2);
        // Skipped on recreation, because the fragment manager restores the fragment itself; adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("param", getIntent().getStringExtra("param"));
            args.putString("param2", param2);
            addFragment(Fragment.instantiate(this, getIntent().getStringExtra("fragment"), args));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_fragment);
        if (fragment instanceof BackPressListFragment) {
            ((BackPressListFragment) fragment).onBackPress();
        }
        // Back always goes on after onBackPress; the fragment cannot cancel it.
        super.onBackPressed();
    }
}
