/*
 * Keeps the signed-in account in two places: a cached bean on XApplication and its JSON in the
 * "account" preferences. Reads go through getAccount, which fills the cache from preferences after
 * a restart; sign-in writes both and then posts LoginSucessEvent, and sign-out clears both. An
 * account counts as signed in only when the bean has a non-empty userkey.
 */
package com.garvebex.huishopping.support.utils.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.support.component.bus.LoginSucessEvent;
import com.garvebex.huishopping.ui.user.RegisteByPhoneActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in account, kept in preferences (as JSON) across restarts.
 */
public class LoginUtil {

    private static final String PREFS = "account";
    private static final String KEY = "userinfo";

    private static SharedPreferences prefs() {
        return XApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in account (loaded from preferences on first use), or null. */
    private static UserinfoBean getAccount() {
        XApplication app = XApplication.getInstance();
        UserinfoBean bean = app.getAccountBean();
        // The cache is empty after a process restart; a missing or empty JSON leaves it null, so
        // each call reads preferences again until someone signs in.
        if (bean == null) {
            String json = prefs().getString(KEY, null);
            if (!TextUtils.isEmpty(json)) {
                bean = JSON.parseObject(json, UserinfoBean.class);
                app.setAccountBean(bean);
            }
        }
        return bean;
    }

    /** Signs the account in, keeps it and tells the screens (LoginSucessEvent). */
    public static void loginAccount(UserinfoBean bean) {
        // Written and cached before the event goes out, so subscribers that call isAccountLogin or
        // getUid already see the new account.
        prefs().edit().putString(KEY, JSON.toJSONString(bean)).commit();
        XApplication.getInstance().setAccountBean(bean);
        EventBus.getDefault().post(new LoginSucessEvent());
    }

    public static void LogoutAccount() {
        // Preferences and cache are cleared together; clearing only the cache would let getAccount
        // reload the old account from preferences.
        prefs().edit().remove(KEY).commit();
        XApplication.getInstance().setAccountBean(null);
    }

    public static boolean isAccountLogin() {
        UserinfoBean bean = getAccount();
        return bean != null && !TextUtils.isEmpty(bean.getUserkey());
    }

    /** The login gate: when no one is signed in, opens registration and returns false. */
    public static boolean isAccountLogin(Activity activity) {
        if (isAccountLogin()) {
            return true;
        }
        activity.startActivity(new Intent(activity, RegisteByPhoneActivity.class));
        // Returns false right after starting the screen, so callers use it as a guard: if
        // (!isAccountLogin(this)) return;
        return false;
    }

    /** The user key sent as userkey, "" when signed out. */
    public static String getUid() {
        UserinfoBean bean = getAccount();
        // Both a missing account and a missing key give "", never null.
        return bean == null || bean.getUserkey() == null ? "" : bean.getUserkey();
    }

    public static String getId() {
        UserinfoBean bean = getAccount();
        return bean == null || bean.getId() == null ? "" : bean.getId();
    }
}
