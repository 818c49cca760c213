/*
 * Reuses the deal detail screen but fetches through SingleDao's order-show call; its link type "2"
 * hides the report view and is sent with new comments.
 */
package com.garvebex.huishopping.ui.msgdetail;

import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.support.utils.RestHttpUtils;

/**
 * An order show by its "id" extra: shown as a deal is, without report or tutorial.
 */
public class OrderShowDetailActivity extends MsgDetailActivity {

    @Override
    protected void fetch(RestHttpUtils.RestHttpHandler<FastBean> handler) {
        dao.getShowDetail(id, handler);
    }

    @Override
    protected String linkType() {
        return "2";
    }
}
