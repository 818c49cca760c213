/*
 * Requests the app recommendation list through the inherited getCommonResult with no parameters,
 * delivering a CouponJson to the given handler.
 */
package com.garvebex.huishopping.service.dao;

import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.support.utils.RestHttpUtils;

public class RecommendDao extends BaseDao {

    public void getResult(RestHttpUtils.RestHttpHandler<CouponJson> handler) {
        getCommonResult("http://a.shopapp.example/new.php/Resources-apprecommend", null, handler);
    }
}
