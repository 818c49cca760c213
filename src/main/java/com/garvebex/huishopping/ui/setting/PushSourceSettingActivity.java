/*
 * Hosts PushSourceFragment in the layout's common_fragment container under the "推送内容" title. The
 * screen closes on the home button or on a title tap.
 */
package com.garvebex.huishopping.ui.setting;

import android.os.Bundle;
import android.view.MenuItem;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

public class PushSourceSettingActivity extends BasePullToRefreshActivity {
    private PushSourceFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("推送内容");
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the one it already holds.
        if(savedInstanceState == null) {
            fragment = new PushSourceFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment,fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The home button goes through onBackPressed, so it closes the screen the same way as the
     * system back key. Other items fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void titleOnclick() {
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_fragment_activity;
    }
}
