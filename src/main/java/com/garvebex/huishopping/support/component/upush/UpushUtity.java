/*
 * Static helpers that fetch the Umeng PushAgent on each call and apply saved settings to it: the
 * master switch from preferences, quiet hours and tags.
 */
package com.garvebex.huishopping.support.component.upush;

import android.content.Context;
import android.text.TextUtils;

import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.umeng.message.PushAgent;

/**
 * Applies the saved push settings to the Umeng push agent.
 */
public class UpushUtity {

    /** Turns the agent on or off as the saved master switch says. */
    public static void SwitchPush(Context context) {
        PushAgent agent = PushAgent.getInstance(context);
        if (SharePrefUtility.getPushOn()) {
            agent.enable();
        } else {
            agent.disable();
        }
    }

    /** Quiet hours from startH to endH; 0 and 0 turn them off. */
    public static void setSlientTime(int startH, int endH) {
        // Minutes are fixed at 0, so quiet hours start and end on the hour; for example, 22 and 7
        // mean 22:00 to 07:00.
        PushAgent.getInstance(XApplication.getInstance()).setNoDisturbMode(startH, 0, endH, 0);
    }

    /** Replaces the agent's tags with the comma-separated source codes ("1,3"); context may be null. */
    public static void setCat(Context context, String cats) {
        PushAgent.TagManager tags = PushAgent.getInstance(context == null ? XApplication.getInstance() : context).getTagManager();
        // Reset first so tags that are no longer chosen are dropped; an empty string leaves no
        // tags at all.
        tags.reset();
        if (!TextUtils.isEmpty(cats)) {
            tags.add(cats.split(","));
        }
    }
}
