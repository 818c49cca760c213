/*
 * Part of the stub server (see StubServer): stands in for the app server's contribute endpoints
 * (link info, deal submission and the category tree, comments and the user's comment lists,
 * order shows) and for the picture upload service: upload tokens, POST /upload?token=&key= with
 * the file's bytes (answered with key and hash, as the upload service does) and the stored files
 * served back at /files/<key>. Data from stubs/seed/contribute.json; a submitted deal goes into
 * the browse area's "deals" in the shape BrowseApi documents, its category kept apart (not
 * "type"/"feed") so that, until reviewed, it lists only among its author's deals.
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two flows here share state across calls. shareInfo opens a session holding a token for the link;
 * saveShare accepts a deal only with that session, its token and the same user, then removes the
 * session. Uploads go uploadToken, upload, then addShow: each token maps to one key, upload stores
 * the bytes under that key, and addShow rejects any picture URL whose key was never stored. The
 * files and the token-to-key map are static, so they are shared by every server instance and are
 * lost on restart. Listing replies with myComments marks them read.
 */
public final class ContributeApi {
    static final String DOMAIN = "http://upload.qiniu.example/files/";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, String> uploadKeys = new ConcurrentHashMap<>();
    private static int uploads;

    private ContributeApi() {
    }

    public static void register(StubServer server) {
        Store store = server.store;
        server.route("Share-getshareinfo", req -> StubServer.signedIn(store, req.param("userkey"), user -> shareInfo(server, req, user)));
        server.route("Share-saveshareinfo", req -> StubServer.signedIn(store, req.param("userkey"), user -> saveShare(server, req, user)));
        server.route("Share-getcatetree", req -> StubServer.ok(cateTree(server)));
        server.route("Comment-add", req -> StubServer.signedIn(store, req.param("userkey"), user -> addComment(server, req, user)));
        server.route("Customer-comment", req -> StubServer.signedIn(store, req.param("userkey"), user -> myComments(server, req, user)));
        server.route("Customer-uploadtoken", req -> StubServer.signedIn(store, req.param("userkey"), user -> uploadToken(req)));
        server.route("upload", ContributeApi::upload);
        server.route("files", req -> {
            byte[] file = files.get(req.path.substring("/files/".length()));
            return file == null ? StubServer.fail(0, "没有这个文件") : file;
        });
        server.route("Show-add", req -> StubServer.signedIn(store, req.param("userkey"), user -> addShow(server, req, user)));
    }

    private static JSONObject data(StubServer server) {
        return server.store.seed("contribute");
    }

