/*
 * Shows a share page built from a JSON string passed in the starting Intent, and lets the user
 * send a snapshot of that page through one of several share buttons. onCreate registers with the
 * default EventBus, looks up the views and then fills them: the day text is split into one cell
 * per character, and the gift list becomes a three-column grid. Each share click renders
 * myScrollview to a bitmap and hands it to an OauthUtil that is created on first use. Returning
 * SSO results are passed to the Umeng handler. An event with code 6 closes the screen, and
 * onDestroy unregisters from the bus.
 */
package com.garvebex.huishopping.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.user.ShareGiftModel;
import com.garvebex.huishopping.service.bean.user.ShareInfoModel;
import com.garvebex.huishopping.support.component.lbs.OauthUtil;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.adapter.ShareImgAdapter;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.view.MyScrollView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareActivity extends BasePullToRefreshActivity implements
		View.OnClickListener {

	protected LinearLayout dayLy;
	protected RecyclerView goodsList;
	protected View shareWx;
	protected View shareWxFriends;
	protected View shareQq;
	protected View shareQqZone;
	protected View shareSina;
	/**
	 * Holds this activity for the lazily built OauthUtil; it is set in onCreate before any click
	 * can reach getOauthUtil.
	 */
	private Context context;
	private OauthUtil oauthUtil;
	private ShareInfoModel infoModel;
	private List<ShareGiftModel> giftlist;
	protected MyScrollView myScrollview;
	protected TextView date;

	@Override
	protected int getLayoutResource() {
		return R.layout.share_page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
		context = this;
		// Paired with unregister in onDestroy; without this registration getResult would never
		// receive events.
		EventBus.getDefault().register(this);
		// initView must run first, because initData writes into date and dayLy, which only
		// initView looks up.
		initView();
		initData();

	}
	/**
	 * Builds the share helper on the first click and keeps it, so later clicks reuse the same
	 * instance.
	 */
	public OauthUtil getOauthUtil(){
		if(oauthUtil==null)
			oauthUtil=new OauthUtil(context);
		return oauthUtil;
	}
	@Override
	public void onClick(View v) {
		// Each branch renders myScrollview to a bitmap at click time, so the shared image matches
		// what the page shows right now; an id not listed here does nothing.
		if (v.getId() == R.id.share_wx) {
			getOauthUtil().ShareImgToWeixinFrd(
					Utility.getBitmapByView(myScrollview));
		} else if (v.getId() == R.id.share_wx_friends) {
			getOauthUtil().ShareImgToWeixinCircle(
					Utility.getBitmapByView(myScrollview));
		} else if (v.getId() == R.id.share_qq) {
			getOauthUtil()
					.ShareImgToQQ(Utility.getBitmapByView(myScrollview));
		} else if (v.getId() == R.id.share_qq_zone) {
			getOauthUtil().ShareImgToQzone(
					Utility.getBitmapByView(myScrollview));
		} else if (v.getId() == R.id.share_sina) {
			getOauthUtil().ShareImgToSina(
					Utility.getBitmapByView(myScrollview));
		}
	}

	private void initView() {
		dayLy = (LinearLayout) findViewById(R.id.day_ly);
		goodsList = (RecyclerView) findViewById(R.id.goods_list);
		shareWx = findViewById(R.id.share_wx);
		shareWx.setOnClickListener(this);
		shareWxFriends = findViewById(R.id.share_wx_friends);
		shareWxFriends.setOnClickListener(this);
		shareQq = findViewById(R.id.share_qq);
		shareQq.setOnClickListener(this);
		shareQqZone = findViewById(R.id.share_qq_zone);
		shareQqZone.setOnClickListener(this);
		shareSina = findViewById(R.id.share_sina);
		shareSina.setOnClickListener(this);
		myScrollview = (MyScrollView) findViewById(R.id.my_scrollview);
		date=(TextView)findViewById(R.id.date);
	}

	private void initData() {
		// The caller must put the share info under the "data" extra as JSON; text1, text2 and gift
		// are all read from the parsed model.
		String str = getIntent().getStringExtra("data");
		infoModel = JSON.parseObject(str, ShareInfoModel.class);
		giftlist = JSON.parseArray(infoModel.getGift(), ShareGiftModel.class);
		date.setText(infoModel.getText2());
		// Each character of the trimmed text gets its own inflated cell. For example, "  18 "
		// trims to "18" and yields two cells, "1" and "8". Inflating with attachToRoot false and
		// then calling addView applies dayLy's layout params to each cell.
		String day = infoModel.getText1().trim();
		for (int i = 0; i < day.length(); i++) {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.share_day_tv, dayLy, false);
			TextView textView = (TextView) convertView.findViewById(R.id.text_x);
			textView.setText(day.charAt(i) + "");
			dayLy.addView(convertView);
		}
		// The three-column grid and its adapter are set up only when parsing gift produced a list;
		// otherwise goodsList is left without an adapter.
		if (giftlist != null) {
			goodsList.setLayoutManager(new GridLayoutManager(this, 3));
			goodsList.setAdapter(new ShareImgAdapter(this, giftlist));
		}
	}

	/**
	 * 使用SSO授权必须添加如下代码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Asks the service obtained for the "com.umeng.share" descriptor for an SSO handler bound
		// to this request code. Results from other requests get no handler and are ignored here.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
 @Subscribe 
 	public void getResult(ResultEvent event){
	 // Only events with code 6 close this screen; every other code is ignored.
	 if(event.getCode()==6){
		 finish();
	 }
 	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops delivery to this activity once it is destroyed, matching the register call in
		// onCreate.
		EventBus.getDefault().unregister(this);
	}
}
