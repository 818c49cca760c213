/*
 * Returns the fixed action string of the upload status broadcast, so senders and receivers match
 * on it.
 */
package com.garvebex.huishopping.support.component.uploadservice;

/**
 * Names the broadcast that reports upload status (see AbstractUploadServiceReceiver for its extras).
 */
public class UploadService {

    public static String getActionBroadcast() {
        return "com.garvebex.huishopping.uploadservice.broadcast.status";
    }
}
