/*
 * Binds a phone number to the signed-in account in two steps: first request an SMS code, then
 * submit it. Each server call runs on a plain worker thread and reports back by sending a Message
 * to mHandler, whose what code picks the outcome on the UI thread. Code 1 starts a 60-second
 * resend countdown, 400 and 3 show the server's info text, 404 means there was no reply, and 2
 * switches the ViewSwitcher to its next view and closes the screen a second later. onClick checks
 * the input before either call, and onDestroy cancels the countdown timer.
 */
package com.garvebex.huishopping.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.user.RegDao;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import info.hoang8f.widget.FButton;

public class BingdingActivity extends BasePullToRefreshActivity implements
		View.OnClickListener {

	protected TextView errorInfo;// 错误信息
	protected FButton getcode;

	protected FButton bindingBtn;
	protected FButton cancelBtn;
	protected EditText phoneNum, codeNum;
	protected TextView bingdingPs;
	protected ViewSwitcher viewSwitch;
	private RequestVerifyCode verifyCode;
	private RegDao dao;

	/**
	 * The handler is created on the thread that builds the activity, so handleMessage runs there.
	 * Each message first dismisses the progress dialog that showLoading opened.
	 */
	@SuppressLint("ValidFragment")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dissmissDialog();
			switch (msg.what) {
			case 1:
				startExecuteVCode();
				break;
			// A null reply from the dao arrives here.
			case 404:
				showErr(R.string.timeout);
				break;
			case 400:
				CommonJson json = (CommonJson) msg.obj;
				showError(json.getInfo());
				break;
			case 3:
				CommonJson errjson = (CommonJson) msg.obj;
				showError(errjson.getInfo());
				break;

			case 2:
				// Shows the success view for one second before finishing. A separate Handler runs
				// the delay, so it does not wait on any further messages.
				viewSwitch.showNext();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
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

	protected int getLayoutResource() {
		return R.layout.binding_activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar("绑定手机");
		initView();
	}

	private void initView() {
		bingdingPs = (TextView) findViewById(R.id.bingding_ps);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		codeNum = (EditText) findViewById(R.id.code_num);
		getcode = (FButton) findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		errorInfo = (TextView) findViewById(R.id.error_info);
		bindingBtn = (FButton) findViewById(R.id.binding_btn);
		bindingBtn.setOnClickListener(this);
		cancelBtn = (FButton) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		viewSwitch = (ViewSwitcher) findViewById(R.id.view_switch);
		String ps1 = getString(R.string.binding_ps_1);
		String ps2 = getString(R.string.binding_ps_2);
		String ps3 = getString(R.string.binding_ps_3);
		String all = ps1 + ps2 + ps3;
		SpannableString spannableString = new SpannableString(all);
		// Colours only the middle fragment. With ps1 of 5 characters and ps2 of 3, the span covers
		// indices 5 to 8, exclusive at both ends.
		spannableString.setSpan(new ForegroundColorSpan(Color.rgb(237, 108, 0)),
				ps1.length(), (ps1 + ps2).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bingdingPs.setText(spannableString);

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
				// Clears the inline error once the number becomes valid. It does so only when the
				// current error text matches the phone-format message, so server messages stay
				// visible.
				if (Utility.isMobile(s.toString())) {
					CharSequence errorText = errorInfo.getText();
					if ("请输入正确的手机号".equals(errorText)) {
						hideError();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// The get-code and bind buttons both check the phone number first. Binding also needs a
		// non-empty code before verifyCode starts.
		if (v.getId() == R.id.getcode) {
			if (Utility.isMobile(phoneNum.getText().toString())) {
				hideError();
				getCode();
			} else {
				showError("请输入正确的手机号");

			}
		} else if (v.getId() == R.id.binding_btn) {
			if (Utility.isMobile(phoneNum.getText().toString())) {
				if (TextUtils.isEmpty(codeNum.getText().toString())) {
					showError("请输入验证码");
				} else {
					hideError();
					verifyCode();
				}
			} else {
				showError("请输入正确的手机号");

			}
		} else if (v.getId() == R.id.cancel_btn) {
			finish();
		}

	}

	private void hideError() {
		errorInfo.setVisibility(View.GONE);
	}

	private void showError(String str) {
		errorInfo.setText(str);
		errorInfo.setVisibility(View.VISIBLE);
	}


	private void getCode() {
		showLoading("正在发送验证码...");

		new Thread() {
			public void run() {
				// Runs on a new thread. Status 1 means the code was sent, any other status is a
				// rejection that carries its info text, and null means there was no reply.
				CommonJson<String> json = getDao().getCode4logined(phoneNum.getText().toString());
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
		new Thread() {
			@Override
			public void run() {
				// Uses the same message scheme as getCode, but with 2 for success and 3 for
				// rejection so the handler can tell the two requests apart.
				CommonJson<String> json = getDao().verifyCode4logined(phoneNum
						.getText().toString(), codeNum.getText().toString());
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
		// Stops the countdown so that no more ticks update the button after the activity is gone.
		cancelVcode();
	}

	/**
	 * Countdown that locks the get-code button and shows the seconds left until a new code can be
	 * requested.
	 */
	private class RequestVerifyCode extends CountDownTimer {

		public RequestVerifyCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时结束，重新获取验证码
			getcode.setClickable(true);
			getcode.setText("发送验证码");
			// Clearing the field lets the next successful send build a fresh timer.
			verifyCode = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 间隔1秒的数值显示
			getcode.setClickable(false);
			// Integer division drops the fraction, so 59500 ms left shows as 59.
			getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}

	}

	private void startExecuteVCode() {
		// 开始倒计时
		if (verifyCode == null) {
			// Counts down 60000 ms in 1000 ms ticks. If a timer already exists, it is restarted
			// from the full duration instead of creating a second one.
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
}
