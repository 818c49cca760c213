/*
 * Shows the web page named in the launching intent in a WebView that has JavaScript on and caching
 * off, and lets the user share that page from the options menu. onCreate finds the WebView before
 * initData configures it, because initData uses it. The inner WebViewClient reports page start,
 * finish and failure to the loading view returned by getView_load. It uses the shared netError
 * flag so that a failed load is not later marked done. The share dialog is created on first use
 * and its content is filled in again from the intent's bean and URL on each menu tap.
 */
package com.garvebex.huishopping.ui.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.detail.ShareContentBean;
import com.garvebex.huishopping.service.bean.msg.MsgDetailBean;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.widget.DialogSharePlatfrom;

public class WebViewActivity extends BasePullToRefreshActivity {
	private DialogSharePlatfrom dialog_share;
	private String url;
	private MsgDetailBean bean;
	protected WebView myWeb;
	private boolean netError = false;
	private boolean isFirst = true;

	@Override
	protected int getLayoutResource() {
		return R.layout.base_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean returnValue;
		switch (item.getItemId()) {
		case R.id.menu_share:
			getDialogSharePlatfrom().show();

			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	private void initData() {
		setActionBar("海淘教程");
		// Both extras come from the launching intent: bean is parsed from a JSON string, and its
		// site name is read later when sharing.
		url = getIntent().getStringExtra("url");
		bean = JSON.parseObject(getIntent().getStringExtra("bean"),
				MsgDetailBean.class);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}
		};
		// 设置setWebChromeClient对象
		myWeb.setWebChromeClient(wvcc);

		WebSettings settings = myWeb.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWeb.setWebViewClient(new WebViewClientDemo());
		myWeb.loadUrl(url);
	}

	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("tel") == 0) {
				Uri telUri = Uri.parse(url);
				Intent intentphone = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(intentphone);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			try {
				// Each new page clears netError, so an earlier failure does not block this page's
				// done state.
				isFirst = false;
				getView_load().onLoad();
				netError = false;
			} catch (Exception e) {
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				// onPageFinished also fires after an error, and skipping onDone in that case keeps
				// the failed state on screen.
				if (!netError) {
					getView_load().onDone();
				}

			} catch (Exception e) {
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			try {
				netError = true;
				getView_load().onFaied();

			} catch (Exception e) {
			}
		}
	}

	private void initView() {
		myWeb = (WebView) findViewById(R.id.my_web);

	}

	@Override
	public void onReload() {
		super.onReload();
		myWeb.reload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getView_load().onDestroy();
	}

	/**
	 * The dialog is created once and reused, but its share content is filled in again on every
	 * call. bean must not be null, and a site name "X" gives the title "【慧网购】X海淘教程".
	 */
	private DialogSharePlatfrom getDialogSharePlatfrom() {
		if (dialog_share == null)
			dialog_share = new DialogSharePlatfrom(this);
		ShareContentBean contentBean = new ShareContentBean();
		contentBean.setImage(null);
		contentBean.setQq_share_content("网购省钱慧网购");
		contentBean.setQq_share_title("【慧网购】" + bean.getSitename() + "海淘教程");
		contentBean.setQq_share_user_default_word(bean.getSitename() + "海淘教程");
		contentBean.setQq_weibocontent("【慧网购】" + bean.getSitename() + "海淘教程" + url);

		contentBean.setSina_weibocontent("【慧网购】" + bean.getSitename() + "海淘教程"
				+ url);
		contentBean.setUni_url(url);
		contentBean.setUrl(url);

		dialog_share.setShareContentBean(contentBean);

		dialog_share.setTitle("【慧网购】" + bean.getSitename() + "海淘教程");

		return dialog_share;
	}

}
