/*
 * Builds params for the present endpoints and sends them through BaseDao. The list and the detail
 * are GETs delivered as CouponJson; the exchange is a POST delivered as FastBean. Only getPresent
 * uses instance state, the page set on this DAO, so the static calls need no instance.
 */
package com.garvebex.huishopping.service.dao;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.support.utils.RestHttpUtils.RestHttpHandler;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

/**
 * Presents and coupons: the list by type and page, one item's detail and its exchange.
 */
public class CouponDao extends BaseDao {
    private static final String URL = "http://api.deals.example/new.php/";

    /**
     * BaseDao's constructor does nothing with the activity.
     */
    public CouponDao(Activity activity) {
        super(activity);
    }

    /**
     * One page (see setPage) of presents of pType: 1 coupons, 2 virtual, 3 real gifts. Data is a
     * CouponList.
     */
    public void getPresent(int pType, RestHttpHandler<CouponJson> handler) {
        RequestParams params = new RequestParams();
        params.put("ptype", pType);
        // page is read here, so call setPage first; for example, setPage(2) then getPresent(1, h)
        // asks for ptype=1 and page=2.
        params.put("page", page);
        getCommonResult(URL + "Present-list", params, handler);
    }

    /**
     * Detail of a present or coupon by id; data is a PresentDetail.
     */
    public static void getdetail(String id, RestHttpHandler<CouponJson> handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        getCommonResult(URL + "Present-detail", params, handler);
    }

    /**
     * Exchanges an item for the signed-in user; info is what the user typed (QQ or phone), or null.
     */
    public static void exchange(String id, String type, String info, RestHttpHandler<FastBean> handler) {
        RequestParams params = new RequestParams();
        params.put("userkey", LoginUtil.getUid());
        params.put("id", id);
        params.put("type", type);
        params.put("info", info);
        // Posted rather than fetched, and the whole reply is mapped onto FastBean, unlike the two
        // GETs above.
        postFastBeanResult(URL + "Present-exchange", params, handler);
    }
}
