/*
 * Checks the name and passwords typed on the form, then registers them on a worker thread together
 * with the vid extra. The result comes back to the main thread through mHandler as a message whose
 * what code picks the outcome. Every code dismisses the loading dialog that regist opened. On
 * success the account in the reply's data is signed in, and the screen posts its result event and
 * closes.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.service.dao.user.RegDao;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册最后一步: 用户名和密码. Extra "vid" is the phone verified by RegisteByPhoneActivity; on
 * success the new account is signed in and ResultEvent(2) closes the registration chain.
 */
public class RegisitActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected EditText username;
    protected EditText firstPsw;
    protected EditText secondPsw;
    private String vid;

    @Override
    protected int getLayoutResource() {
        return R.layout.regisit_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("设置账号");
        // Read once here and sent unchanged with every attempt. It is null if the intent lacks the
        // extra.
        vid = getIntent().getStringExtra("vid");
        username = (EditText) findViewById(R.id.username);
        firstPsw = (EditText) findViewById(R.id.first_psw);
        secondPsw = (EditText) findViewById(R.id.second_psw);
        findViewById(R.id.regist_btn).setOnClickListener(this);
    }

    /**
     * Checks in order: user name, empty password, fewer than 6 characters, repeat differs.
     */
    @Override
    public void onClick(View view) {
        // The name is trimmed and the password is not, so spaces count toward the six-character
        // minimum and must match the repeat exactly. Only the first failing check sets an error:
        // an empty name with a five-letter password shows just the name error.
        String name = username.getText().toString().trim();
        String pwd = firstPsw.getText().toString();
        if (TextUtils.isEmpty(name))
            username.setError(getString(R.string.regist_username_isempty));
        else if (TextUtils.isEmpty(pwd))
            firstPsw.setError(getString(R.string.login_pwd_isempty));
        else if (pwd.length() < 6)
            firstPsw.setError(getString(R.string.login_pwd_is_too_sort));
        else if (!pwd.equals(secondPsw.getText().toString()))
            secondPsw.setError(getString(R.string.regist_pwd_again_isnot_same));
        else
            regist(name, pwd);
    }

    /** Codes: 1 registered, 400 refused (both with the reply as obj), 404 no response. */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissmissDialog();
            // Cast for every code. For 404 obj is null, and that branch never reads json.
            CommonJson<String> json = (CommonJson<String>) msg.obj;
            switch (msg.what) {
                case 1:
                    // The reply's data is a JSON string, parsed here into the user bean that is
                    // signed in.
                    LoginUtil.loginAccount(JSON.parseObject(json.getData(), UserinfoBean.class));
                    showErr("注册成功");
                    // Code 2 also closes RegisteByPhoneActivity.
                    EventBus.getDefault().post(new ResultEvent(2));
                    finish();
                    break;
                case 400:
                    showErr(json.getInfo());
                    break;
                case 404:
                    showErr(R.string.timeout);
                    break;
            }
        }
    };

    private void regist(final String name, final String pwd) {
        showLoading("正在注册...");
        // A new thread for each valid tap, because the network call can't run on the main thread.
        // The Handler, created as the activity was built, brings the result back to the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                CommonJson<String> json = new RegDao(RegisitActivity.this).register(vid, name, pwd);
                // Picks the code: a null reply gives 404. Status 1 gives 1. Any other status, such
                // as 0, gives 400, and the server's info text is shown.
                mHandler.obtainMessage(json == null ? 404 : json.getStatus() == 1 ? 1 : 400, json).sendToTarget();
            }
        }.start();
    }
}
