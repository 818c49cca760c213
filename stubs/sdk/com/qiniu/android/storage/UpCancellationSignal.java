/*
 * Stand-in for the Qiniu Android SDK's UpCancellationSignal (type only; uploads are not cancelled).
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
