/*
 * Stand-in for the Umeng social share SDK's WXCallbackActivity (not served by any registry): the
 * screen the WeChat client calls back; with no WeChat client here it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
