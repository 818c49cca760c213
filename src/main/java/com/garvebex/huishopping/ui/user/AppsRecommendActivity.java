/*
 * Shows a list of recommended apps that is fetched through RecommendDao when the screen is
 * created. One overlay, viewLoading, switches between loading, failure-with-retry and empty
 * states. initData drives the flow: the handler's onStart shows the spinner, onFailed shows the
 * retry message, and onSuccess parses the JSON payload into AppsModel items and hands them to the
 * adapter. initView must bind the views before initData runs, because each state method changes
 * the overlay's views.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.AppsModel;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.dao.RecommendDao;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.ui.adapter.AppslistAdapter;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AppsRecommendActivity extends BasePullToRefreshActivity {
    protected RecyclerView commonRecyclerview;
    protected CircularProgressBar ivLoadProgressBar;
    protected ImageView ivErr;
    protected TextView tvLoadErr;
    protected LinearLayout viewLoading;
    /**
     * Backing list for the adapter. A parsed response replaces this reference rather than filling
     * it, so the new list is passed to the adapter again with setList.
     */
    private List<AppsModel> items_list = new ArrayList<>();
    private AppslistAdapter mAdapter;
    private RecommendDao dao;

    @Override
    protected int getLayoutResource() {
        return R.layout.apps_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("应用推荐");
        initView();
        initData();
    }

    private void initView() {
        commonRecyclerview = (RecyclerView) findViewById(R.id.common_recyclerview);
        commonRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AppslistAdapter(this, items_list);
        mAdapter.setList(items_list);
        commonRecyclerview.setAdapter(mAdapter);
        ivLoadProgressBar = (CircularProgressBar) findViewById(R.id.iv_load_progressBar);
        ivErr = (ImageView) findViewById(R.id.iv_err);
        tvLoadErr = (TextView) findViewById(R.id.tv_load_err);
        viewLoading = (LinearLayout) findViewById(R.id.view_loading);
    }

    private void initData() {
        getDao().getResult(new RestHttpUtils.RestHttpHandler<CouponJson>() {

            @Override
            public void onSuccess(CouponJson result) {
                // A response with no data payload is handled like a network failure, so it shows
                // the retry overlay.
                if (result.getData() == null) {
                    onFailed();
                }else {
                    // Hides the overlay before parsing. onEmpty below can show it again with the
                    // empty message.
                    AppsRecommendActivity.this.onComplete();
                    try {
                        // If parsing throws, the field keeps its previous list, and the adapter is
                        // refreshed with those old items.
                        items_list = JSON.parseArray(result.getData(), AppsModel.class);
                    } catch (Exception e) {
                        AppLogger.e(e.getMessage());
                        e.printStackTrace();
                    }
                    // A null parse result also counts as empty. For example, a payload of an empty
                    // JSON array gives size 0 and shows the empty state.
                    if (items_list == null || items_list.size()==0){
                        onEmpty();
                    }
                    mAdapter.setList(items_list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                onLoad();
            }

            @Override
            public void onFailed() {
                onFaid();
            }
        });
    }

    /**
     * Creates the dao on first use and reuses it for every retry.
     */
    private RecommendDao getDao() {
        if (dao == null) {
            dao = new RecommendDao();
        }
        return dao;
    }

    private void onLoad() {
        ivErr.setVisibility(View.GONE);
        ivLoadProgressBar.setVisibility(View.VISIBLE);
        tvLoadErr.setVisibility(View.GONE);
        viewLoading.setVisibility(View.VISIBLE);
        // Removes any retry listener so that taps on the overlay do nothing while a request is in
        // flight.
        viewLoading.setOnClickListener(null);
    }

    private void onFaid() {
        ivErr.setVisibility(View.VISIBLE);
        ivLoadProgressBar.setVisibility(View.GONE);
        tvLoadErr.setText("网络断开，点击重新加载");
        tvLoadErr.setVisibility(View.VISIBLE);

        viewLoading.setVisibility(View.VISIBLE);
        // A tap anywhere on the overlay runs initData again, and its onStart switches the overlay
        // back to the loading state.
        viewLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void onEmpty(){
        ivErr.setVisibility(View.VISIBLE);
        ivErr.setImageResource(R.drawable.ic_search_result_empty);
        ivLoadProgressBar.setVisibility(View.GONE);
        tvLoadErr.setText("当前没有应用推荐哦");
        tvLoadErr.setVisibility(View.VISIBLE);

        viewLoading.setVisibility(View.VISIBLE);
        // An empty result gets no retry action, so the overlay is left without a click listener.
        viewLoading.setOnClickListener(null);
    }

    private void onComplete() {
        viewLoading.setVisibility(View.GONE);
    }
}
