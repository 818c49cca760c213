/*
 * Lets the user set a new password after phone verification and sends it to the server together
 * with the vid taken from the Intent. Submit checks on the device that the password is non-empty,
 * at least 6 characters long and typed the same twice, and only then does reset run the DAO call
 * on a background thread and post a Message to mHandler. On status 1 the handler posts ResultEvent
 * code 2 and moves the ViewSwitcher to its next view; any other status, or a null result, shows an
 * error. The go2login button finishes the activity.
 */
package com.garvebex.huishopping.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.user.RegDao;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import info.hoang8f.widget.FButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码
 */
public class ResetPasswordActivity extends BasePullToRefreshActivity implements View.OnClickListener {


    protected EditText firstPsw;
    protected EditText secondPsw;
    protected TextView errorInfo;
    protected FButton submit;
    protected FButton go2login;
    protected ViewSwitcher viewSwitch;
    private String vid;
    private RegDao dao;

    /**
     * Builds the RegDao on the first call and reuses it for later resets.
     */
    private RegDao getDao() {
        if (dao == null) {
            dao = new RegDao(this);
        }
        return dao;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("设置新密码");
        initView();
        // Set by GetPswByPhoneActivity under "vid"; the field is null if the extra is missing.
        vid = getIntent().getStringExtra("vid");
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // The checks stop at the first failure, and each error is attached to the field it
            // concerns, so reset runs only when all three pass.
            if (TextUtils.isEmpty(firstPsw.getText()))
                firstPsw.setError(getString(R.string.login_pwd_isempty));
            else if (firstPsw.getText().length() < 6)
                firstPsw.setError(getString(R.string.login_pwd_is_too_sort));
            else if (!firstPsw.getText().toString().equals(secondPsw.getText().toString()))
                secondPsw.setError(getString(R.string.regist_pwd_again_isnot_same));
            else
                reset();
        } else if (view.getId() == R.id.go2login) {
            finish();
        }
    }

    private void initView() {
        firstPsw = (EditText) findViewById(R.id.first_psw);
        secondPsw = (EditText) findViewById(R.id.second_psw);
        errorInfo = (TextView) findViewById(R.id.error_info);
        submit = (FButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        go2login = (FButton) findViewById(R.id.go2login);
        go2login.setOnClickListener(this);
        viewSwitch = (ViewSwitcher) findViewById(R.id.view_switch);
    }

    /**
     * Applies the worker thread's result on the thread that created the activity; every message
     * first closes the loading dialog shown by reset.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("ValidFragment")
        public void handleMessage(android.os.Message msg) {
            dissmissDialog();
            switch (msg.what) {
                case 1:
                    // Code 2 tells GetPswByPhoneActivity to finish, so going back does not return
                    // to the phone step.
                    EventBus.getDefault().post(new ResultEvent(2));
                    viewSwitch.showNext();
                    break;
                case 400:
                    CommonJson json2 = (CommonJson) msg.obj;
                    // what 400 means the server refused the reset; its info text is shown.
                    showErr(json2.getInfo());
                    break;
                case 404:
                    showErr(R.string.timeout);
                    break;
            }
        }
    };


    /**
     * The worker thread reads the password field itself, and its result becomes a what code: null
     * gives 404, status 1 gives 1, and any other status gives 400.
     */
    private void reset() {
        showLoading("正在设置...");
        new Thread() {
            @Override
            public void run() {
                // vid is sent as read in onCreate, so it may be null.
                CommonJson<String> json = getDao().getPassword(firstPsw.getText().toString(), vid);

                Message message = new Message();
                if (json != null) {
                    message.obj = json;
                    if (json.getStatus() == 1) {
                        message.what = 1;
                    } else {
                        message.what = 400;
                    }
                } else {
                    message.what = 404;
                }
                mHandler.sendMessage(message);
            }
        }.start();
    }
}
