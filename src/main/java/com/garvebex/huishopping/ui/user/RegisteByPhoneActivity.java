/*
 * Runs the phone step of registration: the user enters a number, asks for a verification code,
 * then submits the number and code. Each server call runs on a new background thread through a
 * lazily built RegDao, and its result is posted as a Message whose what value (1, 2, 3, 400 or
 * 404) mHandler turns into a UI step on the main thread. A successful code request starts a
 * 60-second countdown that makes the send button unclickable, and a successful verification opens
 * RegisitActivity with the returned data. The activity registers with EventBus in onCreate,
 * unregisters in onDestroy, and finishes itself when a ResultEvent with code 2 arrives.
 */
package com.garvebex.huishopping.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.user.RegDao;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.browser.BrowserWebActivity;

import info.hoang8f.widget.FButton;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 手机号注册页面
 */
public class RegisteByPhoneActivity extends BasePullToRefreshActivity implements View.OnClickListener {

    protected TextView phoneError;
    protected FButton getcode;
    protected TextView codeError;
    protected FButton next;
    protected TextView regDeagree;
    protected EditText phoneNum;
    protected EditText codeNum;

    private RegDao dao;

    /**
     * Builds the RegDao on the first call and reuses it afterwards; getCode and verifyCode reach
     * the server only through it.
     */
    private RegDao getDao() {
        if (dao == null) {
            dao = new RegDao(this);
        }
        return dao;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.registe_byphone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("注册");
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private RequestVerifyCode verifyCode;

    /**
     * Receives the Messages posted by the worker threads in getCode and verifyCode and applies
     * them on the thread that created the activity, where views may be touched; every message
     * first closes the loading dialog opened before the request.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("ValidFragment")
        public void handleMessage(android.os.Message msg) {
            dissmissDialog();
            switch (msg.what) {
                case 1:
                    // what 1 means the code request returned status 1, so the resend countdown
                    // starts.
                    startExecuteVCode();
                    break;
                case 2:
                    CommonJson<String> successjson = (CommonJson<String>) msg.obj;
                    // The server data is handed on as "vid"; RegisitActivity reads it under
                    // the same key.
                    IntentUtil.start_activity(RegisteByPhoneActivity.this, RegisitActivity.class, new BasicNameValuePair("vid", successjson.getData()));
                    break;
                case 3:
                    // what 3 means verification was refused; the server's info text is shown under
                    // the code field.
                    CommonJson json = (CommonJson) msg.obj;
                    showCodeError(json.getInfo());
                    break;
                case 400:
                    // what 400 means the code request was refused; the info text is shown under
                    // the phone field.
                    CommonJson<String> json1 = (CommonJson<String>) msg.obj;
                    showPhoneError(json1.getInfo());
                    break;
                case 404:
                    // what 404 means the DAO returned null, so there is no server answer to show.
                    showErr(R.string.timeout);
                    break;
            }
        }
    };


    /**
     * Reuses a held timer, since CountDownTimer.start restarts from the full 60000 ms; a new 60000
     * ms timer ticking every 1000 ms is made only when the field is null, which is the case after
     * onFinish or cancelVcode.
     */
    private void startExecuteVCode() {
        if (verifyCode == null) {
            verifyCode = new RequestVerifyCode(60000, 1000);
            verifyCode.start();
        } else
            verifyCode.start();
    }

    /**
     * Stops the countdown and drops the timer, so the next request builds a fresh one; onDestroy
     * calls this.
     */
    private void cancelVcode() {
        if (verifyCode != null) {
            verifyCode.cancel();
            verifyCode = null;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The send button checks only the number format here; while the countdown runs, onTick has
        // made the button unclickable, so no repeat request can start.
        if (view.getId() == R.id.getcode) {
            if (Utility.isMobile(phoneNum.getText().toString())) {
                hideError();
                getCode();
            } else
                showPhoneError("请输入正确的手机号");
        } else if (view.getId() == R.id.next) {
            // Next needs a valid number and a non-empty code before verification is sent; a bad
            // number here goes through showErr rather than the phone error label.
            if (!Utility.isMobile(phoneNum.getText().toString()))
                showErr("请输入正确的手机号");
            else if (TextUtils.isEmpty(codeNum.getText().toString()))
                showCodeError("请输入验证码");
            else {
                hideError();
                verifyCode();
            }
        } else if (view.getId() == R.id.reg_deagree) {
            IntentUtil.jumpToBroswerActivity(this, BrowserWebActivity.class, new BasicNameValuePair("url", getString(R.string.url_reg_deagree)));
        }
    }

    private void initView() {
        phoneError = (TextView) findViewById(R.id.phone_error);
        getcode = (FButton) findViewById(R.id.getcode);
        getcode.setOnClickListener(this);
        codeError = (TextView) findViewById(R.id.code_error);
        next = (FButton) findViewById(R.id.next);
        next.setOnClickListener(this);
        regDeagree = (TextView) findViewById(R.id.reg_deagree);
        regDeagree.setOnClickListener(this);
        phoneNum = (EditText) findViewById(R.id.phone_num);
        codeNum = (EditText) findViewById(R.id.code_num);
        // Clears both error labels as soon as the typed text passes Utility.isMobile, so a stale
        // phone error goes away without another click.
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utility.isMobile(s.toString())) {
                    hideError();
                }
            }
        });
    }

    private void initData() {
        String deagree_str = getString(R.string.reg_deagree);
        SpannableString spStr = new SpannableString(deagree_str);
        // Colours the agreement text from its first to its last character so it reads as a link.
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkturquoise)), 0, deagree_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        regDeagree.setText(spStr);
        regDeagree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing has to be
        // switched back on after the underline is set.
        regDeagree.getPaint().setAntiAlias(true);
    }

    /**
     * EventBus calls this when RegisitActivity posts code 2 after a successful registration,
     * closing this page as well.
     */
    @Subscribe
    public void getResult(ResultEvent event) {
        if (event.getCode() == 2) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onTick and onFinish from changing the button after the activity is
        // destroyed.
        cancelVcode();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Countdown for the send button: each tick shows the whole seconds left, and onFinish makes
     * the button clickable again, restores its label and clears verifyCode so the next request
     * builds a new timer.
     */
    private class RequestVerifyCode extends CountDownTimer {

        public RequestVerifyCode(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getcode.setClickable(true);
            getcode.setText("发送验证码");
            verifyCode = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setClickable(false);
            // Integer division drops the fraction, so 59400 ms left shows as 59.
            getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

    }

    private void hideError() {
        phoneError.setVisibility(View.GONE);
        codeError.setVisibility(View.GONE);
    }

    private void showPhoneError(String s) {
        phoneError.setText(s);
        phoneError.setVisibility(View.VISIBLE);
    }

    private void showCodeError(String s) {
        codeError.setText(s);
        codeError.setVisibility(View.VISIBLE);
    }

    private void getCode() {
        showLoading("正在发送验证码...");
        // The DAO call runs off the main thread, and its result becomes a what code: null gives
        // 404, status 1 gives 1, and any other status gives 400 with the json attached.
        new Thread() {
            @Override
            public void run() {
                CommonJson<String> json = getDao().getCode(
                        phoneNum.getText().toString(), 1);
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

    private void verifyCode() {
        showLoading("正在验证信息...");
        // Same pattern as getCode, with its own codes: null gives 404, status 1 gives 2, and any
        // other status gives 3.
        new Thread() {
            @Override
            public void run() {
                CommonJson<String> json = getDao().verifyCode(
                        phoneNum.getText().toString(), codeNum.getText().toString());

                Message message = new Message();
                if (json != null) {
                    message.obj = json;
                    if (json.getStatus() == 1) {
                        message.what = 2;
                    } else {
                        message.what = 3;
                    }
                } else {
                    message.what = 404;
                }
                mHandler.sendMessage(message);
            }
        }.start();

    }
}
