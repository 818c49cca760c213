/*
 * Drives the account screens end to end under Robolectric against the test server's "account"
 * seed, and checks both the widgets and what the server stored. Each test builds a screen, types
 * into it through the type, click and text helpers, and waits for server replies with waitFor. It
 * then hands the Intent that screen started to Robolectric.buildActivity for the next screen, so
 * extras pass along as in the app. Codes come from the seed's "sms" map once the send button shows
 * its countdown. Users added by addUser are the very objects the tests read back after a screen
 * has changed them.
 */
package com.garvebex.huishopping.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.service.dao.UpdateDao;
import com.garvebex.huishopping.service.dao.user.AdDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.ui.browser.BrowserWebActivity;
import com.garvebex.huishopping.ui.user.AppsRecommendActivity;
import com.garvebex.huishopping.ui.user.BingdingActivity;
import com.garvebex.huishopping.ui.user.GetPswByPhoneActivity;
import com.garvebex.huishopping.ui.user.LoginForgetActivity;
import com.garvebex.huishopping.ui.user.RegisitActivity;
import com.garvebex.huishopping.ui.user.RegisteByPhoneActivity;
import com.garvebex.huishopping.ui.user.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1-A5: register, password by phone and by email, bind a phone, app list, update and ad. */
public class AccountJobsTest extends AppTestCase {

    static JSONObject data() {
        // Every helper reads the seed afresh through this call, so tests see the store's current
        // state, including entries the screens have just added.
        return server().store.seed("account");
    }

    static String sms(String phone) {
        // Gives null while no code has been sent to that phone; AccountRulesTest relies on that to
        // prove that a refused send stored nothing.
        return data().getJSONObject("sms").getString(phone);
    }

