/*
 * Runs the paged list for deals. onCreateView sets up a DealAdapter with load-more, attaches it
 * and starts the first refresh. getData asks SingleDao for page mPage with the current filters.
 * The request's callbacks feed the base class: onStart goes to OnStart, a status-1 result parsed
 * from JSON goes to OnCallBack, and any other status or a failure goes to netWorkErr. Filters live
 * in the argument bundle, so subclasses set them with putFilter before the view is made, and isHot
 * is read on every request.
 */
package com.garvebex.huishopping.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.msg.MsgDetailBean;
import com.garvebex.huishopping.service.dao.SingleDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.ui.adapter.DealAdapter;
import com.garvebex.huishopping.ui.base.BaseRecycleViewFragment;
import com.garvebex.huishopping.ui.msgdetail.MsgDetailActivity;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The paging deal list. Its filters come from the arguments: "param" (a category or type id, as
 * CommonFragmentActivity passes it) and the keys of SingleDao.getDeals; the named lists
 * (HaitaoOrBaicaiFragment, SearchResultFragment, ShopResultFragment, UserNewsFragment) only set
 * them. A tap opens the deal.
 */
public class MainVpFragment extends BaseRecycleViewFragment<MsgDetailBean> {
    /** Newest first unless set; true orders by hotness. */
    public boolean isHot;
    /**
     * Created by the first request and reused for every page after it.
     */
    private SingleDao dao;

    public MainVpFragment() {
        layout_res = R.layout.deal_list;
    }

    /** Sets one filter in the arguments, so a recreated fragment keeps it. */
    protected void putFilter(String key, String value) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            // The new bundle becomes the arguments, so later putFilter calls add to the same one.
            setArguments(args);
        }
        args.putString(key, value);
    }

    /** The filters sent with each page request. */
    protected HashMap<String, String> getFilters() {
        HashMap<String, String> filters = new HashMap<>();
        Bundle args = getArguments();
        if (args != null) {
            // Only these keys are copied, and only when they are set.
            for (String key : new String[]{"cate", "shop", "typeid", "keyword", "feed", "author"}) {
                if (args.getString(key) != null) {
                    filters.put(key, args.getString(key));
                }
            }
            if (args.getString("param") != null) {
                // param wins over a "cate" argument. Example: cate 5 with param 9 sends cate 9.
                filters.put("cate", args.getString("param"));
            }
        }
        // hot is always sent: 1 when isHot is true, otherwise 0.
        filters.put("hot", isHot ? "1" : "0");
        return filters;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, null, savedInstanceState);
        // A fresh, empty adapter each time the view is created, which the refresh below fills from
        // page 1.
        mAdapter = new DealAdapter(getActivity(), new ArrayList<MsgDetailBean>());
        mAdapter.setUseLoadMore(true);
        mAdapter.setOnItemClickListener(this);
        // The base scroll listener needs a LinearLayoutManager to detect the end of the list.
        getListView().setLayoutManager(new LinearLayoutManager(getActivity()));
        getListView().setAdapter(mAdapter);
        // Runs after the adapter is attached, so the refresh can mark it Loading.
        onStartRefresh();
        return view;
    }

    @Override
    protected void getData(final int type) {
        if (dao == null) {
            dao = new SingleDao(getActivity());
        }
        // The page is set on the dao before each request, because getDeals takes only the filters
        // and the handler.
        dao.setPage(mPage);
        dao.getDeals(getFilters(), new RestHttpUtils.RestHttpHandler<FastBean>() {
            @Override
            public void onStart() {
                OnStart(type);
            }

            @Override
            public void onSuccess(FastBean result) {
                // Any status other than 1 counts as a failure, which also undoes a load-more's
                // page step.
                if (result.getStatus() != 1) {
                    netWorkErr();
                    return;
                }
                // A missing data field becomes a null list, which OnCallBack treats as an empty
                // page.
                List<MsgDetailBean> list = result.getData() == null ? null
                        : JSON.parseArray(result.getData(), MsgDetailBean.class);
                OnCallBack(type, list);
            }

            @Override
            public void onFailed() {
                netWorkErr();
            }
        });
    }

    @Override
    public void OnItemClick(int position) {
        // position is used directly as an index into the adapter's data list.
        IntentUtil.start_activity(getActivity(), MsgDetailActivity.class,
                new BasicNameValuePair("id", mAdapter.getData().get(position).getId()));
    }

    /** Reloads page 1 once the list is on screen; before that the first load uses the filters. */
    protected void reload() {
        // With no view there is no adapter to fill yet, and onCreateView starts its own refresh
        // once the view is made.
        if (getView() != null) {
            onStartRefresh();
        }
    }
}
