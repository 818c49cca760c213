/*
 * Thin wrappers that build an explicit Intent for a screen class, add the given extras and start
 * it from the calling activity.
 */
package com.garvebex.huishopping.support.utils.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.apache.http.message.BasicNameValuePair;

/**
 * Starts screens; each pair becomes a String extra named by the pair's name.
 */
public class IntentUtil {

    /**
     * Fixed code for every start_result_activity call, so the caller's onActivityResult sees 1.
     */
    private static final int REQUEST_CODE = 1;

    public static void start_activity(Activity activity, Class<?> cls, BasicNameValuePair... extras) {
        Intent intent = new Intent(activity, cls);
        // Called with no pairs, varargs gives an empty array; null arises only when null is passed
        // explicitly.
        if (extras != null) {
            for (BasicNameValuePair pair : extras) {
                intent.putExtra(pair.getName(), pair.getValue());
            }
        }
        activity.startActivity(intent);
    }

    public static void start_activity(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void start_result_activity(Activity activity, Class<?> cls) {
        activity.startActivityForResult(new Intent(activity, cls), REQUEST_CODE);
    }

    /** Opens a web page screen; the url goes as the "url" pair. */
    public static void jumpToBroswerActivity(Activity activity, Class<?> cls, BasicNameValuePair... extras) {
        // Adds nothing to start_activity, so the caller must include the url pair itself.
        start_activity(activity, cls, extras);
    }
}
