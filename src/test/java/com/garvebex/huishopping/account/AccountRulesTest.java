/*
 * Tests the input checks and error paths behind the account jobs, reusing the helpers and the
 * shared "account" seed from AccountJobsTest. Local checks (phone length and prefix, missing code,
 * email format, password rules) are asserted at once after a click, while server refusals are
 * awaited with waitFor. Each screen reports in its own way: registration and binding fill an
 * inline error TextView, the phone reset screen shows toasts, and the email and password screens
 * set EditText errors. The countdown test moves the main looper's clock to follow the send button
 * from its first second to its reset. The app-list test swaps the seed's "apps" entry and always
 * puts it back.
 */
package com.garvebex.huishopping.account;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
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

import java.time.Duration;

import static com.garvebex.huishopping.account.AccountJobsTest.addUser;
import static com.garvebex.huishopping.account.AccountJobsTest.click;
import static com.garvebex.huishopping.account.AccountJobsTest.data;
import static com.garvebex.huishopping.account.AccountJobsTest.sms;
import static com.garvebex.huishopping.account.AccountJobsTest.text;
import static com.garvebex.huishopping.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the account jobs rest on. */
public class AccountRulesTest extends AppTestCase {

    private static String error(EditText field) {
        // getError gives a CharSequence or null; turning it into a String or null lets
        // assertEquals compare it with a literal and lets assertNull work.
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void phoneCodeAndEmailChecksOfEachScreen() {
        RegisteByPhoneActivity reg = Robolectric.buildActivity(RegisteByPhoneActivity.class).setup().get();
        // Seven digits fail the local phone check, so no request is made and the inline error
        // appears at once.
        type(reg, R.id.phone_num, "1391234");
        click(reg, R.id.getcode);
        assertEquals("请输入正确的手机号", text(reg, R.id.phone_error));
        click(reg, R.id.next);
        // The next button shows the same message as a toast rather than inline.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_num, "13912340010");
        // Typing a valid number hides the error view, so the check runs again on every change.
        assertEquals(View.GONE, reg.findViewById(R.id.phone_error).getVisibility());
        click(reg, R.id.next);
        // A valid phone with an empty code field stops at the code check.
        assertEquals("请输入验证码", text(reg, R.id.code_error));
        addUser("acct-taken", "13912340011");
        type(reg, R.id.phone_num, "13912340011");
        click(reg, R.id.getcode);
        waitFor("refused", () -> "该手机号已注册".equals(text(reg, R.id.phone_error)));
        // The server refused the send for a phone that is already registered, so no code was
        // stored for it.
        assertNull(sms("13912340011"));

        GetPswByPhoneActivity get = Robolectric.buildActivity(GetPswByPhoneActivity.class).setup().get();
        // Ten digits with a leading 2 fail the check on the reset screen, which shows a toast
        // instead of an inline error.
        type(get, R.id.phone_num, "2391234001");
        click(get, R.id.getcode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(get, R.id.phone_num, "13912340012");
        click(get, R.id.next_button);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(get, R.id.getcode);
        // The reset screen wants the opposite of registration: a send to a phone with no account
        // is refused.
        waitFor("unknown phone", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        BingdingActivity bind = Robolectric.buildActivity(BingdingActivity.class).setup().get();
        type(bind, R.id.phone_num, "139");
        click(bind, R.id.binding_btn);
        assertEquals("请输入正确的手机号", text(bind, R.id.error_info));
        type(bind, R.id.phone_num, "13912340013");
        assertEquals(View.GONE, bind.findViewById(R.id.error_info).getVisibility());
        click(bind, R.id.binding_btn);
        assertEquals("请输入验证码", text(bind, R.id.error_info));
        click(bind, R.id.getcode);
        // The send needs a signed-in user; the test expects nobody to be signed in here.
        waitFor("signed out", () -> "请先登录".equals(text(bind, R.id.error_info)));

        LoginForgetActivity forget = Robolectric.buildActivity(LoginForgetActivity.class).setup().get();
        EditText email = forget.findViewById(R.id.email);
        int resets = data().getJSONArray("resets").size();
        // An address without an @ is rejected locally on the field itself.
        email.setText("xiaohui.mail.example");
        click(forget, R.id.submit);
        assertEquals("邮箱格式不正确", error(email));
        email.setText("nobody@mail.example");
        click(forget, R.id.submit);
        waitFor("unknown email", () -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // The refused email left the screen open and added no entry to "resets"; the count was
        // taken before any click.
        assertEquals(resets, data().getJSONArray("resets").size());
    }

    @Test
    public void wrongAndExpiredCodeAndTheCountdown() {
        RegisteByPhoneActivity reg = Robolectric.buildActivity(RegisteByPhoneActivity.class).setup().get();
        TextView label = reg.findViewById(R.id.getcode);
        type(reg, R.id.phone_num, "13912340020");
        click(reg, R.id.getcode);
        waitFor("code sent", () -> sms("13912340020") != null && label.getText().toString().endsWith("秒后重新获取"));
        // 60 s from the send, whole seconds left rounded down (59 once a moment has passed)
        int left = Integer.parseInt(label.getText().toString().replace("秒后重新获取", ""));
        assertTrue(left == 60 || left == 59);
        // The label cannot be clicked while the countdown runs, which blocks a second send.
        assertFalse(label.isClickable());
        String code = sms("13912340020");
        // Picks a code certain to differ from the real one: 000001 if the real one is 000000, else
        // 000000.
        type(reg, R.id.code_num, code.equals("000000") ? "000001" : "000000");
        click(reg, R.id.next);
        waitFor("wrong code", () -> "验证码错误".equals(text(reg, R.id.code_error)));
        // Putting expires one millisecond in the past makes the correct code fail only on age, so
        // the next error must be the expiry message and not the wrong-code one.
        data().getJSONObject("codes").getJSONObject("13912340020#1").put("expires", System.currentTimeMillis() - 1);
        type(reg, R.id.code_num, code);
        click(reg, R.id.next);
        waitFor("expired code", () -> "验证码已过期，请重新获取".equals(text(reg, R.id.code_error)));
        assertNull(shadowOf(reg).getNextStartedActivity());

        // The looper's clock moves 18 seconds, so a start of 60 must now show 42, and a start of
        // 59 must show 41.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        assertEquals((left - 18) + "秒后重新获取", label.getText().toString());
        // 43 more seconds make 61 in all, past the 60-second window for either start, so the label
        // resets and can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(43));
        assertEquals("发送验证码", label.getText().toString());
        assertTrue(label.isClickable());
    }

    @Test
    public void passwordRulesInOrder() {
        // Built with no Intent, so the screen has no verified phone and its local checks can be
        // run one by one.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText first = reset.findViewById(R.id.first_psw);
        EditText second = reset.findViewById(R.id.second_psw);
        // The checks run in a fixed order (empty, shorter than six, mismatch), and each step fixes
        // only the field the previous error named.
        click(reset, R.id.submit);
        assertEquals("密码不能为空", error(first));
        first.setText("12345");
        click(reset, R.id.submit);
        assertEquals("密码不能少于6位", error(first));
        first.setText("123456");
        second.setText("123465");
        click(reset, R.id.submit);
        assertEquals("两次输入的密码不一致", error(second));
        second.setText("123456");
        click(reset, R.id.submit);
        // Once every local check passes, the request still fails because no phone was verified for
        // this screen.
        waitFor("no verified phone", () -> "手机验证已失效，请重新验证".equals(ShadowToast.getTextOfLatestToast()));

        RegisitActivity account = Robolectric.buildActivity(RegisitActivity.class).setup().get();
        EditText name = account.findViewById(R.id.username);
        type(account, R.id.first_psw, "123456");
        type(account, R.id.second_psw, "123456");
        click(account, R.id.regist_btn);
        assertEquals("请输入用户名", error(name));
        // Taken after the local check and before the server call, so the assert below proves the
        // refusal added no user.
        int users = server().store.users().size();
        name.setText("无验证用户");
        click(account, R.id.regist_btn);
        waitFor("no verified phone", () -> "手机验证已失效，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(users, server().store.users().size());
    }

    @Test
    public void appListEmptyAndFailureStates() {
        // The seed array is kept so that the finally block can restore it for the other tests that
        // share the seed.
        JSONArray apps = data().getJSONArray("apps");
        try {
            data().put("apps", new JSONArray());
            AppsRecommendActivity empty = Robolectric.buildActivity(AppsRecommendActivity.class).setup().get();
            waitFor("empty", () -> "当前没有应用推荐哦".equals(text(empty, R.id.tv_load_err)));
            // On an empty list the loading overlay stays visible and shows the empty message
            // instead of the list.
            assertEquals(View.VISIBLE, empty.findViewById(R.id.view_loading).getVisibility());

            // Removing the key, instead of leaving it empty, makes the request fail, which brings
            // up the network-error text.
            data().remove("apps");
            AppsRecommendActivity failed = Robolectric.buildActivity(AppsRecommendActivity.class).setup().get();
            View overlay = failed.findViewById(R.id.view_loading);
            waitFor("failed", () -> "网络断开，点击重新加载".equals(text(failed, R.id.tv_load_err)));
            data().put("apps", apps);
            // Tapping the overlay reloads the list; with "apps" restored first, the reload
            // succeeds and hides the overlay.
            overlay.performClick();
            waitFor("reloaded", () -> overlay.getVisibility() == View.GONE);
        } finally {
            data().put("apps", apps);
        }
    }
}
