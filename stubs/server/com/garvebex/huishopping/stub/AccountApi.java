/*
 * Part of the stub server (see StubServer): the account endpoints, standing in for the app's user
 * server and its SMS gateway. Data from stubs/seed/account.json: "sms" (phone -> the last code
 * "sent", where a run or a test reads it), "codes" (phone#purpose -> code and expiry in ms),
 * "vids" (a verified phone handed to the next step), "resets" (email reset requests), "apps",
 * "versions" (per channel) and "ads".
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Phone checks run in three calls that must come in order: sendCode stores a six-digit code, with
 * an expiry, under phone#purpose after checking the phone's format and whether it is already
 * registered; checkCode or bindphone then uses that code up. For binding, using the code writes
 * the phone onto the signed-in user. For register and find, it hands back a one-time vid that
 * records the phone and purpose. register and resetPassword accept only a vid of their own purpose
 * and delete it when they read it, so a second call with the same vid fails. All of this state
 * lives in the store's "account" seed and user list, which the other APIs share.
 */
final class AccountApi {

    /** How long a code stays valid. */
    static final long CODE_MS = 10 * 60 * 1000L;
    /** Code purposes: 1 register, 2 bind a phone (signed in), 3 find the password. */
    static final int REGISTER = 1, BIND = 2, FIND = 3;

    private static final Random random = new Random();

