/*
 * Keeps per-item send times in memory for the comment throttle and formats unix seconds as dates.
 */
package com.garvebex.huishopping.support.utils.content;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Dates for display and the 30 s interval between two comments on the same item.
 */
public class TimeUtil {
    /** Least time between two comments on one item. */
    public static final long COMMENT_INTERVAL = 30 * 1000L;
    /**
     * Cleared when the process dies, so the 30 s limit does not survive a restart.
     */
    private static final HashMap<String, Long> commentTimes = new HashMap<>();

    /** Records that a comment on the item with this id was just sent. */
    public static synchronized void addCommentTimeMap(String id) {
        // elapsedRealtime counts from boot and ignores clock changes, so moving the clock cannot
        // end the wait early.
        commentTimes.put(id, SystemClock.elapsedRealtime());
    }

    /** True while the last comment on this item is less than 30 s old. */
    public static synchronized boolean isCommenttimeInLimit(String id) {
        Long last = commentTimes.get(id);
        return last != null && SystemClock.elapsedRealtime() - last < COMMENT_INTERVAL;
    }

    /** A unix time in seconds as "yyyy-MM-dd". */
    public static String getDate(int unixSeconds) {
        // Multiplying by 1000L works in long; in int, 3000000 s would overflow. The formatter uses
        // the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(unixSeconds * 1000L));
    }
}
