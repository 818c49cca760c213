/*
 * Screen for writing and sending a report about the item whose id comes from the launching
 * intent's "id" extra. Tapping the overtime button sends that id and the typed text through a
 * lazily created SingleDao. A reply with status 1 posts a ResultEvent carrying the report type on
 * the default EventBus and closes the screen. Any other status shows the server's info message in
 * a toast.
 */
package com.garvebex.huishopping.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.SingleDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import org.greenrobot.eventbus.EventBus;

public class ReportActivity extends BasePullToRefreshActivity implements View.OnClickListener {

    private String id;
    private SingleDao dao;
    /**
     * Report type passed to report() and carried in the ResultEvent posted on success.
     */
    private final int Type_overTime = 0x1;

    protected EditText content;
    protected Button repeat;
    protected Button overtime;

    @Override
    protected int getLayoutResource() {
        return R.layout.report_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("我要举报");
        initView();
        id = this.getIntent().getStringExtra("id");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overtime:
                report(Type_overTime);
                break;
        }
    }

    /**
     * Created on the first report and reused for later ones on this screen.
     */
    private SingleDao getDao() {
        if (dao == null) {
            dao = new SingleDao(this);
        }
        return dao;
    }

    private void initView() {
        content = (EditText) findViewById(R.id.content);
        repeat = (Button) findViewById(R.id.repeat);
        repeat.setOnClickListener(this);
        overtime = (Button) findViewById(R.id.overtime);
        overtime.setOnClickListener(this);
        // Center the hint while empty, align typed text to the start
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed first, so whitespace-only input such as "  " counts as empty
                // and keeps the hint centered.
                String str = s.toString().trim();
                if (str != null && !str.equals(""))
                    content.setGravity(Gravity.START);
                else
                    content.setGravity(Gravity.CENTER);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }



    private void report(final int type) {
        // The untrimmed text is sent. Because onStart and onFailed do nothing, a failed request
        // leaves the screen open with no message.
        getDao().postJubao(id, content.getText().toString(), new RestHttpUtils.RestHttpHandler<CommonJson>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(CommonJson result) {
                // Only a status of 1 is treated as success.
                if (result.getStatus() == 1) {
                    EventBus.getDefault().post(new ResultEvent(type));
                    finish();

                } else {
                    Toast.makeText(XApplication.getInstance(), result.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


}
