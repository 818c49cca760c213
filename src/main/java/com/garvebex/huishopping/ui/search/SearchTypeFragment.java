/*
 * Shows product categories from the server in a three-column grid. Tapping one opens
 * CommonFragmentActivity hosting MainVpFragment for that category. The fragment is its own click
 * listener and registers itself on the adapter once data arrives. Data is requested on each
 * onCreateView.
 */
package com.garvebex.huishopping.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CatagerogyBean;
import com.garvebex.huishopping.service.bean.base.ListJson;
import com.garvebex.huishopping.service.dao.CategoryDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.ui.adapter.CatAdapter;
import com.garvebex.huishopping.ui.adapter.base.InterRecyclerOnItemClick;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.MainVpFragment;

import org.apache.http.message.BasicNameValuePair;

public class SearchTypeFragment extends Fragment implements InterRecyclerOnItemClick{
    private Context mContext;
    private View view;
    RecyclerView recyclerView;
    /**
     * Null until the request succeeds. Clicks arrive only after it is set, since the listener is
     * registered on it.
     */
    CatAdapter catAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();
        view = inflater.inflate(R.layout.search_type, null);
        recyclerView=(RecyclerView) view.findViewById(R.id.common_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        getData();
        return view;
    }

    @Override
    public void OnItemClick(int position) {
        // The extras name MainVpFragment as both the hosted fragment and the toolbar, and pass the
        // category id and name as param and param2.
        CatagerogyBean bean=catAdapter.getData().get(position);
        // mContext is the hosting activity captured in onCreateView, which is what makes the cast
        // to Activity hold.
        IntentUtil.start_activity((Activity) mContext, CommonFragmentActivity.class,
                new BasicNameValuePair("fragment", MainVpFragment.class.getName()),
                new BasicNameValuePair("toolbar",MainVpFragment.class.getName()),
                new BasicNameValuePair("param", bean.getId()),
                new BasicNameValuePair("param2", bean.getName()));
    }

    @Override
    public void OnFoooterClick(int position) {

    }

    /**
     * Failures are silent: onFailed is empty, and a null result or null data leaves the grid
     * without an adapter.
     */
    private void getData(){
        CategoryDao.getCategory(new RestHttpUtils.RestHttpHandler<ListJson>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ListJson result) {
                if (result!=null&&result.getData()!=null){
                    catAdapter=new CatAdapter(mContext, result.getData());
                    catAdapter.setOnItemClickListener(SearchTypeFragment.this);
                    recyclerView.setAdapter(catAdapter);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

}
