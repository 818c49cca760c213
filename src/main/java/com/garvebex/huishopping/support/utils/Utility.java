/*
 * Small stateless helpers: pixel conversion, input checks against fixed patterns, a network check,
 * a device id and a snapshot of a scroll view's content. The device id is kept in the "settings"
 * preferences file, the same file SharePrefUtility uses, under its own key.
 */
package com.garvebex.huishopping.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.base.config.AppConfigs;

import java.util.UUID;
import java.util.regex.Pattern;

public class Utility {

    /**
     * Matches the whole trimmed string: a 1, then a digit from 3 to 9, then nine more digits, so "
     * 13000000000 " passes and a 12-digit string fails.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern POST = Pattern.compile("\\d{6}");

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the cast rounds to nearest instead of down: 3 dip at density 1.5 is
        // 4.5, plus 0.5 gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    /** A 6-digit postcode. */
    public static boolean isPost(String s) {
        return s != null && POST.matcher(s.trim()).matches();
    }

    /** An http or https link. */
    public static boolean isLink(String s) {
        return s != null && AppConfigs.WEB_URL.matcher(s.trim()).matches();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A stable id of this device: ANDROID_ID, or an id made once and kept. */
    public static String getImeiCode() {
        Context context = XApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            // A random UUID without its dashes, 32 hex characters; commit writes it before
            // returning, so later calls read the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /** The whole content of the scroll view, not only its visible part, on white. */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The height is the sum of the children's laid-out heights, so the view must already
            // be laid out; a zero width or height makes createBitmap throw.
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            scrollView.getChildAt(i).draw(canvas);
            // Each child is drawn at the current origin, then the canvas moves down by that
            // child's height so the next one lands below it.
            canvas.translate(0, scrollView.getChildAt(i).getHeight());
        }
        return bitmap;
    }
}
