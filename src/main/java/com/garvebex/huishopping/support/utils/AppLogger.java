/*
 * Logs errors under one tag; a null message is logged as the text null.
 */
package com.garvebex.huishopping.support.utils;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "huishopping";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
