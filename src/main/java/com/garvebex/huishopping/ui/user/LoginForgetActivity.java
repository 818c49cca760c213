/*
 * Checks the entered address, then calls RegDao.getPswByEmail on a background thread and reports
 * the outcome through mHandler. The handler hides the loading dialog for every code, and only a
 * status 1 reply closes the screen.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.user.RegDao;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;

/**
 * 邮箱找回密码: the server records the request and mails a reset link to the address.
 */
public class LoginForgetActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected EditText email;

    /** Codes: 1 request recorded, 400 refused (both with the reply as obj), 404 no response. */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first for every code, so the loading dialog never stays up after a reply.
            dissmissDialog();
            switch (msg.what) {
                case 1:
                    showErr(((CommonJson) msg.obj).getInfo());
                    finish();
                    break;
                case 400:
                    showErr(((CommonJson) msg.obj).getInfo());
                    break;
                case 404:
                    showErr(R.string.timeout);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.login_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("邮箱找回密码");
        email = (EditText) findViewById(R.id.email);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String address = email.getText().toString().trim();
        // Emptiness is checked before the pattern, so a blank field and a malformed address get
        // different errors.
        if (TextUtils.isEmpty(address)) {
            email.setError("请输入邮箱");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            email.setError("邮箱格式不正确");
        } else {
            showLoading("正在提交...");
            // getPswByEmail returns its result directly, so it runs off the main thread; mHandler,
            // created with the activity on the main thread, brings the result back.
            new Thread() {
                @Override
                public void run() {
                    CommonJson<String> json = new RegDao(LoginForgetActivity.this).getPswByEmail(address);
                    // A null reply becomes 404, status 1 becomes 1, and any other status becomes
                    // 400 with the reply attached for its info text.
                    mHandler.obtainMessage(json == null ? 404 : json.getStatus() == 1 ? 1 : 400, json).sendToTarget();
                }
            }.start();
        }
    }
}
