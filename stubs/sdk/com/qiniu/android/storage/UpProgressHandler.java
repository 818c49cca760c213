/*
 * Stand-in for the Qiniu Android SDK's UpProgressHandler: the part sent so far, 0 to 1, on the
 * main thread.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
