/*
 * First step of password recovery by phone: the user requests an SMS code and submits it, and a
 * verified code opens ResetPasswordActivity. Server calls run on worker threads and report to
 * mHandler with what codes that it handles on the UI thread: 1 sent, 400 send rejected, 3 code
 * rejected, 2 verified, 404 no reply. Errors are shown through showErr. The activity stays
 * registered with EventBus from onCreate to onDestroy and closes itself when a ResultEvent with
 * code 2 arrives.
 */
package com.garvebex.huishopping.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import info.hoang8f.widget.FButton;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 找回密码输入手机号界面
 */
public class GetPswByPhoneActivity extends BasePullToRefreshActivity implements
		View.OnClickListener {

	protected FButton getcode;

	protected FButton nextButton;
	protected TextView byemail;
	protected EditText phoneNum;
	protected EditText codeNum;

	/**
	 * Resend countdown. It is null when no countdown has started and again after one finishes or
	 * is cancelled.
	 */
	private RequestVerifyCode verifyCode;

	private RegDao dao;

	@SuppressLint("ValidFragment")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each reply closes the dialog that showLoading opened before the result is handled.
			dissmissDialog();

			switch (msg.what) {
			case 1:
				startExecuteVCode();
				break;
			case 404:
				showErr(R.string.timeout);
				break;
			case 400:
				CommonJson json = (CommonJson) msg.obj;
				showErr(json.getInfo());
				break;
			case 3:
				CommonJson errjson = (CommonJson) msg.obj;
				showErr(errjson.getInfo());
				break;

			case 2:
				// The verified reply's data is passed on as the vid extra to the reset screen.
				// This activity is not finished here.
				CommonJson<String> successjson = (CommonJson<String>) msg.obj;
				IntentUtil.start_activity(GetPswByPhoneActivity.this,
						ResetPasswordActivity.class, new BasicNameValuePair(
						"vid", successjson.getData()));
				break;
			}

		}
	};

	private RegDao getDao() {
		if (dao == null) {
			dao = new RegDao(this);
		}
		return dao;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.getpsw_byphone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar("找回密码");
		initView();
		// Pairs with the unregister in onDestroy. Without it, getResult would never receive
		// events.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		getcode = (FButton) findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		byemail = (TextView) findViewById(R.id.byemail);
		byemail.setOnClickListener(this);
		nextButton = (FButton) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		codeNum = (EditText) findViewById(R.id.code_num);
	}

	@Override
	public void onClick(View view) {
		// Both actions check the number with Utility.isMobile first. Next also needs a non-empty
		// code.
		if (view.getId() == R.id.getcode) {
			if (Utility.isMobile(phoneNum.getText().toString())) {
				getCode();
			} else {
                showErr("请输入正确的手机号");
            }
		} else if (view.getId() == R.id.byemail) {
			byEmail();
		} else if (view.getId() == R.id.next_button) {
			if (Utility.isMobile(phoneNum.getText().toString())) {
				if (TextUtils.isEmpty(codeNum.getText().toString())) {
                    showErr("请输入验证码");
				} else {
					next();
				}
			} else {
                showErr("请输入正确的手机号");
            }
		}

	}

	private void getCode() {
		showLoading("正在发送验证码...");

		new Thread() {
			@Override
			public void run() {
				// The dao call runs off the UI thread. Its status sets the message code, 1 for
				// sent and 400 otherwise, and a null reply maps to 404.
				CommonJson<String> json = getDao().getCode(phoneNum.getText().toString(), 3);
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

	private void byEmail() {
		// Opens the e-mail recovery screen without finishing this one.
		IntentUtil.start_activity(this, LoginForgetActivity.class);
	}

	private void next() {
		showLoading("正在验证信息...");
		new Thread() {
			public void run() {
				// Follows the same pattern as getCode, but success is 2 and rejection is 3 so the
				// handler can send a verified code on to the reset screen.
				CommonJson<String> json = getDao().verifyCode(phoneNum.getText().toString(), codeNum.getText().toString());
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters and stops the countdown so that neither touches the activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		cancelVcode();
	}

	private class RequestVerifyCode extends CountDownTimer {

		public RequestVerifyCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时结束，重新获取验证码
			getcode.setClickable(true);
			getcode.setText("发送验证码");
			// Clearing the field makes the next successful send build a new timer.
			verifyCode = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 间隔1秒的数值显示
			getcode.setClickable(false);
			// Shows whole seconds left, so 42300 ms displays as 42.
			getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}

	}

	private void startExecuteVCode() {
		// 开始倒计时
		if (verifyCode == null) {
			// Runs a 60-second countdown with 1-second ticks. Another successful send restarts the
			// existing timer from the beginning.
			verifyCode = new RequestVerifyCode(60 * 1000, 1 * 1000);
			verifyCode.start();
		} else {
			verifyCode.start();
		}
	}

	private void cancelVcode() {
		if (verifyCode != null) {
			verifyCode.cancel();
			verifyCode = null;
		}
	}

	@Subscribe
	public void getResult(ResultEvent event) {
		// Only code 2 closes this screen; other ResultEvent codes are ignored.
		if (event.getCode() == 2) {
			finish();
		}
	}
}
