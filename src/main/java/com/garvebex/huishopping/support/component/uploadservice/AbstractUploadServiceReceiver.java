/*
 * Turns upload-status broadcasts into typed callbacks. A subclass calls register to listen for
 * UploadService's action. onReceive then reads the status extra and calls onProgress, onCompleted
 * or onError with the upload id and the extras for that status.
 */
package com.garvebex.huishopping.support.component.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        final String action = intent.getAction();
        // Checked again here so a receiver registered with a broader filter ignores unrelated
        // broadcasts.
        if (action == null || !UploadService.getActionBroadcast().equals(action))
            return;

        // A missing status extra reads as 0, which falls to default and is ignored. uploadId is
        // null when the id extra is absent.
        final int status = intent.getIntExtra("status", 0);
        final String uploadId = intent.getStringExtra("id");

        switch (status) {
            case 1:
                final int progress = intent.getIntExtra("progress", 0);
                onProgress(uploadId, progress);
                break;
            case 2:
                final int responseCode = intent.getIntExtra("serverResponseCode", 0);
                final String responseMsg = intent.getStringExtra("serverResponseMessage");
                onCompleted(uploadId, responseCode, responseMsg);
                break;
            case 3:
                // The cast assumes the errorException extra holds an Exception. If the extra is
                // missing, null is passed on to onError.
                final Exception exception = (Exception) intent.getSerializableExtra("errorException");
                onError(uploadId, exception);
                break;
            default:
                return;
        }
    }

    public void register(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadService.getActionBroadcast());
        context.registerReceiver(this, intentFilter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException if this receiver is not
     * registered there, so call it only after register on the same context.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }


    public abstract void onProgress(final String uploadId, final int progress);

    public abstract void onCompleted(final String uploadId, final int serverResponseCode, final String serverResponseMessage);

    public abstract void onError(final String uploadId, final Exception exception);

}
