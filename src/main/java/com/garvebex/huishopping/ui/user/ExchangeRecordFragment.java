/*
 * Paged list screen of the user's exchange records, built on BackPressListFragment. onCreateView
 * wires up ExchangeLogAdapter, a divider and the empty-state text, then starts the first refresh.
 * getData fetches the page held in mPage through PresentDao. On success it passes the link list
 * and the load type to the base class through OnCallBack; on failure it reports a network error.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.LinkListJson;
import com.garvebex.huishopping.service.bean.user.ExchangeRecodeModel;
import com.garvebex.huishopping.service.dao.user.PresentDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.ui.adapter.ExchangeLogAdapter;
import com.garvebex.huishopping.ui.commonactivity.BackPressListFragment;
import com.garvebex.huishopping.ui.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordFragment extends
        BackPressListFragment<ExchangeRecodeModel> implements
        View.OnClickListener {
    /**
     * The list given to the adapter when the view is created.
     */
    private List<ExchangeRecodeModel> recordList = new ArrayList<ExchangeRecodeModel>();
    private PresentDao dao;

    public PresentDao getDao() {
        if (dao == null) {
            dao = new PresentDao();
        }
        return dao;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle("兑换记录");
        // Makes the list visible right away; the empty view set below covers the case of no
        // records.
        getListView().setVisibility(View.VISIBLE);
        mAdapter = new ExchangeLogAdapter(getActivity(), recordList);
        mAdapter.setData(recordList);
        mAdapter.setOnItemClickListener(this);
        getListView().setAdapter(mAdapter);
        getListView().addItemDecoration(
                new DividerItemDecoration(getResources().getDrawable(
                        R.drawable.list_divider)));
        setEmptyView(R.drawable.ic_search_result_empty, "亲,您还没有兑换记录哦");

        onStartRefresh();

        return view;
    }

    @Override
    public void onBackPress() {
    }

    protected void getData(final int type) {
        // Gives the dao the page number before the request is made. type is passed through
        // unchanged to OnStart and OnCallBack.
        getDao().setPage(mPage);
        getDao().getResult(new RestHttpUtils.RestHttpHandler<LinkListJson>() {
            @Override
            public void onSuccess(LinkListJson result) {
                // The link list inside the response data is what the base class receives for this
                // page.
                OnCallBack(type, result.getData().getLinklist());
            }

            @Override
            public void onStart() {
                OnStart(type);
            }

            @Override
            public void onFailed() {
                // Any failed request is reported through the base class's network-error handling.
                netWorkErr();
            }

        });
    }

    @Override
    public void OnItemClick(int position) {
        ExchangeRecodeModel exchangeRecode = mAdapter
                .getData().get(position);

    }

    @Override
    public void onClick(View v) {
    }

}
