/*
 * Sends a GET for the user's exchange log with the signed-in key and the page from setPage,
 * mapping the whole reply onto LinkListJson.
 */
package com.garvebex.huishopping.service.dao.user;

import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.service.bean.base.LinkListJson;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils.RestHttpHandler;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

/**
 * The signed-in user's exchange records.
 */
public class PresentDao extends BaseDao {

    /** One page (see setPage) of records. */
    public void getResult(RestHttpHandler<LinkListJson> handler) {
        RequestParams params = new RequestParams();
        params.put("userkey", LoginUtil.getUid());
        params.put("page", page);
        // Calls the inherited static getResult with four arguments; this class's own getResult
        // takes only the handler.
        getResult("http://api.deals.example/new.php/Present-exchangelog", params, LinkListJson.class, handler);
    }
}
