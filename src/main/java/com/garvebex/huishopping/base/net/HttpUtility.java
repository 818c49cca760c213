/*
 * Performs one blocking HTTP exchange per call through one shared instance that keeps no state.
 * Parameters are URL-encoded as UTF-8 form text, appended to the URL for Get or written as the
 * body for Post, and the whole reply is read into a UTF-8 string. Every failure, including any
 * status other than 200, surfaces as XException, and the connection is always disconnected
 * afterwards.
 */
package com.garvebex.huishopping.base.net;

import com.garvebex.huishopping.base.error.XException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Synchronous HTTP (UTF-8 form in, body out). Call it off the main thread.
 */
public class HttpUtility {

    private static final HttpUtility instance = new HttpUtility();

    public static HttpUtility getInstance() {
        return instance;
    }

    /**
     * Sends params as the query (Get) or as a form body (Post) and returns the reply body.
     */
    public String executeNormalTask(HttpMethod method, String url, HashMap<String, String> params) throws XException {
        HttpURLConnection conn = null;
        try {
            String form = encode(params);
            if (method == HttpMethod.Get && form.length() > 0) {
                // Joins with & when the URL already has a query, so "a?x=1" with form "y=2"
                // becomes "a?x=1&y=2".
                url = url + (url.contains("?") ? "&" : "?") + form;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Milliseconds: 10 s to connect and 15 s per read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (method == HttpMethod.Post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, fails before the body is read.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new XException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (XException e) {
            throw e;
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" rather than passing null
            // on.
            throw new XException(String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * HashMap iteration order sets the order of the pairs. Null or empty params give an empty
     * string, which Get then leaves off the URL. A null value is sent as empty, e.g. {q=null}
     * gives "q=".
     */
    private static String encode(HashMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
