/*
 * Broadcast receiver whose onReceive checks two conditions on each delivery: whether Utility
 * reports the device as connected, and whether the push flag saved in shared preferences is on.
 */
package com.garvebex.huishopping.support.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utility.isConnected(context) && SharePrefUtility.getPushOn()) {
        }
    }

}
