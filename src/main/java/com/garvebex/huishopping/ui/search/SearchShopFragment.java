/*
 * Shows two four-column grids of shops fetched from the server, one filled from the response's
 * haitao list and one from its guonei list. The response data is parsed into Shops, and each of
 * its two fields is itself a JSON array string parsed into CatagerogyBean items. Each grid gets
 * its own adapter and click listener, and a tap opens ShopResultActivity for the tapped shop. Data
 * is requested once per onCreateView.
 */
package com.garvebex.huishopping.ui.search;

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

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CatagerogyBean;
import com.garvebex.huishopping.service.bean.Shops;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.CategoryDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.ui.adapter.ShopAdapter;
import com.garvebex.huishopping.ui.adapter.base.InterRecyclerOnItemClick;

import org.apache.http.message.BasicNameValuePair;

public class SearchShopFragment extends Fragment {
    private Context mContext;
    private View view;
    RecyclerView gRecyclerView;
    RecyclerView hRecyclerView;

    /**
     * Both adapters stay null until the request succeeds with the matching list; the click
     * handlers read items back through them.
     */
    ShopAdapter gShopAdapter,hShopAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();
        view = inflater.inflate(R.layout.search_shop, null);
        gRecyclerView=(RecyclerView) view.findViewById(R.id.g_recycler);
        gRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        gRecyclerView.setItemAnimator(new DefaultItemAnimator());
        hRecyclerView=(RecyclerView) view.findViewById(R.id.h_recycler);
        hRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        hRecyclerView.setItemAnimator(new DefaultItemAnimator());
        getData();
        return view;
    }
    /**
     * The request is asynchronous. Because onStart and onFailed do nothing, the grids simply stay
     * empty on failure or on a null result.
     */
    private void getData(){
        CategoryDao.getShop(new RestHttpUtils.RestHttpHandler<FastBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FastBean result) {
                if (result!=null&&result.getData()!=null){
                   Shops shops= JSON.parseObject(result.getData(),Shops.class);
                    // A null list leaves only its own grid without an adapter; the other grid is
                    // still filled.
                    if (shops.getHaitao()!=null){
                        hShopAdapter=new ShopAdapter(mContext,JSON.parseArray(shops.getHaitao(),CatagerogyBean.class));
                        hShopAdapter.setOnItemClickListener(new InterRecyclerOnItemClick() {

                            @Override
                            public void OnFoooterClick(int position) {

                            }

                            @Override
                            public void OnItemClick(int position) {
                                // The bean is looked up in the adapter's data by the clicked
                                // position and sent as param (its id) and param2 (its name).
                                CatagerogyBean bean=hShopAdapter.getData().get(position);
                                IntentUtil.start_activity(getActivity(), ShopResultActivity.class,
                                        new BasicNameValuePair("param", bean.getId()),
                                        new BasicNameValuePair("param2", bean.getName()));
                            }
                        });
                        hRecyclerView.setAdapter(hShopAdapter);
                    }
                    if (shops.getGuonei()!=null){
                        gShopAdapter=new ShopAdapter(mContext,JSON.parseArray(shops.getGuonei(),CatagerogyBean.class));
                        gShopAdapter.setOnItemClickListener(new InterRecyclerOnItemClick() {
                            @Override
                            public void OnFoooterClick(int position) {

                            }

                            @Override
                            public void OnItemClick(int position) {
                                // The extras match the other grid's; the two grids differ only in
                                // their source list and target RecyclerView.
                                CatagerogyBean bean=gShopAdapter.getData().get(position);
                                IntentUtil.start_activity(getActivity(), ShopResultActivity.class,
                                        new BasicNameValuePair("param", bean.getId()),
                                        new BasicNameValuePair("param2", bean.getName()));
                            }
                        });
                        gRecyclerView.setAdapter(gShopAdapter);
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
