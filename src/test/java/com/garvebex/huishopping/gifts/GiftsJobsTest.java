/*
 * Tests gift jobs G1 to G9 end to end against the stub server, each from the screen the app
 * reaches it by. A follow-on activity is built from the intent the app started, taken with
 * getNextStartedActivity, so the extras the app put in are tested too. Copper checks compare the
 * store after the exchange with the amount seeded by signInWith. For example, 400 minus a cost of
 * 100 leaves 300. Every test that changes the signed-in user or the store's addresses sets them
 * itself first.
 */
package com.garvebex.huishopping.gifts;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.Present;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.ui.adapter.ExchangeLogAdapter;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.MainActivity;
import com.garvebex.huishopping.ui.msgdetail.CouponDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.PresentDeatailActivity;
import com.garvebex.huishopping.ui.setting.AddressEditActivity;
import com.garvebex.huishopping.ui.setting.PreviewAddressActivity;
import com.garvebex.huishopping.ui.user.MyPresentActivity;
import com.garvebex.huishopping.ui.user.ShareActivity;
import com.garvebex.huishopping.ui.view.MyScrollView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1-G9, each from its screen as the app reaches it, against the stub server. */
public class GiftsJobsTest extends GiftsCase {

    @Test
    public void g1_gridPagesFiltersAndOpensItems() {
        MainActivity a = openMain();
        // The first page holds 10 presents. Scrolling the outer scroll view to the bottom loads
        // page 2, bringing the total to 12.
        assertEquals(10, grid(a).getData().size());
        MyScrollView scroll = a.findViewById(R.id.my_scroll);
        scroll.scrollTo(0, 100000);
        waitFor("page 2", () -> grid(a).getData().size() == 12);
        filter(a, 2, "30");
        assertEquals("优惠券", text(a, R.id.type_name));
        assertEquals(3, grid(a).getData().size());
        // A coupon cell opens CouponDetailActivity with the id as an extra. A real gift cell opens
        // PresentDeatailActivity with the Present serialized as model.
        cell(a, "302").performClick();
        Intent coupon = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("302", coupon.getStringExtra("id"));
        filter(a, 1, "20");
        cell(a, "201").performClick();
        Intent present = shadowOf(a).getNextStartedActivity();
        assertEquals(PresentDeatailActivity.class.getName(), present.getComponent().getClassName());
        assertEquals("保温杯", ((Present) present.getSerializableExtra("model")).getTitle());
    }

