/*
 * Sends each account step as a blocking form POST through HttpUtility, and post parses every reply
 * into CommonJson<String>. The phone flows run in order: getCode stores its type, and verifyCode
 * sends that same type back and yields a vid. getPassword or register then sends that vid. The
 * bind-phone pair identifies the user by the signed-in key instead of a type. An empty reply or
 * any exception gives null.
 */
package com.garvebex.huishopping.service.dao.user;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garvebex.huishopping.base.net.HttpMethod;
import com.garvebex.huishopping.base.net.HttpUtility;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

import java.util.HashMap;

/**
 * 注册、找回密码、绑定手机. Every call is synchronous (run it off the main thread) and returns
 * the server's reply, or null on timeout or failure.
 */
public class RegDao extends BaseDao {
    private static final String URL = "http://api.deals.example/new.php/";

    /** Purpose of the last code asked for (1 register, 3 find password); verifyCode checks it. */
    private int type;

    public RegDao(Activity activity) {
        super(activity);
    }

    public CommonJson<String> getCode(String phone, int type) {
        // Remembered so that verifyCode on this same instance checks the code for the same
        // purpose; calling verifyCode before any getCode sends type 0.
        this.type = type;
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", String.valueOf(type));
        return post("Customer-sendcode", map);
    }

    /** Its data is the vid the next step sends. */
    public CommonJson<String> verifyCode(String phone, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("type", String.valueOf(type));
        return post("Customer-checkcode", map);
    }

    public CommonJson<String> getCode4logined(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Unlike getCode, no type is sent and the stored type is left unchanged.
        map.put("userkey", LoginUtil.getUid());
        return post("Customer-bindcode", map);
    }

    /** Binds the phone to the signed-in user when the code is right. */
    public CommonJson<String> verifyCode4logined(String phone, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("userkey", LoginUtil.getUid());
        return post("Customer-bindphone", map);
    }

    /**
     * vid is the data of a successful verifyCode on the find-password path.
     */
    public CommonJson<String> getPassword(String newPwd, String vid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("password", newPwd);
        map.put("vid", vid);
        return post("Customer-resetpwd", map);
    }

    /** Its data is the new account (UserinfoBean JSON). */
    public CommonJson<String> register(String vid, String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("vid", vid);
        map.put("username", username);
        map.put("password", password);
        return post("Customer-register", map);
    }

    public CommonJson<String> getPswByEmail(String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        return post("Customer-forgetpwd", map);
    }

    private CommonJson<String> post(String action, HashMap<String, String> map) {
        try {
            String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, URL + action, map);
            // A null or empty reply skips parsing and falls through to null.
            if (!TextUtils.isEmpty(result)) {
                // The TypeReference keeps the String type argument, so data is read as a String
                // rather than as a JSONObject, including register's account reply.
                return JSON.parseObject(result, new TypeReference<CommonJson<String>>() {
                });
            }
        } catch (Exception e) {
            // Timeouts and other errors are only logged; the caller gets null, the same as for an
            // empty reply.
            AppLogger.e(String.valueOf(e));
        }
        return null;
    }
}
