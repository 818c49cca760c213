package com.garvebex.huishopping.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.user.RegisteByPhoneActivity;
import com.loopj.android.http.RequestParams;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP layer, the login gate and the small rules the jobs rest on. */
public class NetRulesTest extends AppTestCase {

    /** Records what a request's handler was told, and on which thread. */
    private static class Probe<T> extends RestHttpUtils.RestHttpHandler<T> {
        boolean started, failed, onMain = true;
        T result;

        private void thread() {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        public void onStart() {
            thread();
            started = true;
        }

        public void onSuccess(T r) {
            thread();
            result = r;
        }

        public void onFailed() {
            thread();
            failed = true;
        }

        boolean done() {
            return result != null || failed;
        }
    }

    @Test
    public void loginGateOpensRegistrationAndAccountSurvivesRestart() {
        LoginUtil.LogoutAccount();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginUtil.isAccountLogin(activity));
        assertEquals("", LoginUtil.getUid());
        assertEquals(RegisteByPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserinfoBean user = signIn();
        XApplication.getInstance().setAccountBean(null); // a new process: only the stored account
        assertTrue(LoginUtil.isAccountLogin(activity));
        assertEquals(user.getUserkey(), LoginUtil.getUid());
        assertEquals("1001", LoginUtil.getId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void objectDataArrivesAsJsonTextOnTheMainThread() throws Exception {
        final Probe<FastBean> probe = new Probe<>();
        final RequestParams params = new RequestParams();
        params.put("channel", "net-none");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao.getFastBeanResult("http://a.shopapp.example/new.php/Customer-getversion", params, probe);
            }
        });
        worker.start();
        worker.join();
        waitFor("version reply", probe::done);
        assertTrue(probe.started && probe.onMain && !probe.failed);
        assertEquals(1, probe.result.getStatus());
        JSONObject expected = server().store.seed("account").getJSONObject("versions").getJSONObject("default");
        assertEquals(expected, JSON.parseObject(probe.result.getData()));
    }

    @Test
    public void unknownEndpointAndUnparsableReplyFail() {
        final Probe<FastBean> missing = new Probe<>();
        final Probe<CouponJson> picture = new Probe<>();
        BaseDao.getFastBeanResult("http://a.shopapp.example/new.php/Net-nothing", null, missing);
        BaseDao.getCommonResult("http://img.deals.example/img/net.png", null, picture);
        waitFor("failures", () -> missing.done() && picture.done());
        assertTrue(missing.failed && picture.failed);
        assertNull(new BaseDao().postMapperJson("http://a.shopapp.example/new.php/Net-nothing", new HashMap<String, String>()));
    }

    @Test
    public void onceADayMarksCountOnlyToday() {
        XApplication.getInstance().getSharedPreferences("settings", 0).edit()
                .putString("share_date", "2000-01-01").commit();
        assertFalse(SharePrefUtility.getShareDate());
        SharePrefUtility.setShareDate();
        assertTrue(SharePrefUtility.getShareDate());
        assertFalse(SharePrefUtility.getbaoliaoDate());
    }

    @Test
    public void phonePostcodeAndLinkRules() {
        assertTrue(Utility.isMobile("13800138000") && Utility.isMobile(" 19912345678 "));
        assertFalse(Utility.isMobile("12800138000") || Utility.isMobile("1380013800")
                || Utility.isMobile("138001380001") || Utility.isMobile("1380013800a") || Utility.isMobile(null));
        assertTrue(Utility.isPost("100000"));
        assertFalse(Utility.isPost("10000") || Utility.isPost("1000000") || Utility.isPost("10000a"));
        assertTrue(Utility.isLink("http://item.shop.example/a.htm?id=1&x=%20") && Utility.isLink("https://a.example"));
        assertFalse(Utility.isLink("ftp://a.example") || Utility.isLink("www.a.example")
                || Utility.isLink("http://") || Utility.isLink("http://a.example/x y"));
    }

    @Test
    public void intentExtrasPassAsStringsOrBundle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.start_activity(activity, RegisteByPhoneActivity.class,
                new BasicNameValuePair("id", "7"), new BasicNameValuePair("type", "coupon"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", intent.getStringExtra("id"));
        assertEquals("coupon", intent.getStringExtra("type"));

        Bundle bundle = new Bundle();
        bundle.putInt("n", 3);
        IntentUtil.start_activity(activity, RegisteByPhoneActivity.class, bundle);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("n", 0));
    }
}
