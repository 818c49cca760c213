/*
 * Stand-in for the app's own server, which can't be had here: a small in-memory HTTP server
 * (JDK httpserver, JSON by fastjson) that answers every URL the app calls by its action name,
 * the last path segment without ".html" (".../new.php/Customer-comment.html" is "Customer-comment").
 * Each area of the app registers its endpoints from its own class; the data is seeded from
 * stubs/seed/*.json and kept in memory. It listens on 127.0.0.1, port 80, and with TLS on port 443
 * (key and certificate for a.shopapp.example in stubs/tls/stub.p12, which the test JVM trusts), and
 * makes no outgoing request.
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint: returns a reply envelope (see ok/fail), any other JSON value, or raw bytes. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private static StubServer instance;

    public final Store store = new Store();
    /** Per action, whether its last call came over TLS. */
    public final Map<String, Boolean> overTls = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer s = new StubServer();
            HttpsServer https = s.tls();
            try {
                s.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
            } catch (IOException e) {
                https.stop(0);
                throw e;
            }
            s.listen(https);
            instance = s;
        }
        return instance;
    }

    private StubServer() {
        Files.register(this);
        AccountApi.register(this);
        GiftsApi.register(this);
        BrowseApi.register(this);
        ContributeApi.register(this);
        PushApi.register(this);
    }

    public void route(String action, Endpoint endpoint) {
        routes.put(action, endpoint);
    }

    /** The TLS listener on port 443, with the key of stubs/tls/stub.p12 under the working directory. */
    private HttpsServer tls() throws IOException {
        try (FileInputStream in = new FileInputStream("stubs/tls/stub.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubpass".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubpass".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            return https;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void listen(HttpServer server) {
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            overTls.put(request.action, exchange instanceof HttpsExchange);
            Endpoint endpoint = routes.get(request.action);
            if (endpoint == null) {
                endpoint = routes.get(request.firstSegment());
            }
            if (endpoint == null) {
                code = 404;
                body = ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply;
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
                if (reply instanceof byte[]) {
                    body = (byte[]) reply;
                    type = request.path.endsWith(".png") ? "image/png" : "application/octet-stream";
                } else if (reply instanceof String) {
                    body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app's reply envelope: status 1, info, data. */
    public static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 1);
        reply.put("info", "成功");
        reply.put("data", data);
        return reply;
    }

    /** A refusal: the given status (0 or negative) and the message shown to the user. */
    public static JSONObject fail(int status, String info) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("info", info);
        reply.put("data", "");
        return reply;
    }

    /** What a signed-in call does with the user's account (see signedIn). */
    interface UserAction {
        Object handle(JSONObject user) throws Exception;
    }

    /** Status -1 (the app signs out) unless userkey names an account. */
    static Object signedIn(Store store, String userkey, UserAction action) throws Exception {
        JSONObject user = store.user(userkey);
        return user == null ? fail(-1, "请先登录") : action.handle(user);
    }

    /** What one call sent: its action, its parameters (query and form) and its raw body. */
    public static final class Request {
        public final String path;
        public final String action;
        public final Map<String, String> params = new ConcurrentHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            action = last.endsWith(".html") ? last.substring(0, last.length() - 5) : last;
            parse(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        String firstSegment() {
            String p = path.startsWith("/") ? path.substring(1) : path;
            int slash = p.indexOf('/');
            return slash < 0 ? p : p.substring(0, slash);
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
