/*
 * Task screen with buttons for registering, sharing an invite link, showing an order, submitting a
 * tip and exchanging. initView wires every button to onClick and hides the registration area when
 * an account is logged in. The share button adds the user id to the invite link, shows a reused
 * share dialog and records the share date through SharePrefUtility. onResume reads the stored
 * share, show-order and tip dates and relabels the matching buttons. The options menu opens a
 * rules page in a web view, and the exchange text posts a ResultEvent with code 5 before
 * finishing.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.detail.ShareContentBean;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.browser.BaseWebViewActivity;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.UploadShowOrderFragment;
import com.garvebex.huishopping.ui.submit.BaoliaoAcitivity;
import com.garvebex.huishopping.ui.widget.DialogSharePlatfrom;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class TaskActivity extends BasePullToRefreshActivity implements
		View.OnClickListener {

	protected LinearLayout registeArea;
	protected Button registeBtn;
	protected Button shareBtn;
	protected Button showBtn;
	protected Button baoliaoBtn;
	private DialogSharePlatfrom dialog_share;
	/**
	 * Base invite link; onClick adds a userid query to it for logged-in accounts.
	 */
	private String shareUrl = "http://app.shop.example/new.php/Content-apptaskone.html";
	protected TextView exchangeTv;

	@Override
	protected int getLayoutResource() {
		return R.layout.task_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar("我要做任务");
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rules, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The rules item opens BaseWebViewActivity with a url and a title pair. Any other item
		// goes to the superclass, and its result is returned.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_rules:
			IntentUtil.start_activity(this,
					BaseWebViewActivity.class,
					new BasicNameValuePair("url",
							"http://app.shop.example/new.php/Content-taskrule.html"),
					new BasicNameValuePair("title", "规则"));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.registe_btn) {
			IntentUtil.start_activity(this, RegisteByPhoneActivity.class);
		} else if (v.getId() == R.id.share_btn) {
			// The base link has no query yet, so the id starts one with "?". For example, a
			// logged-in id of 42 gives the base link plus "?userid=42".
			String urls = shareUrl;
			if (LoginUtil.isAccountLogin()) {
				urls = urls + "?userid=" + LoginUtil.getId();
			}
			getDialogSharePlatfrom(urls).show();
			// The date is recorded as soon as the dialog is shown, not when a share completes, so
			// the next onResume relabels the share button either way.
			SharePrefUtility.setShareDate();
		} else if (v.getId() == R.id.exchange_tv) {
			// Posts code 5 on the default bus so that a subscriber can react, then closes this
			// screen.
			EventBus.getDefault().post(new ResultEvent(5));
			finish();
		} else {
			// The other buttons require isAccountLogin(this) to return true. The inner if owns the
			// else branch, so an id other than show_btn or baoliao_btn does nothing.
			if (LoginUtil.isAccountLogin(this))
				if (v.getId() == R.id.show_btn) {
					IntentUtil.start_activity(this,
							CommonFragmentActivity.class, new BasicNameValuePair(
									"fragment", UploadShowOrderFragment.class
											.getName()));
				} else if (v.getId() == R.id.baoliao_btn) {
					IntentUtil.start_activity(this, BaoliaoAcitivity.class);
				}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is checked on every resume, including right after onCreate and after returning
		// from a task screen. This code only ever sets the "again" label and never restores the
		// original text.
		if(SharePrefUtility.getShareDate()){
			shareBtn.setText("再去赚");
		}
		if(SharePrefUtility.getShowOrderDate()){
			showBtn.setText("再去赚");
		}
		if(SharePrefUtility.getbaoliaoDate()){
			baoliaoBtn.setText("再去赚");
		}
	}

	private void initView() {
		registeBtn = (Button) findViewById(R.id.registe_btn);
		registeBtn.setOnClickListener(this);
		registeArea = (LinearLayout) findViewById(R.id.registe_area);
		shareBtn = (Button) findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(this);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		baoliaoBtn = (Button) findViewById(R.id.baoliao_btn);
		baoliaoBtn.setOnClickListener(this);
		exchangeTv = (TextView) findViewById(R.id.exchange_tv);
		exchangeTv.setOnClickListener(this);
		// Login state is checked only once, at creation, so logging in later does not hide the
		// registration area until the activity is recreated.
		if (LoginUtil.isAccountLogin()) {
			registeArea.setVisibility(View.GONE);
		} else {
			registeArea.setVisibility(View.VISIBLE);
		}
	}

	private DialogSharePlatfrom getDialogSharePlatfrom(String urls) {
		// One dialog instance is kept for the life of the activity.
		if (dialog_share == null)
			dialog_share = new DialogSharePlatfrom(this);
		// The content is rebuilt on every call, so the dialog always carries the latest url, with
		// or without a userid, and no image.
		ShareContentBean bean = new ShareContentBean();
		bean.setImage(null);
		bean.setQq_share_content("没时间了，赶快戳进来");
		bean.setQq_share_title("网购省钱慧网购，好友叫您领红包了");
		bean.setQq_share_user_default_word("网购省钱慧网购，好友叫您领红包了");
		bean.setQq_weibocontent("网购省钱慧网购，好友叫您领红包了" + urls);
		bean.setSina_weibocontent("网购省钱慧网购，好友叫您领红包了" + urls);
		bean.setUni_url(urls);
		bean.setUrl(urls);
		dialog_share.setShareContentBean(bean);
		dialog_share.setTitle("网购省钱慧网购，好友叫您领红包了");
		return dialog_share;
	}
}
