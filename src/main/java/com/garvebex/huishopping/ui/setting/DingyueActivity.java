/*
 * Editor for subscription keywords, held in memory as a list and shown as removable chips in a
 * FlowLayout. initData fetches the keywords as one comma-separated string from PushDao. Taps on
 * the add button append the trimmed input after a cap and a duplicate check, and each chip's close
 * button removes its keyword. Nothing is sent while editing: onDestroy joins the list with commas
 * and uploads it through setSubscrib, then records the time with SharePrefUtility.setDingyueTime
 * once the server replies.
 */
package com.garvebex.huishopping.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.PushDao;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.view.FlowLayout;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class DingyueActivity extends BasePullToRefreshActivity implements View.OnClickListener {

    protected Toolbar toolbar;
    protected EditText dingyueText;
    protected FButton addBtn;
    protected FlowLayout dingyueLy;
    private Context context;
    private PushDao dao;
    /**
     * Keyword list in display order; refreshView builds one chip per entry and onDestroy uploads
     * it.
     */
    private List<String> list = new ArrayList<>();
    protected LinearLayout noData;
    /**
     * Set once the fetch returns status 1, even with empty data; gates the upload in onDestroy.
     */
    private boolean hasgetData;

    @Override
    protected int getLayoutResource() {
        return R.layout.dingyue_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setActionBar("我的订阅");
        initView();
        initData();
    }

    private PushDao getDao() {
        if (dao == null) {
            dao = new PushDao();
        }
        return dao;
    }

    private void initData() {

        getDao().getSubscrib(new RestHttpUtils.RestHttpHandler<CommonJson>() {
            @Override
            public void onSuccess(CommonJson result) {
                // A null result or a status other than 1 leaves the list empty and hasgetData
                // false.
                if (result != null && result.getStatus() == 1) {
                    hasgetData = true;
                    if (!TextUtils.isEmpty((String) result.getData())) {
                        // Empty segments are skipped, so "a,,b" adds a and b only.
                        String[] keywords = ((String) result.getData()).split(",");
                        if (keywords != null && keywords.length > 0) {
                            for (int i = 0; i < keywords.length; i++) {
                                if (!TextUtils.isEmpty(keywords[i])) {
                                    list.add(keywords[i]);
                                }
                            }
                            refreshView();
                        }
                    } else {
                        // An empty keyword string shows the no-data view instead of chips.
                        dingyueLy.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onStart() {

            }

            // A failed fetch leaves hasgetData false and the screen unchanged.
            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_btn) {
            if (TextUtils.isEmpty(dingyueText.getText().toString().trim()))
                dingyueText.setError("内容不能为空");
            else {
                // Allows 15 keywords at most: with 14 the new one is added, with 15 the size
                // exceeds 14 and the add is refused.
                if (list.size() > 14) {
                    showErr("最多只能设置15个关键词！");
                    return;
                }
                // Duplicates are found by exact, case-sensitive comparison with the trimmed input.
                for (String str : list) {
                    if (str.equals(dingyueText.getText().toString().trim())) {
                        showErr("你已经添加过该关键词啦！");
                        return;
                    }
                }
                list.add(dingyueText.getText().toString().trim());
                refreshView();
                // Cleared only after a successful add, so a refused keyword stays in the field.
                dingyueText.setText("");
            }
        }

    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dingyueText = (EditText) findViewById(R.id.dingyue_text);
        addBtn = (FButton) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        noData = (LinearLayout) findViewById(R.id.no_data);
        dingyueLy = (FlowLayout) findViewById(R.id.dingyue_ly);

    }

    /**
     * Switches to the chip view and rebuilds every chip from list.
     */
    private void refreshView() {
        dingyueLy.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        LayoutInflater mInflater = LayoutInflater.from(this);
        dingyueLy.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            // Each close listener captures its chip's index at build time.
            final int m = i;
            View view = mInflater.inflate(R.layout.dingyue_item, dingyueLy, false);
            TextView tv = (TextView) view.findViewById(R.id.content);
            View close = view.findViewById(R.id.close);
            tv.setText(list.get(i));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilding after the removal recaptures every index, so the listeners stay
                    // in step with the shortened list; removing the last keyword shows the no-data
                    // view instead.
                    list.remove(m);
                    if (list.size() == 0) {
                        dingyueLy.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    } else refreshView();
                }
            });
            dingyueLy.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Joins the keywords with commas, e.g. [a, b, c] gives "a,b,c"; an empty list gives an
        // empty string.
        String keywords = "";
        for (String str : list) {
            if (keywords.equals("")) keywords = str;
            else {
                keywords = keywords + "," + str;
            }
        }


        // Uploaded only if the initial fetch succeeded. Otherwise a failed fetch would replace the
        // server's keywords with only those added here, or with an empty string.
        if (hasgetData) {
            getDao().setSubscrib(keywords, new RestHttpUtils.RestHttpHandler<CommonJson>() {
                @Override
                public void onSuccess(CommonJson result) {
                    if (result != null && result.getStatus() == 1) {
                        AppLogger.e("==dingyue==推送设置成功");
                    } else {
                        AppLogger.e("==dingyue==" + (result == null ? "null" : (result.getStatus() + result.getInfo())));
                    }
                    // Recorded after any server reply, whatever its status, but not when the
                    // request fails.
                    SharePrefUtility.setDingyueTime();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed() {
                    AppLogger.e("==dingyue==网络连接失败");

                }
            });
        }

    }
}
