/*
 * Holds only the callback type through which BaseDao requests report back; a subclass fills in all
 * three steps for one request.
 */
package com.garvebex.huishopping.support.utils;

/**
 * Callbacks of the asynchronous requests of BaseDao.
 */
public class RestHttpUtils {

    /**
     * All three run on the main thread: onStart before the request, then onSuccess with the
     * parsed reply, or onFailed when the request fails or the reply cannot be parsed.
     */
    public static abstract class RestHttpHandler<T> {
        public abstract void onStart();

        public abstract void onSuccess(T result);

        public abstract void onFailed();
    }
}
