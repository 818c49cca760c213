/*
 * Static GETs with no parameters: shops and types come back as FastBean envelopes and the category
 * list as ListJson, all through BaseDao's main-thread callbacks.
 */
package com.garvebex.huishopping.service.dao;

import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.base.ListJson;
import com.garvebex.huishopping.support.utils.RestHttpUtils;

/**
 * Categories, shops and the goods type tree.
 */
public class CategoryDao {

    /** Data: Shops JSON (haitao and guonei lists). */
    public static void getShop(RestHttpUtils.RestHttpHandler<FastBean> handler) {
        // Null params send the bare URL with no query string.
        BaseDao.getFastBeanResult("http://api.deals.example/new.php/Category-shops", null, handler);
    }

    /** Data: the category list. */
    public static void getCategory(RestHttpUtils.RestHttpHandler<ListJson> handler) {
        // getResult maps the whole reply onto ListJson instead of going through FastBean.
        BaseDao.getResult("http://api.deals.example/new.php/Category-list", null, ListJson.class, handler);
    }

    /** Data: a JSON array of GoodsTypeFirstModel. */
    public static void getTypes(RestHttpUtils.RestHttpHandler<FastBean> handler) {
        BaseDao.getFastBeanResult("http://api.deals.example/new.php/Category-types", null, handler);
    }
}
