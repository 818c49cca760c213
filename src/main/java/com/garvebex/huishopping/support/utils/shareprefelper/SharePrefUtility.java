/*
 * Each getter and setter opens the "settings" preferences (also holding Utility's device id) and
 * reads or writes one key. Writes use commit, so the value is on disk when the call returns.
 * Defaults live in the getters, so a key never written reads as its default. The once-a-day marks
 * compare the stored date text with today's in the device time zone, so a mark from yesterday
 * reads false.
 */
package com.garvebex.huishopping.support.utils.shareprefelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvebex.huishopping.XApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings. The once-a-day marks store today's date; their getters tell whether the
 * mark was set today.
 */
public class SharePrefUtility {

    /** The search placeholder; the search screens never send it as a keyword. */
    private static final String DEFAULT_HOTWORD = "我搜......";

    private static SharedPreferences sp() {
        return XApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static void markToday(String key) {
        // Stores today's date text in yyyy-MM-dd form; a second mark on the same day rewrites the
        // same value.
        sp().edit().putString(key, today()).commit();
    }

    private static boolean isToday(String key) {
        // A never-set key reads as "", which never equals a formatted date, so unset marks are
        // false.
        return today().equals(sp().getString(key, ""));
    }

    private static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    /** The push device token, set by the push agent. */
    public static String getUMENGID() {
        return sp().getString("umengid", "");
    }

    public static void setUMENGID(String token) {
        sp().edit().putString("umengid", token).commit();
    }

    /**
     * Push, sound and shake default to on; location, picks and quiet hours default to off.
     */
    public static boolean getPushOn() {
        return sp().getBoolean("push_on", true);
    }

    public static void setPushOn(boolean on) {
        put("push_on", on);
    }

    /** Counts the calls: 1 the first time push is switched on. */
    public static int getSettingTimes() {
        // Reads, increments and writes back, so every call changes the count: the first call gives
        // 1, the next 2.
        int times = sp().getInt("setting_times", 0) + 1;
        sp().edit().putInt("setting_times", times).commit();
        return times;
    }

    /** Do-not-disturb hours on. */
    public static boolean getPushTimeEnble() {
        return sp().getBoolean("push_time_enable", false);
    }

    public static void setPushTimeEnble(boolean enable) {
        put("push_time_enable", enable);
    }

    public static void setPushTime(int start, int end) {
        sp().edit().putInt("push_start", start).putInt("push_end", end).commit();
    }

    public static int getPushStartTime() {
        // The defaults 22 and 8 apply until setPushTime stores a pair; both are written in one
        // commit, so they change together.
        return sp().getInt("push_start", 22);
    }

    public static int getPushEndTime() {
        return sp().getInt("push_end", 8);
    }

    public static boolean getPushSilentMode() {
        // Reads the same key as getPushTimeEnble; there is no separate silent-mode setting.
        return getPushTimeEnble();
    }

    public static boolean getPushLocEnble() {
        return sp().getBoolean("push_loc_enable", false);
    }

    public static void setPushLocEnble(boolean enable) {
        put("push_loc_enable", enable);
    }

    public static boolean getPushSound() {
        return sp().getBoolean("push_sound", true);
    }

    public static void setPushSound(boolean on) {
        put("push_sound", on);
    }

    public static boolean getPushShake() {
        return sp().getBoolean("push_shake", true);
    }

    public static void setPushShake(boolean on) {
        put("push_shake", on);
    }

    /** Only the editors' picks. */
    public static boolean getPushJingEnble() {
        return sp().getBoolean("push_jing_enable", false);
    }

    public static void setPushJingEnble(boolean enable) {
        put("push_jing_enable", enable);
    }

    public static String getPushLoc() {
        return sp().getString("push_loc", "");
    }

    public static void setPushLoc(String loc) {
        sp().edit().putString("push_loc", loc).commit();
    }

    public static String getHotword() {
        // Until a hot word is stored, this returns the placeholder.
        return sp().getString("hotword", DEFAULT_HOTWORD);
    }

    /** The push sources chosen, e.g. "1,3"; all three by default. */
    public static String getOrgs() {
        return sp().getString("orgs", "1,2,3");
    }

    public static void setOrgs(String orgs) {
        sp().edit().putString("orgs", orgs).commit();
    }

    /** When the subscriptions were last sent. */
    public static void setDingyueTime() {
        // Wall-clock milliseconds, unlike TimeUtil's boot-relative clock.
        sp().edit().putLong("dingyue_time", System.currentTimeMillis()).commit();
    }

    public static void setBaoliaoDate() {
        markToday("baoliao_date");
    }

    public static boolean getbaoliaoDate() {
        return isToday("baoliao_date");
    }

    public static void setShareDate() {
        markToday("share_date");
    }

    public static boolean getShareDate() {
        return isToday("share_date");
    }

    public static void setShowOrderDate() {
        markToday("show_order_date");
    }

    public static boolean getShowOrderDate() {
        return isToday("show_order_date");
    }
}
