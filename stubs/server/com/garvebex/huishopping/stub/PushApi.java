/*
 * Part of the stub server (see StubServer): the push-config endpoints (Pushconfig-*), standing in
 * for the app's push server, and a geocoding service (Geocoder-geo, in the shape of a map
 * provider's address lookup). Data from stubs/seed/push.json: "devices" (umengtoken -> the settings
 * a device sent), "refused" (tokens that may not turn push on) and "places" (city -> point and its
 * districts' points, for the places of src/main/assets/area.json).
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PushApi {

    private PushApi() {
    }

    /** Public so that a test may put these routes back after replacing one. */
    public static void register(StubServer server) {
        Store store = server.store;
        server.route("Pushconfig-setaddress", r -> setAddress(device(store, r), r));
        server.route("Pushconfig-setconfig", r -> setConfig(store, device(store, r), r));
        server.route("Pushconfig-newsetconfig", r -> newSetConfig(device(store, r), r));
        server.route("Pushconfig-getconfig", r -> {
            for (Object o : data(store).getJSONObject("devices").values()) {
                JSONObject d = (JSONObject) o;
                if (!r.param("userkey").isEmpty() && r.param("userkey").equals(d.getString("userkey"))) {
                    return StubServer.ok(d);
                }
            }
            return StubServer.ok(defaults());
        });
        server.route("Pushconfig-newgetconfig", r -> {
            JSONObject d = device(store, r);
            return d == null ? StubServer.fail(0, "设备未注册") : StubServer.ok(d);
        });
        server.route("Pushconfig-getsubscrib", r -> {
            JSONObject d = device(store, r);
            return d == null ? StubServer.fail(0, "设备未注册") : StubServer.ok(d.getString("keyword"));
        });
        server.route("Pushconfig-setsubscrib", r -> setSubscrib(device(store, r), r.param("keyword")));
        server.route("Geocoder-geo", r -> geocode(data(store).getJSONObject("places"), r.param("address")));
    }

    /** Everyone's push data. Tests use it to read and change what a device has. */
    public static JSONObject data(Store store) {
        return store.seed("push");
    }

    private static JSONObject defaults() {
        JSONObject d = new JSONObject(true);
        d.put("clientstatus", 0);
        d.put("minh", 0);
        d.put("maxh", 0);
        d.put("iscolse", 0);
        d.put("issound", 1);
        d.put("isvibrate", 1);
        d.put("best", 0);
        d.put("isclose", 1);
        d.put("keyword", "");
        return d;
    }

    /** The record of the calling device (made on first call), or null without a token. */
    private static JSONObject device(Store store, StubServer.Request r) {
        String token = r.param("umengtoken");
        if (token.isEmpty()) {
            return null;
        }
        JSONObject devices = data(store).getJSONObject("devices");
        if (!devices.containsKey(token)) {
            devices.put(token, defaults());
        }
        return devices.getJSONObject(token);
    }

    private static Integer flag(StubServer.Request r, String name) {
        int v = r.intParam(name, -1);
        return v == 0 || v == 1 ? v : null;
    }

    private static Integer hour(StubServer.Request r, String name) {
        int v = r.intParam(name, -1);
        return v >= 0 && v <= 23 ? v : null;
    }

    private static Object setAddress(JSONObject d, StubServer.Request r) {
        if (d == null) {
            return StubServer.fail(0, "设备未注册");
        }
        if ("1".equals(r.param("isclose"))) {
            d.put("isclose", 1);
            return StubServer.ok("");
        }
        double lng, lat;
        try {
            lng = Double.parseDouble(r.param("longitude"));
            lat = Double.parseDouble(r.param("latitude"));
        } catch (NumberFormatException e) {
            return StubServer.fail(0, "位置无效");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || Math.abs(lat) < 1e-300) {
            return StubServer.fail(0, "位置无效");
        }
        d.put("isclose", 0);
        d.put("longitude", lng);
        d.put("latitude", lat);
        return StubServer.ok("");
    }

    /** Either the master switch (clientstatus 0 on, 1 off) or the quiet hours (minh, maxh). */
    private static Object setConfig(Store store, JSONObject d, StubServer.Request r) {
        if (d == null) {
            return StubServer.fail(0, "设备未注册");
        }
        if (r.params.containsKey("clientstatus")) {
            Integer status = flag(r, "clientstatus");
            if (status == null) {
                return StubServer.fail(0, "参数错误");
            }
            if (status == 0 && data(store).getJSONArray("refused").contains(r.param("umengtoken"))) {
                return StubServer.fail(0, "该设备暂不能开启推送");
            }
            d.put("clientstatus", status);
            return StubServer.ok("");
        }
        Integer minh = hour(r, "minh"), maxh = hour(r, "maxh");
        if (minh == null || maxh == null) {
            return StubServer.fail(0, "时间格式错误");
        }
        d.put("minh", minh);
        d.put("maxh", maxh);
        return StubServer.ok("");
    }

    private static Object newSetConfig(JSONObject d, StubServer.Request r) {
        if (d == null) {
            return StubServer.fail(0, "设备未注册");
        }
        JSONObject next = new JSONObject(true);
        for (String name : new String[]{"iscolse", "issound", "isvibrate", "best"}) {
            Integer v = flag(r, name);
            if (v == null) {
                return StubServer.fail(0, "参数错误");
            }
            next.put(name, v);
        }
        Integer minh = hour(r, "minh"), maxh = hour(r, "maxh");
        if (minh == null || maxh == null) {
            return StubServer.fail(0, "时间格式错误");
        }
        next.put("minh", minh);
        next.put("maxh", maxh);
        next.put("userkey", r.param("userkey"));
        d.putAll(next);
        return StubServer.ok("");
    }

    /** Stores the comma-separated keywords, blank ones and repeats dropped; at most 15. */
    private static Object setSubscrib(JSONObject d, String keyword) {
        if (d == null) {
            return StubServer.fail(0, "设备未注册");
        }
        Set<String> words = new LinkedHashSet<>();
        for (String w : keyword.split(",")) {
            if (!w.trim().isEmpty()) {
                words.add(w.trim());
            }
        }
        if (words.size() > 15) {
            return StubServer.fail(0, "最多只能设置15个关键词");
        }
        d.put("keyword", String.join(",", words));
        return StubServer.ok("");
    }

    /** Finds the city named in the address, then one of its districts; status 0 when found. */
    private static JSONObject geocode(JSONObject places, String address) {
        JSONObject reply = new JSONObject(true);
        for (Map.Entry<String, Object> city : places.entrySet()) {
            if (!address.contains(city.getKey())) {
                continue;
            }
            JSONObject c = (JSONObject) city.getValue();
            JSONArray at = c.getJSONArray("at");
            String level = "城市";
            for (Map.Entry<String, Object> district : c.getJSONObject("districts").entrySet()) {
                if (address.indexOf(district.getKey(), address.indexOf(city.getKey())) >= 0) {
                    at = (JSONArray) district.getValue();
                    level = "区县";
                }
            }
            JSONObject location = new JSONObject(true);
            location.put("lng", at.getDoubleValue(0));
            location.put("lat", at.getDoubleValue(1));
            JSONObject result = new JSONObject(true);
            result.put("location", location);
            result.put("level", level);
            reply.put("status", 0);
            reply.put("result", result);
            return reply;
        }
        reply.put("status", 1);
        reply.put("msg", "无法解析该地址");
        return reply;
    }
}
