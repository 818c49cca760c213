/*
 * Builds params for the deal endpoints and sends them through BaseDao. The report is a POST parsed
 * into CommonJson with data as text; the detail, the order show and the deal list are GETs
 * delivered as FastBean. getDeals is the only call that uses instance state, sending the page from
 * setPage as p.
 */
package com.garvebex.huishopping.service.dao;

import android.app.Activity;

import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * One deal: the deal list, a deal or order show by id, and reports.
 */
public class SingleDao extends BaseDao {

    public SingleDao(Activity activity) {
        super(activity);
    }

    /** Reports the deal id with the user's text. */
    public void postJubao(String id, String content, RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        postCommonResult("http://api.deals.example/new.php/Goods-report", params, handler, String.class);
    }

    /** Data: the deal (MsgDetailBean JSON). */
    public void getDetail(String id, RestHttpUtils.RestHttpHandler<FastBean> handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        getFastBeanResult("http://api.deals.example/new.php/Goods-detail", params, handler);
    }

    /** Data: the order show (MsgDetailBean JSON). */
    public void getShowDetail(String id, RestHttpUtils.RestHttpHandler<FastBean> handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        getFastBeanResult("http://api.deals.example/new.php/Show-detail", params, handler);
    }

    /**
     * The page set by setPage of deals matching the filters (cate, shop, typeid, keyword, feed,
     * author, hot); data: a JSON array of MsgDetailBean, 10 a page.
     */
    public void getDeals(Map<String, String> filters, RestHttpUtils.RestHttpHandler<FastBean> handler) {
        // The filter map seeds the params, so its keys go out as given; p and limit are put
        // afterwards and replace any filter entries with the same names.
        RequestParams params = new RequestParams(filters);
        // Example: after setPage(3) this sends p=3 with limit=10, the third block of ten deals.
        params.put("p", String.valueOf(page));
        params.put("limit", "10");
        getFastBeanResult("http://api.deals.example/new.php/Goods-list", params, handler);
    }
}
