/*
 * Hosts a ShopResultFragment built from the launching intent's extras and puts a filter toolbar in
 * the action bar with its search controls hidden. The "param2" extra serves both as the fragment's
 * last constructor argument and as the bar title. A radio group in that toolbar starts on the hot
 * option, and each change calls refreshResult on the fragment with whether the hot button is now
 * checked.
 */
package com.garvebex.huishopping.ui.search;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

public class ShopResultActivity extends BasePullToRefreshActivity{

    private ShopResultFragment fragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.source_result;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // has restored it, and the field is pointed at that copy.
        if (savedInstanceState==null){
            // An empty or absent "typeid" picks the two-argument constructor; otherwise typeid is
            // passed between param and param2.
            if (TextUtils.isEmpty(getIntent().getStringExtra("typeid")))
                fragment = new ShopResultFragment(getIntent().getStringExtra("param"),getIntent().getStringExtra("param2"));
            else fragment = new ShopResultFragment(getIntent().getStringExtra("param"),getIntent().getStringExtra("typeid"),getIntent().getStringExtra("param2"));
            // Starts in hot mode, matching the hot radio button that initView checks.
            fragment.isHot = true;
            addFragment(fragment);
        } else {
            fragment = (ShopResultFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment);
        }
        // Inflated without a parent, so the view's place in the bar comes from the
        // ActionBar.LayoutParams passed below.
        View title = getLayoutInflater().inflate(R.layout.toolbar_filter, null);
        title.findViewById(R.id.toolbar_main_search).setVisibility(View.GONE);
        title.findViewById(R.id.search_area).setVisibility(View.GONE);
        getSupportActionBar().setCustomView(title,
                new ActionBar.LayoutParams(Gravity.RIGHT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setActionBar(getIntent().getStringExtra("param2"));
        initView();
    }

    private void initView() {
        ((RadioButton)findViewById(R.id.rb_toolbar_fliter_hot)).setChecked(true);
        ((RadioGroup)findViewById(R.id.rg_toolbar_fliter)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (fragment!=null)
                    fragment.refreshResult(checkedId == R.id.rb_toolbar_fliter_hot);
            }
        });
    }
}