    private static JSONObject find(JSONArray items, String field, String value) {
        for (Object o : items) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JSONObject reply(String info) {
        JSONObject reply = StubServer.ok("");
        reply.put("info", info);
        return reply;
    }

    /** What the store knows of the link (never fetched), a one-time session and token, resubmit 1 if sent before. */
    private static Object shareInfo(StubServer server, StubServer.Request req, JSONObject user) {
        String url = req.param("url").trim();
        if (url.isEmpty()) {
            return StubServer.fail(0, "链接不能为空");
        }
        JSONObject item = find(data(server).getJSONArray("items"), "url", url);
        JSONObject info = new JSONObject(true);
        info.put("linkurl", url);
        info.put("title", item == null ? "" : item.getString("title"));
        info.put("proprice", item == null ? "" : item.getString("price"));
        info.put("linkimge", item == null ? "" : item.getString("pic"));
        JSONObject session = new JSONObject();
        session.put("userkey", user.getString("userkey"));
        session.put("url", url);
        session.put("token", UUID.randomUUID().toString());
        String id = UUID.randomUUID().toString();
        data(server).getJSONObject("sessions").put(id, session);
        JSONObject token = new JSONObject();
        token.put("value", session.getString("token"));
        JSONObject result = new JSONObject(true);
        result.put("linkinfo", info);
        result.put("token", token);
        result.put("resubmit", find(data(server).getJSONArray("submitted"), "url", url) == null ? 0 : 1);
        result.put("session", id);
        return StubServer.ok(result);
    }

    /** Checks session and token, then files the deal under the user in the browse area's deals. */
    private static Object saveShare(StubServer server, StubServer.Request req, JSONObject user) {
        JSONObject sessions = data(server).getJSONObject("sessions");
        JSONObject session = sessions.getJSONObject(req.param("session"));
        if (session == null || !session.getString("userkey").equals(user.getString("userkey"))
                || !session.getString("token").equals(req.param("token"))) {
            return StubServer.fail(0, "爆料已过期，请重新提交链接");
        }
        if (req.param("title").trim().isEmpty() || req.param("category").isEmpty()
                || req.param("proprice").isEmpty()) {
            return StubServer.fail(0, "请填写完整的爆料信息");
        }
        sessions.remove(req.param("session"));
        JSONArray deals = server.store.seed("browse").getJSONArray("deals");
        int id = 0;
        for (Object o : deals) {
            id = Math.max(id, Integer.parseInt(((JSONObject) o).getString("id")));
        }
        JSONObject deal = new JSONObject(true);
        deal.put("id", String.valueOf(id + 1));
        deal.put("title", req.param("title").trim());
        deal.put("price", req.param("proprice") + "元");
        deal.put("sitename", "网友爆料");
        deal.put("pic", req.param("image"));
        deal.put("time", now());
        deal.put("content", req.param("description"));
        deal.put("tutorial", "");
        deal.put("category", req.param("category"));
        deal.put("hot", 0);
        deal.put("userkey", user.getString("userkey"));
        deal.put("url", session.getString("url"));
        deals.add(deal);
        JSONObject sent = new JSONObject();
        sent.put("url", session.getString("url"));
        sent.put("userkey", user.getString("userkey"));
        sent.put("dealid", deal.getString("id"));
        data(server).getJSONArray("submitted").add(sent);
        return reply("爆料成功，审核后展示");
    }

    /** The browse area's goods types as groups {name, value: [{id, name}]}. */
    private static JSONArray cateTree(StubServer server) {
        JSONArray tree = new JSONArray();
        for (Object o : server.store.seed("browse").getJSONArray("types")) {
            JSONArray leaves = new JSONArray();
            for (Object c : ((JSONObject) o).getJSONArray("category")) {
                JSONObject leaf = new JSONObject(true);
                leaf.put("id", ((JSONObject) c).getString("id"));
                leaf.put("name", ((JSONObject) c).getString("name"));
                leaves.add(leaf);
            }
            JSONObject group = new JSONObject(true);
            group.put("name", ((JSONObject) o).getString("name"));
            group.put("value", leaves);
            tree.add(group);
        }
        return tree;
    }

    private static Object addComment(StubServer server, StubServer.Request req, JSONObject user) {
        JSONArray comments = data(server).getJSONArray("comments");
        if (req.param("content").isEmpty()) {
            return StubServer.fail(0, "评论内容不能为空");
        }
        if (req.param("id").isEmpty()) {
            return StubServer.fail(0, "评论的内容不存在");
        }
        if (!req.param("referid").isEmpty() && find(comments, "id", req.param("referid")) == null) {
            return StubServer.fail(0, "引用的评论不存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", comments.size() + 1);
        c.put("userkey", user.getString("userkey"));
        c.put("userid", user.getString("id"));
        c.put("username", user.getString("username"));
        c.put("itemid", req.param("id"));
        c.put("type", req.intParam("type", 1));
        c.put("referid", req.param("referid"));
        c.put("touserid", req.param("touserid"));
        c.put("content", req.param("content"));
        JSONArray pics = new JSONArray();
        for (String pic : req.param("pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(pic);
            }
        }
        c.put("pics", pics);
        c.put("time", now());
        c.put("isread", 0);
        comments.add(c);
        return reply(req.param("touserid").isEmpty() ? "评论成功" : "回复成功");
    }

    /** Type 1: the user's comments; otherwise replies to the user (marked read once listed). Newest first, p/limit. */
    private static Object myComments(StubServer server, StubServer.Request req, JSONObject user) {
        boolean mine = req.intParam("type", 1) == 1;
        JSONArray comments = data(server).getJSONArray("comments");
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : comments) {
            JSONObject c = (JSONObject) o;
            if (mine ? c.getString("userkey").equals(user.getString("userkey"))
                    : user.getString("id").equals(c.getString("touserid"))) {
                hits.add(0, c);
            }
        }
        int limit = Math.max(1, req.intParam("limit", 15));
        int from = (Math.max(1, req.intParam("p", 1)) - 1) * limit;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + limit); i++) {
            JSONObject c = hits.get(i);
            JSONObject b = new JSONObject(true);
            JSONObject other = c;
            String pose = "comment";
            if (mine && !c.getString("touserid").isEmpty()) {
                pose = "reply";
                other = new JSONObject();
                other.put("userid", c.getString("touserid"));
                other.put("username", userName(server, comments, c.getString("touserid")));
            } else if (mine && !c.getString("referid").isEmpty()) {
                pose = "quote";
                other = find(comments, "id", c.getString("referid"));
                b.put("qcontent", other.getString("content"));
            }
            b.put("pose", pose);
            b.put("fromtitle", title(server, c));
            b.put("fromtype", c.getIntValue("type"));
            b.put("fromid", c.getString("itemid"));
            b.put("ousername", other.getString("username"));
            b.put("ouserid", other.getString("userid"));
            b.put("comment", c.getString("content"));
            JSONArray pics = new JSONArray();
            for (Object pic : ("quote".equals(pose) ? other : c).getJSONArray("pics")) {
                JSONObject p = new JSONObject();
                p.put("pic", pic);
                pics.add(p);
            }
            b.put("pics", pics.isEmpty() ? "" : pics.toJSONString());
            b.put("isread", c.getIntValue("isread"));
            b.put("createtime", c.getString("time"));
            page.add(b);
            if (!mine) {
                c.put("isread", 1);
            }
        }
        return StubServer.ok(page);
    }

    private static String userName(StubServer server, JSONArray comments, String userid) {
        JSONObject u = find(server.store.users(), "id", userid);
        if (u == null) {
            u = find(comments, "userid", userid);
        }
        return u == null ? "" : u.getString("username");
    }

    /** Title of the commented item: a deal (type 1) or an order show (type 2) of the browse area. */
    private static String title(StubServer server, JSONObject comment) {
        String list = comment.getIntValue("type") == 2 ? "shows" : "deals";
        JSONObject item = find(server.store.seed("browse").getJSONArray(list), "id", comment.getString("itemid"));
        return item == null ? "" : item.getString("title");
    }

    /** One token and key a file (count), both as comma lists, and the domain the files are served from. */
    private static Object uploadToken(StubServer.Request req) {
        String ext = req.param("ext").matches("[a-z]{1,5}") ? req.param("ext") : "png";
        List<String> tokens = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < Math.min(9, Math.max(1, req.intParam("count", 1))); i++) {
            String key = "up" + (++uploads) + "." + ext;
            String token = UUID.randomUUID().toString();
            uploadKeys.put(token, key);
            tokens.add(token);
            keys.add(key);
        }
        JSONObject data = new JSONObject(true);
        data.put("token", String.join(",", tokens));
        data.put("key", String.join(",", keys));
        data.put("domain", DOMAIN);
        return StubServer.ok(data);
    }

    /** The upload service: the body is stored under key if the token was issued for that key. */
    private static Object upload(StubServer.Request req) throws Exception {
        String key = req.param("key");
        // Unlike a real Qiniu upload token, which is a signed policy string valid until its
        // deadline, this token is a random UUID that is removed on first use, so it serves exactly
        // one upload and only for the key it was issued with.
        if (!key.equals(uploadKeys.remove(req.param("token")))) {
            throw new IllegalArgumentException("invalid upload token");
        }
        files.put(key, req.body);
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        // Qiniu answers with its own etag, a URL-safe base64 form; this stub instead returns the
        // plain hexadecimal SHA-1 of the body, with no leading zeros.
        answer.put("hash", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(req.body)).toString(16));
        return answer;
    }

    /** An order show: text and uploaded pictures; the show-order task counts as done today. */
    private static Object addShow(StubServer server, StubServer.Request req, JSONObject user) {
        if (req.param("content").trim().isEmpty()) {
            return StubServer.fail(0, "请填写晒单内容");
        }
        JSONArray pics = new JSONArray();
        for (String pic : req.param("pics").split(",")) {
            if (pic.isEmpty()) {
                continue;
            }
            if (!pic.startsWith(DOMAIN) || !files.containsKey(pic.substring(DOMAIN.length()))) {
                return StubServer.fail(0, "图片未上传");
            }
            pics.add(pic);
        }
        JSONArray shows = data(server).getJSONArray("shows");
        JSONObject show = new JSONObject(true);
        show.put("id", shows.size() + 1);
        show.put("userkey", user.getString("userkey"));
        show.put("content", req.param("content").trim());
        show.put("pics", pics);
        show.put("time", now());
        shows.add(show);
        user.put("showorderdate", now().substring(0, 10));
        return reply("晒单成功，今日任务已完成");
    }
}
