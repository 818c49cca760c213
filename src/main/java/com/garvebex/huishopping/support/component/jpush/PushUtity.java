/*
 * Reads the push agent's registration id into clientId and saves it to shared preferences only
 * when it differs from the stored value.
 */
package com.garvebex.huishopping.support.component.jpush;

import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.umeng.message.PushAgent;

/**
 * The device's push ids: the push agent's registration id, kept as the umengtoken the server knows
 * the device by.
 */
public class PushUtity {

    /**
     * Set by getIds and null until that runs.
     */
    public static String clientId;

    public static void getIds() {
        clientId = PushAgent.getInstance(XApplication.getInstance()).getRegistrationId();
        if (!clientId.equals(SharePrefUtility.getUMENGID())) {
            SharePrefUtility.setUMENGID(clientId);
        }
    }
}
