/*
 * Part of the stub server (see StubServer): the gift endpoints, standing in for the app's gift,
 * sign-in and address server. Data from stubs/seed/gifts.json: "presents" (ptype 1 coupons, 2
 * virtual, 3 real gifts; haveto what the exchange asks for), "signs" (userkey -> last sign date,
 * streak, share date, date of the last gift claim), "gifts" (claims), "exchanges" (records) and
 * "addresses" (userkey -> the user's address).
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

final class GiftsApi {

    private GiftsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Present-list", r -> list(data(store), r.intParam("ptype", 2), r.intParam("page", 1)));
        server.route("Present-detail", r -> detail(data(store), r.param("id")));
        server.route("Present-exchange", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> exchange(store, user, r.param("id"), r.param("info"))));
        server.route("Present-exchangelog", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> records(store, user, r.intParam("page", 1))));
        server.route("Signin-info", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> signInfo(store, user)));
        server.route("Signin-sign", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> sign(store, user)));
        server.route("Signin-shareinfo", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> shareInfo(store, user)));
        server.route("Signin-gift", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> claimGift(store, user, r.param("phone"))));
        server.route("Content-taskrule", r -> "<html><head><title>规则</title></head><body><p>每日签到得"
                + addCopper(1) + "铜币，连续签到7天起每天得" + addCopper(7) + "铜币。</p><p>铜币可在福利页兑换礼品。</p></body></html>");
        server.route("Resources-addresslist", r -> {
            JSONObject address = data(store).getJSONObject("addresses").getJSONObject(r.param("userkey"));
            return address == null ? StubServer.fail(-2, "还没有收货地址") : StubServer.ok(address);
        });
        server.route("Resources-addresssave", r -> StubServer.signedIn(store, r.param("userkey"),
                user -> saveAddress(store, user, r)));
        server.route("Resources-addressdele", r -> {
            JSONObject addresses = data(store).getJSONObject("addresses");
            JSONObject address = addresses.getJSONObject(r.param("userkey"));
            if (address == null || !address.getString("address_id").equals(r.param("address_id"))) {
                return StubServer.fail(0, "地址不存在");
            }
            addresses.remove(r.param("userkey"));
            return StubServer.ok("");
        });
    }

    private static JSONObject data(Store store) {
        return store.seed("gifts");
    }

    /** A present as the list shows it. */
    private static JSONObject item(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.getString("id"));
        o.put("type", p.getIntValue("ptype") == 1 ? "coupon" : "present");
        o.put("title", p.getString("title"));
        o.put("pic", "http://img.deals.example/img/gift" + p.getString("id") + ".png");
        o.put("copper", p.getString("copper"));
        o.put("haveto", p.getString("haveto"));
        return o;
    }

    private static JSONObject present(JSONObject data, String id) {
        for (Object o : data.getJSONArray("presents")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject list(JSONObject data, int ptype, int page) {
        int size = data.getIntValue("pagesize");
        JSONArray all = new JSONArray();
        for (Object o : data.getJSONArray("presents")) {
            if (((JSONObject) o).getIntValue("ptype") == ptype) {
                all.add(item((JSONObject) o));
            }
        }
        JSONObject d = new JSONObject();
        int from = Math.max(0, (page - 1) * size);
        d.put("linklist", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        return StubServer.ok(d);
    }

    private static JSONObject detail(JSONObject data, String id) {
        JSONObject p = present(data, id);
        if (p == null) {
            return StubServer.fail(0, "礼品不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("image", item(p).getString("pic"));
        d.put("title", p.getString("title"));
        d.put("description", p.containsKey("description") ? p.getString("description") : "<p>" + p.getString("title") + "</p>");
        d.put("minlevel", p.getString("minlevel"));
        d.put("endtime", data.getString("endtime"));
        boolean coupon = p.getIntValue("ptype") == 1;
        d.put("iscard", coupon ? 1 : 0);
        d.put("usestarttime", coupon ? data.getString("usestarttime") : "0");
        d.put("useendtime", coupon ? data.getString("useendtime") : "0");
        d.put("copper", p.getString("copper"));
        return StubServer.ok(d);
    }

    private static JSONObject exchange(Store store, JSONObject user, String id, String info) {
        String userkey = user.getString("userkey");
        JSONObject data = data(store);
        JSONObject p = present(data, id);
        if (p == null) {
            return StubServer.fail(0, "礼品不存在");
        }
        String haveto = p.getString("haveto");
        if (("qq".equals(haveto) || "phone".equals(haveto)) && info.trim().isEmpty()) {
            return StubServer.fail(0, "请填写领取信息");
        }
        if ("address".equals(haveto)) {
            JSONObject a = data.getJSONObject("addresses").getJSONObject(userkey);
            if (a == null) {
                return StubServer.fail(0, "请先填写收货地址");
            }
            info = a.getString("name") + " " + a.getString("phone") + " " + a.getString("provincename")
                    + a.getString("cityname") + a.getString("districtname") + a.getString("address");
        }
        if (user.getIntValue("level") < Integer.parseInt(p.getString("minlevel"))) {
            return StubServer.fail(0, "等级不足，需要Lv " + p.getString("minlevel"));
        }
        int copper = Integer.parseInt(p.getString("copper"));
        if (user.getIntValue("copper") < copper) {
            return StubServer.fail(0, "铜币不足");
        }
        user.put("copper", user.getIntValue("copper") - copper);
        JSONArray records = data.getJSONArray("exchanges");
        JSONObject record = new JSONObject(true);
        record.put("id", String.valueOf(records.size() + 1));
        record.put("userkey", userkey);
        record.put("presentid", id);
        record.put("title", p.getString("title"));
        record.put("copper", p.getString("copper"));
        record.put("info", info.trim());
        record.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        records.add(record);
        JSONObject reply = StubServer.ok("");
        reply.put("info", "已扣除" + copper + "铜币，礼品将在7个工作日内发放");
        return reply;
    }

    private static JSONObject records(Store store, JSONObject user, int page) {
        String userkey = user.getString("userkey");
        JSONObject data = data(store);
        JSONArray mine = new JSONArray();
        JSONArray records = data.getJSONArray("exchanges");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.getJSONObject(i).getString("userkey").equals(userkey)) {
                mine.add(records.getJSONObject(i));
            }
        }
        int size = data.getIntValue("pagesize"), from = Math.max(0, (page - 1) * size);
        JSONObject d = new JSONObject();
        d.put("linklist", new JSONArray(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))));
        return StubServer.ok(d);
    }

    /** The user's sign state, with the streak dropped when a day was missed. */
    private static JSONObject signState(Store store, String userkey) {
        JSONObject signs = data(store).getJSONObject("signs");
        JSONObject s = signs.getJSONObject(userkey);
        if (s == null) {
            s = new JSONObject();
            s.put("streak", 0);
            signs.put(userkey, s);
        }
        String last = s.getString("last");
        LocalDate today = LocalDate.now();
        if (last == null || LocalDate.parse(last).isBefore(today.minusDays(1))) {
            s.put("streak", 0);
        }
        return s;
    }

    private static boolean hasGift(JSONObject s) {
        int streak = s.getIntValue("streak");
        if (streak < 7) {
            return false;
        }
        LocalDate start = LocalDate.parse(s.getString("last")).minusDays(streak - 1);
        return s.getString("giftday") == null || LocalDate.parse(s.getString("giftday")).isBefore(start);
    }

    private static JSONObject signInfo(Store store, JSONObject user) {
        JSONObject s = signState(store, user.getString("userkey"));
        String today = LocalDate.now().toString();
        int step = !today.equals(s.getString("last")) ? 0 : today.equals(s.getString("shared")) ? 2 : 1;
        JSONObject d = new JSONObject(true);
        d.put("signtimes", s.getIntValue("streak"));
        d.put("conductstep", step);
        d.put("conducttext", step == 0 ? "今日签到可得" + addCopper(s.getIntValue("streak") + 1) + "铜币"
                : step == 1 ? "分享签到卡片给好友吧" : "明天继续签到可得" + addCopper(s.getIntValue("streak") + 1) + "铜币");
        d.put("copper", user.getString("copper"));
        d.put("hasgift", hasGift(s) ? 1 : 0);
        d.put("gifttxt", data(store).getString("gifttxt"));
        JSONArray gifts = data(store).getJSONArray("gifts");
        d.put("luckyuser", gifts.isEmpty() ? "" : "恭喜" + gifts.getJSONObject(gifts.size() - 1).getString("username") + "领取了签到礼品");
        return StubServer.ok(d);
    }

    /** Copper for the streak's n-th day: 5, and 10 from the 7th day on. */
    private static int addCopper(int day) {
        return day >= 7 ? 10 : 5;
    }

    private static JSONObject sign(Store store, JSONObject user) {
        JSONObject s = signState(store, user.getString("userkey"));
        String today = LocalDate.now().toString();
        if (today.equals(s.getString("last"))) {
            return StubServer.fail(0, "今天已经签到过了");
        }
        int streak = s.getIntValue("streak") + 1, add = addCopper(streak);
        s.put("streak", streak);
        s.put("last", today);
        user.put("copper", user.getIntValue("copper") + add);
        JSONObject d = new JSONObject(true);
        d.put("copper", user.getString("copper"));
        d.put("addcopper", String.valueOf(add));
        return StubServer.ok(d);
    }

    /** The share card of the streak; handing it out counts as today's share. */
    private static JSONObject shareInfo(Store store, JSONObject user) {
        JSONObject s = signState(store, user.getString("userkey"));
        s.put("shared", LocalDate.now().toString());
        JSONArray gifts = new JSONArray();
        JSONArray presents = data(store).getJSONArray("presents");
        for (int i = 0; i < 6 && i < presents.size(); i++) {
            JSONObject g = new JSONObject();
            g.put("pic", item(presents.getJSONObject(i)).getString("pic"));
            gifts.add(g);
        }
        JSONObject d = new JSONObject(true);
        d.put("text1", s.getIntValue("streak") == 0 ? "" : s.getString("streak"));
        d.put("text2", LocalDate.now().toString());
        d.put("gift", gifts);
        return StubServer.ok(d);
    }

    private static JSONObject claimGift(Store store, JSONObject user, String phone) {
        String userkey = user.getString("userkey");
        JSONObject s = signState(store, userkey);
        if (!hasGift(s)) {
            return StubServer.fail(0, "暂无可领取的礼品");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return StubServer.fail(0, "手机号不正确");
        }
        s.put("giftday", LocalDate.now().toString());
        JSONObject claim = new JSONObject(true);
        claim.put("userkey", userkey);
        claim.put("username", user.getString("username"));
        claim.put("phone", phone);
        claim.put("day", s.getString("giftday"));
        data(store).getJSONArray("gifts").add(claim);
        return StubServer.ok("");
    }

    private static JSONObject saveAddress(Store store, JSONObject user, StubServer.Request r) {
        String userkey = user.getString("userkey");
        String[] fields = {"name", "phone", "provinceid", "provincename", "cityid", "cityname",
                "districtid", "districtname", "address", "postcode"};
        JSONObject a = new JSONObject(true);
        for (String f : fields) {
            if (r.param(f).trim().isEmpty()) {
                return StubServer.fail(0, "地址信息不完整");
            }
            a.put(f, r.param(f).trim());
        }
        JSONObject addresses = data(store).getJSONObject("addresses");
        JSONObject old = addresses.getJSONObject(userkey);
        String id = r.param("address_id");
        if (!id.isEmpty() && (old == null || !id.equals(old.getString("address_id")))) {
            return StubServer.fail(0, "地址不存在");
        }
        a.put("address_id", id.isEmpty() ? userkey + "-" + System.nanoTime() : id);
        addresses.put(userkey, a);
        return StubServer.ok("");
    }
}
