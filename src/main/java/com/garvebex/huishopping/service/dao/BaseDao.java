/*
 * Sends HTTP requests through one shared AsyncHttpClient and turns each reply body into an
 * envelope with a Parser chosen per call. Every asynchronous entry point ends in request. It calls
 * handler.onStart on the main thread and sends the GET or POST. On the main looper it then calls
 * onSuccess with the parsed envelope, or onFailed when the transport fails, the body won't parse
 * or the parser yields null. commonParser builds a CommonJson field by field, while beanParser
 * maps the whole body onto one class. postMapperJson is the one blocking path and goes through
 * HttpUtility instead.
 */
package com.garvebex.huishopping.service.dao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.base.net.HttpMethod;
import com.garvebex.huishopping.base.net.HttpUtility;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.RestHttpUtils.RestHttpHandler;

import org.apache.http.Header;

import java.util.HashMap;

/**
 * Base of the DAOs: asynchronous GET/POST whose reply is parsed into the handler's envelope type
 * and delivered on the main thread.
 */
public class BaseDao {

    /**
     * Shared by every static and instance call, so all DAOs using these methods send through the
     * same client and its settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Used by subclasses that parse with Gson, such as GetAddressDao; the parsers in this class
     * use fastjson.
     */
    protected Gson gson = new Gson();
    /** Page to ask for, first page 1. */
    protected int page = 1;

    public BaseDao() {
    }

    /** The screen's DAOs take it; requests don't depend on it. */
    public BaseDao(Activity activity) {
    }

    /**
     * Subclasses read page when they build their params, so the value counts for requests built
     * after this call.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /** Turns a reply body into the envelope; any exception makes the request a failure. */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /** GET; data kept as text. */
    public static void getCommonResult(String url, RequestParams params, RestHttpHandler<CouponJson> handler) {
        getResult(url, params, CouponJson.class, handler);
    }

    /** GET; data parsed as dataClass. */
    public void getCommonResult(String url, RequestParams params, RestHttpHandler<CommonJson> handler, Class<?> dataClass) {
        request(false, url, params, handler, commonParser(dataClass));
    }

    /** POST; data parsed as dataClass. */
    public void postCommonResult(String url, RequestParams params, RestHttpHandler<CommonJson> handler, Class<?> dataClass) {
        request(true, url, params, handler, commonParser(dataClass));
    }

    public static void postFastBeanResult(String url, RequestParams params, RestHttpHandler<FastBean> handler) {
        request(true, url, params, handler, beanParser(FastBean.class));
    }

    public static void getFastBeanResult(String url, RequestParams params, RestHttpHandler<FastBean> handler) {
        getResult(url, params, FastBean.class, handler);
    }

    /**
     * GET, the whole reply mapped onto the envelope class; a String field takes an object or
     * array value as its JSON text.
     */
    public static <T> void getResult(String url, RequestParams params, Class<T> envelope, RestHttpHandler<T> handler) {
        request(false, url, params, handler, beanParser(envelope));
    }

    private static <T> Parser<T> beanParser(final Class<T> envelope) {
        return new Parser<T>() {
            @Override
            public T parse(String body) {
                return JSON.parseObject(body, envelope);
            }
        };
    }

    /**
     * Synchronous POST of a form; data as the JSON value sent. Null on any failure.
     */
    public CommonJson<Object> postMapperJson(String url, HashMap<String, String> form) {
        try {
            String body = HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url, form);
            // The cast holds because commonParser always builds a CommonJson<Object>; with
            // Object.class, data is whatever fastjson produced, such as a JSONObject, JSONArray,
            // string or number.
            return (CommonJson<Object>) commonParser(Object.class).parse(body);
        } catch (Exception e) {
            AppLogger.e("postMapperJson " + url + " " + e);
            return null;
        }
    }

    private static Parser<CommonJson> commonParser(final Class<?> dataClass) {
        return new Parser<CommonJson>() {
            @Override
            public CommonJson parse(String body) {
                // A body that isn't a JSON object makes this line or the next throw. request
                // reports that as onFailed, and postMapperJson returns null.
                JSONObject json = JSON.parseObject(body);
                CommonJson<Object> result = new CommonJson<>();
                // getIntValue yields 0 when status is absent, so a missing status looks the same
                // as a status of 0.
                result.setStatus(json.getIntValue("status"));
                result.setInfo(json.getString("info"));
                // Example: for data {"a":1}, String.class gives the text {"a":1}, Object.class or
                // null gives a JSONObject, and a bean class gives that bean.
                if (dataClass == String.class) {
                    result.setData(json.getString("data"));
                } else if (dataClass == Object.class || dataClass == null) {
                    result.setData(json.get("data"));
                } else {
                    result.setData(json.getObject("data", dataClass));
                }
                return result;
            }
        };
    }

    private static void runOnMain(Runnable r) {
        // Runs inline when already on the main thread, so onStart finishes before the request is
        // sent; from other threads it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static <T> void request(boolean post, final String url, RequestParams params,
                                    final RestHttpHandler<T> handler, final Parser<T> parser) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        // Replies are handled on the main looper whichever thread sent the request.
        AsyncHttpResponseHandler response = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                T result;
                try {
                    // A null body is parsed as the empty string, and bytes are always decoded as
                    // UTF-8 whatever charset the reply declares.
                    result = parser.parse(body == null ? "" : new String(body, "UTF-8"));
                } catch (Exception e) {
                    AppLogger.e("unparsable reply " + url + " " + e);
                    // A parse exception and a parser returning null both end in onFailed, so
                    // onSuccess always gets a non-null envelope.
                    result = null;
                }
                if (result == null) {
                    handler.onFailed();
                } else {
                    handler.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // Covers non-2xx statuses and transport errors alike; the status code is only
                // logged and never reaches the handler.
                AppLogger.e("request failed " + url + " " + statusCode + " " + error);
                handler.onFailed();
            }
        };
        if (post) {
            client.post(url, params, response);
        } else {
            client.get(url, params, response);
        }
    }
}
