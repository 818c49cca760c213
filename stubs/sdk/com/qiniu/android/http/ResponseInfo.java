/*
 * Stand-in for the Qiniu Android SDK's com.qiniu.android.http.ResponseInfo (the real SDK's default
 * configuration names fixed public IP addresses): the HTTP status and error of one upload.
 */
package com.qiniu.android.http;

/**
 * Holds only the status and error, without the SDK's reqId, host and isOK().
 */
public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }
}