    @Test
    public void g2_signPanelSignsAndHandsOutTheGift() {
        signInWith(200);
        // A 3-day streak last signed yesterday lets today be signed. The panel offers the sign
        // button and a 5-copper reward. After signing, the button turns to share and 200 + 5 = 205
        // both on screen and in the store.
        streak(3, 1);
        MainActivity a = openMain();
        waitFor("sign panel", () -> "签到".equals(text(a, R.id.sign_text)) && "200".equals(text(a, R.id.coin_num)));
        assertEquals("今日签到可得5铜币", text(a, R.id.sign__ps));
        a.findViewById(R.id.sign_btn).performClick();
        waitFor("signed", () -> "分享".equals(text(a, R.id.sign_text)));
        assertEquals("205", text(a, R.id.coin_num));
        assertEquals(205, user().getIntValue("copper"));

        streak(7, 0);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager()
                .findFragmentById(R.id.main_container)).onRefresh();
        View gift = a.findViewById(R.id.gift_img);
        waitFor("gift", () -> gift.getVisibility() == View.VISIBLE);
        gift.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("连续签到7天，送您30M流量", text(d, R.id.title));
        EditText phone = d.findViewById(R.id.edit_text);
        // A malformed phone leaves the dialog open with a toast. A valid one closes it, and the
        // claim is stored with that phone.
        phone.setText("12345");
        d.findViewById(R.id.sure_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        phone.setText("13912345678");
        d.findViewById(R.id.sure_btn).performClick();
        assertFalse(d.isShowing());
        waitFor("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray claims = gifts().getJSONArray("gifts");
        assertEquals("13912345678", claims.getJSONObject(claims.size() - 1).getString("phone"));
    }

    @Test
    public void g3_exchangeFromTheGrid() {
        signInWith(400);
        MainActivity a = openMain();
        // Exchanging present 101 costs 100 of the 400 copper. The record keeps the title and the
        // phone as info.
        Dialog d = exchange(a, "101");
        assertEquals("你正在兑换\"10元话费\"", text(d, R.id.title));
        ((EditText) d.findViewById(R.id.edit_text)).setText("13800138000");
        Dialog r = confirm(d);
        assertEquals("恭喜您兑换成功", text(r, R.id.title));
        assertEquals("已扣除100铜币，礼品将在7个工作日内发放", text(r, R.id.some_ps));
        assertEquals(300, user().getIntValue("copper"));
        assertEquals("10元话费", lastRecord().getString("title"));
        assertEquals("13800138000", lastRecord().getString("info"));
    }

    @Test
    public void g4_presentDetailShowsAndExchanges() {
        signInWith(400);
        MainActivity a = openMain();
        cell(a, "103").performClick();
        ActivityController<PresentDeatailActivity> c = Robolectric.buildActivity(PresentDeatailActivity.class,
                shadowOf(a).getNextStartedActivity()).create();
        PresentDeatailActivity d = c.get();
        d.findViewById(R.id.btn_msg_detail_goto_browser).performClick();
        assertEquals("数据加载中，请稍等", ShadowToast.getTextOfLatestToast());
        // Starting and resuming the activity triggers the load the assertions below wait for.
        c.start().resume().visible();
        waitFor("detail", () -> "30M流量".equals(text(d, R.id.tv_coupon_detail_title)));
        assertEquals("所需铜币：140", text(d, R.id.tv_coupon_detail_price));
        assertEquals("兑换等级：无限制", text(d, R.id.tv_coupon_buy_level));
        assertEquals("兑换截止：2027-03-31", text(d, R.id.tv_coupon_get_end_time));
        assertEquals(View.GONE, d.findViewById(R.id.tv_coupon_use_start_time).getVisibility());
        assertEquals("立即兑换", text(d, R.id.btn_msg_detail_goto_browser));
        WebView web = d.findViewById(R.id.tv_coupon_useinfo);
        // The description reaches the WebView through loadDataWithBaseURL, so the test polls until
        // that call has happened.
        waitFor("description", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("30M全国通用流量"));

        d.findViewById(R.id.btn_msg_detail_goto_browser).performClick();
        Dialog in = ShadowDialog.getLatestDialog();
        assertEquals("请输入领取手机号", ((EditText) in.findViewById(R.id.edit_text)).getHint().toString());
        ((EditText) in.findViewById(R.id.edit_text)).setText("13600001111");
        assertEquals("恭喜您兑换成功", text(confirm(in), R.id.title));
        // The detail's price of 140 taken from 400 leaves 260.
        assertEquals(260, user().getIntValue("copper"));
        assertEquals("13600001111", lastRecord().getString("info"));
    }

    @Test
    public void g5_couponDetailExchanges() {
        signInWith(400);
        MainActivity a = openMain();
        filter(a, 2, "30");
        cell(a, "302").performClick();
        CouponDetailActivity c = Robolectric.buildActivity(CouponDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor("coupon", () -> "满199减30优惠券".equals(text(c, R.id.tv_coupon_detail_title)));
        assertEquals("使用开始：2026-12-01", text(c, R.id.tv_coupon_use_start_time));
        assertEquals("使用截止：2027-03-31", text(c, R.id.tv_coupon_use_end_time));
        // A coupon exchanges straight from the button with no phone dialog. The test remembers the
        // latest dialog and waits for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        c.findViewById(R.id.btn_msg_detail_goto_browser).performClick();
        waitFor("result", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals("恭喜您兑换成功", text(ShadowDialog.getLatestDialog(), R.id.title));
        assertEquals(300, user().getIntValue("copper"));
        assertEquals("302", lastRecord().getString("presentid"));
    }

    @Test
    public void g6_shareCardGoesToEachPlatform() {
        signIn();
        // A streak already signed today puts the panel in its share step, where the sign button
        // opens ShareActivity.
        streak(12, 0);
        MainActivity a = openMain();
        waitFor("share step", () -> "分享".equals(text(a, R.id.sign_text)));
        a.findViewById(R.id.sign_btn).performClick();
        waitFor("share screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        ViewGroup days = s.findViewById(R.id.day_ly);
        assertEquals(2, days.getChildCount());
        assertEquals("2", text(days.getChildAt(1), R.id.text_x));
        assertEquals(LocalDate.now().toString(), text(s, R.id.date));
        assertEquals(6, ((RecyclerView) s.findViewById(R.id.goods_list)).getAdapter().getItemCount());
        // The shared list may already hold entries from other tests, so only entries after this
        // count are checked.
        int before = UMSocialService.getShared().size();
        int[] buttons = {R.id.share_wx, R.id.share_wx_friends, R.id.share_qq, R.id.share_qq_zone, R.id.share_sina};
        for (int id : buttons) {
            s.findViewById(id).performClick();
        }
        List<UMSocialService.Shared> shared = UMSocialService.getShared();
        assertEquals(before + 5, shared.size());
        View card = ((ViewGroup) s.findViewById(R.id.my_scrollview)).getChildAt(0);
        assertTrue(days.getHeight() > 0);
        // The buttons were clicked in the order of the first five SHARE_MEDIA values, so each
        // recorded share must match by index. Each shared image must be as tall as the scroll
        // view's content, after days has had a real layout.
        for (int i = 0; i < 5; i++) {
            assertEquals(SHARE_MEDIA.values()[i], shared.get(before + i).media);
            assertEquals(card.getHeight(), shared.get(before + i).image.getHeight());
        }
    }

    @Test
    public void g7_myGiftsListsRecordsAndOpensTheAddress() {
        signIn();
        JSONObject mine = new JSONObject();
        mine.put("userkey", KEY);
        mine.put("title", "G7保温杯");
        // The record is inserted straight into the store with copper as a string and addtime in
        // seconds. The row must show the copper negated with the copper unit, and the time
        // formatted as a date.
        mine.put("copper", "300");
        mine.put("info", "");
        mine.put("addtime", "1796126400");
        gifts().getJSONArray("exchanges").add(mine);
        MyPresentActivity m = Robolectric.buildActivity(MyPresentActivity.class).setup().get();
        m.findViewById(R.id.exchange_record).performClick();
        Intent records = shadowOf(m).getNextStartedActivity();
        CommonFragmentActivity list = Robolectric.buildActivity(CommonFragmentActivity.class, records).setup().get();
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        waitFor("records", () -> ((ExchangeLogAdapter) rv.getAdapter()).getData().size() > 0);
        idle();
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("G7保温杯", text(row, R.id.title));
        assertEquals("-300铜币", text(row, R.id.copper));
        assertEquals("2026-12-01", text(row, R.id.date));
        m.findViewById(R.id.address).performClick();
        assertEquals(PreviewAddressActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // A fresh user with no exchanges is logged in, so reopening the same records intent shows
        // the empty view. signIn() at the end puts the seed user back for later tests.
        server().store.users().add(JSONObject.parseObject("{\"userkey\":\"g7-new\",\"copper\":0,\"level\":1}"));
        UserinfoBean fresh = new UserinfoBean();
        fresh.setUserkey("g7-new");
        LoginUtil.loginAccount(fresh);
        CommonFragmentActivity none = Robolectric.buildActivity(CommonFragmentActivity.class, records).setup().get();
        waitFor("empty view", () -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("亲,您还没有兑换记录哦", text(none, R.id.empty_text));
        signIn();
    }

    @Test
    public void g8_addressPreviewEditsAndDeletes() {
        signIn();
        address("g8", "张三");
        ActivityController<PreviewAddressActivity> c = Robolectric.buildActivity(PreviewAddressActivity.class).setup();
        PreviewAddressActivity p = c.get();
        waitFor("address", () -> p.findViewById(R.id.address_area).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(p, R.id.name_tv));
        // The preview joins province, city, district and street with no separator. The editor
        // shows the area names separated by spaces.
        assertEquals("广东省深圳市南山区科技园1号", text(p, R.id.address_tv));
        p.findViewById(R.id.edit_btn).performClick();
        AddressEditActivity e = Robolectric.buildActivity(AddressEditActivity.class,
                shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("广东省 深圳市 南山区", text(e, R.id.area));
        ((EditText) e.findViewById(R.id.name)).setText("李四");
        e.findViewById(R.id.save).performClick();
        waitFor("saved", e::isFinishing);
        JSONObject saved = gifts().getJSONObject("addresses").getJSONObject(KEY);
        assertEquals("李四", saved.getString("name"));
        // Saving keeps address_id, so the edit updates the seeded address rather than adding one.
        assertEquals("g8", saved.getString("address_id"));
        // Pausing and resuming the preview makes it reload from the server and show the new name.
        c.pause().resume();
        waitFor("reloaded", () -> "李四".equals(text(p, R.id.name_tv)));
        p.findViewById(R.id.delete_btn).performClick();
        waitFor("deleted", () -> p.findViewById(R.id.add_address).getVisibility() == View.VISIBLE);
        assertNull(gifts().getJSONObject("addresses").get(KEY));
        p.findViewById(R.id.add_address).performClick();
        Intent add = shadowOf(p).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), add.getComponent().getClassName());
        // After deletion the add button opens the editor with no data extra, so it starts empty.
        assertNull(add.getSerializableExtra("data"));
    }

    @Test
    public void g9_addressEditPicksTheAreaAndSaves() {
        signIn();
        // Removes any stored address so the editor starts blank and saving creates one.
        gifts().getJSONObject("addresses").remove(KEY);
        AddressEditActivity e = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        ((EditText) e.findViewById(R.id.name)).setText("王五");
        ((EditText) e.findViewById(R.id.phone_num)).setText("13700002222");
        // The area dialog closes itself once a district, the last level, is tapped.
        assertFalse(pick(e, "广东省", "深圳市", "福田区").isShowing());
        assertEquals("广东省 深圳市 福田区", text(e, R.id.area));
        ((EditText) e.findViewById(R.id.address_detail)).setText("深南大道2号");
        ((EditText) e.findViewById(R.id.email)).setText("518000");
        e.findViewById(R.id.save).performClick();
        waitFor("saved", e::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject a = gifts().getJSONObject("addresses").getJSONObject(KEY);
        // The district id differs from the seed address's, which shows that the picked area, not
        // old data, was saved.
        assertEquals("440304", a.getString("districtid"));
        assertEquals("440300", a.getString("cityid"));
        assertEquals("深南大道2号", a.getString("address"));
        assertEquals("13700002222", a.getString("phone"));
    }
}
