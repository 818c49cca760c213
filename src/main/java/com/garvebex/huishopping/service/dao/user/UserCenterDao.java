/*
 * Wraps the sign-in endpoints as static calls that all start from userParams, a fresh form holding
 * the signed-in user's key. Reading the info and the share card are GETs delivered as CouponJson;
 * signing and claiming the gift are POSTs delivered as FastBean.
 */
package com.garvebex.huishopping.service.dao.user;

import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils.RestHttpHandler;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

/**
 * Daily sign-in of the signed-in user: its state, the sign itself, the share card and the gift.
 */
public class UserCenterDao {
    private static final String URL = "http://api.deals.example/new.php/";

    private static RequestParams userParams() {
        // A new RequestParams on every call, so the phone that getGift adds never carries into
        // later requests.
        RequestParams params = new RequestParams();
        params.put("userkey", LoginUtil.getUid());
        return params;
    }

    /** Streak, copper and next step; data is a SignInfoModel. */
    public static void getSignInfo(RestHttpHandler<CouponJson> handler) {
        // Calls BaseDao's static overloads directly because this class doesn't extend BaseDao.
        BaseDao.getCommonResult(URL + "Signin-info", userParams(), handler);
    }

    /** Signs for today; data is a NewSignModel. */
    public static void newSign(RestHttpHandler<FastBean> handler) {
        BaseDao.postFastBeanResult(URL + "Signin-sign", userParams(), handler);
    }

    /** The share card of the streak; data is a ShareInfoModel. */
    public static void getShareInfo(RestHttpHandler<CouponJson> handler) {
        BaseDao.getCommonResult(URL + "Signin-shareinfo", userParams(), handler);
    }

    /** Claims the streak gift for the given phone number. */
    public static void getGift(String phone, RestHttpHandler<FastBean> handler) {
        RequestParams params = userParams();
        params.put("phone", phone);
        BaseDao.postFastBeanResult(URL + "Signin-gift", params, handler);
    }
}