    /** A user of the test's own in the store. */
    static JSONObject addUser(String key, String phone) {
        JSONObject u = new JSONObject();
        u.put("userkey", key);
        // The remainder lies within -999..999, so Math.abs never meets Integer.MIN_VALUE and the
        // id is "9" plus up to three digits; a remainder of -42 gives "942".
        u.put("id", "9" + Math.abs(key.hashCode() % 1000));
        u.put("username", key);
        u.put("phone", phone);
        // A known starting password lets a2 see it replaced by the one typed on the reset screen.
        u.put("password", "old123");
        // Matches the address a2 types on the email screen, which is how the server finds this
        // user there.
        u.put("email", key + "@mail.example");
        u.put("copper", 0);
        u.put("level", 1);
        // The caller keeps u and later reads password or phone from it, so the test expects the
        // server to change this same object.
        server().store.users().add(u);
        return u;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the view's click listener synchronously and does not need a laid-out
        // window.
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sends a code for phone from the screen and types it in. */
    static void sendCode(Activity a, String phone) {
        type(a, R.id.phone_num, phone);
        click(a, R.id.getcode);
        // The send button's label changes to the countdown only after a send is accepted, so the
        // code is in the seed by the time it is read on the next line.
        waitFor("code sent", () -> text(a, R.id.getcode).endsWith("秒后重新获取"));
        type(a, R.id.code_num, sms(phone));
    }

    static Intent started(Activity a, Class<?> screen) {
        // peek leaves the queued Intent in place, so the loop can poll it; getNextStartedActivity
        // then removes it, and a later call sees the following start.
        waitFor(screen.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void a1_registerByPhoneSignsTheNewUserIn() throws Exception {
        // setup() runs create, start and resume, so the screen's listeners are bound before the
        // clicks.
        RegisteByPhoneActivity reg = Robolectric.buildActivity(RegisteByPhoneActivity.class).setup().get();
        click(reg, R.id.reg_deagree);
        String agreement = started(reg, BrowserWebActivity.class).getStringExtra("url");
        assertEquals(reg.getString(R.string.url_reg_deagree), agreement);
        // Fetches the agreement page over a real connection, which proves the link resolves to a
        // page with the expected title, not just that the string is right.
        assertTrue(new String(new URL(agreement).openStream().readAllBytes(), "UTF-8").contains("<title>用户协议</title>"));
        sendCode(reg, "13912340001");
        click(reg, R.id.next);
        Intent next = started(reg, RegisitActivity.class);
        // Built from the Intent that the first screen started, so whatever that screen put in as
        // extras after verifying the code reaches the account step.
        RegisitActivity account = Robolectric.buildActivity(RegisitActivity.class, next).setup().get();
        type(account, R.id.username, "新用户A1");
        type(account, R.id.first_psw, "abc123");
        type(account, R.id.second_psw, "abc123");
        click(account, R.id.regist_btn);
        waitFor("registered", account::isFinishing);
        // Registration closes both screens, not only the one that submitted.
        assertTrue(reg.isFinishing());
        // The uid that the app holds after registering must point at the stored user, which shows
        // that the new user was also signed in.
        JSONObject user = server().store.user(LoginUtil.getUid());
        assertEquals("新用户A1", user.getString("username"));
        assertEquals("13912340001", user.getString("phone"));
        assertEquals("abc123", user.getString("password"));
        assertEquals(0, user.getIntValue("copper"));
    }

    @Test
    public void a2_passwordByPhoneThenByEmail() {
        JSONObject user = addUser("acct-a2", "13912340002");
        GetPswByPhoneActivity get = Robolectric.buildActivity(GetPswByPhoneActivity.class).setup().get();
        sendCode(get, "13912340002");
        click(get, R.id.next_button);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                started(get, ResetPasswordActivity.class)).setup().get();
        type(reset, R.id.first_psw, "newpw1");
        type(reset, R.id.second_psw, "newpw1");
        click(reset, R.id.submit);
        ViewSwitcher switcher = reset.findViewById(R.id.view_switch);
        // Child 1 of the ViewSwitcher is the success view; the server's reply is what flips it.
        waitFor("password set", () -> switcher.getDisplayedChild() == 1);
        assertEquals("newpw1", user.getString("password"));
        assertTrue(get.isFinishing());

        GetPswByPhoneActivity again = Robolectric.buildActivity(GetPswByPhoneActivity.class).setup().get();
        click(again, R.id.byemail);
        LoginForgetActivity byEmail = Robolectric.buildActivity(LoginForgetActivity.class,
                started(again, LoginForgetActivity.class)).setup().get();
        type(byEmail, R.id.email, "acct-a2@mail.example");
        click(byEmail, R.id.submit);
        waitFor("reset mail asked", byEmail::isFinishing);
        assertEquals("重置密码邮件已发送，请查收", ShadowToast.getTextOfLatestToast());
        JSONArray resets = data().getJSONArray("resets");
        // Only the newest entry of "resets" is checked, since earlier tests may have appended to
        // the same list.
        assertEquals("acct-a2", resets.getJSONObject(resets.size() - 1).getString("userkey"));
    }

    @Test
    public void a3_bindPhoneForTheSignedInUser() {
        // An empty phone gives a user who has no phone yet to bind.
        JSONObject user = addUser("acct-a3", "");
        UserinfoBean bean = new UserinfoBean();
        bean.setUserkey("acct-a3");
        // Only the userkey is set on the bean; binding the phone needs nothing more of the
        // signed-in user.
        LoginUtil.loginAccount(bean);
        BingdingActivity bind = Robolectric.buildActivity(BingdingActivity.class).setup().get();
        sendCode(bind, "13912340003");
        click(bind, R.id.binding_btn);
        ViewSwitcher switcher = bind.findViewById(R.id.view_switch);
        waitFor("bound", () -> switcher.getDisplayedChild() == 1);
        assertEquals("13912340003", user.getString("phone"));
        // Moves the main looper's clock on by one second so that the close the screen posts after
        // success can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void a4_appListOpensTheDownload() {
        AppsRecommendActivity apps = Robolectric.buildActivity(AppsRecommendActivity.class).setup().get();
        waitFor("apps", () -> apps.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        RecyclerView list = apps.findViewById(R.id.common_recyclerview);
        // A RecyclerView creates row views only when measured and laid out, so without this
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        JSONArray seed = data().getJSONArray("apps");
        assertEquals(seed.size(), list.getAdapter().getItemCount());
        // Row 1 is checked rather than row 0 so that the click listener is shown to use the row's
        // own position.
        View row = list.getChildAt(1);
        assertEquals(seed.getJSONObject(1).getString("appname"), ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals(seed.getJSONObject(1).getString("appdesc"), ((TextView) row.findViewById(R.id.app_desc)).getText().toString());
        row.findViewById(R.id.download_btn).performClick();
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(seed.getJSONObject(1).getString("appurl"), open.getDataString());
    }

    @Test
    public void a5_updateInfoPerChannelAndAds() {
        JSONObject versions = data().getJSONObject("versions");
        FastBean update = new UpdateDao().getUpdateInfo("xiaomi");
        assertEquals(1, update.getStatus());
        // Channel "xiaomi" has its own entry in "versions", while the unknown channel "other" must
        // fall back to "default".
        assertEquals(versions.getJSONObject("xiaomi"), JSON.parseObject(update.getData()));
        assertEquals(versions.getJSONObject("default"), JSON.parseObject(new UpdateDao().getUpdateInfo("other").getData()));

        // A one-element array lets the anonymous handler hand its result out, because captured
        // locals must be effectively final.
        CouponJson[] ad = new CouponJson[1];
        AdDao.getAd(new RestHttpUtils.RestHttpHandler<CouponJson>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CouponJson result) {
                ad[0] = result;
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor("ads", () -> ad[0] != null);
        // The ad payload must be the seed's "ads" array unchanged.
        assertEquals(data().getJSONArray("ads"), JSON.parseArray(ad[0].getData()));
    }
}
