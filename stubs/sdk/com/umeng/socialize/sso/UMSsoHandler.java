/*
 * Stand-in for the Umeng social share SDK's UMSsoHandler (not served by any registry), written from
 * the app's calls: takes a platform's sign-in result back; no platform is reached here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    /**
     * Empty, so the result is dropped, whereas the SDK's handler completes sign-in with it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