    private AccountApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Customer-sendcode", r -> sendCode(store, r.param("phone"), r.intParam("type", 0), ""));
        server.route("Customer-bindcode", r -> sendCode(store, r.param("phone"), BIND, r.param("userkey")));
        server.route("Customer-checkcode", r -> checkCode(store, r.param("phone"), r.param("code"), r.intParam("type", 0), ""));
        server.route("Customer-bindphone", r -> checkCode(store, r.param("phone"), r.param("code"), BIND, r.param("userkey")));
        server.route("Customer-register", r -> register(store, r.param("vid"), r.param("username").trim(), r.param("password")));
        server.route("Customer-resetpwd", r -> resetPassword(store, r.param("vid"), r.param("password")));
        server.route("Customer-forgetpwd", r -> forget(store, r.param("email").trim()));
        server.route("Content-agreement", r -> "<html><head><title>用户协议</title></head><body><h3>用户协议</h3>"
                + "<p>注册即表示您同意本协议。请妥善保管账号和密码，不得将账号用于违法或侵害他人权益的用途。</p>"
                + "<p>我们仅在提供服务所需的范围内使用您的手机号等信息，不会向第三方出售。</p></body></html>");
        server.route("Resources-apprecommend", r -> StubServer.ok(data(store).getJSONArray("apps")));
        server.route("Resources-adview", r -> StubServer.ok(data(store).getJSONArray("ads")));
        server.route("Customer-getversion", r -> {
            JSONObject versions = data(store).getJSONObject("versions");
            JSONObject version = versions.getJSONObject(r.param("channel"));
            return StubServer.ok(version != null ? version : versions.getJSONObject("default"));
        });
    }

    private static JSONObject data(Store store) {
        return store.seed("account");
    }

    private static Object sendCode(Store store, String phone, int type, String userkey) throws Exception {
        if (!phone.matches("1[3-9]\\d{9}")) {
            return StubServer.fail(0, "手机号格式不正确");
        }
        JSONObject owner = store.user("phone", phone);
        if (type == REGISTER && owner != null) {
            return StubServer.fail(0, "该手机号已注册");
        } else if (type == FIND && owner == null) {
            return StubServer.fail(0, "该手机号未注册");
        } else if (type == BIND) {
            return StubServer.signedIn(store, userkey,
                    user -> owner != null ? StubServer.fail(0, "该手机号已绑定其他账号") : send(store, phone, type));
        } else if (type != REGISTER && type != FIND) {
            return StubServer.fail(0, "参数错误");
        }
        return send(store, phone, type);
    }

    /** A new code for phone and purpose, "sent" by SMS. */
    private static JSONObject send(Store store, String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject sent = new JSONObject();
        sent.put("code", code);
        sent.put("expires", System.currentTimeMillis() + CODE_MS);
        data(store).getJSONObject("codes").put(phone + "#" + type, sent);
        data(store).getJSONObject("sms").put(phone, code);
        JSONObject reply = StubServer.ok("");
        reply.put("info", "验证码已发送");
        return reply;
    }

    private static Object checkCode(Store store, String phone, String code, int type, String userkey) throws Exception {
        if (type == BIND) {
            return StubServer.signedIn(store, userkey, user -> useCode(store, phone, code, type, user));
        }
        return useCode(store, phone, code, type, null);
    }

    /** Uses up the code sent for phone and purpose: binds the phone to user, or answers a vid. */
    private static JSONObject useCode(Store store, String phone, String code, int type, JSONObject user) {
        JSONObject codes = data(store).getJSONObject("codes");
        JSONObject sent = codes.getJSONObject(phone + "#" + type);
        if (sent == null) {
            return StubServer.fail(0, "请先获取验证码");
        } else if (System.currentTimeMillis() > sent.getLongValue("expires")) {
            return StubServer.fail(0, "验证码已过期，请重新获取");
        } else if (!sent.getString("code").equals(code)) {
            return StubServer.fail(0, "验证码错误");
        }
        codes.remove(phone + "#" + type);
        if (type == BIND) {
            user.put("phone", phone);
            return StubServer.ok("");
        }
        String vid = UUID.randomUUID().toString().replace("-", "");
        JSONObject verified = new JSONObject();
        verified.put("phone", phone);
        verified.put("type", type);
        data(store).getJSONObject("vids").put(vid, verified);
        return StubServer.ok(vid);
    }

    /** The phone verified for this purpose under vid, used up by the call; null when none. */
    private static String takeVid(Store store, String vid, int type) {
        JSONObject verified = data(store).getJSONObject("vids").getJSONObject(vid);
        if (verified == null || verified.getIntValue("type") != type) {
            return null;
        }
        data(store).getJSONObject("vids").remove(vid);
        return verified.getString("phone");
    }

    private static JSONObject register(Store store, String vid, String username, String password) {
        if (username.isEmpty()) {
            return StubServer.fail(0, "请输入用户名");
        } else if (password.length() < 6) {
            return StubServer.fail(0, "密码不能少于6位");
        } else if (store.user("username", username) != null) {
            return StubServer.fail(0, "用户名已存在");
        }
        String phone = takeVid(store, vid, REGISTER);
        if (phone == null) {
            return StubServer.fail(0, "手机验证已失效，请重新验证");
        }
        int id = 0;
        for (Object o : store.users()) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        }
        JSONObject user = new JSONObject(true);
        user.put("userkey", UUID.randomUUID().toString().replace("-", ""));
        user.put("id", String.valueOf(id + 1));
        user.put("username", username);
        user.put("phone", phone);
        user.put("password", password);
        user.put("email", "");
        user.put("copper", 0);
        user.put("level", 1);
        store.users().add(user);
        JSONObject account = (JSONObject) user.clone();
        account.remove("password");
        return StubServer.ok(account);
    }

    private static JSONObject resetPassword(Store store, String vid, String password) {
        if (password.length() < 6) {
            return StubServer.fail(0, "密码不能少于6位");
        }
        String phone = takeVid(store, vid, FIND);
        JSONObject user = phone == null ? null : store.user("phone", phone);
        if (user == null) {
            return StubServer.fail(0, "手机验证已失效，请重新验证");
        }
        user.put("password", password);
        return StubServer.ok("");
    }

    private static JSONObject forget(Store store, String email) {
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return StubServer.fail(0, "邮箱格式不正确");
        }
        JSONObject user = store.user("email", email);
        if (user == null) {
            return StubServer.fail(0, "该邮箱未注册");
        }
        JSONObject request = new JSONObject(true);
        request.put("email", email);
        request.put("userkey", user.getString("userkey"));
        request.put("time", System.currentTimeMillis());
        data(store).getJSONArray("resets").add(request);
        JSONObject reply = StubServer.ok("");
        reply.put("info", "重置密码邮件已发送，请查收");
        return reply;
    }
}
