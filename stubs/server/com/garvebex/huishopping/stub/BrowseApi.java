/*
 * Part of the stub server (see StubServer): stands in for the app server's browse endpoints
 * (categories, shops, goods type tree, deal list, deal and order-show detail, reports, and the
 * sites' tutorial pages), over the data of stubs/seed/browse.json.
 *
 * Contract with ContributeApi: a submitted deal is appended to server.store.seed("browse")'s
 * "deals" array as an object with id, title, price, sitename, pic, time ("yyyy-MM-dd HH:mm"),
 * content and userkey (the author), optionally cat, type, shop, feed (0 白菜价, 1 海淘,
 * 2 优惠券), hot (int) and tutorial. The deal list filters by author over that array
 * ("author" = userkey), so a user's submissions show in their own list.
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BrowseApi {

    private BrowseApi() {
    }

    static void register(StubServer server) {
        server.route("Category-list", req -> StubServer.ok(data(server).getJSONArray("categories")));
        server.route("Category-shops", req -> StubServer.ok(data(server).getJSONObject("shops")));
        server.route("Category-types", req -> StubServer.ok(data(server).getJSONArray("types")));
        server.route("Goods-list", req -> StubServer.ok(deals(server, req)));
        server.route("Goods-detail", req -> detail(data(server).getJSONArray("deals"), req.param("id")));
        server.route("Show-detail", req -> detail(data(server).getJSONArray("shows"), req.param("id")));
        server.route("Goods-report", req -> {
            if (find(data(server).getJSONArray("deals"), req.param("id")) == null) {
                return StubServer.fail(0, "该爆料不存在");
            }
            JSONObject report = new JSONObject();
            report.put("id", req.param("id"));
            report.put("content", req.param("content"));
            data(server).getJSONArray("reports").add(report);
            return StubServer.ok("举报成功");
        });
        server.route("Content-tutorial", req -> "<html><head><title>" + req.param("site")
                + "海淘教程</title></head><body>海淘教程：" + req.param("site") + "</body></html>");
    }

    private static JSONObject data(StubServer server) {
        return server.store.seed("browse");
    }

    private static JSONObject find(JSONArray items, String id) {
        for (Object o : items) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static Object detail(JSONArray items, String id) {
        JSONObject item = find(items, id);
        return item == null ? StubServer.fail(0, "内容不存在") : StubServer.ok(item);
    }

    /** One page (p, limit) of the deals matching every filter given, hot or newest first. */
    private static JSONArray deals(StubServer server, StubServer.Request req) {
        List<JSONObject> hits = new ArrayList<>();
        String keyword = req.param("keyword").trim().toLowerCase();
        for (Object o : data(server).getJSONArray("deals")) {
            JSONObject d = (JSONObject) o;
            String cate = req.param("cate");
            if (!cate.isEmpty() && !cate.equals(d.getString("cat")) && !cate.equals(d.getString("type"))
                    || !matches(req, "typeid", d.getString("type"))
                    || !matches(req, "shop", d.getString("shop"))
                    || !matches(req, "feed", d.getString("feed"))
                    || !keyword.isEmpty() && !(d.getString("title") + " " + d.getString("sitename"))
                    .toLowerCase().contains(keyword)
                    || req.params.containsKey("author") && (req.param("author").isEmpty()
                    || !req.param("author").equals(d.getString("userkey")))) {
                continue;
            }
            hits.add(d);
        }
        Comparator<JSONObject> order = "1".equals(req.param("hot"))
                ? Comparator.comparingInt((JSONObject d) -> d.getIntValue("hot")).reversed()
                : Comparator.comparing((JSONObject d) -> String.valueOf(d.getString("time"))).reversed();
        hits.sort(order.thenComparing(d -> d.getString("id")));
        int limit = Math.max(1, req.intParam("limit", 10));
        int from = (Math.max(1, req.intParam("p", 1)) - 1) * limit;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + limit); i++) {
            page.add(hits.get(i));
        }
        return page;
    }

    /** True when the filter is not given or equals the deal's value. */
    private static boolean matches(StubServer.Request req, String name, String value) {
        String wanted = req.param(name);
        return wanted.isEmpty() || wanted.equals(value);
    }
}
