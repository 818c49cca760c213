/*
 * Shows one item fetched by id, using the base's load view to show loading, done and failed
 * states. onCreate wires the four clickable views and then calls onReload, which asks through
 * fetch(); subclasses override fetch() to use another endpoint. A successful reply is parsed and
 * drawn, and the bean is kept for the click handler. linkType() decides both the link type sent
 * with comments and whether the report view is shown.
 */
package com.garvebex.huishopping.ui.msgdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.msg.MsgDetailBean;
import com.garvebex.huishopping.service.dao.SingleDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.browser.WebViewActivity;
import com.garvebex.huishopping.ui.main.ReportActivity;
import com.garvebex.huishopping.ui.main.ShowPicActivity;
import com.garvebex.huishopping.ui.submit.CommentEditActivity;

/**
 * A deal by its "id" extra, with its picture (ShowPicActivity), report, comments and, when its
 * site has one, the tutorial page.
 */
public class MsgDetailActivity extends BasePullToRefreshActivity implements View.OnClickListener {
    protected String id;
    /**
     * Stays null until the first successful load, and onClick ignores every tap until then.
     */
    protected MsgDetailBean bean;
    protected SingleDao dao;

    @Override
    protected int getLayoutResource() {
        return R.layout.msg_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.browse_detail_title));
        id = getIntent().getStringExtra("id");
        dao = new SingleDao(this);
        // Listeners are attached before any data exists; taps before the load finishes are dropped
        // by the bean check.
        for (int v : new int[]{R.id.detail_pic, R.id.detail_report, R.id.detail_comment, R.id.detail_tutorial}) {
            findViewById(v).setOnClickListener(this);
        }
        onReload();
    }

    /** Asks for the item; OrderShowDetailActivity asks for an order show. */
    protected void fetch(RestHttpUtils.RestHttpHandler<FastBean> handler) {
        dao.getDetail(id, handler);
    }

    /** The comment link type: 1 deal, 2 order show. */
    protected String linkType() {
        return "1";
    }

    @Override
    public void onReload() {
        fetch(new RestHttpUtils.RestHttpHandler<FastBean>() {
            @Override
            public void onStart() {
                getView_load().onLoad();
            }

            @Override
            public void onSuccess(FastBean result) {
                // Status 1 with null data still counts as a failure and shows the server's info
                // text.
                if (result.getStatus() == 1 && result.getData() != null) {
                    getView_load().onDone();
                    show(JSON.parseObject(result.getData(), MsgDetailBean.class));
                } else {
                    getView_load().onFaied();
                    showErr(result.getInfo());
                }
            }

            @Override
            public void onFailed() {
                getView_load().onFaied();
            }
        });
    }

    private void show(MsgDetailBean b) {
        bean = b;
        ((TextView) findViewById(R.id.detail_title)).setText(b.getTitle());
        ((TextView) findViewById(R.id.detail_price)).setText(b.getPrice());
        ((TextView) findViewById(R.id.detail_site)).setText(
                (TextUtils.isEmpty(b.getSitename()) ? b.getUsername() : b.getSitename()) + "  " + b.getTime());
        ((TextView) findViewById(R.id.detail_content)).setText(b.getContent());
        imageLoader.displayImage(b.getPic(), (ImageView) findViewById(R.id.detail_pic));
        // Hidden when there is no tutorial, so the tutorial branch of onClick only runs with a
        // non-empty URL.
        findViewById(R.id.detail_tutorial).setVisibility(
                TextUtils.isEmpty(b.getTutorial()) ? View.GONE : View.VISIBLE);
        // Only link type "1" shows the report view, so a subclass returning "2" hides it.
        findViewById(R.id.detail_report).setVisibility("1".equals(linkType()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (bean == null) {
            return;
        }
        Intent intent;
        if (v.getId() == R.id.detail_pic) {
            intent = new Intent(this, ShowPicActivity.class);
            // The same picture URL goes under both "url" and "temp".
            intent.putExtra("url", bean.getPic());
            intent.putExtra("temp", bean.getPic());
        } else if (v.getId() == R.id.detail_report) {
            intent = new Intent(this, ReportActivity.class);
            intent.putExtra("id", bean.getId());
        } else if (v.getId() == R.id.detail_tutorial) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", bean.getTutorial());
            // The whole bean goes along as a JSON string.
            intent.putExtra("bean", JSON.toJSONString(bean));
        } else {
            // Any other registered view, which leaves only detail_comment, opens the comment
            // editor with this screen's link type.
            intent = new Intent(this, CommentEditActivity.class);
            intent.putExtra("id", bean.getId());
            intent.putExtra("linkType", linkType());
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getView_load().onDestroy();
    }
}
