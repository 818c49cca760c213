/*
 * Lists the user's comments or replies, loaded page by page from the server, and opens the item an
 * entry refers to when it is tapped. The isComment flag is set at construction and kept in the
 * arguments, and it picks both the request MyCommentDao sends and the empty-list text.
 * onCreateView wires the adapter to the shared items_list and starts the first refresh. getData
 * hands each page's parsed beans back to the base list class.
 */
package com.garvebex.huishopping.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.msg.MyCommentBean;
import com.garvebex.huishopping.service.dao.user.MyCommentDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.ui.adapter.MyCommentAdapter;
import com.garvebex.huishopping.ui.commonactivity.BackPressListFragment;
import com.garvebex.huishopping.ui.msgdetail.CouponDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.MsgDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.OrderShowDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyCommentListFragment extends BackPressListFragment<MyCommentBean> {

    /**
     * Backing list passed to the adapter both in its constructor and through setData, so the
     * fragment and the adapter start from the same list.
     */
    private List<MyCommentBean> items_list = new ArrayList<>();
    /**
     * 1 selects comments; any other value selects replies, both for the request and for the
     * empty-view text.
     */
    private int isComment=1;
    private MyCommentDao dao;
    /** For the system, which recreates the fragment with its arguments. */
    public MyCommentListFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyCommentListFragment(int isComment) {
        // Stored in the arguments as well as the field, so a fragment recreated through the empty
        // constructor still gets the flag when onCreateView reads it.
        this.isComment=isComment;
        Bundle args = new Bundle();
        args.putInt("isComment", isComment);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win when present; without them the value from construction, or the default 1,
        // is kept.
        isComment = getArguments() == null ? isComment : getArguments().getInt("isComment");
        View view = (super.onCreateView(inflater, null, savedInstanceState));
        setTitle("我的评论");
        mAdapter = new MyCommentAdapter(getActivity(), items_list,isComment);
        mAdapter.setData(items_list);
        mAdapter.setOnItemClickListener(this);
        getListView().setAdapter(mAdapter);
        getListView().setVisibility(View.VISIBLE);
        // For example, isComment 1 shows "no comments yet", while 0 or 2 shows "no replies yet".
        if (isComment==1){
            setEmptyView(R.drawable.ic_search_result_empty, "暂无评论");
        }else {
            setEmptyView(R.drawable.ic_search_result_empty, "暂无回复");
        }

        onStartRefresh();
        return view;
    }

    @Override
    public void onBackPress() {

    }

    @Override
    protected void getData(final int type) {
        // The page goes onto the DAO first because getResult takes only the flag and the handler.
        getDao().setPage(mPage);
        getDao().getResult(isComment,new RestHttpUtils.RestHttpHandler<CouponJson>() {
            @Override
            public void onSuccess(CouponJson result) {
                // The response's data field is a JSON string parsed into a list of beans; type is
                // handed back unchanged, as it is to OnStart.
                OnCallBack(type,JSON.parseArray(result.getData(),MyCommentBean.class));
            }

            @Override
            public void onStart() {
                OnStart(type);
            }

            @Override
            public void onFailed() {
                netWorkErr();
            }
        });
    }

    @Override
    public void OnItemClick(int i) {
        MyCommentBean info=mAdapter.getData().get(i);
        // fromtype 1 opens a message detail, 2 an order-show detail and 3 a coupon detail, each
        // with fromid passed as "id"; any other value does nothing.
        switch (info.getFromtype()){
            case 1:
                IntentUtil.start_activity(getActivity(), MsgDetailActivity.class, new BasicNameValuePair("id",info.getFromid()));
                break;
            case 2:
                IntentUtil.start_activity(getActivity(), OrderShowDetailActivity.class, new BasicNameValuePair("id",info.getFromid()));
                break;
            case 3:
                IntentUtil.start_activity(getActivity(), CouponDetailActivity.class, new BasicNameValuePair("id",info.getFromid()));
                break;
        }
    }

    /**
     * Created lazily from the current activity, so the first call needs the fragment attached;
     * later calls reuse the same instance.
     */
    public MyCommentDao getDao() {
        if (dao==null){
            dao=new MyCommentDao(getActivity());
        }
        return dao;
    }
}
